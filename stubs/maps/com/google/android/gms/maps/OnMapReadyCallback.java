// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps;

/** Receives the GoogleMap of a MapFragment or SupportMapFragment once it is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
