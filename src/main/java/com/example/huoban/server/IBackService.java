/*
 * Declares a binder IPC contract with two calls: sendMessage, which returns a boolean, and stop.
 * Stub is the service-side base class, and Proxy is the client-side wrapper. asInterface returns
 * the object itself when the binder is in the same process, and wraps it in a Proxy otherwise.
 * Proxy writes the descriptor and arguments into a Parcel and sends a transaction code. onTransact
 * reads the Parcel in the same order and calls the implementation.
 */
package com.example.huoban.server;

import android.os.RemoteException;

public interface IBackService extends android.os.IInterface {

	public boolean sendMessage(String message) throws RemoteException;

	public void stop() throws RemoteException;

	public static abstract class Stub extends android.os.Binder implements
			IBackService {
		private static final java.lang.String DESCRIPTOR = "com.example.huoban.server.IBackService";

		public Stub() {
			// Registering the descriptor lets queryLocalInterface return this object, so
			// same-process callers skip marshalling.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IBackService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBackService))) {
				return ((IBackService) iin);
			}
			// Any other binder is wrapped, so every call goes through transact.
			return new IBackService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		// 接口调用
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * Proxy and onTransact must use the same codes.
		 */
		static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

		// 对服务端onTransact进行覆写
		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _result = this.sendMessage(_arg0);
				reply.writeNoException();
				// The boolean travels as an int, 1 or 0, and Proxy reads any non-zero value as
				// true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall back to the Binder default.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBackService {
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
			public boolean sendMessage(String message) throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(message);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data,
							_reply, 0);
					// readException rethrows any error the service reported, and it must run
					// before readInt because writeNoException precedes the result.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// The Parcels from obtain are recycled even if transact throws.
					_reply.recycle();
					_data.recycle();
				}

				return _result;
			}

			// 接口实现
			@Override
			public void stop() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
