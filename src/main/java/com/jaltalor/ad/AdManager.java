/*
 * Runs the game's ad slots. It loads a configuration of ad ids, preferring a stored JSON copy over
 * the shared config when that copy is valid. It builds one slot object per id, plus a table per
 * position that splits ids into preload and show groups. Show requests rotate a position's main
 * ids by an offset kept in preferences and append fallback ids. Rotating positions then show the
 * first ready slot at once, while other positions walk the list through startRunChain, trying the
 * next id 100 ms after each error. init or bindViews must set an activity before loadAds builds
 * anything. A pending message set from outside is replayed by handlePending after a play or when a
 * chain finds nothing to show.
 */
package com.jaltalor.ad;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.res.R;
import com.StringDecoder;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.util.AppUtils;
import com.jaltalor.util.DebugLog;
import com.jaltalor.util.WeakHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single shared instance holding two plain HashMaps, the slot table and the position table;
 * callers and callbacks posted to the main-looper handlers both read and rebuild them.
 */
public class AdManager {

    private final String defaultTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created once in getInstance on the main looper and used for the delayed steps in startAds,
     * restartAds and onPlayed; separate from AdSlotBase.handler, which init and bindViews replace.
     */
    private static WeakHandler handler;
    /**
     * Joins id lists into one string and splits them back in startRunChain and preloadChain;
     * String.split reads it as a regular expression, so ids must not contain text that matches it.
     */
    private static final String separator = StringDecoder.decode(new byte[]{}, ""); // 广告ID列表的连接和拆分符
    // 单例模式
    private static volatile AdManager instance;
    /**
     * Counts feed shows started by showBannerFlow, not calls to onPlayed; onPlayed resets it to
     * zero when the feed group fires.
     */
    private int playCount; //播放次数，用于判定是否需要插入广告
    private Activity activity;
    private View rootView;

    private FrameLayout bannerContainer, nativeContainer, rewardContainer;
    /**
     * Stays false until a full loadAds pass ends; once true, a config equal to the current one
     * makes loadAds return before anything is rebuilt.
     */
    private boolean loaded = false;
    /**
     * Starts as an empty AdList, so when no valid config has arrived the slots are built from that
     * object's default fields.
     */
    private AdResponse.AdList adList = new AdResponse.AdList();
    /**
     * Set by setPending; read, acted on and cleared by handlePending.
     */
    private String pendingMsg;
    // 公共方法获取实例
    public static AdManager getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized check skip the lock
        // after creation, and the second check inside the lock stops two threads that both saw
        // null from building two instances.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    handler = new WeakHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    public void init(Activity act) {
        // Replaces the handler that slot callbacks post to but loads nothing; loadAds or bindViews
        // must still run.
        AdSlotBase.handler = new WeakHandler(Looper.getMainLooper());
        this.activity = act;
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Does nothing unless the activity is MainActivity; in that case it pauses and then resumes
     * the Unity player to bring the game view back after an ad.
     */
    public void resumeUnity() {
        if (this.activity instanceof MainActivity) {
            MainActivity act = (MainActivity) this.activity;
            act.mUnityPlayer.pause();
            act.mUnityPlayer.resume();
        }
    }
    /**
     * The root view must contain the three container ids. Containers are handed to slots only when
     * loadAds constructs them, so slots built before bindViews keep null containers until the next
     * rebuild.
     */
    public void bindViews(Activity act, View rootView) {
        AdSlotBase.handler = new WeakHandler(Looper.getMainLooper());
        this.activity = act;
        this.rootView = rootView;
        bannerContainer = rootView.findViewById(R.id.ad_banner);
        nativeContainer = rootView.findViewById(R.id.ad_native);
        rewardContainer = rootView.findViewById(R.id.ad_reward);
        loadAds();
    }

    /**
     * Each value is indexed [group][list][id]. Group 0 is the preload group and group 1 the show
     * group. Inside a group, list 0 holds the main ids and list 1 the fallback ids.
     */
    private final Map<String, String[][][]> positionMap = new HashMap<>(); // ad position id mapping

    /**
     * Keyed by ad id. If the config repeats an id, the later put replaces the earlier slot, and
     * the dropped slot is no longer reachable from here.
     */
    private final Map<String, AdSlotBase> adMap = new HashMap<>(); // ad id -> ad object

    /**
     * Picks a config, rebuilds the position table, releases showing slots and then replaces every
     * slot. It returns early with no activity, or when a reload finds a config equal to the one
     * already in use.
     */
    public void loadAds(){
        if (this.activity == null){
            DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        String tempAds = AppUtils.readFromFile();

        // The shared switch is dereferenced below before any null check, so it must already be set
        // when this runs.
        AdResponse newAds = AdConfigLoader.sharedSwitch;

        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "")+newAds.adlist.toString());

        // A stored copy is used only if it is non-empty, parses, and reports itself valid;
        // otherwise the shared switch stays the choice.
        if (!TextUtils.isEmpty(tempAds)) {
            AdResponse tempData = AppUtils.parseJson(tempAds, AdResponse.class);
            if (tempData != null && tempData.valid){
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                newAds = tempData; //if data is valid, use tempdata
            }
        }

        // When neither source is valid, adList keeps its previous value and the position table and
        // slots below are still rebuilt from it.
        if (newAds.valid){
            // On the first pass loaded is false, so the comparison is skipped and the config is
            // always applied.
            if (loaded && adList.isEqual(newAds.adlist)){
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return; //非首次加载并且配置未改变，则不初始化
            }
            adList = newAds.adlist.check();
        }

        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "")+adList.toString());

        // Order matters: retryAll walks the old adMap, so showing slots are released while they
        // can still be reached; clearing first would drop them while still on screen.
        buildPositionMap();
        retryAll(); // 释放正在展示的旧广告，再换成新的
        adMap.clear();

        // KaiPing/开屏,开屏退出广告播放时间5分钟
        if (AdFlags.ExitConfig.isExitAlwaysOn()) {
            // 5 * 60 * 1000 is 300000 ms, five minutes, the same value handed to every slot below.
            // Splash slots exist only under the same flag that adds the splash position in
            // buildPositionMap, so the two stay in step.
            SplashAd vsplash01 = new SplashAd(AdConstants.POSITION_SPLASH, adList.kp1, 5 * 60 * 1000, rewardContainer);
            adMap.put(adList.kp1, vsplash01);
            SplashAd vsplash02 = new SplashAd(AdConstants.POSITION_SPLASH, adList.kp2, 5 * 60 * 1000, rewardContainer);
            adMap.put(adList.kp2, vsplash02);
            SplashAd vsplash03 = new SplashAd(AdConstants.POSITION_SPLASH, adList.kp3, 5 * 60 * 1000, rewardContainer);
            adMap.put(adList.kp3, vsplash03);
            // Stores a start offset of 0 to 99 for the position. showAdAt reads it, and
            // rotateArray applies it modulo the list length: an offset of 58 over three ids is 58
            // % 3 = 1, giving [kp2, kp3, kp1]. Each position takes its own clock reading, so
            // offsets can differ between positions.
            AppUtils.putIntPreference(AdConstants.POSITION_SPLASH+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告
        }

        // Floating/悬浮5分钟
        FloatingTemplateAd vfall01 = new FloatingTemplateAd(AdConstants.POSITION_FLOATING, adList.xftb1, 5*60*1000);
        // Floating ids appear only in the floating show group, so they are never preloaded through
        // preloadAd or reached as fallbacks.
        adMap.put(adList.xftb1, vfall01);
        FloatingTemplateAd vfall02 = new FloatingTemplateAd(AdConstants.POSITION_FLOATING, adList.xftb2, 5*60*1000);
        adMap.put(adList.xftb2, vfall02);
        AppUtils.putIntPreference(AdConstants.POSITION_FLOATING+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告

        // RewardVideo/激励5分钟
        RewardVideoAd vreward01 = new RewardVideoAd(AdConstants.POSITION_REWARD, adList.jl1, 5*60*1000);
        // These two ids form the reward main list and also serve as fallbacks for the full-screen
        // position.
        adMap.put(adList.jl1, vreward01);
        RewardVideoAd vreward02 = new RewardVideoAd(AdConstants.POSITION_REWARD, adList.jl2, 5*60*1000);
        adMap.put(adList.jl2, vreward02);
        AppUtils.putIntPreference(AdConstants.POSITION_REWARD+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告

        // Banner/默认banner, 5分钟
        MediationBannerAd mediationBannerAd01 = new MediationBannerAd(AdConstants.POSITION_BANNER, adList.zbn1, 5*60*1000, bannerContainer);
        // Both banner slots share one container, and only one can be shown by a call, since a
        // chain stops at the first slot that does not fail.
        adMap.put(adList.zbn1, mediationBannerAd01);
        MediationBannerAd mediationBannerAd02 = new MediationBannerAd(AdConstants.POSITION_BANNER, adList.zbn2, 5*60*1000, bannerContainer);
        adMap.put(adList.zbn2, mediationBannerAd02);
        AppUtils.putIntPreference(AdConstants.POSITION_BANNER+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告

        // Native/原生, 5分钟
        TemplateAdController vnative01 = new TemplateAdController(AdConstants.POSITION_NATIVE, adList.ysdt1, 5*60*1000, nativeContainer, null);
        // Native slots are always built, but their position entry exists only when
        // isInterstitialAlwaysOn holds; otherwise showAdAt for native returns false.
        adMap.put(adList.ysdt1, vnative01);
        TemplateAdController vnative02 = new TemplateAdController(AdConstants.POSITION_NATIVE, adList.ysdt2, 5*60*1000, nativeContainer, null);
        adMap.put(adList.ysdt2, vnative02);
        TemplateAdController vnative03 = new TemplateAdController(AdConstants.POSITION_NATIVE, adList.ysdt3, 5*60*1000, nativeContainer, null);
        adMap.put(adList.ysdt3, vnative03);
        AppUtils.putIntPreference(AdConstants.POSITION_NATIVE+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告

        // Interstitial/全屏, 5分钟
        FullScreenInterstitialAdapter full02 = new FullScreenInterstitialAdapter(AdConstants.POSITION_FULL_SCREEN, adList.qp1, 5*60*1000, true);
        // The full-screen slots pass true as their last argument and the feed slots false; the ids
        // here are also fallbacks for the reward and feed show groups.
        adMap.put(adList.qp1, full02);
        FullScreenInterstitialAdapter full01 = new FullScreenInterstitialAdapter(AdConstants.POSITION_FULL_SCREEN, adList.qp2, 5*60*1000, true);
        adMap.put(adList.qp2, full01);
        AppUtils.putIntPreference(AdConstants.POSITION_FULL_SCREEN+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告

        // Interstitial/全屏广告位信息流, 5分钟
        FullScreenInterstitialAdapter feed01 = new FullScreenInterstitialAdapter(AdConstants.POSITION_FEED, adList.bp1, 5*60*1000, false);
        // The four feed ids form one list that is rotated as a whole by the feed offset stored
        // below.
        adMap.put(adList.bp1, feed01);

        // Interstitial/全屏广告位信息流, 5分钟
        FullScreenInterstitialAdapter feed02 = new FullScreenInterstitialAdapter(AdConstants.POSITION_FEED, adList.bp2, 5*60*1000, false);
        adMap.put(adList.bp2, feed02);

        // Interstitial/全屏广告位信息流, 5分钟
        FullScreenInterstitialAdapter feed03 = new FullScreenInterstitialAdapter(AdConstants.POSITION_FEED, adList.bp3, 5*60*1000, false);
        adMap.put(adList.bp3, feed03);

        // Interstitial/全屏广告位信息流, 5分钟
        FullScreenInterstitialAdapter feed04 = new FullScreenInterstitialAdapter(AdConstants.POSITION_FEED, adList.bp4, 5*60*1000, false);
        adMap.put(adList.bp4, feed04);
        AppUtils.putIntPreference(AdConstants.POSITION_FEED+AdConstants.rotationOffsetKey,(int) (System.currentTimeMillis() % 100));//随机起始偏移, 用于轮换广告

        // Set only after every slot is in place, so a return earlier in the method leaves the next
        // call free to build everything.
        loaded = true;
    }

    /**
     * Rebuilds the position table from the current adList. The reward and full-screen show groups
     * name each other's ids as fallbacks, and feed falls back to the full-screen ids.
     */
    private void buildPositionMap() {
        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "")+adList.toString());

        // KaiPing/开屏
        String[][] kapingPreloadGroup = {new String[]{}, new String[]{}};
        // Splash, floating and banner have empty preload groups, so preloadAd requests nothing for
        // them.
        String[][] kapingShowGroup = {new String[]{adList.kp1, adList.kp2, adList.kp3},new String[]{}};
        String[][][] kapingAdsArray = {kapingPreloadGroup, kapingShowGroup};
        // Floating/悬浮框
        String[][] xfPreloadGroup = {new String[]{}, new String[]{}};
        String[][] xfShowGroup = {new String[]{adList.xftb1, adList.xftb2}, new String[]{}};
        String[][][] xfAdsArray = {xfPreloadGroup, xfShowGroup};
        // RewardVideo/激励
        String[][] rewardVideoPreloadGroup = {new String[]{adList.jl1, adList.jl2}, new String[]{}};
        // Reward ids are tried first and the full-screen ids after them, which lets a reward
        // request fall back to a full-screen ad.
        String[][] rewardVideoShowGroup = {new String[]{adList.jl1, adList.jl2}, new String[]{adList.qp1, adList.qp2}};
        String[][][] rewardVideoAdsArray = {rewardVideoPreloadGroup, rewardVideoShowGroup};
        // Interstitial/全屏
        String[][] interPreloadGroup = {new String[]{adList.qp1, adList.qp2}, new String[]{}};
        // The reverse pairing: the full-screen main ids, then the reward ids as fallbacks.
        String[][] interShowGroup = {new String[]{adList.qp1, adList.qp2}, new String[]{adList.jl1, adList.jl2}};
        String[][][] interAdsArray = {interPreloadGroup, interShowGroup};
        // Default Banner/默认banner
        String[][] defaultBannersPreloadGroup = {new String[]{}, new String[]{}};
        String[][] defaultBannersShowGroup = {new String[]{adList.zbn1, adList.zbn2}, new String[]{}};
        String[][][] defaultBannersArray = {defaultBannersPreloadGroup, defaultBannersShowGroup};
        // Feed/信息流
        String[][] feedPreloadGroup = {new String[]{adList.bp1,adList.bp2, adList.bp3,adList.bp4}, new String[]{}};
        // Feed rotates its four ids and falls back to the full-screen pair.
        String[][] feedShowGroup = {new String[]{adList.bp1,adList.bp2, adList.bp3,adList.bp4}, new String[]{adList.qp1, adList.qp2}};
        String[][][] feedAdsArray = {feedPreloadGroup, feedShowGroup};
        // Native/原生
        String[][] nativePreloadGroup = {new String[]{adList.ysdt1, adList.ysdt2, adList.ysdt3}, new String[]{}};
        // Preload and show use the same three native ids, with no fallback list.
        String[][] nativeShowGroup = {new String[]{adList.ysdt1, adList.ysdt2, adList.ysdt3}, new String[]{}};
        String[][][] nativeAdsArray = {nativePreloadGroup, nativeShowGroup};

        // Cleared so that a position whose flag has turned off since the last build disappears
        // rather than keeping stale ids.
        positionMap.clear();
        if (AdFlags.ExitConfig.isExitAlwaysOn()){//开屏
            positionMap.put(AdConstants.POSITION_SPLASH, kapingAdsArray);
        }
        positionMap.put(AdConstants.POSITION_FEED, feedAdsArray);//信息流
        positionMap.put(AdConstants.POSITION_FLOATING, xfAdsArray);//悬浮广告
        positionMap.put(AdConstants.POSITION_BANNER, defaultBannersArray);//默认banner
        positionMap.put(AdConstants.POSITION_REWARD, rewardVideoAdsArray);//激励视频
        if (AdFlags.InterstitialConfig.isInterstitialAlwaysOn()){//原生
            positionMap.put(AdConstants.POSITION_NATIVE, nativeAdsArray);
        }
        positionMap.put(AdConstants.POSITION_FULL_SCREEN, interAdsArray);//全屏
    }

    /**
     * Releases only slots that report isShowing; it leaves every slot in adMap, so they can still
     * be loaded and shown later.
     */
    public void retryAll() {
        DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
        for (String key : adMap.keySet()) {
            AdSlotBase obj = adMap.get(key);
            if (obj != null && obj.isShowing()) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + obj.positionId);
                obj.release();
            }
        }
    }
    // ****** 广告相关方法开始 ******

    public void dispatchMsg(String data) {
        // Releases every showing slot whose positionId equals the argument, so passing a position
        // id clears that whole position. A null or empty argument does nothing.
        DebugLog.formatJson(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{}, ""),data));
        if (TextUtils.isEmpty(data)) {
            return;
        }
        for (String key : adMap.keySet()) {
            AdSlotBase obj = adMap.get(key);
            if ((obj != null) && (obj.positionId != null) && obj.positionId.equals(data)) {
                DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+key+StringDecoder.decode(new byte[]{}, "") + obj.positionId);
                if (obj.isShowing()){
                    obj.release();
                }
            }
        }
    }

    /**
     * Uses index 1, the show group, with no callback. The result is true once a slot's show has
     * started, not when it has succeeded.
     */
    public boolean showAdGroup(String positionId){
        DebugLog.formatJson(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{}, ""),positionId));
        return showAdAt(positionId, 1, null);
    }
    /**
     * Builds a candidate list: main ids rotated by the stored offset, then fallback ids. Example
     * for reward with offset 3: [jl1, jl2] becomes [jl2, jl1], and appending the fallbacks gives
     * [jl2, jl1, qp1, qp2]. The offset then becomes 4, so the next call starts from jl1. position
     * must be 0 or 1, the two groups.
     */
    public boolean showAdAt(String positionId, int position, AdCallback callback){
        DebugLog.formatJson(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{}, ""),positionId,position));
        int key = AppUtils.getIntPreference(positionId + AdConstants.rotationOffsetKey);
        if (positionMap.containsKey(positionId)) {
            String[][][] posIds = positionMap.get(positionId);
            // Guards the table entry itself; the per-group lists are checked below.
            if (posIds == null || posIds.length == 0) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + positionId);
                return false;
            }
            if (position >= posIds.length) {
                DebugLog.formatJson(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), posIds.length, position));
                return false;
            }
            List<String> adIds = new ArrayList<>();
            String[] mainIds = rotateArray(posIds[position][0], key); //按存储的偏移轮换
            Collections.addAll(adIds, mainIds);

            if (adIds.isEmpty()) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + positionId);
                return false;
            }

            DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + adIds.size());
            // Before fallback ids are offered here, any of their slots that are showing for
            // another position are released.
            if (posIds[position].length > 1 && posIds[position][1].length > 0){
                String[] fallbackIds = posIds[position][1]; //备选广告
                if (fallbackIds.length > 0){
                    Collections.addAll(adIds, fallbackIds);
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+adIds.size());
                    for (String idKey : fallbackIds) {
                        if (adMap.containsKey(idKey)) {
                            AdSlotBase adObj = adMap.get(idKey);
                            if (adObj != null) {
                                if (adObj.isShowing()) {
                                    adObj.release();
                                }
                            }
                        }
                    }
                }
            }
            // Advances on every call that gets this far, whether or not anything ends up shown, so
            // rotation moves on after failures too.
            AppUtils.incrementIntPreference(positionId + AdConstants.rotationOffsetKey);
            boolean start = true;
            // For these rotating positions, the first slot that is ready and not showing is shown
            // directly, and the other ids are handed to preloadChain. If none is ready, the first
            // candidate is left out of the preload list and startRunChain tries the full list with
            // canDoNext false.
            if (AdConstants.POSITION_FEED.equals(positionId) || AdConstants.POSITION_FULL_SCREEN.equals(positionId) ||
                    AdConstants.constantKey22.equals(positionId) || AdConstants.POSITION_NATIVE.equals(positionId) ||
                    AdConstants.POSITION_REWARD.equals(positionId)) { // 广告位轮播, 激励视频轮播,插屏轮播
                String first = "";
                for (String itm : adIds) {
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + itm);
                    if (adMap.containsKey(itm)){
                        AdSlotBase obj = adMap.get(itm);
                        if (obj != null && obj.isReady() && !obj.isShowing()) {//可用且未展示
                            DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + obj.adId);
                            first = obj.adId;
                            break;
                        }
                    }
                }
                List<String> joinView = new ArrayList<>(adIds);
                if (TextUtils.isEmpty(first)){
                    // List.remove(Object) drops only the first match, so an id listed twice keeps
                    // its later copy in the preload list.
                    joinView.remove(adIds.get(0));//删除第一个
                }
                else {
                    joinView.remove(first);
                }
                // 预加载其余广告
                preloadChain(0, joinList(separator, joinView));
                start = false;

                // If the chosen slot stops being ready between the scan and here, control falls
                // through to startRunChain with canDoNext false.
                if (adMap.containsKey(first)) {
                    AdSlotBase targetObj = adMap.get(first);
                    if (targetObj!=null && targetObj.isReady()){
                        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + first);
                        targetObj.showAd(callback);
                        return true;
                    }
                }
            }
            // Non-rotating positions such as splash, floating and banner arrive here with start
            // still true, so each error moves the chain to the next id.
            return startRunChain(0,joinList(separator, adIds), callback, start);
        } else {
            DebugLog.prefixLines(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), positionId));
        }
        return false;
    }

    /**
     * A null or empty list yields "", which both chain methods treat as nothing to do. An empty
     * separator argument falls back to the class separator.
     */
    private String joinList(String separator, List<String> adIds) {
        return adIds == null || adIds.isEmpty() ? "" : TextUtils.join(TextUtils.isEmpty(separator) ? AdManager.separator : separator, adIds);
    }

    /**
     * 预加载广告：仅处理 posIds[0] 组
     * 只加载 posIds[0][position] 中未准备好的广告，不触发展示回调
     */
    public boolean preloadAd(String positionId, int position) {
        // Unlike showAdAt, position here selects a list inside group 0: 0 is the main preload list
        // and 1 the fallback list. For reward, position 0 requests jl1 and jl2 when they are not
        // ready. The result is true even when every slot was already ready.
        DebugLog.formatJson(String.format(Locale.getDefault(),StringDecoder.decode(new byte[]{}, ""),positionId,position));
        if (positionMap.containsKey(positionId)) {
            String[][][] posIds = positionMap.get(positionId);
            if (posIds == null || posIds.length == 0) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }

            String[][] preloadGroups = posIds[0];
            if (preloadGroups.length == 0) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            if (position >= preloadGroups.length) {
                DebugLog.formatJson(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), posIds.length, position));
                return false;
            }

            // 读取组并加载未准备好的广告
            String[] preloadIds = preloadGroups[position];
            for (String key : preloadIds) {
                if (adMap.containsKey(key)) {
                    AdSlotBase obj = adMap.get(key);
                    if (obj != null && !obj.isReady()) {
                        obj.requestAd();
                    }
                }
            }
            return true;
        } else {
            DebugLog.prefixLines(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), positionId));
            return false;
        }
    }

    /**
     * 链路展示广告
     */
    private boolean startRunChain(int index, String adSpaces, AdCallback callback, boolean canDoNext) {
        // Splits the joined ids again on each call and shows the id at index. Example with three
        // ids a, b, c: a fails, b is tried 100 ms later, b fails, then c; when c fails the last-id
        // branch runs. The result only says a show was started, and is false for an empty string,
        // an index past the end, or an id with no slot.
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+index+StringDecoder.decode(new byte[]{}, "")+adSpaces);
        if (adSpaces == null || adSpaces.isEmpty()) {
            DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        List<String> adIds = Arrays.asList(adSpaces.split(separator));
        if (index < adIds.size()) {
            String idKey = adIds.get(index); //每次调用取当前列表中的第index个广告ID
            if (idKey == null) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            AdSlotBase obj = adMap.get(idKey);
            if (obj == null) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            obj.showAd(new AdCallback() {
                @Override
                public void onLoaded() {
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+obj.positionId+StringDecoder.decode(new byte[]{}, "")+obj.adId);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // With canDoNext, errors step through the list. When the last id fails, the
                    // failure time is recorded and reported, and the caller's onError runs;
                    // pending work is posted only when a callback was given.
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "")+obj.positionId+StringDecoder.decode(new byte[]{}, "")+obj.adId
                            +StringDecoder.decode(new byte[]{}, "")+code+StringDecoder.decode(new byte[]{}, "")+msg);
                    if (canDoNext) {
                        if (index + 1 < adIds.size()) {
                            AdSlotBase.handler.postDelayed(() -> runNext(index,
                                    adSpaces, callback, canDoNext), 100);
                        } else {
                            AdSlotBase.lastShownTimes.put(obj.positionId, System.currentTimeMillis());
                            AdConfigLoader.reportEventDefaultWithParam(obj.positionId, 2, code + StringDecoder.decode(new byte[]{}, "") + msg);
                            if (callback != null) {
                                AdSlotBase.handler.post(() -> flushPending());
                                callback.onError(code, msg); //播放出错回调
                            }
                        }
                    } else {
                        // Without canDoNext, any ready slot in the whole list is shown with the
                        // caller's callback directly. Its events therefore skip the logging and
                        // reporting in this wrapper. If none is ready, pending work is posted
                        // instead.
                        boolean played = false;
                        for (String itm : adIds) {
                            if (adMap.containsKey(itm)) {
                                AdSlotBase itmObj = adMap.get(itm);
                                if (itmObj != null && itmObj.isReady()) {
                                    itmObj.showAd(callback);
                                    played = true;
                                    break;
                                }
                            }
                        }
                        if (!played) {//没有播放
                            AdSlotBase.handler.post(() -> flushPendingLater());
                        }
                    }
                }
                // Receives the failed index and adds one, so each retry moves exactly one step
                // along the same list.
                private void runNext(int index1, String adSpaces1, AdCallback callback1, boolean canDoNext1) {
                    startRunChain(index1 + 1, adSpaces1, callback1, canDoNext1);
                }
                private void flushPending() {
                    handlePending();
                }
                private void flushPendingLater() {
                    handlePending();
                }

                @Override
                public void onClosed() {
                    // Close details are logged for every position except floating, and then the
                    // caller is told.
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+obj.positionId+StringDecoder.decode(new byte[]{}, "")+obj.adId
                            +StringDecoder.decode(new byte[]{}, "")+obj.detail);
                    if (!AdConstants.POSITION_FLOATING.equals(obj.positionId)) {
                        AdConfigLoader.logEventDetail(obj.positionId, 1, "", obj.detail);
                    }
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                @Override
                public void onClicked() {
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+obj.positionId+StringDecoder.decode(new byte[]{}, "")+obj.adId);
                    AdConfigLoader.reportEventDefault(obj.positionId, 4);
                    if (callback != null) {
                        callback.onClicked();
                    }
                }

                @Override
                public void onShown() {
                    // Shown and clicked events are reported for the position before the caller's
                    // callback, so reports are sent even when the callback is null.
                    DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+obj.positionId+StringDecoder.decode(new byte[]{}, "")+obj.adId);
                    AdConfigLoader.reportEventDefault(obj.positionId, 3);
                    if (callback != null) {
                        callback.onShown();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    // 依次预加载广告
    private boolean preloadChain(int index, String adSpaces) {
        // Loads ids one at a time and moves on only when a load fails. A successful load, or a
        // slot that is already ready, ends the chain, so later ids in the list are not loaded by
        // this call.
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+index+StringDecoder.decode(new byte[]{}, "")+adSpaces);
        if (adSpaces == null || adSpaces.isEmpty()) {
            DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        List<String> adIds = Arrays.asList(adSpaces.split(separator));
        if (index < adIds.size()) {
            String idKey = adIds.get(index); //每次调用取当前列表中的第index个广告ID
            if (idKey == null) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            AdSlotBase obj = adMap.get(idKey);
            if (obj == null) {
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            if (obj.isReady()){
                DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "") + obj.adId);
                return false;
            }
            obj.loadAd(false, new AdCallback() { //仅处理加载失败
                @Override
                public void onClicked() {}
                @Override
                public void onLoaded() {}
                @Override
                public void onShown() {}
                @Override
                public void onClosed() {}
                @Override
                public void onError(int code, String msg) {
                    // Only errors act; the other callbacks are left empty. When the last id fails,
                    // the failure time is recorded, as startRunChain does.
                    DebugLog.prefixLines(StringDecoder.decode(new byte[]{}, "")+obj.positionId+StringDecoder.decode(new byte[]{}, "")+obj.adId
                            +StringDecoder.decode(new byte[]{}, "")+code+StringDecoder.decode(new byte[]{}, "")+msg);
                    if (index + 1 < adIds.size()) {
                        AdSlotBase.handler.postDelayed(() -> loadNext(index,
                                adSpaces), 100);
                    } else {
                        AdSlotBase.lastShownTimes.put(obj.positionId, System.currentTimeMillis());
                    }
                }
                private void loadNext(int index1, String adSpaces1) {
                    preloadChain(index1 + 1, adSpaces1);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new array whose entry i is array[(i + movesRight) % n], so [a, b, c] with 1 becomes
     * [b, c, a]. A negative offset, null or empty input returns the argument itself rather than a
     * copy.
     */
    private String[] rotateArray(String[] array, int movesRight) { //若可以，就让广告位列表转动一下，播放时使用
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+movesRight);
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+String.join(StringDecoder.decode(new byte[]{}, ""), array));
        if (movesRight < 0 || array == null || array.length == 0) {
            return array;
        }

        int n = array.length;
        String[] result = new String[n]; //创建一个新的数组，避免问题

        // 计算每个元素的移动
        for (int i = 0; i < n; i++) {
            result[i] = array[(i + movesRight) % n];
        }
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+String.join(StringDecoder.decode(new byte[]{}, ""), result));
        return result;
    }

    /**
     * Replaces any earlier message; only one pending action is kept at a time.
     */
    public void setPending(String pendingMsg){
        this.pendingMsg = pendingMsg;
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "")+pendingMsg);
    }

    /**
     * Shows the splash show group with the caller's callback. It returns false quietly when the
     * splash flag left that position out of the table.
     */
    public void showAd(AdCallback callback) {
        showAdAt(AdConstants.POSITION_SPLASH,1,callback);
    }

    /**
     * True if any main reward preload slot is ready. The loop keeps going after finding one, so
     * every slot that is not ready still gets a requestAd call. It returns false when the reward
     * position is absent.
     */
    public boolean isBusy() {
        if (!positionMap.containsKey(AdConstants.POSITION_REWARD)){
            return false;
        }
        boolean hasView = false;
        String[][][] posIds = positionMap.get(AdConstants.POSITION_REWARD);
        if (posIds != null){
            String[] adIds = posIds[0][0];
            for (String idKey : adIds) {
                if (adMap.containsKey(idKey)) {
                    AdSlotBase obj = adMap.get(idKey);
                    if (obj != null) {
                        if (obj.isReady()) {
                            hasView = true;
                        } else {
                            // 执行获取方法
                            obj.requestAd();
                        }
                    }
                }
            }
        }
        return hasView;
    }

    /**
     * 激励
     */
    public void showBannerChain(){
        // Shows the reward show group, which falls back to full-screen ids.
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
        showAdGroup(AdConstants.POSITION_REWARD);
    }

    /**
     * 全屏
     */
    public void showSplashChain(){
        // Shows the full-screen group only when its flag is on, and otherwise just logs.
        if (AdFlags.FullScreenConfig.isFullScreenEnabled()) {
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
            showAdGroup(AdConstants.POSITION_FULL_SCREEN);
        } else {
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * 全屏窗信息流
     */
    public void showBannerFlow(){
        // Releases showing native and feed slots before showing feed, so only one of those
        // occupies the screen. playCount counts each of these attempts.
        if (AdFlags.BannerConfig.isBannerEnabled()){
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
            dispatchMsg(AdConstants.POSITION_NATIVE);
            dispatchMsg(AdConstants.POSITION_FEED);
            showAdGroup(AdConstants.POSITION_FEED);
            playCount++;
        }else{
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * 原生广告
     */
    public void showInterstitialFlow(){
        // Releases banner, feed and native before showing native. A later showSlotFlow, for
        // example from onBannerClosed, brings the banner back.
        if (AdFlags.InterstitialConfig.isInterstitialSlotEnabled()) {
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
            dispatchMsg(AdConstants.POSITION_BANNER);
            dispatchMsg(AdConstants.POSITION_FEED);
            dispatchMsg(AdConstants.POSITION_NATIVE);
            showAdGroup(AdConstants.POSITION_NATIVE);
        }else{
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * 悬浮框
     */
    public void showFloatingFlow(){
        // Releases the floating position first so the newly rotated slot replaces the one on
        // screen.
        if (AdFlags.BubbleConfig.isBubbleEnabled()) {
            dispatchMsg(AdConstants.POSITION_FLOATING);
            showAdGroup(AdConstants.POSITION_FLOATING);
        }else{
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * banner
     */
    public void showSlotFlow(){
        // Same release-then-show order as the floating flow, applied to the banner container.
        if (AdFlags.DefaultBannerConfig.isSlotEnabled()) {
            dispatchMsg(AdConstants.POSITION_BANNER);
            showAdGroup(AdConstants.POSITION_BANNER);
        }else{
            DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Starts the feed flow when the flag allows, and the floating flow 10 * 1000 = 10000 ms later
     * on the main-looper handler.
     */
    public void startAds(){
        DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        if (AdFlags.BannerConfig.isBannerClickable()) {
            showBannerFlow();
        }
        handler.postDelayed(this::showFloating, 10 * 1000);
    }

    private void showFloating() {
        showFloatingFlow();
    }

    /**
     * The one-second delay lets released slots finish closing before resumeAds shows new ones.
     */
    public void restartAds(){
        DebugLog.info(StringDecoder.decode(new byte[]{}, ""));
        retryAll();//移除所有可释放的广告
        handler.postDelayed(this::resumeAds,1000);
    }

    /**
     * Splash is shown only under the same flag that put it into the position table.
     */
    private void resumeAds() {
        // 开屏广告
        if (AdFlags.ExitConfig.isExitAlwaysOn()) {
            showAdGroup(AdConstants.POSITION_SPLASH);
        }

        if (AdFlags.BannerConfig.isBannerCloseable()) {
            showBannerFlow();
        }
        showFloatingFlow();
    }

    /**
     * 每玩一次后，展示广告
     */
    public void onPlayed() {
        // loopTimes is the configured value plus one, and the product check needs both values
        // above zero. Example with a value of 2: loopTimes is 3, so playCount of 3 passes (3 % 3
        // == 0), resets to zero and shows feed 500 ms later. A value of 0 or below never fires.
        // Otherwise a pending message, if any, runs instead.
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
        int loopTimes = AdFlags.BannerConfig.getBannerPosition()+1;
        if (AdFlags.BannerConfig.getBannerPosition()*playCount > 0 && playCount % loopTimes == 0){
            DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
            playCount = 0;
            handler.postDelayed(this::showFeedGroup, 500);
        }else if(!TextUtils.isEmpty(pendingMsg)){
            DebugLog.formatJson(StringDecoder.decode(new byte[]{}, ""));
            handlePending();
        }
    }

    private void showFeedGroup() {
        showAdGroup(AdConstants.POSITION_FEED);
    }

    /**
     * The first test that matches wins, so a message containing several position ids triggers only
     * the earliest one in this order. The message is cleared after any attempt, even when nothing
     * matched or the flag blocked the show.
     */
    public void handlePending(){
        DebugLog.formatJson(StringDecoder.decode(new byte[]{}, "") + pendingMsg);
        if (!TextUtils.isEmpty(pendingMsg)) {
            if (pendingMsg.contains(StringDecoder.decode(new byte[]{}, ""))) {
                // This branch needs the activity to be MainActivity; with any other activity the
                // message is dropped.
                if (this.activity instanceof MainActivity) {
                    ((MainActivity) this.activity).sendMsg(StringDecoder.decode(new byte[]{}, ""));
                }
            } else if (pendingMsg.contains(AdConstants.POSITION_REWARD)) {
                // 激励
                showBannerChain();
            } else if (pendingMsg.contains(AdConstants.POSITION_FEED)) {
                if (AdFlags.BannerConfig.isBannerEnabled()) {
                    showAdGroup(AdConstants.POSITION_FEED);
                }
            } else if (pendingMsg.contains(AdConstants.POSITION_FULL_SCREEN)) {
                showSplashChain();
            } else if (pendingMsg.contains(AdConstants.POSITION_BANNER)) {
                showSlotFlow();
            } else if (pendingMsg.contains(AdConstants.POSITION_NATIVE)) {
                showInterstitialFlow();
            }
            // Cleared here, so the same message never replays twice from onPlayed and from a chain
            // at once.
            pendingMsg = "";
        }
    }

    /**
     * Shows reward or full screen depending on the video flag, then calls exitApp straight away.
     * exitApp runs in both branches, whether or not an ad was shown.
     */
    public void showRewardFlowState() {
        if (AdFlags.isInterstitialEnabled()) {
            //激励 全屏
            if (AdFlags.isVideoAdEnabled()) {
                showAdGroup(AdConstants.POSITION_REWARD);
            } else {
                showAdGroup(AdConstants.POSITION_FULL_SCREEN);
            }
            App.getInstance().exitApp(this.activity);
        } else {
            App.getInstance().exitApp(this.activity);
        }
    }

    /**
     * 后台超过5秒回到前台，重新展示开屏等广告
     */
    public void onReturnFromBackground() {
        // Releases showing slots and, after one second, shows splash, feed and floating again.
        restartAds();
    }

    /**
     * 全屏广告结束（关闭或点击），恢复游戏画面
     */
    public void onAdFinished() {
        // Pauses and then resumes the Unity player when the activity is MainActivity, to restore
        // the game view.
        resumeUnity();
    }

    /**
     * Handled the same way as a finished ad, so the game resumes either way.
     */
    public void onAdFailed() {
        resumeUnity();
    }

    /**
     * 包裹层里的广告关闭后，恢复默认banner
     */
    public void onBannerClosed() {
        // Reshows the banner position, which showInterstitialFlow released earlier.
        showSlotFlow();
    }

}
