/*
 * Robolectric tests of the util helpers: the RC4 cipher round trip, WeakHandler posting and
 * removal, the network check, DebugLog's on and off switch, and AppUtils' preferences and cache
 * file. DebugLog.enabled is a static switch that tests turn on, so tearDown turns it off after
 * each test to keep it from reaching later tests.
 */
package com.jaltalor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jaltalor.game.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @After
    public void tearDown() {
        DebugLog.enabled = false;
    }

    @Test
    public void rc4RoundTripsWithTheSameKeyOnly() throws Exception {
        // The ciphertext must differ from the plain text; decrypting with the same key returns it,
        // and decrypting with another key does not.
        String cipher = Rc4Cipher.encryptToBase64("{\"code\":200}", "key-1", "UTF-8");
        assertNotEquals("{\"code\":200}", cipher);
        assertEquals("{\"code\":200}", Rc4Cipher.decryptFromBase64(cipher, "key-1", "UTF-8"));
        assertNotEquals("{\"code\":200}", Rc4Cipher.decryptFromBase64(cipher, "key-2", "UTF-8"));
    }

    @Test
    public void weakHandlerRunsPostedAndDelayedAndDropsRemoved() {
        WeakHandler handler = new WeakHandler(Looper.getMainLooper());
        List<String> ran = new ArrayList<>();
        handler.post(() -> ran.add("now"));
        handler.postDelayed(() -> ran.add("later"), 1000);
        // idle runs only tasks already due, so the task delayed by 1000 ms waits until idleFor
        // moves the clock a second on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("now"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("now", "later"), ran);
        handler.post(() -> ran.add("dropped"));
        handler.postDelayed(() -> ran.add("dropped"), 10);
        // A null token removes every pending callback and message of this handler, both the
        // immediate and the delayed one, so the list keeps its two entries.
        handler.removeCallbacksAndMessages(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ran.size());
    }

    @Test
    public void networkConnectedAnswersFromThePlatform() {
        App app = App.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Three cases: an active network that is connected gives true, one that is disconnected
        // gives false, and no active network (null) also gives false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkConnected(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkConnected(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(app));
    }

    /**
     * Scans every captured log entry for the text as a substring of its message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void debugLogWritesOnlyWhenEnabled() {
        DebugLog.enabled = true;
        DebugLog.info("info-1");
        DebugLog.debug("debug-1");
        DebugLog.warn("warn-1");
        DebugLog.error("error-1");
        DebugLog.toast("toast-1");
        for (String text : new String[]{"info-1", "debug-1", "warn-1", "error-1", "toast-1"}) {
            assertTrue(text, logged(text));
        }
        // toast both logs and shows a toast, so its text is checked in both places.
        assertEquals("toast-1", ShadowToast.getTextOfLatestToast());

        DebugLog.enabled = false;
        // Clearing logs and toasts keeps the enabled phase's entries from being seen in the
        // disabled checks below.
        ShadowLog.clear();
        ShadowToast.reset();
        DebugLog.info("info-2");
        DebugLog.error("error-2");
        DebugLog.toast("toast-2");
        assertFalse(logged("info-2") || logged("error-2") || logged("toast-2"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preferencesAndCacheFileRoundTrip() {
        AppUtils.putIntPreference("count", 4);
        // 4 stored, incremented once, reads back as 5.
        AppUtils.incrementIntPreference("count");
        assertEquals(5, AppUtils.getIntPreference("count"));
        AppUtils.putStringPreference("name", "value");
        assertEquals("value", AppUtils.getStringPreference("name"));
        assertNull(AppUtils.readFromFile());
        AppUtils.writeToFile("line 1\nline 2");
        assertEquals("line 1\nline 2\n", AppUtils.readFromFile());
    }
}
