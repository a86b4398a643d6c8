/*
 * Checks location tracking against a local HTTP server that records each request body in the
 * static LocationHandler.RECORDS list. Each test resets that list, binds Config to the test's
 * application and makes AsyncTasks run inline, so sends finish before the next assertion. One test
 * covers a send from the splash screen, with the 60-second hold on a second send. Others cover a
 * failed send, a geofence entry and GoogleGPS delivery; the geofence test reuses the tracking
 * started from the splash screen.
 */
package jp.co.cyberagent.airtrack.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jp.co.cyberagent.airtrack.connect.api.ApiConstants;
import jp.co.cyberagent.airtrack.connect.async.SendLocationAsync;
import jp.co.cyberagent.airtrack.connect.entity.UserLocationEntity;
import jp.co.midavex.gps.GoogleGPS;
import jp.co.mitenex.photograd.AppTestRunner;
import jp.co.mitenex.photograd.LocalServerRule;
import jp.co.mitenex.photograd.activity.SplashActivity;

import localserver.LocationHandler;

import net.melbeza.android.Config;
import net.melbeza.android.Resource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class LocationServiceTest {
    /**
     * Starts a server for each test and points the "airtrack.server" system property at its URL,
     * so the client posts to it; the tests read what it received through LocationHandler.RECORDS.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule("airtrack.server");
    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // RECORDS is static and outlives a test, so it is cleared here to make counts such as
        // size() == 1 hold for this test alone.
        LocationHandler.RECORDS.clear();
        app = RuntimeEnvironment.getApplication();
        // Config keeps its first store for good: bind it to this test's application
        Config.initialize((SharedPreferences) null);
        // The shadow lets tests set the platform's last known location and push new fixes with
        // simulateLocation.
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // each send runs at once, so that the records and sendTime can be read right after
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds a fix stamped with the current time, so it counts as recent wherever a location's age
     * is checked.
     */
    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs everything queued on the main looper, including location callbacks and the inline
     * AsyncTask results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the splash screen, which starts tracking, with a location known to the platform. */
    private void startFromSplash() {
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
                location(LocationManager.NETWORK_PROVIDER, 35.0, 139.0));
        Robolectric.buildActivity(SplashActivity.class).create();
        // The splash screen must have asked to start LocationService; the intent is then started
        // by hand, because Robolectric only records service starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1; the idle() that follows lets the service read the last known
        // location and post it.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void splashStartSendsThePlatformLocationOnceWithinSixtySeconds() throws Exception {
        startFromSplash();

        assertEquals(1, LocationHandler.RECORDS.size());
        JSONObject record = LocationHandler.RECORDS.get(0);
        // Compares the whole key set, so an extra or a missing field in the request body both
        // fail.
        assertEquals(new HashSet<>(Arrays.asList("action", "appid", "device_id", "model", "sysname",
                "sysver", "latitude", "longitude", "appver", "optout")), keys(record));
        assertEquals(ApiConstants.SIG, record.getString("action"));
        assertEquals(app.getPackageName(), record.getString("appid"));
        // Matches the android_id that the test host writes before the Application is created.
        assertEquals("9774d56d682e549c", record.getString("device_id"));
        assertEquals(35.0, record.getDouble("latitude"), 1e-9);
        assertEquals(139.0, record.getDouble("longitude"), 1e-9);
        // sendTime is written only after a successful send; the failed-send test shows it stays 0
        // otherwise.
        assertTrue(Config.getLong("sendTime") > 0);

        // a second send within 60 seconds is held back
        SendLocationAsync again = new SendLocationAsync(app, new UserLocationEntity(app, ApiConstants.SIG, 35.1, 139.1));
        again.execute();
        // get() returns at once because the executor ran the task inline; the result is
        // COMMUNICATION_LIMIT and not 0, and no record is added.
        assertEquals(ApiConstants.COMMUNICATION_LIMIT, (int) again.get());
        assertEquals(1, LocationHandler.RECORDS.size());
    }

    @Test
    public void failedSendKeepsNoSendTime() throws Exception {
        // Stopping the server makes the request fail, so the send takes its failure path.
        server.server().stop();
        SendLocationAsync send = new SendLocationAsync(app, new UserLocationEntity(app, ApiConstants.SIG, 35.0, 139.0));
        send.execute();
        idle();
        // A failed send yields 0, and sendTime stays at 0 because nothing was stored.
        assertEquals(0, (int) send.get());
        assertEquals(0L, Config.getLong("sendTime"));
    }

    @Test
    public void enteringAGeofenceSendsItWithActionIn() throws Exception {
        startFromSplash();
        // about 390 m north: inside the fence laid 0.7 radii (218 m) north of the first location
        locationManager.simulateLocation(location(LocationManager.NETWORK_PROVIDER, 35.0035, 139.0));
        idle();
        Intent transition = shadowOf(app).getNextStartedService();
        assertNotNull(transition);
        assertEquals(ReceiveTransitionsIntentService.class.getName(), transition.getComponent().getClassName());

        // Clears the sendTime left by the startup send; otherwise the 60-second hold would block
        // the IN send.
        Config.set("sendTime", 0L);
        ReceiveTransitionsIntentService service =
                Robolectric.buildService(ReceiveTransitionsIntentService.class, transition).create().get();
        // Calls onHandleIntent directly on the transition intent, since Robolectric does not run
        // the started service by itself.
        service.onHandleIntent(transition);
        idle();
        // Takes the last record, because the startup send is already first in the list.
        JSONObject record = LocationHandler.RECORDS.get(LocationHandler.RECORDS.size() - 1);
        assertEquals(ApiConstants.IN, record.getString("action"));
        // Expects 35.00196, which is the fence's latitude; the simulated fix at 35.0035 is not
        // what gets sent.
        assertEquals(35.00196, record.getDouble("latitude"), 1e-9);
        assertEquals(139.0, record.getDouble("longitude"), 1e-9);
    }

    @Test
    public void googleGpsHandsTheLocationToItsListener() {
        Resource.initialize(app);
        Location known = location(LocationManager.GPS_PROVIDER, 35.5, 139.5);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, known);
        List<Location> received = new ArrayList<>();
        // The listener appends every location it is handed, so size() counts deliveries.
        GoogleGPS.setListener(received::add);
        GoogleGPS.start();
        idle();
        // Stops only after idle() has run the delivery, so exactly the one last known GPS fix
        // reaches the list.
        GoogleGPS.stop();
        assertEquals(1, received.size());
        assertEquals(35.5, received.get(0).getLatitude(), 1e-9);
    }

    /**
     * Gathers a JSONObject's top-level keys into a set, so the order of keys plays no part in the
     * comparison.
     */
    private static HashSet<String> keys(JSONObject object) {
        HashSet<String> keys = new HashSet<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }
}
