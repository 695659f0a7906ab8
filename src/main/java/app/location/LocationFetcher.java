/*
 * Finds one device location for a caller: requestLocation registers a listener on whichever of the
 * GPS and network providers are enabled and starts a timer. Either the first live fix or, once the
 * wait expires, the newest last known fix is passed to the callback. The listener and the
 * TimeoutTask can run on different threads and share the delivered flag, so whichever claims it
 * first is the only one to call back. requestLocation sets the callback and provider flags that
 * both paths read later, so it must run first.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationFetcher {
    private static final String TAG = "a";

    /**
     * Replaced on each requestLocation call; may receive null from the timeout path.
     */
    private LocationCallback callback;
    private Timer timer;
    private LocationManager locationManager;
    /**
     * Claimed through getAndSet by whichever of the listener and the timeout gets there first; it
     * is never cleared, so a second requestLocation on the same instance cannot deliver again.
     */
    private final AtomicBoolean delivered = new AtomicBoolean();

    /**
     * Kept so the timeout only asks enabled providers for a last known location.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The first fix from either provider ends the search: the fallback timer is cancelled
            // and updates are removed; a timeout already running does not deliver again.
            timer.cancel();
            if (!delivered.getAndSet(true)) {
                callback.onLocation(location);
            }

            if (androidx.core.content.ContextCompat.checkSelfPermission(ActiveAndroidApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Accept request and maximum timeToWait for location request
     *
     * @param callback Methods to retrieve / get location from this instance
     * @param timeToWait Timeout for the location search
     * @return false if no provider is enabled or the location permission is missing
     * */
    public boolean requestLocation(LocationCallback callback, long timeToWait) {
        this.callback = callback;

        // Looked up on the first call and reused on later calls.
        if (locationManager == null){
            locationManager = (LocationManager) ActiveAndroidApplication.getInstance().
                    getSystemService(Context.LOCATION_SERVICE);
        }

        // A failing check is logged and leaves the flag unchanged, which is false on a fresh
        // instance.
        try{
            gpsEnabled = locationManager.
                    isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){
            Log.w(TAG, "GPS_PROVIDER issue", ex);
        }

        try{
            networkEnabled = locationManager.
                    isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){
            Log.w(TAG, "NETWORK_PROVIDER issue", ex);
        }

        // Returning false here starts no updates and no timer, so the callback is never invoked
        // for this call.
        if(!gpsEnabled && !networkEnabled){
            return false;
        }else{
            if (androidx.core.content.ContextCompat.
                    checkSelfPermission(ActiveAndroidApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            if(gpsEnabled){
                // Zero interval and zero distance ask for fixes as often as the provider produces
                // them; both providers share one listener, so the first to report wins.
                locationManager.
                        requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }

            if(networkEnabled){
                locationManager
                        .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }

            // The delay is timeToWait in milliseconds, and the task runs on the timer's own
            // background thread.
            timer = new Timer();
            timer.schedule(new TimeoutTask(), timeToWait);

            return true;
        }
    }

    // Falls back to the newest last known location once the wait time has passed
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Stops live updates before falling back, whether or not a fix already arrived.
            if (androidx.core.content.ContextCompat.checkSelfPermission(ActiveAndroidApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(locationListener);
            }
            // If a live fix already claimed delivery, nothing more is sent.
            if (delivered.getAndSet(true)) {
                return;
            }

            Location netLocation = null, gpsLocation = null;
            if(gpsEnabled){
                gpsLocation= locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if(networkEnabled){
                netLocation= locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if(gpsLocation!=null && netLocation!=null){
                // The strictly newer fix wins; on equal times, e.g. both 5000, the network fix is
                // chosen.
                if(gpsLocation.getTime() > netLocation.getTime()){
                    callback.onLocation(gpsLocation);
                }else {
                    callback.onLocation(netLocation);
                }
            }else if(gpsLocation != null){
                callback.onLocation(gpsLocation);
            }else if(netLocation != null){
                callback.onLocation(netLocation);
            }else {
                // With no cached fix from either provider, the caller still gets exactly one call,
                // with null.
                callback.onLocation(null);
            }
        }
    }

    interface LocationCallback {
        /**
         * get only one location for this instance
         *
         * @param location get one location
         * */
        void onLocation(Location location);
    }
}
