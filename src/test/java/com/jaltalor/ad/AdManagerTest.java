/*
 * Robolectric tests that drive AdManager through MainActivity, with ShadowApp capturing data
 * calls. Each test starts from a blank config and opens a fresh game screen with a new AdManager
 * singleton. It may turn every switch on, then advances the main looper and counts the visible
 * placeholder ad views, on the whole screen or inside one container. Clicking a view labelled "X"
 * closes an ad.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.GameScreen.ads;
import static com.jaltalor.ad.GameScreen.find;
import static com.jaltalor.ad.GameScreen.switchesOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.ShadowApp;
import com.jaltalor.util.AppUtils;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowApp.class)
public class AdManagerTest {

    private MainActivity game;
    private View screen;

    @Before
    public void setUp() {
        AdConfigLoader.sharedSwitch = new AdResponse();
        ShadowApp.setDataCalls.clear();
    }

    /**
     * GameScreen clears AdManager's singleton first, so each call binds a new manager to a new
     * activity.
     */
    private AdManager open() {
        game = GameScreen.open();
        screen = game.getWindow().getDecorView();
        return AdManager.getInstance();
    }

    /**
     * Runs main-looper work due within the given seconds; 0 still runs anything already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int shown(int containerId) {
        return ads(game.findViewById(containerId)).size();
    }

    /**
     * adMap is private, so it is read by reflection; its keys are ad ids.
     */
    private static Map<String, AdSlotBase> slots(AdManager manager) {
        return ReflectionHelpers.getField(manager, "adMap");
    }

    /**
     * With defaults there are 18 slots, and each reward slot carries POSITION_REWARD and its own
     * id.
     */
    @Test
    public void loadAdsBuildsASlotPerIdFromDefaultsOrFromTheCachedConfig() {
        Map<String, AdSlotBase> slots = slots(open());
        AdResponse.AdList defaults = new AdResponse.AdList();
        assertEquals(18, slots.size());
        assertEquals(AdConstants.POSITION_REWARD, slots.get(defaults.jl1).positionId);
        assertEquals(defaults.jl1, slots.get(defaults.jl1).adId);
        assertTrue(slots.get(defaults.kp1) instanceof SplashAd);

        switchesOn(1);
        // The cached config changes jl1 and blanks jl2; the in-memory config is then reset, so the
        // values checked below must come from the file.
        AdConfigLoader.sharedSwitch.adlist.jl1 = "cached-reward-id";
        AdConfigLoader.sharedSwitch.adlist.jl2 = "";
        AppUtils.writeToFile(JSONObject.toJSONString(AdConfigLoader.sharedSwitch));
        AdConfigLoader.sharedSwitch = new AdResponse();
        slots = slots(open());
        assertTrue(slots.get("cached-reward-id") instanceof RewardVideoAd);
        // The cached jl1 replaces the default id, while a blank jl2 keeps the default id.
        assertNull(slots.get(defaults.jl1));
        assertTrue(slots.get(defaults.jl2) instanceof RewardVideoAd);
    }

    /**
     * After a preload the manager reports busy, and showBannerChain shows that ad and sends data
     * call "200,0".
     */
    @Test
    public void rewardVideoLoadsShowsRewardsAndFinishes() {
        AdManager manager = open();
        assertFalse(manager.isBusy());
        assertTrue(manager.preloadAd(AdConstants.POSITION_REWARD, 0));
        idle(0);
        assertTrue(manager.isBusy());
        manager.showBannerChain();
        idle(0);
        assertEquals(1, ads(screen).size());
        assertTrue(ShadowApp.setDataCalls.contains("200,0"));
        // Only UnityPlayer log lines written after the ad appeared are compared: closing it logs
        // pause, then resume.
        ShadowLog.clear();
        find(screen, "X").performClick();
        idle(0);
        assertEquals(0, ads(screen).size());
        assertEquals(List.of("pause", "resume"), unityLog());
    }

    /**
     * Without a preload, the chain's show starts the load and is served when it completes.
     */
    @Test
    public void rewardAskedForWhileItIsStillLoadingShowsOnceLoaded() {
        AdManager manager = open();
        assertFalse(manager.isBusy());
        manager.showBannerChain();
        idle(0);
        assertEquals(1, ads(screen).size());
        assertTrue(ShadowApp.setDataCalls.contains("200,0"));
    }

    private static List<String> unityLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) messages.add(item.msg);
        return messages;
    }

    /**
     * A switch value of 1 turns every flow on.
     */
    @Test
    public void flowsShowTheirAdsWhenSwitchedOn() {
        switchesOn(1);
        AdManager manager = open();
        Runnable[] flows = {manager::showSplashChain, manager::showBannerFlow, manager::showInterstitialFlow,
                manager::showSlotFlow, manager::showFloatingFlow};
        int[] places = {android.R.id.content, android.R.id.content, R.id.ad_native, R.id.ad_banner, android.R.id.content};
        for (int i = 0; i < flows.length; i++) {
            // retryAll clears what the previous flow showed, so exactly one ad is visible, inside
            // the container at the same index in places.
            manager.retryAll();
            flows[i].run();
            idle(0);
            assertEquals(1, ads(screen).size());
            assertEquals(1, shown(places[i]));
        }
    }

    /**
     * The floating ad hides the banner; closing it brings the banner back.
     */
    @Test
    public void closingTheFloatingAdBringsTheBannerBack() {
        switchesOn(1);
        AdManager manager = open();
        manager.showFloatingFlow();
        idle(0);
        assertEquals(0, shown(R.id.ad_banner));
        find(screen, "X").performClick();
        idle(0);
        assertEquals(1, ads(screen).size());
        assertEquals(1, shown(R.id.ad_banner));
    }

    /**
     * Taps in the middle of the native container; the ad is still shown afterwards because the tap
     * never reaches it.
     */
    @Test
    public void nativeTemplateAdSwallowsTaps() {
        switchesOn(1);
        AdManager manager = open();
        manager.showInterstitialFlow();
        idle(1);
        View container = game.findViewById(R.id.ad_native);
        long now = SystemClock.uptimeMillis();
        float x = container.getWidth() / 2f, y = container.getHeight() / 2f;
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
        assertEquals(1, shown(R.id.ad_native));
    }

    /**
     * With c14 = 1, each showBannerFlow followed by onPlayed leaves one more ad visible: 1, then
     * 2.
     */
    @Test
    public void onPlayedShowsAFeedAdEveryC14PlusOnePlays() {
        switchesOn(1);
        AdManager manager = open();
        manager.showBannerFlow();
        idle(0);
        manager.onPlayed();
        idle(1);
        assertEquals(1, ads(screen).size());
        manager.showBannerFlow();
        idle(0);
        manager.onPlayed();
        idle(1);
        assertEquals(2, ads(screen).size());
    }

    /**
     * startAds shows the feed ad at once and the floating ad within 10 more seconds.
     */
    @Test
    public void startAdsShowsTheFeedThenTheFloatingAd() {
        switchesOn(1);
        AdManager manager = open();
        manager.startAds();
        idle(0);
        assertEquals(1, ads(screen).size());
        idle(10);
        assertEquals(2, ads(screen).size());
    }

    /**
     * With every switch off, no flow shows anything, even after 20 seconds.
     */
    @Test
    public void flowsShowNothingWhenSwitchedOff() {
        AdManager manager = open();
        manager.showSplashChain();
        manager.showBannerFlow();
        manager.onPlayed();
        manager.showInterstitialFlow();
        manager.showFloatingFlow();
        manager.showSlotFlow();
        manager.startAds();
        idle(20);
        assertEquals(0, ads(screen).size());
    }

    /**
     * Records events in order, with an error's code.
     */
    private static AdCallback recorder(List<String> events) {
        return new AdCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onShown() { events.add("shown"); }
            public void onClicked() { events.add("clicked"); }
            public void onClosed() { events.add("closed"); }
            public void onError(int code, String msg) { events.add("error " + code); }
        };
    }

    /**
     * showAd puts the splash in ad_reward; closing it gives shown then closed, and restartAds
     * shows it again within 2 seconds.
     */
    @Test
    public void showAdAndRestartShowTheSplash() {
        AdManager manager = open();
        List<String> events = new ArrayList<>();
        manager.showAd(recorder(events));
        idle(0);
        assertEquals(1, shown(R.id.ad_reward));
        find(screen, "X").performClick();
        idle(0);
        assertEquals(List.of("shown", "closed"), events);
        assertEquals(0, shown(R.id.ad_reward));

        manager.restartAds();
        idle(2);
        assertEquals(1, shown(R.id.ad_reward));
    }

    /**
     * MMAdSplash.noFill makes the splash fail; it is reset before the asserts, so a failed assert
     * can't leave it set for later tests.
     */
    @Test
    public void splashWithNoFillReportsTheErrorAndHidesItsContainer() {
        AdManager manager = open();
        MMAdSplash.noFill = new MMAdError(-300, "no fill");
        List<String> events = new ArrayList<>();
        manager.showAd(recorder(events));
        idle(1);
        MMAdSplash.noFill = null;
        assertEquals(List.of("error -300"), events);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ad_reward).getVisibility());
    }

    /**
     * Builds the activity itself to keep the lifecycle controller. A 3-second stop shows no splash
     * on return, while a 6-second one does.
     */
    @Test
    public void backFromTheBackgroundAfterFiveSecondsRestartsTheAds() {
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        controller.pause().stop();
        idle(3);
        controller.restart().resume();
        idle(2);
        assertEquals(0, shown(R.id.ad_reward));
        controller.pause().stop();
        idle(6);
        controller.restart().resume();
        idle(2);

        assertEquals(1, shown(R.id.ad_reward));
    }

    /**
     * handlePending routes the pending banner once: after dispatchMsg releases it, a second
     * handlePending shows nothing. onPlayed also routes a pending native request.
     */
    @Test
    public void pendingRequestIsRoutedToItsFlowOnceByHandlePendingOrOnPlayed() {
        switchesOn(1);
        AdManager manager = open();
        manager.setPending(AdConstants.POSITION_BANNER);
        manager.handlePending();
        idle(0);
        assertEquals(1, shown(R.id.ad_banner));
        manager.dispatchMsg(AdConstants.POSITION_BANNER);
        manager.handlePending();
        idle(0);
        assertEquals(0, shown(R.id.ad_banner));

        manager.setPending(AdConstants.POSITION_NATIVE);
        manager.onPlayed();
        idle(0);
        assertEquals(1, shown(R.id.ad_native));
    }

    /**
     * dispatchMsg releases only the banner slot and leaves the reward splash up; retryAll releases
     * every slot.
     */
    @Test
    public void dispatchMsgAndRetryAllReleaseShowingSlots() {
        switchesOn(1);
        AdManager manager = open();
        manager.showSlotFlow();
        manager.showAd(null);
        idle(0);
        manager.dispatchMsg(AdConstants.POSITION_BANNER);
        assertEquals(0, shown(R.id.ad_banner));
        assertEquals(1, shown(R.id.ad_reward));
        manager.retryAll();
        assertEquals(0, ads(screen).size());
    }

    /**
     * Signed in, the exit flow shows one ad and then the process is killed.
     */
    @Test
    public void exitShowsTheExitAdThenAsksToExit() {
        switchesOn(1);
        AdManager manager = open();
        App.getInstance().loggedIn = true;
        manager.showRewardFlowState();
        idle(0);
        assertEquals(1, ads(screen).size());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * An unknown position returns false and shows nothing.
     */
    @Test
    public void unknownPositionShowsNothing() {
        AdManager manager = open();
        assertFalse(manager.showAdGroup("no-such-position"));
        idle(0);
        assertEquals(0, ads(screen).size());
    }
}
