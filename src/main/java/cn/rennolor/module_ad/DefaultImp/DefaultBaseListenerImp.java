package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.module_ad.core.listener.BaseListener;

public interface DefaultBaseListenerImp extends BaseListener {
    @Override
    default void onAdStartRequest(String adId) {

    }

    @Override
    default void onAdFailed(String adId, String failMessage) {

    }
}
