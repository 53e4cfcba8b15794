// Stand-in for Google Maps (play-services-maps). No map renderer here: the fragment shows a plain
// view, and getMapAsync hands a GoogleMap bound to that view to the callback on the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private FrameLayout mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(Color.rgb(170, 211, 223));
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(mapView != null ? mapView : new View(requireContext()));
                }
                callback.onMapReady(map);
            }
        });
    }
}
