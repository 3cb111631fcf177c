// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

/** Builds CameraUpdate values for GoogleMap.animateCamera. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres on latLng at the given zoom, keeping bearing and tilt; a null latLng is rejected. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        Objects.requireNonNull(latLng, "latLng must not be null");
        return new CameraUpdate(new CameraPosition(latLng, zoom, 0, 0), true);
    }

    /** Moves the camera to the whole of cameraPosition; a null position is rejected. */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        Objects.requireNonNull(cameraPosition, "cameraPosition must not be null");
        return new CameraUpdate(cameraPosition, false);
    }
}
