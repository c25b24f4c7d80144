/*
 * Empty defaults for the request-start and failure callbacks, so implementors override only the
 * events they need.
 */
package cn.rennolor.module_ad.DefaultImp;

import cn.rennolor.module_ad.core.listener.BaseListener;

public interface DefaultBaseListenerImp extends BaseListener {
    @Override
    default void onAdStartRequest(String providerType) {

    }

    @Override
    default void onAdFailed(String providerType, String failMessage) {

    }
}
