package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.res.R;
import com.jaltalor.ad.AdFlags;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.AdStringConstants;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class StartTest {

    private final App app = App.getInstance();

    private SActivity start() {
        // setup() drives create, start and resume, so the activity has already chosen between the
        // prompt and going straight to the game when it is returned.
        return Robolectric.buildActivity(SActivity.class).setup().get();
    }

    private Intent nextStarted() {
        // Takes and removes the earliest started intent not yet taken, so each call consumes one
        // launch.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsPrivacyTextWithColouredLinks() {
        SActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privacy_layout).getVisibility());
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.privacy_text)).getText();
        int colour = app.getColor(R.color.link_color);
        for (int link : new int[]{R.string.user_agreement, R.string.privacy_policy}) {
            // Checks the span at the first character of each link text: exactly one colour span,
            // in the link colour.
            int at = text.toString().indexOf(app.getString(link));
            ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals(colour, spans[0].getForegroundColor());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineToastsClosesAndAsksAgainNextStart() {
        SActivity activity = start();
        activity.findViewById(R.id.btn_disagree).performClick();
        assertEquals(app.getString(R.string.disagree_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(AdFlags.isPrivacyAccepted());
        // A second start in the same test shows the prompt again, so declining must not have
        // stored acceptance.
        assertEquals(View.VISIBLE, start().findViewById(R.id.privacy_layout).getVisibility());
    }

    @Test
    public void agreeSavesInitsSdksAndOpensTheGame() {
        SActivity activity = start();
        activity.findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AdFlags.isPrivacyAccepted());
        assertEquals(AdStringConstants.umengAppKey, UMConfigure.sAppkey);
        assertTrue(app.adsReady);
        // The recorded form is "index,value", as ShadowApp builds it.
        assertTrue(ShadowApp.setDataCalls.contains("101,2"));
        assertTrue(activity.isFinishing());
        Intent game = nextStarted();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        assertEquals(main, AdManager.getInstance().getActivity());
    }

    @Test
    public void failingAdInitIsTriedAgainAFewTimesApartThenLeft() {
        MiMoNewSdk.initError = -1;
        long start = SystemClock.uptimeMillis();
        app.initSdks();
        // Each step runs one main-looper task and moves the clock to that task's time; the
        // expected 15000 ms is three waits of 5000 ms, and any further retry inside the 20 steps
        // would move the clock past it.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // Set back before the asserts, so a failing assert cannot leave init failing for later
        // tests.
        MiMoNewSdk.initError = 0;
        assertEquals(3 * 5000, SystemClock.uptimeMillis() - start);
        assertFalse(app.adsReady);
    }

    @Test
    public void nextStartGoesStraightToTheGame() {
        start().findViewById(R.id.btn_agree).performClick();
        // Drops the game launch of the first start, so the next intent taken is the one from the
        // second start.
        nextStarted();
        SActivity again = start();
        assertEquals(View.GONE, again.findViewById(R.id.privacy_layout).getVisibility());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachLinkOpensItsOwnPage() {
        SActivity activity = start();
        TextView view = activity.findViewById(R.id.privacy_text);
        Spanned text = (Spanned) view.getText();
        int[][] links = {{R.string.user_agreement, R.string.user_agreement_url}, {R.string.privacy_policy, R.string.privacy_policy_url}};
        for (int[] link : links) {
            int at = text.toString().indexOf(app.getString(link[0]));
            // Calls the link's ClickableSpan directly instead of tapping the text, then expects a
            // WActivity launch for it.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
            Intent page = nextStarted();
            assertEquals(WActivity.class.getName(), page.getComponent().getClassName());
            WActivity web = Robolectric.buildActivity(WActivity.class, page).setup().get();
            // The web page's WebView is taken as the first child of the content frame; the shadow
            // reports the URL it last loaded.
            android.webkit.WebView webView = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(app.getString(link[1]), shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void resumedActivitiesPassThroughTheLifecycleCallbacks() {
        start();
        // SActivity being resumed alone leaves returnToMain false; resuming any other activity,
        // here a plain Activity, sets it.
        assertFalse(app.returnToMain);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.returnToMain);
    }
}
