/*
 * Splash ad callbacks. onNoAd alone carries no provider type and signals that ads are switched
 * off.
 */
package cn.rennolor.module_ad.core.listener

interface SplashListener : BaseListener {
    fun onAdLoaded(providerType: String)

    fun onAdClicked(providerType: String)

    fun onAdExposure(providerType: String)

    fun onAdDismissed(providerType: String)

    fun onNoAd()
}
