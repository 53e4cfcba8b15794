/*
 * Map fragment that wraps the map view to observe touches and asks for location permission unless
 * a refusal was stored. It centers the camera on an initial, last known or pushed location.
 * onMapReady stores the map, installs a location source whose listener receives positions through
 * onLocationChanged, and applies any location queued before the map was ready. update animates at
 * once when the map exists and otherwise queues the location for initLocation. The screen-center
 * pixel is recorded after layout so getCenterLatLng can convert it to coordinates.
 */
package com.jalveria.android.agentapp.fragment;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.service.LocationTrackerService;
import com.jalveria.android.agentapp.utils.SystemUtils;
import com.jalveria.android.agentapp.view.TouchOutsideDismissKeyDetector;

public class OrderMapFragment extends SupportMapFragment implements OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Null until onMapReady. Callers of getCenterLatLng must wait for the map to be ready, since
     * that method does not check.
     */
    private GoogleMap mMap;
    /**
     * Set when the map activates the location source. onLocationChanged drops positions until
     * then.
     */
    protected LocationSource.OnLocationChangedListener locationCallback;
    private TouchOutsideDismissKeyDetector touchDetector;
    private MapTouchListener touchListener;
    /**
     * Location to show once the map is ready. It comes from the "initLoc" argument or from an
     * update made before the map existed, and initLocation clears it after use.
     */
    private Location requestUpdateLoc;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(this);
        if (getArguments() != null) {
            requestUpdateLoc = getArguments().getParcelable("initLoc");
        }
        // A stored refusal stops the fragment from asking again. Request code 10 ties the answer
        // to the check in onRequestPermissionsResult.
        if (!SharedPrefUtil.getBoolean(getActivity(), "KEY_PERMISSION_LOCATION_DENY")) {
            if (!SystemUtils.checkGrantedLocationPermissionStatus(getActivity())) {
                requestPermissions(SystemUtils.getRequestLocationPermission(), 10);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any entry that is not 0 (PERMISSION_GRANTED) stops the scan; the stored flag is then set
        // below from the actual permission status.
        for (int i : grantResults) {
            if (i != 0) {
                break;
            }
        }
        if (mMap != null && SystemUtils.checkGrantedLocationPermissionStatus(getActivity())) {
            // Skipped while mMap is still null; onMapReady enables it once the map is ready.
            mMap.setMyLocationEnabled(true);
        }
        // Only this fragment's own request stores an outcome. A grant notifies the tracker service
        // and clears the flag; a refusal sets it so later screens stop asking.
        if (requestCode == 10) {
            if (SystemUtils.checkGrantedLocationPermissionStatus(getActivity())) {
                LocationTrackerService.onPermissionGranted(getActivity());
                SharedPrefUtil.saveBoolean(getActivity(), "KEY_PERMISSION_LOCATION_DENY", false);
            } else {
                SharedPrefUtil.saveBoolean(getActivity(), "KEY_PERMISSION_LOCATION_DENY", true);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InternalWrapper view;
        // The map's own view is placed inside InternalWrapper so touches can be observed before
        // the map handles them.
        final View mapView = super.onCreateView(inflater, container, savedInstanceState);
        view = new InternalWrapper(getActivity());

        if (mapView != null) {
            // touchDetector is read here once, so setOnTouchListener must be called before the
            // view is created for the map view to get it. The wrapper reads it again at touch
            // time.
            mapView.setOnTouchListener(touchDetector);
            // Width and height are 0 before layout, so the center is taken in a posted runnable.
            // For example, a 1080×1920 view gives a center of (540, 960).
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    centerX = mapView.getWidth() / 2;
                    centerY = mapView.getHeight() / 2;
                }
            });
            view.addView(mapView);
        }

        return view;
    }

    /**
     * Forwards a position to the map's my-location layer. Nothing happens before the source is
     * activated.
     */
    public void onLocationChanged(Location location) {
        if (locationCallback != null) {
            locationCallback.onLocationChanged(location);
        }
    }

    public LatLng getCenterLatLng() {
        // Converts the recorded center pixel back to coordinates. Until layout runs, the center is
        // (0, 0), which maps to the top-left corner.
        return mMap.getProjection().fromScreenLocation(new Point(centerX, centerY));
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(false);
        if (SystemUtils.checkGrantedLocationPermissionStatus(getActivity())) {
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // A custom source means the app, not the map, supplies the my-location dot through
        // onLocationChanged.
        mMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                locationCallback = onLocationChangedListener;
            }

            @Override
            public void deactivate() {

            }
        });
        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission may have been granted while the fragment was paused, so the my-location layer
        // is re-enabled on resume.
        if (mMap != null && SystemUtils.checkGrantedLocationPermissionStatus(getActivity())) {
            mMap.setMyLocationEnabled(true);
        }
    }

    private void updateMapLocation(Location location, boolean animate) {
        if (mMap != null) {
            // Zoom 15 with no tilt and no bearing. Without a map the call does nothing.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 15, 0, 0));
            if (animate) {
                mMap.animateCamera(cameraUpdate);
            } else {
                mMap.moveCamera(cameraUpdate);
            }
        }
    }

    private void initLocation() {
        if (requestUpdateLoc != null) {
            Log.d("map", "init map location " + requestUpdateLoc);
            updateMapLocation(requestUpdateLoc, false);
            requestUpdateLoc = null;
        } else {
            // With no queued location, this falls back to the tracker's last known location,
            // passing one day in milliseconds. No result leaves the camera where it is.
            Location lastLoc = LocationTrackerService.getLastKnowLocation(getActivity(), 1000 * 60 * 60 * 24);
            if (lastLoc != null) {
                updateMapLocation(lastLoc, false);
            }
        }
    }

    public void update(Location location) {
        // A latitude or longitude of exactly 0 counts as no fix and is ignored. With a map, the
        // camera animates over 400 ms at zoom 16; otherwise the location waits for initLocation.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            if (mMap != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 16, 0, 0));
                mMap.animateCamera(cameraUpdate, 400, null);
            } else {
                requestUpdateLoc = location;
            }
        }
    }

    /**
     * Center of the map view in pixels, set after layout by the runnable posted in onCreateView.
     */
    protected int centerY;

    protected int centerX;

    /**
     * This detector serves both as the map view's touch listener and in the wrapper's intercept.
     */
    public void setOnTouchListener(TouchOutsideDismissKeyDetector detector) {
        touchDetector = detector;
    }

    public void setTouchListener(MapTouchListener listener) {
        touchListener = listener;
    }

    private class InternalWrapper extends FrameLayout {

        public InternalWrapper(Context context) {
            super(context);
        }

        /**
         * Both listeners see every touch headed for the map. The super call still decides
         * interception, so observing here does not take events away from the map.
         */
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (touchDetector != null) {
                touchDetector.onTouch(this, ev);
            }
            if (touchListener != null) {
                touchListener.onMapTouch(ev);
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    public interface MapTouchListener {
        void onMapTouch(MotionEvent event);
    }
}
