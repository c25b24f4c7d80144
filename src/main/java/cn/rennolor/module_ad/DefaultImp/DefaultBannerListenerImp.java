/*
 * Default banner ad callbacks: loading does nothing, and each click or exposure sends one report
 * through the account library singleton with a fixed first argument and banner style code 2.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.module_ad.core.listener.BannerListener;
import cn.rennolor.scyh_account.ScyhAccountLib;

public interface DefaultBannerListenerImp extends DefaultBaseListenerImp, BannerListener {
    @Override
    default void onAdLoaded(String providerType) {

    }


    // ad style 2 = banner; event 2 = click
    @Override
    default void onAdClicked(String providerType) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 2, 2);
    }

    // ad style 2 = banner; event 1 = show
    @Override
    default void onAdExpose(String providerType) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 2, 1);
    }

}
