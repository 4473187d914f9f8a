/*
 * Reports whether location is switched on: from API 28 it asks LocationManager.isLocationEnabled,
 * and before that it counts location as on when the network or the GPS provider is enabled.
 */
package app.res;

import android.location.LocationManager;
import android.os.Build;

import java.util.WeakHashMap;

public abstract class LocationUtils {
    static final WeakHashMap locationCache;

    private static abstract class LocationApi28Checker {
        static boolean isEnabledApi28(LocationManager lm) {
            return lm.isLocationEnabled();
        }
    }

    static {
        locationCache = new WeakHashMap<>();
    }

    public static boolean isLocationEnabled(LocationManager locationManager) {
        if (Build.VERSION.SDK_INT >= 28) {
            return LocationApi28Checker.isEnabledApi28(locationManager);
        }
        return locationManager.isProviderEnabled("network") || locationManager.isProviderEnabled("gps");
    }
}
