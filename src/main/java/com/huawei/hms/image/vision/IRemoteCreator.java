/*
 * Client side of a binder creator interface. asInterface returns the in-process implementation
 * when the binder has one registered under the descriptor string; otherwise it wraps the binder in
 * Proxy. Proxy.createLocalApi writes the wrapper's binder into a parcel, sends transaction 1
 * synchronously and turns the returned binder into an IRemoteLocalApi. Exceptions written by the
 * serving side are rethrown by readException.
 */
package com.huawei.hms.image.vision;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Binder interface that creates the remote local API.
 */
public interface IRemoteCreator extends IInterface {
    /**
     * Obtain the interface for service communication.
     *
     * @param wrapper calling service module context
     * @return IRemoteLocalApi interface
     * @throws RemoteException
     */
    com.huawei.hms.image.vision.IRemoteLocalApi createLocalApi(com.huawei.hms.feature.dynamic.IObjectWrapper wrapper) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCreator {
        public static IRemoteCreator asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match means caller and implementation share a process, so calls skip
            // parceling entirely.
            android.os.IInterface iin = obj.queryLocalInterface("com.huawei.hms.image.visionkit.aidl.IRemoteCreator");
            if (((iin != null) && (iin instanceof IRemoteCreator))) {
                return ((IRemoteCreator) iin);
            }
            return new com.huawei.hms.image.vision.IRemoteCreator.Stub.Proxy(obj);
        }

        public static IRemoteCreator getDefaultImpl() {
            return com.huawei.hms.image.vision.IRemoteCreator.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements com.huawei.hms.image.vision.IRemoteCreator {
            /**
             * A fallback that every proxy of this interface uses when a transaction is not
             * handled. It is only consulted while it is non-null.
             */
            public static com.huawei.hms.image.vision.IRemoteCreator sDefaultImpl;

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public com.huawei.hms.image.vision.IRemoteLocalApi createLocalApi(IObjectWrapper wrapper) throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.visionkit.aidl.IRemoteCreator");
                    // A null wrapper is sent as a null binder rather than rejected.
                    data.writeStrongBinder((((wrapper != null)) ? (wrapper.asBinder()) : (null)));
                    boolean _status = remote.transact(1, data, reply, 0x00000000);
                    // transact returns false when the receiving side did not handle the code. In
                    // that case the call is delegated instead of reading an empty reply.
                    if (!_status && com.huawei.hms.image.vision.IRemoteCreator.Stub.getDefaultImpl() != null) {
                        return com.huawei.hms.image.vision.IRemoteCreator.Stub.getDefaultImpl().createLocalApi(wrapper);
                    }

                    reply.readException();
                    return IRemoteLocalApi.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both parcels are returned to the pool on every path, including after a
                    // delegated call or an exception.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }
}
