package cn.rennolor.module_ad.core.helper

import android.app.Activity
import android.view.ViewGroup
import cn.rennolor.module_ad.AdProviderType
import cn.rennolor.module_ad.core.listener.BannerListener
import cn.rennolor.module_ad.csj.CsjProvider

/**
 * Preloads a banner for later display. Only the CSJ provider exists, and it has no ad
 * (no ad SDK in this build), so no banner is ever ready and show() leaves the container empty.
 */
object AdHelperBanner {

    fun preloading(activity: Activity, alias: String, ratioMap: Map<String, Int>, listener: BannerListener) {
        // Requests only if the CSJ weight is positive. A missing key counts as 0.
        if ((ratioMap[AdProviderType.CSJ.type] ?: 0) > 0) {
            CsjProvider().requestAd(alias, listener)
        }
        // Fires whether or not a request was made.
        listener.onAdFailedAll()
    }

    fun show(container: ViewGroup) {
        // Clears any earlier banner, so the container ends up empty.
        container.removeAllViews()
    }

    fun destroy() {
    }
}
