/*
 * Rewarded video ad callbacks on top of BaseListener. They cover display, playback and caching,
 * reward checking and closing, each tagged with the provider type.
 */
package cn.rennolor.module_ad.core.listener

interface RewardListener : BaseListener {
    fun onAdLoaded(providerType: String)

    fun onAdClicked(providerType: String)

    fun onAdShow(providerType: String)

    fun onAdExpose(providerType: String)

    fun onAdVideoComplete(providerType: String)

    fun onAdVideoCached(providerType: String)

    fun onAdRewardVerify(providerType: String)

    fun onAdClose(providerType: String)
}
