package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the coupon SDK's campaign service (not the real service). It answers the SDK's
 * POST /api/android from the one campaign and one notice in coudec/coudec.json, and serves their
 * images under GET /api/android/images/. Each getCampaign issues a fresh token; completeCampaign
 * takes a token once, with a valid address, and records the claim; beacons are recorded.
 * Failures answer {"error_reason": ...}. Claims and beacons are kept in memory and printed.
 */
public class CoudecHandler implements HttpHandler {
    static final File DATA = new File("stubs/localserver/coudec");

    /** "accountKey campaignName mailAddress time", one per completed campaign. */
    public static final List<String> claims = Collections.synchronizedList(new ArrayList<String>());
    /** "beaconCode accountKey-or-appKey time", one per beacon. */
    public static final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());

    private final JSONObject data;
    /** Issued tokens and the account each was issued to. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Set<String> usedTokens = new HashSet<String>();
    private final Map<String, String> lastAddress = new HashMap<String, String>();

    CoudecHandler() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DATA, "coudec.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            String path = exchange.getRequestURI().getPath();
            File image = new File(DATA, path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/api/android/images/") && image.getName().endsWith(".png") && image.isFile()) {
                LocalServer.send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                LocalServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        // The SDK sends its JSON as text/plain in ISO-8859-1.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        JSONObject reply;
        try {
            JSONObject root = new JSONObject(body);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            reply = answer(root.getString("method"), root.getJSONObject("params"), base);
        } catch (JSONException e) {
            reply = error("malformed request: " + e.getMessage());
        }
        LocalServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(String method, JSONObject params, String base) throws JSONException {
        String name = method.substring(method.lastIndexOf('.') + 1);
        if (name.equals("setBeacon") || name.equals("completeCampaign")) {
            String token = params.optString("appAccessToken");
            String account = tokens.get(token);
            if (account == null) {
                return error("unknown appAccessToken");
            }
            if (name.equals("setBeacon")) {
                record(beacons, params.optString("beaconCode") + " " + account);
                return new JSONObject().put("isComplete", 1);
            }
            String address = params.optString("mailAddress");
            if (usedTokens.contains(token) || !account.equals(params.optString("accountKey"))) {
                return error("appAccessToken already used or not this account's");
            }
            if (!address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error("invalid mailAddress");
            }
            usedTokens.add(token);
            lastAddress.put(account, address);
            record(claims, account + " " + data.getJSONObject("campaign").getString("campaignName") + " " + address);
            return new JSONObject().put("isComplete", 1);
        }
        if (!data.getString("appKey").equals(params.optString("appKey"))
                || !data.getString("appSecret").equals(params.optString("appSecret"))) {
            return error("unknown appKey or appSecret");
        }
        if (name.equals("setBeaconWithoutToken")) {
            record(beacons, params.optString("beaconCode") + " " + params.optString("appKey"));
            return new JSONObject().put("isComplete", 1);
        }
        String account = params.optString("accountKey");
        if (account.isEmpty()) {
            return error("no accountKey");
        }
        if (name.equals("getNotice")) {
            JSONObject notice = data.getJSONObject("notice");
            return new JSONObject().put("noticeText", notice.getString("noticeText"))
                    .put("noticeImagePath", base + "/api/android/images/" + notice.getString("noticeImage"));
        }
        if (!name.equals("getCampaign")) {
            return error("unknown method " + method);
        }
        JSONObject campaign = data.getJSONObject("campaign");
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return new JSONObject().put("isActiveReward", "1")
                .put("campaignName", campaign.getString("campaignName"))
                .put("couponImagePath", base + "/api/android/images/" + campaign.getString("couponImage"))
                .put("attentionLogoUrl", base + "/api/android/images/" + campaign.getString("attentionLogo"))
                .put("attentionText", campaign.getString("attentionText"))
                .put("attentionDisplayPosition", campaign.getInt("attentionDisplayPosition"))
                .put("couponDisplayType", campaign.getInt("couponDisplayType"))
                .put("appAccessToken", token)
                .put("email", lastAddress.containsKey(account) ? lastAddress.get(account) : "");
    }

    private static JSONObject error(String reason) {
        return new JSONObject(Collections.singletonMap("error_reason", reason));
    }

    private static void record(List<String> list, String line) {
        line = line + " " + new Date();
        list.add(line);
        System.out.println("coudec: " + line);
    }
}
