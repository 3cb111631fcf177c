// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps.model;

/** Makes marker icons. */
public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    /** The default marker tinted with hue, in degrees from 0 (inclusive) to 360 (exclusive). */
    public static BitmapDescriptor defaultMarker(float hue) {
        // Google Maps throws here unless the maps library is initialized first; this stub never
        // throws.
        return new BitmapDescriptor(hue);
    }
}
