package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' old location client (not the real library or service).
 * It connects at once, takes its locations from the platform's LocationManager (the last known
 * one first, then its updates), and keeps the geofences added through it: each location that it
 * hands on is first checked against them, and every fence that the location enters or leaves
 * sends the fence's PendingIntent with the transition and the fence's request id.
 */
public class LocationClient implements GooglePlayServicesClient {
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    private static final int STATUS_SUCCESS = 0;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionCallbacks connectionCallbacks;
    private boolean connected;
    private Location lastLocation;
    private final Map<LocationListener, android.location.LocationListener> updates =
            new HashMap<LocationListener, android.location.LocationListener>();
    private final List<Watched> geofences = new ArrayList<Watched>();

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        this.context = context;
        this.connectionCallbacks = callbacks;
    }

    public void connect() {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener platformListener : updates.values()) {
            locationManager().removeUpdates(platformListener);
        }
        updates.clear();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (connectionCallbacks == callbacks) {
            connectionCallbacks = null;
        }
    }

    /** The stand-in never fails to connect, so it keeps no failure listener. */
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    /** High accuracy asks the GPS provider, any other priority the network provider. */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        // The platform provider is chosen from the priority alone, and the fastest interval
        // becomes LocationManager's minimum time, whereas Play services fuses its sources and
        // paces updates by the request's interval.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location, listener);
            }
        };
        updates.put(listener, platformListener);
        locationManager().requestLocationUpdates(provider, request.fastestInterval,
                request.smallestDisplacement, platformListener, Looper.getMainLooper());
        final Location last = locationManager().getLastKnownLocation(provider);
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(last, listener);
                }
            });
        }
    }

    public void addGeofences(List<Geofence> fences, PendingIntent pendingIntent,
            OnAddGeofencesResultListener listener) {
        String[] ids = new String[fences.size()];
        for (int i = 0; i < ids.length; i++) {
            Geofence.Builder.Region region = (Geofence.Builder.Region) fences.get(i);
            geofences.add(new Watched(region, pendingIntent, contains(region, lastLocation)));
            ids[i] = region.requestId;
        }
        // Success is reported at once for any list, with no limit on the number of fences, whereas
        // Play services answers with an error status, such as too many geofences, when it cannot
        // add them.
        listener.onAddGeofencesResult(STATUS_SUCCESS, ids);
    }

    public void removeGeofences(PendingIntent pendingIntent, OnRemoveGeofencesResultListener listener) {
        for (Iterator<Watched> it = geofences.iterator(); it.hasNext();) {
            if (it.next().pendingIntent.equals(pendingIntent)) {
                it.remove();
            }
        }
        listener.onRemoveGeofencesByPendingIntentResult(STATUS_SUCCESS, pendingIntent);
    }

    /** The transition carried by an intent that a fence sent, or -1. */
    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    /** The fences, by request id only, that sent the intent; null for any other intent. */
    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_LIST);
        if (ids == null) {
            return null;
        }
        List<Geofence> fences = new ArrayList<Geofence>();
        for (String id : ids) {
            fences.add(new Geofence.Builder().setRequestId(id).build());
        }
        return fences;
    }

    private void deliver(Location location, LocationListener listener) {
        lastLocation = location;
        for (Watched watched : new ArrayList<Watched>(geofences)) {
            boolean inside = contains(watched.region, location);
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (inside != watched.inside && (watched.region.transitionTypes & transition) != 0) {
                Intent fillIn = new Intent()
                        .putExtra(EXTRA_TRANSITION, transition)
                        .putExtra(EXTRA_GEOFENCE_LIST, new String[] {watched.region.requestId});
                try {
                    watched.pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    geofences.remove(watched);
                }
            }
            watched.inside = inside;
        }
        if (updates.containsKey(listener)) {
            listener.onLocationChanged(location);
        }
    }

    private static boolean contains(Geofence.Builder.Region region, Location location) {
        if (location == null) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(region.latitude, region.longitude,
                location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= region.radius;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static final class Watched {
        final Geofence.Builder.Region region;
        final PendingIntent pendingIntent;
        boolean inside;

        Watched(Geofence.Builder.Region region, PendingIntent pendingIntent, boolean inside) {
            this.region = region;
            this.pendingIntent = pendingIntent;
            this.inside = inside;
        }
    }
}
