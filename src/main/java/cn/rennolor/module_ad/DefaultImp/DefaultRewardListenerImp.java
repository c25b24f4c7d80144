package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.module_ad.core.listener.RewardListener;
import cn.rennolor.scyh_account.ScyhAccountLib;

public interface DefaultRewardListenerImp extends DefaultBaseListenerImp, RewardListener {
    @Override
    void onAdClose(String adId);

    @Override
    default void onAdLoaded(String adId) {

    }

    @Override
    default void onAdExpose(String adId) {

    }

    @Override
    default void onAdVideoComplete(String adId) {

    }

    @Override
    default void onAdRewardVerify(String adId) {

    }

    @Override
    default void onAdVideoCached(String adId) {
    }

    // ad style 3 = reward video; event 1 = show
    @Override
    default void onAdShow(String adId) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 3, 1);

    }

    // ad style 3 = reward video; event 2 = click
    @Override
    default void onAdClicked(String adId) {
        ScyhAccountLib.getInstance().advReport("\u7a7f\u5c71\u7532", 3, 2);

    }


}
