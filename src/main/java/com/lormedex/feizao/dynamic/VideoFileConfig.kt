/*
 * Video and cover file names plus a directory that uses filesDir when getExternalFilesDir returns
 * null.
 */
package com.lormedex.feizao.dynamic

import tv.guojiang.core.util.ResourceUtils

const val VideoFilename = "video.mp4"
const val CoverFilename = "cover.jpg"
val VideoDirPath = "${ResourceUtils.getContext().getExternalFilesDir("video") ?: ResourceUtils.getContext().filesDir}"
