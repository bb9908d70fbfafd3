/*
 * Reads the last known location from the first enabled provider that has one. It returns the
 * longitude or latitude as text, or "0" when no fix is found or location permission is missing. No
 * new fix is requested, so the values can be old.
 */
package com.sylavex.lib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 最后一次定位的经纬度，没有定位时为 "0"
 */
public class LocationUtil {

    private static Location getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Providers are tried in the order LocationManager lists them, and the first non-null
            // fix wins.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            L.v("LocationUtil", "no location permission");
        }
        return null;
    }

    //经度
    public static String getLongItude(Context context) {
        // Each getter looks up the location on its own, so a pair of calls can read two different
        // fixes.
        Location location = getLocation(context);
        return location == null ? "0" : String.valueOf(location.getLongitude());
    }

    //纬度
    public static String getLatitude(Context context) {
        Location location = getLocation(context);
        return location == null ? "0" : String.valueOf(location.getLatitude());
    }
}
