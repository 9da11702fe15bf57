package com.lormedex.feizao.sound.model;

import com.lormedex.feizao.model.AlbumBean;

import java.util.List;

/** A user's plaza profile: applied or not, the voice kind and refused kinds, pictures and voices. */
public class AudioUserInfo {

    public String uid;
    public String nickname;
    public boolean applied;
    public String type;
    public String refused;
    public List<AlbumBean> gallery;
    public List<AudioUrlsBean> voices;
}
