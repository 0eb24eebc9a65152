/*
 * Tests NativeHTTPClientManager against a local HttpServer on a free loopback port. The server
 * records each request's body, Content-Type and X-timestamp header. It answers /missing with 404
 * and no body, answers POST with "got " plus the body, and answers anything else with BODY. Each
 * test starts a request, waits until it reaches responseQueue, then checks its state, response and
 * any file written. The tests expect state 3 when the transfer worked and 4 after a 404 or a hash
 * mismatch.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.NativeHTTPClientManager;
import com.sun.net.httpserver.HttpServer;

import engine.GameStart;

import io.sentry.Sentry;
import io.sentry.SentryEvent;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeHTTPClientManagerTest {
    private static final byte[] BODY = "hello titan".getBytes(StandardCharsets.UTF_8);
    /**
     * The tests treat this hash as matching BODY and WRONG_SHA1 as a hash that does not match.
     */
    private static final String BODY_SHA1 = "7118e8d44e9c37294784804dc319b818a91fc49d";
    private static final String WRONG_SHA1 = "dd0d41ac2cb3c8b0c2e8c2a5e0a2e3f2d5f4a0f0";

    /**
     * The map is concurrent because the server handler writes to it on its own thread while the
     * test thread reads it.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    private File target;

    @Before
    public void start() throws Exception {
        GameApp app = (GameApp) GameStart.launch();
        NativeHTTPClientManager.responseQueue.clear();
        target = new File(app.getFilesDir(), "asset.bin");
        // Port 0 lets the system pick a free port, which is read back into base below. Backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            received.put("body", new String(request, StandardCharsets.UTF_8));
            // String.valueOf turns a missing header into the text "null" instead of failing.
            received.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            received.put("timestamp", String.valueOf(exchange.getRequestHeaders().getFirst("X-timestamp")));
            boolean found = !exchange.getRequestURI().getPath().equals("/missing");
            byte[] answer = exchange.getRequestMethod().equals("POST") ? ("got " + received.get("body")).getBytes(StandardCharsets.UTF_8) : BODY;
            // A length of -1 sends the 404 with no body. For 200 the exact byte count is declared
            // in advance.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? answer.length : -1);
            // Closing the stream completes the exchange even when nothing was written.
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(answer);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Stopping the server at once and closing Sentry keep one test's setup from reaching the
        // next test.
        server.stop(0);
        Sentry.close();
    }

    /**
     * This helper polls up to 1000 times at 10 ms intervals, about 10 seconds, draining the main
     * looper each time so posted work can finish. It then requires the head of the queue to be
     * this exact request.
     */
    private static NativeHttpRequest finished(NativeHttpRequest request) throws InterruptedException {
        for (int i = 0; i < 1000 && NativeHTTPClientManager.responseQueue.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(request, NativeHTTPClientManager.responseQueue.poll());
        return request;
    }

    @Test
    public void downloadIntoMemory() throws Exception {
        // An empty hash and path keep the 200 response body in memory.
        NativeHttpRequest request = finished(NativeHTTPClientManager.downloadFile(base + "/file", "", ""));
        assertEquals(3, request.state);
        assertEquals(200, request.responseCode);
        assertArrayEquals(BODY, request.responseBody);
    }

    @Test
    public void downloadToFileChecksSha1() throws Exception {
        // With a path and the matching hash, the body is written to the target file.
        NativeHttpRequest request = finished(NativeHTTPClientManager.downloadFile(base + "/file", BODY_SHA1, target.getPath()));
        assertEquals(3, request.state);
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        assertTrue(target.delete());

        // A wrong hash ends in state 4 with no file left behind, and a 404 ends the same way.
        request = finished(NativeHTTPClientManager.downloadFile(base + "/file", WRONG_SHA1, target.getPath()));
        assertEquals(4, request.state);
        assertFalse(target.exists());
        request = finished(NativeHTTPClientManager.downloadFile(base + "/missing", BODY_SHA1, target.getPath()));
        assertEquals(4, request.state);
        assertFalse(target.exists());
        // The cache directory must also be empty once these downloads are done.
        assertEquals(0, GameApp.getInstance().getCacheDir().list().length);
    }

    @Test
    public void postSendsBodyAndHeaders() throws Exception {
        byte[] body = "score=42".getBytes(StandardCharsets.UTF_8);
        // The timestamp string arrives unchanged as the X-timestamp header.
        NativeHttpRequest request = finished(NativeHTTPClientManager.postRequest(base + "/post", body, "1765900000"));
        assertEquals(3, request.state);
        assertEquals("score=42", received.get("body"));
        // The body is sent as form-encoded data even though only raw bytes were passed in.
        assertEquals("application/x-www-form-urlencoded", received.get("type"));
        assertEquals("1765900000", received.get("timestamp"));
        assertEquals(200, request.responseCode);
        assertEquals("got score=42", new String(request.responseBody, StandardCharsets.UTF_8));
    }

    @Test
    public void failureIsLoggedAndCapturedBySentry() throws Exception {
        AtomicReference<SentryEvent> captured = new AtomicReference<>();
        // Sentry points at the test server, but beforeSend records each event and returns null, so
        // the event is dropped and never sent.
        Sentry.init(options -> {
            options.setDsn("http://key@127.0.0.1:" + server.getAddress().getPort() + "/1");
            options.setBeforeSend((event, hint) -> {
                captured.set(event);
                return null;
            });
        });
        String url = base + "/missing";
        assertEquals(4, finished(NativeHTTPClientManager.downloadFile(url, "", "")).state);
        // The failure is logged under the thread's tag with the URL and an IOException.
        assertTrue(ShadowLog.getLogsForTag("NativeHTTPConnection").stream()
                .anyMatch(log -> log.msg.equals("Request failed: " + url) && log.throwable instanceof IOException));
        assertTrue(captured.get().getThrowable() instanceof IOException);
        // The failing URL is attached to the Sentry event as extra data named url.
        assertEquals(url, captured.get().getExtra("url"));
    }
}
