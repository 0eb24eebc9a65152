/*
 * Wraps an Android WebView so it can be driven from any thread. Most control methods store any
 * flag they need, then post a task object carrying this instance to a Handler on the main looper,
 * so the view work runs later on the UI thread in the order it was posted. Page JavaScript reaches
 * Java through the @JavascriptInterface postMessage, which asks the native side for a reply and
 * then evaluates a script that resolves the page's stored callback. Bridge functions and data are
 * recorded in synchronized collections and copied into the page's window.bridge object by
 * evaluated scripts.
 */
package com.sellerex.titan;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import nullsroyale.rel.mods.R;

import app.ui.TitanWebViewAlphaTask;
import app.ui.TitanWebViewIntTask;
import app.ui.TitanWebViewMoveTask;
import app.ui.TitanWebViewShowTask;
import app.ui.TitanWebViewStringTask;
import app.ui.WebViewCommandTask;
import app.ui.WebViewSetupTask;

public class TitanWebView {
    private static final String TAG = "TitanWebView";
    
    public long objPtr;
    public WebView webView;
    public View navigationBarView;
    /**
     * Every task posted here runs on the UI thread, one at a time and in posting order, so a setup
     * task posted by init runs before any load or show task posted after it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The synchronized wrappers serialize single add, remove and put calls made from different
     * threads; iterating over either collection still needs a lock on that collection.
     */
    public final Set<String> registeredFunctions = Collections.synchronizedSet(new HashSet<>());
    public final Map<String, String> bridgeData = Collections.synchronizedMap(new HashMap<>());
    
    /**
     * Read by canGoBack and updateNavigationBarVisibility, which never query the WebView for
     * history.
     */
    public boolean historyAvailable;
    public boolean showNavigationBar;
    /**
     * Null until setBackgroundColor is first called.
     */
    public Integer backgroundColor;
    
    /**
     * Sets the activity back to GameApp's default orientation; does nothing when no GameApp
     * instance exists.
     */
    public static void restoreOrientation() {
        GameApp gameApp = GameApp.getInstance();
        if (gameApp != null) {
            gameApp.setRequestedOrientation(gameApp.defaultOrientation);
        }
    }

    /**
     * Touches views, so it must run on the UI thread. The bar follows showNavigationBar alone, and
     * the back button shows only when both flags are true: bar on with no history gives a visible
     * bar and a hidden back button. With no bar view nothing changes.
     */
    public final void updateNavigationBarVisibility() {
        if (navigationBarView != null) {
            ImageView backButton = navigationBarView.findViewById(R.id.titan_webview_nav_back);

            if (showNavigationBar) {
                navigationBarView.setVisibility(View.VISIBLE);
            } else {
                navigationBarView.setVisibility(View.GONE);
            }

            if (showNavigationBar && historyAvailable) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(boolean useNavigationBar, boolean useWideViewPort) {
        // Stored before posting so the setup task, which runs later on the main thread, already
        // sees the chosen value.
        showNavigationBar = useNavigationBar;
        mainHandler.post(new WebViewSetupTask(this, useWideViewPort, 1));
    }

    public void setTimeoutMs(int timeoutMs) {
        Log.w(TAG, "Not implemented: setTimeout()");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addSwipeRightRecognizer() {
        mainHandler.post(new WebViewCommandTask(this, 8));
    }

    public void setTrackVisibleDisplayFrameEnabled(boolean enabled) {
        Log.w(TAG, "Not implemented: setTrackVisibleDisplayFrameEnabled(" + enabled + ")");
    }

    public void show(int x, int y, int width, int height, float fadeInSeconds) {
        // The task takes the fade time first, then size, then position, unlike this method's
        // parameter order.
        mainHandler.post(new TitanWebViewShowTask(this, fadeInSeconds, width, height, x, y));
    }

    @Deprecated
    public void show(int x, int y, int width, int height) {
        // Fades in over one second.
        show(x, y, width, height, 1f);
    }

    public void close() {
        mainHandler.post(new WebViewCommandTask(this, 4));
    }

    public void disableTextZoom() {
        mainHandler.post(new WebViewCommandTask(this, 0));
    }

    public void setTextZoom(int zoomPercentage) {
        mainHandler.post(new TitanWebViewIntTask(this, zoomPercentage, 1));
    }

    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mainHandler.post(new WebViewCommandTask(this, 9));
    }

    public boolean isVisible() {
        // Copied to a local so the null check and the visibility read use the same reference even
        // if the field is replaced meanwhile.
        WebView webView = this.webView;
        return webView != null && webView.getVisibility() == View.VISIBLE;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        mainHandler.post(new TitanWebViewIntTask(this, color, 0));
    }

    public void setAlpha(float alpha) {
        mainHandler.post(new TitanWebViewAlphaTask(this, alpha));
    }

    public void moveView(float startX, float endX, float startY, float endY, float startTime, float endTime, float duration, boolean animated) {
        // Callers pass the x pair then the y pair; the task receives the start point (startX,
        // startY) and then the end point (endX, endY).
        mainHandler.post(new TitanWebViewMoveTask(this, startX, startY, endX, endY, duration, animated));
    }

    public void loadURL(String url) {
        mainHandler.post(new TitanWebViewStringTask(this, url, 1));
    }

    public void loadHTML(String html) {
        mainHandler.post(new TitanWebViewStringTask(this, html, 2));
    }

    public void loadURL(String url, String[] headers) {
        // The headers are only logged; the page loads exactly as with loadURL(url).
        Log.w(TAG, "loadURL() with additional array called: " + Arrays.toString(headers));
        loadURL(url);
    }

    /**
     * These bodies are implemented in native code; Java calls them to report page events and to
     * forward bridge requests.
     */
    public native boolean shouldOverrideUrlLoading(String url);
    public native void onPageStarted(String url);
    public native void onPageFinished(String url);
    public native void onReceivedError(String error, String url);
    public native void onSwipeRight();
    public native void onCookiesDeleted();
    public native void onNavigationBarTrailingAction();
    public native void onWebViewClosed();
    public native String postMessage(String message, String value);

    public void goBack() {
        mainHandler.post(new WebViewCommandTask(this, 2));
    }

    public void clearHistory() {
        mainHandler.post(new WebViewCommandTask(this, 3));
    }

    public boolean canGoBack() {
        return historyAvailable;
    }

    public void reload() {
        mainHandler.post(new WebViewCommandTask(this, 7));
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread, so the native postMessage
     * call blocks only that thread; the reply reaches the page through a posted eval.
     */
    @JavascriptInterface
    public void postMessage(final String message, final String value, final String callback) {
        Log.d(TAG, "postMessage('" + message + "', '" + value + "', '" + callback + "')");
        final String nativeResult = postMessage(message, value);
        // JSONObject.quote turns both values into escaped JavaScript string literals, and a null
        // native result becomes the string "null". Callback "7" with result ok gives
        // window.__bridgeCallbacks["7"]("ok");delete window.__bridgeCallbacks["7"]; which calls
        // the stored callback and then removes it.
        eval(String.format("window.__bridgeCallbacks[%1$s](%2$s);delete window.__bridgeCallbacks[%1$s];",
            JSONObject.quote(callback), JSONObject.quote(String.valueOf(nativeResult))));
    }

    /**
     * Decodes percent escapes and '+' as UTF-8: "a%20b+c" becomes "a b c", while a malformed
     * escape such as "%zz" is logged and yields "".
     */
    public String decodeURL(String data) {
        try {
            return URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException unused) {
            Log.w(TAG, "decodeURL() invoked with invalid param: " + data);
            return "";
        }
    }

    public void eval(String code) {
        mainHandler.post(new TitanWebViewStringTask(this, code, 0));
    }

    public void registerBridgeFunction(String name) {
        registeredFunctions.add(name);
        // The "window.bridge || {}" prefix creates the object when it is missing, so each script
        // works alone. The name goes unescaped between single quotes, so it must not contain a
        // quote or backslash; "buy" defines window.bridge['buy'], which forwards to
        // window.bridge.postMessage('buy', params).
        String evalCode = "window.bridge = window.bridge || {};"
            + String.format("window.bridge['%1$s'] = async function(params = '') { return window.bridge.postMessage('%1$s', params); };", name);
        eval(evalCode);
    }

    public void unregisterBridgeFunction(String name) {
        registeredFunctions.remove(name);
        String evalCode = "window.bridge = window.bridge || {};" + String.format("delete window.bridge['%1$s'];", name);
        eval(evalCode);
    }

    public void registerBridgeData(String key, String value) {
        bridgeData.put(key, value);
        // The key is used in dot notation and must be a valid JavaScript identifier. The value is
        // inserted as raw script, so a string value must carry its own quotes: key "user" with
        // value "{\"id\":1}" gives window.bridge.user = {"id":1};
        String evalCode = "window.bridge = window.bridge || {};" + String.format("window.bridge.%1$s = %2$s;", key, value);
        eval(evalCode);
    }

    public void unregisterBridgeData(String key) {
        bridgeData.remove(key);
        String evalCode = "window.bridge = window.bridge || {};" + String.format("delete window.bridge.%1$s;", key);
        eval(evalCode);
    }

    public void setNavigationBarTrailingButton(String text) {
        Log.w(TAG, "Not implemented: setNavigationBarTrailingButton('" + text + "')");
    }

    public void deleteCookies() {
        mainHandler.post(new WebViewCommandTask(this, 1));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setIgnoreTouches(boolean ignore) {
        // Each setting posts its own command code.
        if (ignore) {
            mainHandler.post(new WebViewCommandTask(this, 6));
        } else {
            mainHandler.post(new WebViewCommandTask(this, 10));
        }
    }

    public void setObjPtr(long ptr) {
        this.objPtr = ptr;
    }

    public long getObjPtr() {
        return this.objPtr;
    }

    public native void hideNative();

    public void setShowNavigationBar(boolean show) {
        // The flag is set before posting so the command task reads the new value.
        showNavigationBar = show;
        mainHandler.post(new WebViewCommandTask(this, 5));
    }
}
