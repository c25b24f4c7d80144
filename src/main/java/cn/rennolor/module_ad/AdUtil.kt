package cn.rennolor.module_ad

import android.app.Activity
import android.widget.FrameLayout
import cn.rennolor.module_ad.core.listener.SplashListener
import cn.rennolor.module_ad.csj.CsjProvider
import cn.rennolor.scyh_account.ScyhAccountLib
import java.lang.ref.WeakReference

/**
 * Requests the splash ad. Ads off (ScyhAccountLib.isShowAd() false): onNoAd().
 * Otherwise the providers are asked; none has an ad (no ad SDK in this build), so onAdFailedAll() follows.
 */
class AdUtil private constructor() {

    companion object {
        /**
         * Created eagerly when the companion loads.
         */
        private val instance = AdUtil()

        @JvmStatic
        fun getInstance(): AdUtil = instance
    }

    fun requestSplashAd(reference: WeakReference<out Activity>, container: FrameLayout, listener: SplashListener) {
        // With ads off, only onNoAd() fires. Neither onAdStartRequest nor onAdFailedAll is called.
        if (!ScyhAccountLib.getInstance().isShowAd()) {
            listener.onNoAd()
            return
        }
        // The provider reports its own start and failure. onAdFailedAll follows once, after that.
        CsjProvider().requestAd("ad_splash", listener)
        listener.onAdFailedAll()
    }
}
