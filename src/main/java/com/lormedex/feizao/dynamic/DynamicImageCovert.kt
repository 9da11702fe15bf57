/*
 * Maps a dynamic's picList to its image URLs and the tapped image's index, then passes both to
 * block. A null dynamic skips the call.
 */
package com.lormedex.feizao.dynamic

import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicImageBean

object DynamicImageCovert {

    fun convert(dynamic: DynamicBean?, image: DynamicImageBean?, block: (List<String>, position: Int)->Unit) {
        dynamic?.let {
            val list = it.picList
            // 点击当前图片索引
            val index = if (image == null) 0 else list.indexOf(image)
            val urls = mutableListOf<String>()
            for (item in list) {
                urls += item.imgUrl
            }
            block.invoke(urls, index)
        }
    }

}
