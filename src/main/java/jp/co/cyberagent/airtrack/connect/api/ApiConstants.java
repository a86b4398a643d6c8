package jp.co.cyberagent.airtrack.connect.api;

import android.net.Uri;

//============================================================
// ApiConstants
//============================================================
public class ApiConstants {
    public static final String API = "api";
    public static final String LOCATIONS_API = "locations";
    public static final String APPID = "appid";
    public static final String IDENTIFY = "identify";
    public static final String ACTION = "action";
    public static final String MODEL = "model";
    public static final String SYSNAME = "sysname";
    public static final String SYSVER = "sysver";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ACCURACY = "accuracy";
    public static final String PROVIDER = "provider";
    public static final String DEVICE_ID = "device_id";
    public static final String APPVER = "appver";
    public static final String OPTOUT = "optout";

    public static final String SSID = "ssid";
    public static final String BSSID = "bssid";
    public static final String LEVEL = "level";
    public static final String FREQUENCY = "frequency";
    public static final String CAPABILITIES = "capabilities";

    public static final String IN = "IN";
    public static final String OUT = "OUT";
    public static final String SIG = "SIG";
	/**
	 * Together with API this forms the upload path "api/ul".
	 */
	public static final String UL = "ul";

    public static final String OS_TYPE_ANDROID = "ANDROID";
    public static final int CONNECTTYPE_GET = 1;
    public static final int CONNECTTYPE_POST = 2;
    public static final int CONNECTTYPE_MULTIPART = 3;
    /**
     * HTTP 201 is the only response code treated as a successful send.
     */
    public static final int SEND_SUCCESS = 201;
    /**
     * This is not a server response. SendLocationAsync returns it itself when a send is held back
     * by the 60-second limit, so it must differ from SEND_SUCCESS.
     */
    public static final int COMMUNICATION_LIMIT = 100;
    /**
     * Upper bound on send attempts per task. An attempt repeats only when the send throws.
     */
    public static final int NUMBER_OF_RETRIES = 5;
    /**
     * Host only. SendLocation adds the scheme and the path.
     */
    public static final String DOMAIN = "midavex.jp";
    public static final String HTTP_VAL = "http";
    public static final String HTTPS_VAL = "https";

    /**
     * Base URL of the server: https://DOMAIN, or the system property airtrack.server
     * (e.g. http://127.0.0.1:8080).
     */
    private static Uri getServer() {
        return Uri.parse(System.getProperty("airtrack.server", HTTPS_VAL + "://" + DOMAIN));
    }

    public static String getScheme() {
        return getServer().getScheme();
    }

    /**
     * Get API domain name.
     * @return domain name.
     */
    public static String getDomain() {
        return getServer().getEncodedAuthority();
    }
}
//============================================================
