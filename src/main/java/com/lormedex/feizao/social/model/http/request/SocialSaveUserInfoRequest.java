/*
 * Request saving profile text where each Java name differs from its key: personalityTags is
 * character, interestTags is interest, idealType is partner and bio is signature, the same keys
 * Person reads.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class SocialSaveUserInfoRequest extends BaseRequest {

    /**
     *  性格标签【标签id】
     */
    @SerializedName("character")
    public String personalityTags;

    /**
     *  兴趣爱好标签【标签id】
     */
    @SerializedName("interest")
    public String interestTags;


    /**
     *  理想型
     */
    @SerializedName("partner")
    public String idealType;

    /**
     * 个性签名
     */
    @SerializedName("signature")
    public String bio;
}
