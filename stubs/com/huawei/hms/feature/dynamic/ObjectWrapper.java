// A plain stand-in for HMS Core's dynamic-module API (com.huawei.hms.feature.dynamic): wraps an object in a binder
// and unwraps it again (in-process).
package com.huawei.hms.feature.dynamic;

import android.os.IBinder;

public final class ObjectWrapper extends IObjectWrapper.Stub {
    private final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T unwrap(IObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        IBinder binder = wrapper.asBinder();
        return binder instanceof ObjectWrapper ? (T) ((ObjectWrapper) binder).object : null;
    }
}
