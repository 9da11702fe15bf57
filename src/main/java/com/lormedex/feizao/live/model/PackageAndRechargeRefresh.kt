package com.lormedex.feizao.live.model

/** A room game asks the gift panel to open the recharge page and/or reload the backpack. */
class PackageAndRechargeRefresh(val recharge: Boolean, val refreshPackage: Boolean)
