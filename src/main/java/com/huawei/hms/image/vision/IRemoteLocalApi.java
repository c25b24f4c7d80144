/*
 * Client side of a binder interface for status, configuration, model checks, text detection, and
 * image and frame processing. asInterface returns an in-process implementation when the binder has
 * one registered under the descriptor; otherwise it wraps the binder in Proxy. Each Proxy method
 * writes the descriptor token and its arguments, sends a fixed transaction code synchronously, and
 * reads any remote exception before reading the result. When transact reports the code unhandled
 * and a default implementation is set, the call is delegated there instead. Wrapped objects travel
 * as binders and come back through IObjectWrapper.Stub.asInterface.
 */
package com.huawei.hms.image.vision;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Binder interface through which the image processing capability is invoked.
 */
public interface IRemoteLocalApi extends IInterface {
    /**
     * Obtains the status code for the given wrapper.
     *
     * @param objectWrapper wrapped argument
     * @return status code
     * @throws RemoteException
     */
    int getStatusCode(IObjectWrapper objectWrapper) throws RemoteException;

    /**
     * Sets a configuration value.
     *
     * @param key configuration key
     * @param value configuration value
     * @throws RemoteException
     */
    void setConfig(String key, int value) throws RemoteException;

    /**
     * Checks the model for the given key and value.
     *
     * @param key model key
     * @param value model value
     * @return whether the check succeeded
     * @throws RemoteException
     */
    boolean checkModel(String key, String value) throws RemoteException;

    /**
     * Obtains the result context.
     *
     * @return result context
     * @throws RemoteException
     */
    IObjectWrapper getResultWrapper() throws RemoteException;

    /**
     * Obtains the encapsulation of the context.
     *
     * @return context encapsulation
     * @throws RemoteException
     */
    IObjectWrapper getContextWrapper() throws RemoteException;

    /**
     * Runs text detection on the wrapped bitmap.
     *
     * @param bmpWrapper wrapped bitmap
     * @param jsonWrapper wrapped configuration
     * @return wrapped result
     * @throws RemoteException
     */
    IObjectWrapper detectText(IObjectWrapper bmpWrapper, IObjectWrapper jsonWrapper) throws RemoteException;

    /**
     * Process static images.
     *
     * @param objectWrapper wrapped image
     * @param jsonWrapper wrapped configuration
     * @return wrapped result
     * @throws RemoteException
     */
    IObjectWrapper processImage(IObjectWrapper objectWrapper, IObjectWrapper jsonWrapper) throws RemoteException;

    /**
     * Dynamic image processing
     *
     * @param objectWrapper wrapped frame
     * @param jsonWrapper wrapped configuration
     * @return wrapped result
     * @throws RemoteException
     */
    IObjectWrapper processFrame(IObjectWrapper objectWrapper, IObjectWrapper jsonWrapper) throws android.os.RemoteException;

    /**
     * Release Resources
     *
     * @param objectWrapper wrapped argument
     * @throws RemoteException
     */
    void release(IObjectWrapper objectWrapper) throws android.os.RemoteException;

    abstract class Stub extends Binder implements IRemoteLocalApi {
        public static IRemoteLocalApi asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            // The descriptor string must match the one each Proxy method writes as its interface
            // token, or the serving side will not accept the call.
            IInterface iin = iBinder.queryLocalInterface("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
            if (((iin != null) && (iin instanceof IRemoteLocalApi))) {
                return ((IRemoteLocalApi) iin);
            }
            return new com.huawei.hms.image.vision.IRemoteLocalApi.Stub.Proxy(iBinder);
        }

        public static IRemoteLocalApi getDefaultImpl() {
            return com.huawei.hms.image.vision.IRemoteLocalApi.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements com.huawei.hms.image.vision.IRemoteLocalApi {
            /**
             * Shared fallback for every proxy of this interface, used only while non-null and only
             * when a transaction is not handled.
             */
            public static com.huawei.hms.image.vision.IRemoteLocalApi sDefaultImpl;

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Transaction 1. It sends the wrapper's binder, or null, and reads back one int.
             */
            public int getStatusCode(IObjectWrapper objectWrapper) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // This starting value is replaced on every normal return. Each path either
                // delegates, throws from readException, or reads the reply int.
                int result = 0x00000001;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeStrongBinder((((objectWrapper != null)) ? (objectWrapper.asBinder()) : (null)));
                    // Flag 0 makes this a two-way call, which blocks until the reply parcel is
                    // filled.
                    boolean _status = remote.transact(1, data, reply, 0x00000000);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStatusCode(objectWrapper);
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 2. It writes the key string and then the int value, in that order. No
             * value comes back, but readException still surfaces failures on the serving side.
             */
            public void setConfig(String keyword, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeString(keyword);
                    data.writeInt(value);
                    boolean status = remote.transact(2, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        getDefaultImpl().setConfig(keyword, value);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Transaction 6. It sends only the token and unwraps the returned binder. A null
             * binder in the reply yields null through asInterface.
             */
            public IObjectWrapper getResultWrapper() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IObjectWrapper result = null;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    boolean status = remote.transact(6, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getResultWrapper();
                    }
                    reply.readException();
                    result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 4. It sends the two strings in parameter order. The reply int is read as
             * a boolean, where any nonzero value means true.
             */
            public boolean checkModel(String keyword, String path) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeString(keyword);
                    data.writeString(path);
                    boolean status = remote.transact(4, data, reply, 0x00000000);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().checkModel(keyword, path);
                    }
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 7. Like getResultWrapper, it sends only the token and returns the
             * unwrapped binder.
             */
            public com.huawei.hms.feature.dynamic.IObjectWrapper getContextWrapper() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                IObjectWrapper result = null;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    boolean status = remote.transact(7, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getContextWrapper();
                    }
                    reply.readException();
                    result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 3. The bitmap wrapper's binder is written before the configuration
             * wrapper's, and the serving side reads them in that order. A null wrapper is sent as
             * a null binder.
             */
            public com.huawei.hms.feature.dynamic.IObjectWrapper detectText(com.huawei.hms.feature.dynamic.IObjectWrapper bmpObject, com.huawei.hms.feature.dynamic.IObjectWrapper configObject) throws android.os.RemoteException {
                android.os.Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IObjectWrapper result = null;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeStrongBinder((((bmpObject != null)) ? (bmpObject.asBinder()) : (null)));
                    data.writeStrongBinder((((configObject != null)) ? (configObject.asBinder()) : (null)));
                    boolean status = remote.transact(3, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().detectText(bmpObject, configObject);
                    }
                    reply.readException();
                    result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 5. It has the same layout as detectText: the image binder, then the
             * configuration binder, then one binder read back.
             */
            public com.huawei.hms.feature.dynamic.IObjectWrapper processImage(com.huawei.hms.feature.dynamic.IObjectWrapper bitmapWrapper, com.huawei.hms.feature.dynamic.IObjectWrapper configWrapper) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                IObjectWrapper result = null;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeStrongBinder((((bitmapWrapper != null)) ? (bitmapWrapper.asBinder()) : (null)));
                    data.writeStrongBinder((((configWrapper != null)) ? (configWrapper.asBinder()) : (null)));
                    boolean status = remote.transact(5, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().processImage(bitmapWrapper, configWrapper);
                    }
                    reply.readException();
                    result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 8. It has the same parcel layout as processImage and differs only in the
             * code it sends.
             */
            public com.huawei.hms.feature.dynamic.IObjectWrapper processFrame(com.huawei.hms.feature.dynamic.IObjectWrapper bitmapWrapper, com.huawei.hms.feature.dynamic.IObjectWrapper configWrapper) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IObjectWrapper result = null;
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeStrongBinder((((bitmapWrapper != null)) ? (bitmapWrapper.asBinder()) : (null)));
                    data.writeStrongBinder((((configWrapper != null)) ? (configWrapper.asBinder()) : (null)));
                    boolean status = remote.transact(8, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().processFrame(bitmapWrapper, configWrapper);
                    }
                    reply.readException();
                    result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Transaction 9. It sends the wrapper's binder and returns nothing. readException
             * still surfaces any failure on the serving side.
             */
            public void release(com.huawei.hms.feature.dynamic.IObjectWrapper jsonWrapper) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
                    data.writeStrongBinder((((jsonWrapper != null)) ? (jsonWrapper.asBinder()) : (null)));
                    boolean status = remote.transact(9, data, reply, 0x00000000);
                    if ((!status && (getDefaultImpl() != null))) {
                        getDefaultImpl().release(jsonWrapper);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Recycling both parcels in finally returns them to the pool whether the call
                    // returned, was delegated or threw.
                    data.recycle();
                }
            }

        }

    }
}
