// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps.model;

/** A marker icon; here only the default marker with a hue, which is kept. */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** The hue in degrees given to BitmapDescriptorFactory.defaultMarker. */
    public float getHue() {
        return hue;
    }
}
