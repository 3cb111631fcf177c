// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map handed out by MapFragment and SupportMapFragment. It draws nothing; it records the map
 * type, flags, markers and camera position so they can be read back.
 */
public final class GoogleMap {
    /**
     * SATELLITE (2) and TERRAIN (3) are not defined here, unlike the real GoogleMap.
     */
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Called once the map has loaded; with nothing to draw, that is right after it is set. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    /** Only records the flag; no permission is checked and no location is shown. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Adds a marker built from options and returns it; it is kept in getMarkers(). */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added so far, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Moves the camera at once (there is no animation). */
    public void animateCamera(CameraUpdate update) {
        CameraPosition p = update.position;
        if (update.keepBearingAndTilt) {
            p = new CameraPosition(p.target, p.zoom, cameraPosition.tilt, cameraPosition.bearing);
        }
        cameraPosition = p;
    }

    /** The camera after the last animateCamera; at first (0,0) with zoom 0. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Keeps the callback and posts onMapLoaded on the main looper, as there are no tiles to wait for. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onMapLoadedCallback == callback) {
                    callback.onMapLoaded();
                }
            });
        }
    }
}
