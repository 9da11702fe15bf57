package com.lormedex.feizao.dynamic.model

import com.google.gson.annotations.SerializedName

/**
 * 对象强依赖后台返回的json字段，如果json修改，这里也需要同步修改
 */
class DynamicExtraBean(
        @SerializedName("momentPic") val momentPic: List<String>
)
