/*
 * Binder interface for a callback object, plus a Stub whose asInterface turns a raw IBinder into
 * this type: a local object is returned as is, and a remote one is wrapped in a Proxy that only
 * exposes the binder.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {
    /**
     * Replacing each dollar sign with a dot yields the dotted descriptor string that
     * queryLocalInterface compares.
     */
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback"
            .replace('$', '.');

    abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {
        /**
         * Cast an IBinder object into an UnusedAppRestrictionsCallback interface,
         * generating a proxy if needed.
         */
        public static UnusedAppRestrictionsCallback asInterface(IBinder obj) {
            // A null binder maps to null, not to a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof UnusedAppRestrictionsCallback)) {
                return (UnusedAppRestrictionsCallback) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements UnusedAppRestrictionsCallback {
            private IBinder binder;

            Proxy(IBinder impl) {
                binder = impl;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }

}
