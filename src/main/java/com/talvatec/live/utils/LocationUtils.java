/*
 * Obtains one position and reports it through LocationCallback, and turns a coordinate into a
 * trimmed province, city and district Region. getCurrentLocation checks the context, the location
 * permission and the LocationManager, and then picks a provider. It answers at once from the last
 * known fix when there is one; otherwise it asks for live updates while a 12-second timeout runs.
 * A shared flag lets only the first of the update and the timeout report, so each call ends in at
 * most one success or error callback. reverseGeocode works on its own and blocks on Geocoder.
 */
package com.talvatec.live.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.JvmField;
import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationUtils {

    @NotNull
    public static final LocationUtils INSTANCE = new LocationUtils();
    /**
     * Upper bound, in milliseconds, on waiting for a live fix when no cached location exists; once
     * it passes, the caller gets the "timeout" error.
     */
    private static final long LOCATION_TIMEOUT_MS = 12000;

    private LocationUtils() {
    }

    /**
     * Every failure reaches the caller as onLocationError with a short message, never as an
     * exception; note that onLocationSuccess takes longitude before latitude.
     */
    @JvmStatic
    public static final void getCurrentLocation(@Nullable Context context, @NotNull LocationCallback locationCallback) {
        String provider;
        Intrinsics.checkNotNullParameter(locationCallback, "locationCallback");
        if (context == null) {
            locationCallback.onLocationError("context is null");
            return;
        }
        boolean gpsEnabled = false;
        // Fails only when both coarse and fine permission are denied, so either one is enough to
        // continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationCallback.onLocationError("missing location permission");
            return;
        }
        Object systemService = context.getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager = systemService instanceof LocationManager ? (LocationManager) systemService : null;
        if (locationManager == null) {
            locationCallback.onLocationError("LocationManager unavailable");
            return;
        }
        // Prefer the network provider, fall back to GPS
        try {
            // Network is used whenever it is enabled, so GPS is chosen only when network is off;
            // if isProviderEnabled throws, the call is treated as having no provider.
            if (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                provider = android.location.LocationManager.NETWORK_PROVIDER;
            } else {
                if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    gpsEnabled = true;
                }
                provider = gpsEnabled ? android.location.LocationManager.GPS_PROVIDER : null;
            }
        } catch (Exception e) {
            provider = null;
        }
        if (provider == null) {
            locationCallback.onLocationError("location provider disabled");
            return;
        }
        try {
            // A cached fix answers immediately, with no listener or timer created; any exception
            // other than SecurityException is ignored and falls through to live updates.
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                locationCallback.onLocationSuccess(lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude());
                return;
            }
        } catch (SecurityException e) {
            locationCallback.onLocationError("missing location permission");
            return;
        } catch (Exception e) {
        }
        // The timeout runnable and the listener (through the main looper passed below) both run on
        // the main looper, so the flag is checked and set on that one thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Shared flag so only the first of update or timeout reports a result
        final boolean[] finished = {false};
        final LocationManager localManager = locationManager;
        final String providerName = provider;
        final LocationListener listener = new LocationListener() {
            public void onLocationChanged(@NotNull Location location) {
                Intrinsics.checkNotNullParameter(location, "location");
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                try {
                    // Stops further updates after the first fix; a failure to remove is ignored
                    // because the result is already decided.
                    localManager.removeUpdates(this);
                } catch (Exception e) {
                }
                locationCallback.onLocationSuccess(location.getLongitude(), location.getLatitude());
            }

            @kotlin.Deprecated(message = "Deprecated in Java")
            public void onStatusChanged(@Nullable String statusProvider, int status, @Nullable Bundle extras) {
            }

            public void onProviderEnabled(@NotNull String provider) {
                Intrinsics.checkNotNullParameter(provider, "provider");
            }

            public void onProviderDisabled(@NotNull String provider) {
                Intrinsics.checkNotNullParameter(provider, "provider");
            }
        };
        // Posted before updates are requested, so the wait is bounded even if no fix ever arrives;
        // if the listener wins, this still runs later and returns at the flag check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                try {
                    localManager.removeUpdates(listener);
                } catch (Exception e) {
                }
                locationCallback.onLocationError("timeout");
            }
        }, LOCATION_TIMEOUT_MS);
        try {
            // Zero minimum time and zero minimum distance ask for the first update as soon as the
            // provider has one.
            localManager.requestLocationUpdates(providerName, 0L, 0.0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Setting the flag makes the timeout that is already posted return silently, so the
            // caller sees only this error.
            finished[0] = true;
            locationCallback.onLocationError("missing location permission");
        } catch (Exception e) {
            finished[0] = true;
            String message = e.getMessage();
            locationCallback.onLocationError(message == null ? "location error" : message);
        }
    }

    /**
     * Blocking lookup of the first Geocoder match; an IOException from the geocoder reaches the
     * caller, while a null context, a null list or an empty list gives a Region of three empty
     * strings.
     */
    @JvmStatic
    @NotNull
    public static final Region reverseGeocode(@Nullable Context context, double latitude, double longitude) throws IOException {
        List<Address> fromLocation;
        if (context == null) {
            return new Region("", "", "");
        }
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        if (addresses != null) {
            List<Address> list = addresses;
            fromLocation = !list.isEmpty() ? addresses : null;
            if (fromLocation != null) {
                Address address = fromLocation.get(0);
                String province = INSTANCE.safe(address.getAdminArea());
                String city = INSTANCE.safe(address.getLocality());
                String district = INSTANCE.safe(address.getSubLocality());
                // A blank locality falls back to the sub-admin area; for example, a null locality
                // with " Y " as sub-admin area gives city "Y".
                String resolvedCity = city.length() == 0 ? INSTANCE.safe(address.getSubAdminArea()) : city;
                // District uses the same sub-admin fallback, so city and district end up equal
                // when both locality and sub-locality are blank.
                String resolvedDistrict = district.length() == 0 ? INSTANCE.safe(address.getSubAdminArea()) : district;
                return new Region(province, resolvedCity, resolvedDistrict);
            }
        }
        return new Region("", "", "");
    }

    /**
     * Null becomes empty and any other value is trimmed, so blankness can be tested with length()
     * == 0.
     */
    private final String safe(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = StringsKt.trim(value).toString();
        return trimmed == null ? "" : trimmed;
    }

    /**
     * Immutable result whose three fields are never null.
     */
    public static final class Region {

        @JvmField
        @NotNull
        public final String province;

        @JvmField
        @NotNull
        public final String city;

        @JvmField
        @NotNull
        public final String district;

        public Region(@Nullable String province, @Nullable String city, @Nullable String district) {
            // Each part is trimmed, null becomes empty
            String trimmed;
            this.province = (province == null || (trimmed = StringsKt.trim(province).toString()) == null) ? "" : trimmed;
            this.city = (city == null || (trimmed = StringsKt.trim(city).toString()) == null) ? "" : trimmed;
            this.district = (district == null || (trimmed = StringsKt.trim(district).toString()) == null) ? "" : trimmed;
        }
    }

    /**
     * Error callbacks and cached fixes arrive on the caller's thread, including when registration
     * fails; live fixes and the timeout arrive on the main looper.
     */
    public interface LocationCallback {
        void onLocationError(@Nullable String message);

        void onLocationSuccess(double longitude, double latitude);
    }
}
