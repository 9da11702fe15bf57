package com.lormedex.feizao.dynamic.event

/**
 * Description 跳转到上传录音页面
 */
class OnJump2UploadRecordEvent
