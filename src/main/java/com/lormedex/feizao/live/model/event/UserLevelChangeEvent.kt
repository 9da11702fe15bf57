package com.lormedex.feizao.live.model.event

/** The user's level changed (UserInfoConfig holds the new one). */
class UserLevelChangeEvent
