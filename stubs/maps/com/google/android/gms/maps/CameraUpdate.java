// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move made by CameraUpdateFactory: a position to go to, and whether the map keeps its
 * current bearing and tilt (true for newLatLngZoom).
 */
public final class CameraUpdate {
    final CameraPosition position;
    final boolean keepBearingAndTilt;

    CameraUpdate(CameraPosition position, boolean keepBearingAndTilt) {
        this.position = position;
        this.keepBearingAndTilt = keepBearingAndTilt;
    }
}
