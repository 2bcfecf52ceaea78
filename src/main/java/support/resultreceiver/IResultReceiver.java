/*
 * Binder interface for passing a result code and an optional Bundle across processes under the
 * descriptor android.support.v4.os.IResultReceiver. Stub is the receiving side: its onTransact
 * unmarshals transaction 1 and hands the values to ResultReceiver.ReceiverStub. Proxy just holds a
 * remote binder and returns it from asBinder.
 */
package support.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    public static abstract class Stub extends Binder implements IResultReceiver {
        public static final int MARKER;

        public static class Proxy implements IResultReceiver {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }
        }

        static {
            MARKER = 0;
        }

        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                // Transaction 1 reads an int code and then an int flag; a nonzero flag means a
                // Bundle follows in the parcel, and zero yields null. The cast means only a
                // ReceiverStub can handle this transaction.
                parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                ((ResultReceiver.ReceiverStub) this).onReceiveResult(parcel.readInt(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                return true;
            }
            // Code 1598968902 is answered by writing the descriptor string into the reply; any
            // code other than it and 1 goes to Binder's default handling.
            if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel2.writeString("android.support.v4.os.IResultReceiver");
            return true;
        }
    }
}
