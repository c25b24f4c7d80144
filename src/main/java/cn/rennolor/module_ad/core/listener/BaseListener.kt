/*
 * Request and failure callbacks shared by every ad listener; failedMsg may be null.
 */
package cn.rennolor.module_ad.core.listener

interface BaseListener {
    fun onAdStartRequest(providerType: String)

    fun onAdFailed(providerType: String, failedMsg: String?)

    fun onAdFailedAll()
}
