/*
 * Runs NetUtil against a local HttpServer that is started before each test and stopped after it.
 * The handler folds each request into one line in seen and replies with a body naming its status,
 * so each test checks both what NetUtil sent and what it read back, error replies included.
 */
package net.melbeza.android.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.melbeza.android.HashMapEX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class NetUtilTest {
    private HttpServer server;
    private String base;
    /**
     * The last request, space separated: method, URI, Content-Type, Accept-Version (each null when
     * absent), then the body.
     */
    private String seen;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers GET with 200, POST with 201 and anything under /bad with 400; keeps what came
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        in.transferTo(body);
        seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                + ex.getRequestHeaders().getFirst("Content-Type") + " "
                + ex.getRequestHeaders().getFirst("Accept-Version") + " " + body;
        int code = ex.getRequestURI().getPath().startsWith("/bad") ? 400
                : "POST".equals(ex.getRequestMethod()) ? 201 : 200;
        byte[] reply = ("reply " + code).getBytes(StandardCharsets.UTF_8);
        // The exact byte length is declared up front, and close ends the exchange so the client's
        // read can finish.
        ex.sendResponseHeaders(code, reply.length);
        ex.getResponseBody().write(reply);
        ex.close();
    }

    @Test
    public void getsWithQuery() {
        NetUtil net = new NetUtil();
        net.setParam("q", "a b");
        assertEquals("reply 200", net.getString(base + "/get"));
        // The space in "a b" is form-encoded as +, and a GET carries neither header nor a body, so
        // the line ends in two nulls and a space.
        assertEquals("GET /get?q=a+b null null ", seen);
        assertEquals(200, net.getResponseCode());
    }

    @Test
    public void postsJsonAsSendLocationDoes() throws Exception {
        HashMapEX header = new HashMapEX();
        header.set("Content-Type", "application/json");
        header.set("Accept-Version", "v1");
        NetUtil net = new NetUtil();
        // With multipart set and a JSON Content-Type given, the body is expected to be the
        // parameters as one JSON object, checked field by field below.
        net.setMultipart(true);
        net.setRequestHeader(header);
        net.setParam(new HashMapEX("{\"action\":\"SIG\",\"latitude\":35.5}"));
        assertEquals("reply 201", net.postString(base + "/api/ul"));

        assertEquals(201, net.getResponseCode());
        String prefix = "POST /api/ul application/json v1 ";
        // Only the prefix is compared exactly, and the rest is parsed as JSON, so the order of its
        // keys does not matter.
        assertEquals(prefix, seen.substring(0, prefix.length()));
        JSONObject json = new JSONObject(seen.substring(prefix.length()));
        assertEquals("SIG", json.getString("action"));
        assertEquals(35.5, json.getDouble("latitude"), 0);
    }

    @Test
    public void readsErrorBodyAndCode() {
        NetUtil net = new NetUtil();
        net.setParam("a", "1");
        assertEquals("reply 400", net.postString(base + "/bad"));
        // Without a header of its own, a POST is expected to go out form-encoded, and the 400
        // reply's body and code are still read.
        assertEquals("POST /bad application/x-www-form-urlencoded null a=1", seen);
        assertEquals(400, net.getResponseCode());
    }
}
