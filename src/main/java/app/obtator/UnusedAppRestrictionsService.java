/*
 * Binder interface with one call, registerCallback. The Stub attaches itself under DESCRIPTOR and
 * dispatches incoming transactions: the interface query answers with the descriptor, and the first
 * call code reads a callback binder, converts it through the callback Stub and passes it to
 * registerCallback, which subclasses implement.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService"
            .replace('$', '.');

    void registerCallback(UnusedAppRestrictionsCallback callback);

    abstract class Stub extends Binder implements UnusedAppRestrictionsService {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching lets queryLocalInterface hand this stub directly to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only codes in the call range check the caller's interface token, so
            // INTERFACE_TRANSACTION is answered without that check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // registerCallback
                case IBinder.FIRST_CALL_TRANSACTION: {
                    UnusedAppRestrictionsCallback callback;
                    callback = UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

}
