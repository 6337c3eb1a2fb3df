/*
 * A FrameLayout that, until disableIntercept is called, takes every touch from its children and
 * consumes it itself, so nothing inside gets taps; afterwards it acts as a plain FrameLayout.
 */
package com.jaltalor.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 广告容器：在 disableIntercept() 之前拦截并吞掉广告上的触摸
 */
public class ClickInterceptFrameLayout extends FrameLayout {

    private boolean intercept = true;

    public ClickInterceptFrameLayout(Context context) {
        super(context);
    }

    public void disableIntercept() {
        intercept = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return intercept || super.onTouchEvent(event);
    }
}
