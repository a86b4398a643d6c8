package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location SDK's server (not the real service): POST /api/ul takes one JSON
 * object per location (action, appid, device_id, identify, model, sysname, sysver, latitude,
 * longitude, appver, optout), keeps it and answers 201; a body that is no JSON object gets 400.
 */
public class LocationHandler implements HttpHandler {
    /** The records received since the program started, oldest first. */
    public static final List<JSONObject> RECORDS = new CopyOnWriteArrayList<JSONObject>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            try {
                JSONObject record = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                RECORDS.add(record);
                System.out.println("location: " + record);
                status = 201;
            } catch (JSONException e) {
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
