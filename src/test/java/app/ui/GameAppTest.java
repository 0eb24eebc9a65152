/*
 * Robolectric tests for GameApp. Each test takes the activity from GameStart.launch along with its
 * decor view. The tests check that the content holds only the KeepScreenView, that cutout insets
 * reach the static safe margins, that immersive flags return after a delayed refresh, that the
 * keep-screen-on entry toggles the view flag, and that restoreOrientation returns to the
 * orientation recorded at creation.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.TitanWebView;

import engine.GameStart;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    private GameApp app;
    private View decor;

    @Before
    public void start() throws Exception {
        app = (GameApp) GameStart.launch();
        decor = app.getWindow().getDecorView();
    }

    @Test
    public void contentIsTheKeepScreenView() {
        ViewGroup content = app.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertSame(app.keepScreenView, content.getChildAt(0));
        assertSame(app, GameApp.getInstance());
    }

    @Test
    public void displayCutoutReachesSafeMargins() {
        // Insets.of takes left, top, right, bottom, so this cutout should give left 1, top 2,
        // right 3 and bottom 4.
        DisplayCutout cutout = new DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null);
        // Dispatching to the decor view reaches the insets listener that onCreate installed.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertEquals(4, GameApp.safeMarginBottom);
        assertEquals(2, GameApp.safeMarginTop);
        assertEquals(1, GameApp.safeMarginLeft);
        assertEquals(3, GameApp.safeMarginRight);
    }

    @Test
    public void immersiveFlagsComeBackAfterTheDelay() {
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Only the three hiding bits are compared, so the layout flags set alongside them do not
        // affect the check.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        decor.setSystemUiVisibility(0);
        app.setSystemUiVisibilityDelayed(2000L);
        // At 1900 ms the 2000 ms delay has not yet passed, so the cleared flags stay at 0. Another
        // 100 ms reaches 2000 ms and the refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, decor.getSystemUiVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
    }

    @Test
    public void keepScreenOnEntryTurnsTheFlagOnAndOff() {
        // No idle is needed because runOnUiThread runs the task at once when called on the UI
        // thread, which is where the test runs.
        GameApp.setKeepScreenOn(true);
        assertTrue(app.keepScreenView.getKeepScreenOn());
        GameApp.setKeepScreenOn(false);
        assertFalse(app.keepScreenView.getKeepScreenOn());
    }

    @Test
    public void restoreOrientationBringsBackTheFirstOne() {
        int first = app.getRequestedOrientation();
        // Any different orientation works here. The check is that restoreOrientation brings back
        // the value read before the change.
        app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        TitanWebView.restoreOrientation();
        assertEquals(first, app.getRequestedOrientation());
    }
}
