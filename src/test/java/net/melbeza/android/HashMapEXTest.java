/*
 * Checks that HashMapEX loads JSON text into text values and nested maps, writes it back with
 * getJSON, and loads nothing from text that does not parse.
 */
package net.melbeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class HashMapEXTest {

    @Test
    public void goesToJsonAndBack() throws Exception {
        HashMapEX map = new HashMapEX("{\"action\":\"IN\",\"latitude\":35.5,\"optout\":false,"
                + "\"child\":{\"k\":\"v\"},\"list\":[1,\"two\"],\"none\":null}");
        // Numbers and booleans are read back as text, so 35.5 gives "35.5", and a JSON null gives
        // an empty string.
        assertEquals("35.5", map.getString("latitude"));
        assertEquals("false", map.getString("optout"));
        assertEquals("", map.getString("none"));
        assertTrue(map.isHashMapEX("child"));
        assertFalse(map.isHashMapEX("action"));
        assertEquals("v", map.getHashMapEX("child").getString("k"));
        // A JSON array is read as a map keyed by index, so [1,"two"] gives "two" under "1", yet
        // getJSON writes it back as an array of two.
        assertEquals("two", map.getHashMapEX("list").getString("1"));

        JSONObject json = new JSONObject(map.getJSON());
        assertEquals("v", json.getJSONObject("child").getString("k"));
        assertEquals(2, json.getJSONArray("list").length());
        assertEquals(map, new HashMapEX(map.getJSON()));

        // bad text loads nothing
        assertTrue(new HashMapEX("{broken").isEmpty());
    }
}
