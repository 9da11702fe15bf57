package com.lormedex.feizao.live.model

import com.jakewharton.rxrelay2.PublishRelay

/** Where room games post their recharge and backpack requests, for whoever shows the gifts. */
object RxPackageAndRecharge : io.reactivex.functions.Consumer<PackageAndRechargeRefresh> {
    val relay: PublishRelay<PackageAndRechargeRefresh> = PublishRelay.create()

    override fun accept(refresh: PackageAndRechargeRefresh) = relay.accept(refresh)
}
