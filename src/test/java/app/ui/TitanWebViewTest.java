/*
 * Robolectric tests for TitanWebView. Before each test the activity launches, a TitanWebView is
 * initialised with both flags false, and the main looper is drained so the setup work runs. The
 * WebView and its shadow are then kept in fields. The tests cover showing, loading, hiding and
 * closing; colour, alpha, zoom and moves; page events passed to the engine; the JavaScript bridge;
 * the navigation bar and history; cookie deletion; and swipes and ignored touches.
 * NativeEngine.calls records each call that reached the native side.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.TitanWebView;

import engine.GameStart;
import engine.NativeEngine;

import java.lang.reflect.Proxy;

import nullsroyale.rel.mods.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TitanWebViewTest {
    private GameApp app;
    private TitanWebView titan;
    private WebView view;
    private ShadowWebView shadow;

    @Before
    public void openWebView() throws Exception {
        app = (GameApp) GameStart.launch();
        titan = new TitanWebView();
        titan.init(false, false);
        idle();
        view = titan.webView;
        shadow = shadowOf(view);
    }

    // Robolectric runs an animation to its end on idle(); runOneTask() runs only the next task.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runOneTask() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /**
     * This helper builds a WebResourceRequest through a dynamic proxy. getUrl returns the parsed
     * URL and every other method returns Boolean.TRUE, so only getUrl and boolean getters can be
     * called on it.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
    }

    @Test
    public void opensShowsLoadsHidesAndCloses() {
        // The WebView sits in a container whose parent is the activity content, and the navigation
        // bar is the container's second child.
        ViewGroup container = (ViewGroup) view.getParent();
        assertEquals(app.findViewById(android.R.id.content), container.getParent());
        assertEquals(titan.navigationBarView, container.getChildAt(1));
        assertFalse(titan.isVisible());

        // Arguments 10, 20, 200, 100 and 0.5f become margins 10 and 20, a size of 200 by 100, and
        // a 500 ms fade.
        titan.show(10, 20, 200, 100, 0.5f);
        // runOneTask runs only the show task, so the view is visible but still at alpha 0 when the
        // fade begins.
        runOneTask();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(100, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertTrue(titan.isVisible());
        assertEquals(0f, view.getAlpha(), 0.01f);
        assertEquals(500L, view.animate().getDuration());
        idle();
        assertEquals(1f, view.getAlpha(), 0.01f);

        // Each call queues its own task, and a single idle runs all three.
        titan.loadURL("https://example.test/a");
        titan.loadHTML("<p>hi</p>");
        titan.eval("go()");
        idle();
        assertEquals("https://example.test/a", shadow.getLastLoadedUrl());
        assertEquals("<p>hi</p>", shadow.getLastLoadDataWithBaseURL().data);
        assertEquals("go()", shadow.getLastEvaluatedJavascript());

        titan.hide();
        idle();
        assertFalse(titan.isVisible());
        // close resets the object pointer to 0, hides the container and loads about:blank.
        titan.setObjPtr(7L);
        titan.close();
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0L, titan.getObjPtr());
        assertEquals("about:blank", shadow.getLastLoadedUrl());
    }

    @Test
    public void colourAlphaZoomAndMove() {
        titan.setBackgroundColor(Color.RED);
        titan.setAlpha(0.25f);
        titan.setTextZoom(150);
        idle();
        assertEquals(Color.RED, shadow.getBackgroundColor());
        assertEquals(0.25f, view.getAlpha(), 0.001f);
        assertEquals(150, view.getSettings().getTextZoom());
        // disableTextZoom puts the zoom back at 100 percent.
        titan.disableTextZoom();
        idle();
        assertEquals(100, view.getSettings().getTextZoom());

        // Without animation the view lands on 50 and 60, the second and fourth arguments, so the 5
        // and 6 never take effect.
        titan.moveView(5, 50, 6, 60, 0, 0, 1f, false);
        idle();
        assertEquals(50f, view.getX(), 0.01f);
        assertEquals(60f, view.getY(), 0.01f);
        // With animation, one task places the view at start x 0 and starts a 1000 ms animation
        // from 1f seconds. Draining the looper ends it at 80 and 90.
        titan.moveView(0, 80, 0, 90, 0, 0, 1f, true);
        runOneTask();
        assertEquals(0f, view.getX(), 0.01f);
        assertEquals(1000L, view.animate().getDuration());
        idle();
        assertEquals(80f, view.getX(), 0.01f);
        assertEquals(90f, view.getY(), 0.01f);

        // A colour set before init is kept and applied once the WebView exists. init(true, true)
        // also shows the navigation bar and turns on the wide viewport.
        TitanWebView early = new TitanWebView();
        early.setBackgroundColor(0xFF00AA00);
        early.init(true, true);
        idle();
        assertEquals(0xFF00AA00, shadowOf(early.webView).getBackgroundColor());
        assertEquals(View.VISIBLE, early.navigationBarView.getVisibility());
        assertTrue(early.webView.getSettings().getUseWideViewPort());
    }

    @Test
    public void pageEventsReachTheEngine() {
        WebViewClient client = shadow.getWebViewClient();
        // With the bar shown but no history yet, the back button stays GONE.
        titan.setShowNavigationBar(true);
        idle();
        View back = titan.navigationBarView.findViewById(R.id.titan_webview_nav_back);
        assertEquals(View.GONE, back.getVisibility());

        // The client returns false, so the WebView loads the URL itself, and the call is still
        // reported to the engine.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.test/b"));
        client.onPageStarted(view, "https://example.test/b", null);
        idle();
        // History is made available before onPageFinished, and afterwards the back button is
        // visible.
        shadow.setCanGoBack(true);
        client.onPageFinished(view, "https://example.test/b");
        client.onReceivedError(view, request("https://example.test/c"), new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // An HTTP error is reported with its reason phrase, Not Found, as the description.
        client.onReceivedHttpError(view, request("https://example.test/d"),
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        idle();
        // Engine calls keep their order: override, start, finish, then both errors with
        // description first and URL second.
        assertEquals("[shouldOverrideUrlLoading(https://example.test/b), onPageStarted(https://example.test/b), "
                + "onPageFinished(https://example.test/b), "
                + "onReceivedError(net::ERR_NAME_NOT_RESOLVED, https://example.test/c), "
                + "onReceivedError(Not Found, https://example.test/d)]", NativeEngine.calls.toString());
        assertTrue(titan.canGoBack());
        assertEquals(View.VISIBLE, titan.navigationBarView.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    @Test
    public void javaScriptBridge() {
        // Registering a function records its name and injects an async window.bridge entry, and
        // unregistering deletes that entry.
        titan.registerBridgeFunction("buy");
        idle();
        assertTrue(titan.registeredFunctions.contains("buy"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.bridge['buy'] = async function"));
        titan.unregisterBridgeFunction("buy");
        idle();
        assertFalse(titan.registeredFunctions.contains("buy"));
        assertTrue(shadow.getLastEvaluatedJavascript().endsWith("delete window.bridge['buy'];"));
        // The value is placed into the script unquoted, so "3" becomes window.bridge.level = 3.
        titan.registerBridgeData("level", "3");
        idle();
        assertEquals("3", titan.bridgeData.get("level"));
        assertTrue(shadow.getLastEvaluatedJavascript().endsWith("window.bridge.level = 3;"));
        titan.unregisterBridgeData("level");
        idle();
        assertFalse(titan.bridgeData.containsKey("level"));

        // The TitanWebView object itself is exposed to JavaScript under the name TitanWebView.
        TitanWebView bridge = (TitanWebView) shadow.getJavascriptInterface("TitanWebView");
        // postMessage reports the name and value to the engine, then calls the callback stored
        // under the given id with the value as a quoted string, and deletes the callback.
        bridge.postMessage("buy", "gem", "cb1");
        idle();
        assertEquals("[postMessage(buy, gem)]", NativeEngine.calls.toString());
        assertEquals("window.__bridgeCallbacks[\"cb1\"](\"gem\");delete window.__bridgeCallbacks[\"cb1\"];",
                shadow.getLastEvaluatedJavascript());
        // Double quotes are escaped as \" while single quotes are left as they are, so the key
        // cb'2 is unchanged and "ok" becomes \"ok\".
        bridge.postMessage("say", "it's \"ok\"", "cb'2");
        idle();
        assertEquals("window.__bridgeCallbacks[\"cb'2\"](\"it's \\\"ok\\\"\");delete window.__bridgeCallbacks[\"cb'2\"];",
                shadow.getLastEvaluatedJavascript());
        // decodeURL percent-decodes its input, and a malformed escape such as %zz yields an empty
        // string.
        assertEquals("a b&c", titan.decodeURL("a%20b%26c"));
        assertEquals("", titan.decodeURL("%zz"));
    }

    @Test
    public void navigationBarAndHistory() {
        titan.show(0, 0, 100, 100, 0f);
        titan.setShowNavigationBar(true);
        idle();
        assertEquals(View.VISIBLE, titan.navigationBarView.getVisibility());
        shadow.setCanGoBack(true);
        // The back button calls goBack at once, without an idle, so the click is handled
        // synchronously.
        titan.navigationBarView.findViewById(R.id.titan_webview_nav_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        // These three calls are queued and run on the next idle, which raises the goBack count to
        // 2.
        titan.goBack();
        titan.reload();
        titan.clearHistory();
        idle();
        assertEquals(2, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        assertTrue(shadow.wasClearHistoryCalled());
        titan.setShowNavigationBar(false);
        idle();
        assertEquals(View.GONE, titan.navigationBarView.getVisibility());

        // Close reports onWebViewClosed at once. The end of the fade, run on idle, hides both the
        // view and its container and adds hideNative.
        titan.navigationBarView.findViewById(R.id.titan_webview_nav_close).performClick();
        assertEquals("[onWebViewClosed()]", NativeEngine.calls.toString());
        idle();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, ((View) view.getParent()).getVisibility());
        assertEquals("[onWebViewClosed(), hideNative()]", NativeEngine.calls.toString());
    }

    @Test
    public void deleteCookiesTellsTheEngine() {
        // After the idle, the engine has been told the cookies were deleted.
        titan.deleteCookies();
        idle();
        assertEquals("[onCookiesDeleted()]", NativeEngine.calls.toString());
    }

    @Test
    public void swipeRightAndIgnoredTouches() {
        titan.addSwipeRightRecognizer();
        idle();
        // A fast horizontal drag from x 10 to 300 at a fixed y over 100 ms counts as one right
        // swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0));
        assertEquals("[onSwipeRight()]", NativeEngine.calls.toString());

        // Ignoring touches installs a TouchConsumer, so a touch on the view is reported as
        // handled.
        titan.setIgnoreTouches(true);
        idle();
        assertTrue(shadowOf(view).getOnTouchListener() instanceof TouchConsumer);
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        titan.setIgnoreTouches(false);
        idle();
        assertNull(shadowOf(view).getOnTouchListener());
        // Switching on then off before an idle still leaves no listener, because the tasks run in
        // order.
        titan.setIgnoreTouches(true);
        titan.setIgnoreTouches(false);
        idle();
        assertNull(shadowOf(view).getOnTouchListener());
        // A TitanWebView that was never initialised must also accept this call and the idle
        // without throwing.
        new TitanWebView().setIgnoreTouches(false);
        idle();
    }
}
