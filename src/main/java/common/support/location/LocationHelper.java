/*
 * Wraps the system LocationManager. startLocation registers one shared system listener on every
 * enabled provider, then hands over the newest last-known fix. Each later fix goes through
 * notifyLocation, which copies latitude and longitude into a bean marked successful and passes it
 * to the listener set by setLocationListener. stopLocation unregisters the system listener, and
 * release also clears the app listener.
 */
package common.support.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import common.support.location.bean.Location;

/**
 * 用系统的 LocationManager 定位：开始时先交出已知的最新位置，之后每次新位置都交给设置的监听，直到停止
 */
public class LocationHelper {
    private LocationManager mLocationManager;
    private LocationListener mListener;
    private final android.location.LocationListener mSystemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            notifyLocation(location);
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

    public LocationHelper(Context mContext) {
        // getSystemService can return null, which is why every later use checks mLocationManager
        // first.
        mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delegates to destroyLocation(), so teardown steps belong there and release() stays the
     * single public entry point.
     */
    public void release() {
        destroyLocation();
    }

    private void destroyLocation() {
        stopLocation();
        // Updates are removed before the listener is cleared, so later callbacks are not
        // registered to arrive.
        mListener = null;
    }


    public void setLocationListener(LocationListener listener) {
        mListener = listener;
    }

    /**
     * 没有定位权限或没有可用的定位方式时不回调
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (mLocationManager == null) {
            return;
        }
        android.location.Location last = null;
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                android.location.Location known = mLocationManager.getLastKnownLocation(provider);
                // Keeps the fix with the largest timestamp. For example, a fix at time 1000
                // followed by one at 1500 keeps the 1500 one. On a tie, the provider seen first
                // wins.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                // Asks for updates at most every 2000 ms with no minimum distance, delivered on
                // the main thread.
                mLocationManager.requestLocationUpdates(provider, 2000, 0, mSystemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Providers already registered keep sending updates, but no last-known fix is
            // reported.
            return;
        }
        if (last != null) {
            notifyLocation(last);
        }
    }

    public void stopLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mSystemListener);
        }
    }

    private void notifyLocation(android.location.Location systemLocation) {
        // A fix that arrives while no listener is set is dropped, not buffered.
        if (mListener == null) {
            return;
        }
        Location location = new Location();
        location.success = true;
        location.latitude = systemLocation.getLatitude();
        location.longitude = systemLocation.getLongitude();
        mListener.onLocationChanged(location);
    }

}
