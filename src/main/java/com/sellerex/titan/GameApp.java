/*
 * Hosts the game Activity and exposes it to static callers through instance, which is set in
 * onCreate. onCreate installs the HTTP response handler and makes a KeepScreenView the whole
 * content. It then listens for window insets, records the starting orientation and applies
 * immersive full-screen flags. The static helpers that read instance need onCreate to have run
 * first. UI work reaches the main thread through runOnUiThread or mainHandler.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.ui.CutoutInsetsListener;
import app.ui.HttpResponseHandler;
import app.ui.KeepScreenView;
import app.ui.WebViewSetupTask;

public class GameApp extends Activity {
    private static final String TAG = "GameApp";
    /**
     * These flags lay content out under the status and navigation bars and hide both bars. The
     * sticky flag lets a swipe show the bars briefly before they hide again.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static GameApp instance;
    /**
     * The cutout margins in pixels, all static and written together by setSafeMargins.
     */
    public static int safeMarginBottom;
    public static int safeMarginTop;
    public static int safeMarginLeft;
    public static int safeMarginRight;

    /**
     * The requested orientation captured in onCreate. GameAppTest shows restoreOrientation
     * returning to it.
     */
    public int defaultOrientation;
    public KeepScreenView keepScreenView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GameApp getInstance() {
        return instance;
    }

    /**
     * The parameter order is bottom, top, left, right, which differs from the left, top, right,
     * bottom order of Insets.of.
     */
    public static void setSafeMargins(int bottom, int top, int left, int right) {
        safeMarginBottom = bottom;
        safeMarginTop = top;
        safeMarginLeft = left;
        safeMarginRight = right;
    }

    public static void debuggerWarning(String message) {
        Log.w(TAG, message);
    }

    /**
     * This method reads instance, so calling it before any onCreate throws NullPointerException.
     */
    public static void setKeepScreenOn(boolean keepScreenOn) {
        GameApp app = instance;
        app.runOnUiThread(new WebViewSetupTask(app.keepScreenView, keepScreenOn, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The handler is set here because NativeHTTPClientManager passes this handler into every
        // request it builds.
        NativeHTTPClientManager.responseHandler = new HttpResponseHandler();
        keepScreenView = new KeepScreenView(this);
        setContentView(keepScreenView);
        // Display cutout insets arrive through CutoutInsetsListener, and GameAppTest shows them
        // ending up in the safe margins.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new CutoutInsetsListener(this));
        // The orientation is read before refreshSystemUi and before any later
        // setRequestedOrientation call, so the first value is kept.
        defaultOrientation = getRequestedOrientation();
        refreshSystemUi();
    }

    public void refreshSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * This method re-applies the immersive flags after delayMs on the main looper. Earlier posts
     * are not cancelled, so each call adds its own refresh.
     */
    public void setSystemUiVisibilityDelayed(long delayMs) {
        mainHandler.postDelayed(this::refreshSystemUi, delayMs);
    }

    public void postRunnable(Runnable task) {
        mainHandler.post(task);
    }
}
