package com.lormedex.feizao.live.viewmodel

/**
 * 角色更改记录
 */
class RoleChanger(val before: Role, val after: Role)
