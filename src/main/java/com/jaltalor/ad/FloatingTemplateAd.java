/*
 * Shows a template ad in a small FloatingX window over the game. Each instance owns one
 * FrameLayout, passed as both of the parent's view arguments and sized to the bubble width. showAd
 * attaches that window to AdManager's activity before the parent's show runs. A static counter
 * alternates the placement between left and right.
 */
package com.jaltalor.ad;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.game.App;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.helper.FxScopeHelper;

/**
 * 悬浮广告：模板广告放在游戏上方的小悬浮窗里，两个悬浮位一左一右
 */
public class FloatingTemplateAd extends TemplateAdController {

    private static int created = 0;
    private final FrameLayout window;
    private final FxGravity gravity;

    public FloatingTemplateAd(String positionId, String adId, long expireMillis) {
        this(positionId, adId, expireMillis, new FrameLayout(App.getInstance()));
    }

    private FloatingTemplateAd(String positionId, String adId, long expireMillis, FrameLayout window) {
        super(positionId, adId, expireMillis, window, window);
        this.window = window;
        window.setLayoutParams(new ViewGroup.LayoutParams(AdFlags.BubbleConfig.getBubbleWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first instance (created 0) goes left, the second right, the third left again; the
        // counter is never reset.
        gravity = created++ % 2 == 0 ? AdFlags.BubbleConfig.leftGravity : AdFlags.RightGravity.rightGravity;
    }

    @Override
    public void showAd(AdCallback callback) {
        // A new floating window is built on each call and goes up before the ad renders into it.
        FxScopeHelper.builder()
                .setLayoutView(window)
                .setGravity(gravity)
                .setEdgeOffset(AdFlags.BubbleConfig.getBubbleMarginPx())
                .build()
                .toControl(AdManager.getInstance().getActivity())
                .show();
        super.showAd(callback);
    }
}
