/*
 * Banner ad callbacks, each tagged with the provider type, added to BaseListener's events.
 */
package cn.rennolor.module_ad.core.listener

interface BannerListener : BaseListener {
    fun onAdLoaded(providerType: String)

    fun onAdClicked(providerType: String)

    fun onAdExpose(providerType: String)

    fun onAdClose(providerType: String)
}
