/*
 * Default splash ad callbacks built on the base defaults: dismissal and loading do nothing, while
 * exposure and click each send one report through the account library with splash style code 1 and
 * the matching event code.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.module_ad.core.listener.SplashListener;
import cn.rennolor.scyh_account.ScyhAccountLib;

public interface DefaultSplashListenerImp extends DefaultBaseListenerImp , SplashListener {
    @Override
    default void onAdDismissed(String providerType) {

    }

    @Override
    default void onAdLoaded(String providerType) {

    }

    // ad style 1 = splash; event 1 = show
    @Override
    default void onAdExposure(String providerType) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 1, 1);

    }

    // ad style 1 = splash; event 2 = click
    @Override
    default void onAdClicked(String providerType) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 1, 2);

    }
}
