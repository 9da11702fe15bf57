package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.guojiang.core.network.annotation.ContentType;
import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.request.BaseRequest;

public class SocialEditInfoRequest extends BaseRequest {

    @SerializedName("sex")
    public String sex;

    @ContentType(value = "image/*")
    @FilePart(value = "head_pic")
    public File headPic;

    @SerializedName("birthday")
    public String birthday;

}
