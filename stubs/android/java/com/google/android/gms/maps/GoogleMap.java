// Stand-in for Google Maps (play-services-maps). The map renderer can't be had here: this map keeps
// its camera, settings and location source, and its projection maps the view's pixels around the
// camera's target (Web Mercator scale at the camera's zoom, 256 px tiles).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public static final class UiSettings {
        boolean zoomControlsEnabled = true;
        boolean compassEnabled = true;
        boolean myLocationButtonEnabled = true;

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }

        public void setCompassEnabled(boolean enabled) {
            compassEnabled = enabled;
        }

        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }
    }

    public final class Projection {
        /**
         * Tilt and bearing are ignored here, unlike Google Maps, whose projection accounts for
         * both.
         */
        public LatLng fromScreenLocation(Point point) {
            CameraPosition camera = cameraPosition;
            double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, camera.zoom));
            double dx = point.x - view.getWidth() / 2.0;
            double dy = point.y - view.getHeight() / 2.0;
            return new LatLng(camera.target.latitude - dy * degreesPerPixel * Math.cos(Math.toRadians(camera.target.latitude)),
                    camera.target.longitude + dx * degreesPerPixel);
        }
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null) {
            source.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        }
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The camera jumps at once and onFinish runs before this returns, unlike Google Maps, which
     * animates over the duration and calls back later; the duration is ignored.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }
}
