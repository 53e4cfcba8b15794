/*
 * Tracks device location as a sticky Android service built on the Google Play fused location
 * client, and exposes it mainly through static methods. A static service instance, the current
 * tracking mode and the newest fix are shared between those static methods and the running
 * service. Mode changes and client connection both go through bindTrackMode, which swaps the
 * active location request. Each fix that moved far enough is pushed to weakly held listeners and
 * saved to shared preferences, so getLastKnowLocation can fall back on it after a restart.
 */
package com.jalveria.android.agentapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.utils.StringUtils;
import com.jalveria.android.agentapp.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocationTrackerService extends Service implements LocationListener {
	/**
	 * Action name built from the package name plus ".SEND_LOCATION_UPDATE_TO_SERVER".
	 */
	private static final String SEND_LOCATION_UPDATE_TO_SERVER = LocationTrackerService.class.getPackage().getName() + ".SEND_LOCATION_UPDATE_TO_SERVER";
	private GoogleApiClient googleApiClient;
	private Handler updateHandler;
	private Runnable locationWaitingTask;

	public static final int TRACK_MODE_QUICK = 0;
	public static final int TRACK_MODE_BACKGORUND = 1;
	public static final int TRACK_MODE_FOREGROUND = 2;
	/**
	 * Static, so the chosen mode outlives a destroyed service and is applied again once a new
	 * client connects.
	 */
	private static int trackMode = TRACK_MODE_QUICK;
	/**
	 * Every fix received is stored here, even when it is too close to the last one to be
	 * dispatched.
	 */
	private static Location newestLocation;
	private Location lastUpdateLocation;
	private static final String LAST_LOCATION_SAVE_STATE = "LAST_LOCATION_SAVE_STATE";
	/**
	 * Weak references let a registered listener be collected without unregistering; cleared
	 * entries are pruned while iterating.
	 */
	private static List<WeakReference<LocationListener>> locationUpdateCallbacks;
	private static final int LOCATION_UPDATE_INTERVAL_MAX = 10 * 1000;
	/**
	 * 10 s fastest interval and 100 s normal interval, both used only by background mode.
	 */
	private static final int LOCATION_UPDATE_INTERVAL = LOCATION_UPDATE_INTERVAL_MAX * 10;

	public static void updateCurrentLocationOnServer(final Context context, String information) {
		final Intent intent = new Intent(context, LocationTrackerService.class);
		intent.setAction(SEND_LOCATION_UPDATE_TO_SERVER);
		// The extra is attached only for a non-null, non-empty value.
		if( information != null && information.length() > 0) 
		intent.putExtra("orderId", information);
		context.startService(intent);
	}

	private static boolean isTimeout(final Location location, final long timeMills) {
		// A null location never counts as timed out. Example: limit 5000 ms, fix 7000 ms old gives
		// true.
		return location != null && (System.currentTimeMillis() - location.getTime()) > timeMills;
	}

	public static Location getLastKnowLocation(final Context context) {
		return getLastKnowLocation(context, 5000);
	}

	/**
	 * Tries three sources in order: the cached newest fix, the fused client's last location, then
	 * the persisted string. Any fix older than timeMills is rejected, and any exception yields
	 * null.
	 */
	public static Location getLastKnowLocation(final Context context, final long timeMills) {
		try {
			Location result = null;
			if (newestLocation != null && !isTimeout(newestLocation, timeMills)) {
				result = newestLocation;
			} else {
				if( SystemUtils.checkGrantedLocationPermissionStatus( context ) ){
					// Needs both a live service and a connected client, so this step is skipped
					// before onCreate or while connecting.
					if (serviceIntance != null && serviceIntance.googleApiClient.isConnected()) {
						result = LocationServices.FusedLocationApi.getLastLocation(serviceIntance.googleApiClient);
						if (result != null && isTimeout(result, timeMills)) {
							result = null;
						}
					}
				}
				if (result == null) {
					// get last save state
					final String lastData = SharedPrefUtil.getString(context, LAST_LOCATION_SAVE_STATE);
					if (!StringUtils.isBlank(lastData)) {
						// Expects "latitudexlongitudextimexaccuracy", the format written by
						// onLocationChanged.
						final String[] parts = lastData.split("x");
						result = new Location("");
						result.setLatitude(Double.valueOf(parts[0]));
						result.setLongitude(Double.valueOf(parts[1]));
						result.setTime(Long.valueOf(parts[2]));
						result.setBearing(Float.NaN);
						result.setAccuracy(Float.valueOf(parts[3]));
					}
				}
				// Also checks the persisted fix, so a saved location older than the limit is
				// dropped.
				if (isTimeout(result, timeMills)) {
					result = null;
				}
			}
			return result;
		} catch (final Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void registerLocationChange(final LocationListener callback) {
		if (callback == null) {
			return;
		}
		try {
			if (locationUpdateCallbacks == null) {
				locationUpdateCallbacks = new ArrayList<>();
			}
			// The same listener can be added twice, which gives two entries.
			locationUpdateCallbacks.add(new WeakReference<>(callback));
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first entry matching the callback, comparing by identity, and returns true.
	 * Cleared references seen before it are removed along the way.
	 */
	public static boolean unregisterLocationChange(final LocationListener callback) {
		try {
			if (locationUpdateCallbacks != null && !locationUpdateCallbacks.isEmpty()) {
				final Iterator<WeakReference<LocationListener>> ir = locationUpdateCallbacks.iterator();
				while (ir.hasNext()) {
					try {
						final WeakReference<LocationListener> r = ir.next();
						if (r.get() == null) {
							ir.remove();
							continue;
						}
						if (r.get() == callback) {
							ir.remove();
							return true;
						}
					} catch (final Throwable e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each branch removes the current request before adding the new one, so the service holds at
	 * most one active request. Nothing happens until the client is connected; onConnected calls
	 * this again.
	 */
	private static void bindTrackMode() {
		switch (trackMode) {
			case TRACK_MODE_QUICK:
				try {
					if (serviceIntance != null && serviceIntance.googleApiClient != null && serviceIntance.googleApiClient.isConnected()) {
						LocationServices.FusedLocationApi.removeLocationUpdates(serviceIntance.googleApiClient, serviceIntance);
						final LocationRequest request = LocationRequest.create();
						request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
						// Quick mode asks for low-power fixes every 250 ms, no faster than every
						// 200 ms.
						request.setFastestInterval(200);
						request.setInterval(250);
						if (SystemUtils.checkGrantedLocationPermissionStatus(serviceIntance)) {
							LocationServices.FusedLocationApi.requestLocationUpdates(serviceIntance.googleApiClient, request, serviceIntance);
						}
					}
				} catch (final Throwable e) {
					e.printStackTrace();
				}
				break;

			case TRACK_MODE_BACKGORUND:
				try {
					if (serviceIntance != null && serviceIntance.googleApiClient != null && serviceIntance.googleApiClient.isConnected()) {
						LocationServices.FusedLocationApi.removeLocationUpdates(serviceIntance.googleApiClient, serviceIntance);
						final LocationRequest request = LocationRequest.create();
						request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
						request.setFastestInterval(LOCATION_UPDATE_INTERVAL_MAX);
						request.setInterval(LOCATION_UPDATE_INTERVAL);
						if (SystemUtils.checkGrantedLocationPermissionStatus(serviceIntance)) {
							LocationServices.FusedLocationApi.requestLocationUpdates(serviceIntance.googleApiClient, request, serviceIntance);
						}
					}
				} catch (final Throwable e) {
					e.printStackTrace();
				}

				break;

			case TRACK_MODE_FOREGROUND:
				try {
					if (serviceIntance != null && serviceIntance.googleApiClient != null && serviceIntance.googleApiClient.isConnected()) {
						LocationServices.FusedLocationApi.removeLocationUpdates(serviceIntance.googleApiClient, serviceIntance);
						final LocationRequest request = LocationRequest.create();
						request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
						request.setFastestInterval(200);
						request.setInterval(250);
						if (SystemUtils.checkGrantedLocationPermissionStatus(serviceIntance)) {
							LocationServices.FusedLocationApi.requestLocationUpdates(serviceIntance.googleApiClient, request, serviceIntance);
						}
					}
				} catch (final Throwable e) {
					e.printStackTrace();
				}
				break;
		}

	}

	/**
	 * Rebinds only when the mode actually changes.
	 */
	public static void onTrackerInFrontground() {
		if (trackMode != TRACK_MODE_FOREGROUND) {
			trackMode = TRACK_MODE_FOREGROUND;
			bindTrackMode();
		}
	}

	public static void onTrackerInBackground() {
		if (trackMode != TRACK_MODE_BACKGORUND) {
			trackMode = TRACK_MODE_BACKGORUND;
			bindTrackMode();
		}
	}

	public static void onTrackerInQuickMode() {
		if (trackMode != TRACK_MODE_QUICK) {
			trackMode = TRACK_MODE_QUICK;
			bindTrackMode();
		}
	}

	/**
	 * Set in onCreate and cleared in onDestroy; static callers use it to reach the client.
	 */
	private static LocationTrackerService serviceIntance = null;

	/**
	 * An exception from one listener is caught so the remaining listeners still receive the fix.
	 */
	private static void doUpdateLocation(final Location newLocation) {
		try {
			if (locationUpdateCallbacks != null && !locationUpdateCallbacks.isEmpty()) {
				final Iterator<WeakReference<LocationListener>> ir = locationUpdateCallbacks.iterator();
				LocationListener l;
				while (ir.hasNext()) {
					try {
						l = ir.next().get();
						if (l == null) {
							ir.remove();
							continue;
						}
						l.onLocationChanged(newLocation);
					} catch (final Throwable e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}

	public static void stop(final Context context) {
		context.stopService(new Intent(context, LocationTrackerService.class));
	}

	public static void start(final Context context) {
		context.startService(new Intent(context, LocationTrackerService.class));

	}

	/**
	 * Re-applies the current mode, because the request step is skipped while permission is
	 * missing.
	 */
	public static void onPermissionGranted(final Context context) {
		bindTrackMode();
	}

	/**
	 * @Description get locale based on the given country code.
	 */
	public static Locale getLocalBaseOnLocation(final String country) {
		if (StringUtils.equalsIgnoreCase(country, "usa") ||
			StringUtils.equalsIgnoreCase(country, "us")) {
			// Example: "US" or "usa" in any letter case gives Locale.US; "vn" also maps to US;
			// unmatched codes use the device default.
			return Locale.US;
		} else {
			if (StringUtils.equalsIgnoreCase(country, "ca")) {
				return Locale.CANADA;
			} else {
				if (StringUtils.equalsIgnoreCase(country, "vn")) {
					return Locale.US;
				} else {
					return Locale.getDefault();
				}
			}
		}
	}

	public LocationTrackerService() {
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Set before the client exists, so static calls must also check isConnected.
		serviceIntance = this;
		super.onCreate();
		updateHandler = new Handler();
		this.googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(final Bundle bundle) {
				bindTrackMode();
			}

			@Override
			public void onConnectionSuspended(final int i) {
			}
		}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(final ConnectionResult connectionResult) {
			}
		}).build();
		// Connection is asynchronous; requests start in onConnected.
		this.googleApiClient.connect();
	}

	@Override
	public void onDestroy() {
		try {
			// Cleared first so static methods stop touching this instance while it shuts down.
			serviceIntance = null;
			locationWaitingTask = null;
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			this.googleApiClient.disconnect();
		} catch (final Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read here.
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(final Location newLocation) {
		newestLocation = newLocation;
		// Fixes under 1.5 m from the last dispatched one only update newestLocation. Example: a
		// 1.0 m move is cached but neither broadcast nor saved.
		if (lastUpdateLocation == null || newLocation.distanceTo(lastUpdateLocation) >= 1.5f) {
			lastUpdateLocation = newLocation;
			try {
				if (locationWaitingTask != null) {
					updateHandler.post(locationWaitingTask);
				}
				doUpdateLocation(newLocation);
				SharedPrefUtil
					.saveString(this, LAST_LOCATION_SAVE_STATE, newLocation.getLatitude() + "x" + newLocation.getLongitude() + "x" + newLocation.getTime() + "x" + newLocation.getAccuracy());

			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
	}

}
