package cn.rennolor.module_ad.csj

import cn.rennolor.module_ad.AdProviderType
import cn.rennolor.module_ad.core.listener.BaseListener

/**
 * Provider of the CSJ (Pangle) ad network. The ad SDK is not part of this build:
 * a plain stand-in that has no ad, so every request starts and fails.
 */
class CsjProvider {

    /**
     * Express banner size is kept process-wide and stays 0 until set.
     */
    object Banner {
        var expressViewWidth = 0f
        var expressViewHeight = 0f

        fun setExpressViewSize(expressViewWidth: Float, expressViewHeight: Float) {
            this.expressViewWidth = expressViewWidth
            this.expressViewHeight = expressViewHeight
        }
    }

    fun requestAd(alias: String, listener: BaseListener) {
        // Both callbacks fire synchronously, before requestAd returns.
        listener.onAdStartRequest(AdProviderType.CSJ.type)
        listener.onAdFailed(AdProviderType.CSJ.type, "no ad for $alias: no ad SDK in this build")
    }
}
