/*
 * Checks that the static Config store keeps values of many types across a second initialize and
 * tells a listener which key changed. Each test binds Config again before use.
 */
package net.melbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class ConfigTest {

    @Test
    public void keepsValuesAcrossCalls() {
        // as MidaVexUtility does: the context first, then the static Config calls
        Resource.initialize(RuntimeEnvironment.getApplication());
        // Passed null, yet the reads below expect a working store, and they pass only if both
        // bindings reach the same one.
        Config.initialize((SharedPreferences) null);
        HashMapEX fence = new HashMapEX("lat", "35.5");
        HashMapEX fences = new HashMapEX();
        fences.set(0, fence);

        assertTrue(Config.set("name", "photo"));
        Config.set("count", 7);
        Config.set("sendTime", 1400000000000L);
        Config.set("optout", true);
        // Eleven digits, above the int range, kept as text and read back below with getLong as
        // 12345678901.
        Config.set("big", "12345678901");
        Config.set("caption", new StringBuilder("at the sea"));
        // The inner map went in with set(0, ...), so it is read back below under the string key
        // "0".
        Config.set("GeoFence", fences);
        Config.set("list", new HashMapEX[] { fence, new HashMapEX("lat", "36") });

        // a fresh binding reads what the first one wrote
        Config.initialize((SharedPreferences) null);
        assertEquals("photo", Config.getString("name"));
        assertEquals(7, Config.getInt("count"));
        assertEquals(1400000000000L, Config.getLong("sendTime"));
        assertEquals(12345678901L, Config.getLong("big"));
        assertEquals("at the sea", Config.getString("caption"));
        assertTrue(Config.getBoolean("optout"));
        assertEquals("35.5", Config.getHashMapEX("GeoFence").getHashMapEX("0").getString("lat"));
        HashMapEX[] list = Config.getHashMapEXArray("list");
        assertEquals(2, list.length);
        assertEquals("36", list[1].getString("lat"));
    }

    @Test
    public void listenerSetBeforeAnyReadHearsChanges() {
        Resource.initialize(RuntimeEnvironment.getApplication());
        Config.initialize((SharedPreferences) null);
        List<String> changed = new ArrayList<String>();
        // Set before any get, so the listener must already hear the first write, and exactly one
        // key, "name", is expected.
        Config.setListener((prefs, key) -> changed.add(key));
        Config.set("name", "photo");
        assertEquals(List.of("name"), changed);
    }
}
