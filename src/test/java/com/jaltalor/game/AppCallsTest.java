/*
 * Robolectric tests for the App calls made from the game: login, exit, the config check, reading
 * asset pixels, returning to the game from foreign activities and choosing a device id. Each test
 * starts with a blank config and no captured data calls, and the OAID provider is cleared after
 * each one.
 */
package com.jaltalor.game;

import static com.jaltalor.ad.GameScreen.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.ad.AdConfigLoader;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdFlags;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdResponse;
import com.jaltalor.ad.GameScreen;
import com.jaltalor.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class AppCallsTest {

    private final App app = App.getInstance();

    @Before
    public void setUp() {
        AdConfigLoader.sharedSwitch = new AdResponse();
        ShadowApp.setDataCalls.clear();
    }

    @After
    public void tearDown() {
        DeviceIdentifier.providerOaid = null;
    }

    /**
     * Unlike AdManagerTest, this takes milliseconds.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * After userId is cleared, a second login leaves it null, so login signs in once per App.
     */
    @Test
    public void loginSignsInOnce() {
        GameScreen.open();
        app.login();
        idle(0);
        assertTrue(app.loggedIn);
        assertFalse(AdFlags.userId.isEmpty());
        AdFlags.userId = null;
        app.login();
        idle(0);
        assertNull(AdFlags.userId);
    }

    /**
     * Not signed in, exitApp leaves the process alive; once loggedIn is set, it kills it.
     */
    @Test
    public void exitAppEndsTheProcessOnlyWhenSignedIn() {
        MainActivity game = GameScreen.open();
        app.exitApp(game);
        idle(0);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        app.loggedIn = true;
        app.exitApp(game);
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A valid config with code 200 sends 1; another code or an invalid config sends -1, each under
     * key 100.
     */
    @Test
    public void checkCfgAnswersFromTheConfigOrThePackagePrefix() {
        AdConfigLoader.sharedSwitch.valid = true;
        AdConfigLoader.sharedSwitch.code = 200;
        app.checkCfg();
        AdConfigLoader.sharedSwitch.code = 300;
        app.checkCfg();
        AdConfigLoader.sharedSwitch.valid = false;
        app.checkCfg();
        assertEquals(java.util.List.of("100,1", "100,-1", "100,-1"), ShadowApp.setDataCalls);
    }

    /**
     * swatch.png has 3 x 2 pixels, and index 5 is the last of the six. A missing asset yields a
     * single 0.
     */
    @Test
    public void getImageColorsReadsTheAssetPixels() {
        int[] pixels = app.getImageColors("swatch.png");
        assertEquals(3 * 2, pixels.length);
        assertEquals(0xFFFF0000, pixels[0]);
        assertEquals(0xFFFFFF00, pixels[5]);
        assertArrayEquals(new int[]{0}, app.getImageColors("missing.png"));
    }

    /**
     * With returnToMain set, stopping the game activity starts MainActivity and clears the flag.
     */
    @Test
    public void lastActivityStoppingWithReturnToMainOpensTheGame() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        app.returnToMain = true;
        game.pause().stop();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(app.returnToMain);
    }

    /**
     * A plain android.app.Activity lies outside the app's package, so building one sets
     * returnToMain. Clicking the ad's parent then finishes that screen within 500 ms and reopens
     * the game.
     */
    @Test
    public void rewardAdClickReturnsToTheGameAndClosesTheAdScreen() {
        MainActivity game = GameScreen.open();
        Activity adScreen = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(app.returnToMain);
        AdManager.getInstance().showBannerChain();
        idle(0);
        ((android.view.View) find(game.getWindow().getDecorView(), "Ad").getParent()).performClick();
        idle(500);
        assertTrue(adScreen.isFinishing());
        assertFalse(app.returnToMain);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The device id comes from the OAID if one is provided, else from the cached preference, else
     * from ANDROID_ID. The id used is stored in the preference.
     */
    @Test
    public void deviceIdIsTheOaidElseTheCachedIdElseTheAndroidId() {
        DeviceIdentifier.providerOaid = "oaid-1";
        DeviceIdentifier.register(app);
        assertEquals("oaid-1", AdConfigLoader.getDeviceId());
        assertEquals("oaid-1", AppUtils.getStringPreference(AdConstants.oaidKey));

        DeviceIdentifier.providerOaid = null;
        DeviceIdentifier.register(app);
        assertEquals("oaid-1", AdConfigLoader.getDeviceId());

        AppUtils.putStringPreference(AdConstants.oaidKey, "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        assertEquals("android-7", AdConfigLoader.getDeviceId());
        assertEquals("android-7", AppUtils.getStringPreference(AdConstants.oaidKey));
    }
}
