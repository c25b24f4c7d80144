/*
 * Default reward-video callbacks built on the base defaults: most events do nothing, and show and
 * click each send one report with reward style code 3. Only onAdClose stays abstract, so every
 * implementor must supply it.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.module_ad.core.listener.RewardListener;
import cn.rennolor.scyh_account.ScyhAccountLib;

public interface DefaultRewardListenerImp extends DefaultBaseListenerImp, RewardListener {
    /**
     * Redeclared without a body, which keeps it abstract here so an anonymous implementation
     * cannot leave it out.
     */
    @Override
    void onAdClose(String providerType);

    @Override
    default void onAdLoaded(String providerType) {

    }

    @Override
    default void onAdExpose(String providerType) {

    }

    @Override
    default void onAdVideoComplete(String providerType) {

    }

    @Override
    default void onAdRewardVerify(String providerType) {

    }

    @Override
    default void onAdVideoCached(String providerType) {
    }

    // ad style 3 = reward video; event 1 = show
    @Override
    default void onAdShow(String providerType) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 3, 1);

    }

    // ad style 3 = reward video; event 2 = click
    @Override
    default void onAdClicked(String providerType) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 3, 2);

    }


}
