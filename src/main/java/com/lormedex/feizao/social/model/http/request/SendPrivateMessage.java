package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.guojiang.core.network.annotation.ContentType;
import tv.guojiang.core.network.annotation.FilePart;
import tv.guojiang.core.network.request.BaseRequest;

public class SendPrivateMessage extends BaseRequest {

    @SerializedName("type")
    public String type;

    @SerializedName("toUid")
    public String toUid;

    @SerializedName("message")
    public String message;
    @ContentType(value = "image/*")
    @FilePart(value = "pic")
    public File pic;
}
