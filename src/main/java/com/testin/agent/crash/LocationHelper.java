/*
 * Keeps the device's last known coordinates for later reads. The singleton looks up a cached
 * location once, when first built, and never refreshes it. The getters therefore return those
 * values, or 0.0 when none was found.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {
    private static LocationHelper instance;
    private LocationManager locationManager;
    private double longitude;
    private double latitude;
    private Location lastLocation = null;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // On a new instance lastLocation is always null here, so the lookup always runs.
        if (lastLocation == null)
            lastLocation = findLastKnownLocation();
        if (lastLocation != null)
            updateLocation(lastLocation);
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private void updateLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

    }

    /**
     * Walks the enabled providers from the end of the list and takes the first non-null last known
     * location. Without location permission, the SecurityException is logged and null is returned.
     */
    private Location findLastKnownLocation() {
        Location bestResult = null;
        try {
            List<String> matchingProviders = locationManager.getProviders(true);
            for (int i = matchingProviders.size() - 1; i >= 0; i--) {
                String provider = matchingProviders.get(i);
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    bestResult = location;
                    break;
                }
            }
        } catch (SecurityException e) {
            Logger.logInfo("Permission denied for fetching last known GPS location (ACCESS_FINE_LOCATION)");
        }
        return bestResult;

    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
