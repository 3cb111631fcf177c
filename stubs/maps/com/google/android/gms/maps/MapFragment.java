// Stand-in for the Google Maps API (com.google.android.gms.maps), written for this app:
// no drawing and no network; it keeps what the activity puts on the map so it can be read back.

package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A platform fragment holding one GoogleMap; its view is an empty FrameLayout. It can be declared
 * in a layout with android:name="com.google.android.gms.maps.MapFragment".
 */
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands this fragment's map to callback, posted on the main looper (never during the call). */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
