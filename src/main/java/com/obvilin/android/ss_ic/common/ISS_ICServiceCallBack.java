/*
 * Binder interface through which three callbacks reach a client: a plain notification, a call that
 * sends an int and gets a String back, and a second notification. Stub is the receiving side:
 * onTransact unpacks each incoming transaction by its code and calls the matching abstract method.
 * Proxy is the calling side: each method packs its arguments into a Parcel and calls transact on
 * the remote binder. asInterface picks between the two. Both sides must agree on DESCRIPTOR, the
 * transaction codes and the order in which arguments and results are written and read.
 */
package com.obvilin.android.ss_ic.common;

public interface ISS_ICServiceCallBack extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack {
        /**
         * Interface token written by Proxy and checked by Stub on every call, so both processes
         * must use exactly this string or each call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it, which lets asInterface hand back the Stub itself instead of a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISS_ICServiceCallBack interface, generating a proxy if needed.
         */
        public static com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack asInterface(android.os.IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder is returned as is, so its calls run directly on the caller's
            // thread; anything else is wrapped in a Proxy and each call becomes a blocking
            // transact.
            if (((iin != null) && (iin instanceof com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack))) {
                return ((com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack) iin);
            }
            return new com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case first calls enforceInterface, which throws SecurityException when the
            // caller's token differs from DESCRIPTOR; unknown codes fall through to
            // Binder.onTransact.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without calling any method of the
                    // implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onServiceConnectedFromService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceConnectedFromService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_needToCallPinDialog: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the int that Proxy.needToCallPinDialog wrote with writeInt, so the
                    // reads here must mirror the writes there one for one.
                    _arg0 = data.readInt();
                    java.lang.String _result = this.needToCallPinDialog(_arg0);
                    // The exception header must come before the String, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_onServiceInitializeSuccessful: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onServiceInitializeSuccessful();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper: every method takes two pooled parcels, writes the token and any
         * arguments, transacts, rethrows a remote exception through readException, and recycles
         * both parcels in finally so they go back to the pool even when the call fails.
         */
        private static class Proxy implements com.obvilin.android.ss_ic.common.ISS_ICServiceCallBack {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onServiceConnectedFromService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so the caller blocks until the remote
                    // onServiceConnectedFromService returns.
                    mRemote.transact(Stub.TRANSACTION_onServiceConnectedFromService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String needToCallPinDialog(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_needToCallPinDialog, _data, _reply, 0);
                    _reply.readException();
                    // The String is read only after readException; it is null when the
                    // implementation returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onServiceInitializeSuccessful() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onServiceInitializeSuccessful, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION (0, 1, 2). Reordering or renumbering them
         * makes a Proxy built with one numbering call the wrong method on a Stub built with
         * another.
         */
        static final int TRANSACTION_onServiceConnectedFromService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_needToCallPinDialog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onServiceInitializeSuccessful = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * When the call arrives from another process, implementations run on a binder thread;
     * in-process calls run on the caller's thread.
     */
    public void onServiceConnectedFromService() throws android.os.RemoteException;

    public java.lang.String needToCallPinDialog(int code) throws android.os.RemoteException;

    public void onServiceInitializeSuccessful() throws android.os.RemoteException;
}
