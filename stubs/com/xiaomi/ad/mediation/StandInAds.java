package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the stand-in for the ad service (not served by any registry; no network): every ad is a plain
 * placeholder, one solid shape with the word "Ad"; a tap on it is a click, its close control closes it.
 * Answers come on the main thread.
 */
public final class StandInAds {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Lays a placeholder ad over the parent; returns it so that the ad can take it away. */
    public static View show(ViewGroup parent, Runnable onClick, Runnable onClose) {
        FrameLayout ad = new FrameLayout(parent.getContext());
        ad.setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
        ad.setMinimumHeight(dp(parent, 80));
        ad.setOnClickListener(v -> onClick.run());

        TextView word = new TextView(parent.getContext());
        word.setText("Ad");
        word.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        word.setTypeface(Typeface.DEFAULT_BOLD);
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(parent.getContext());
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x90, 0xA4, 0xAE)));
        states.addState(new int[]{}, new ColorDrawable(Color.rgb(0x37, 0x47, 0x4F)));
        close.setBackground(states);
        close.setOnClickListener(v -> {
            remove(ad);
            onClose.run();
        });
        ad.addView(close, new FrameLayout.LayoutParams(dp(parent, 32), dp(parent, 32), Gravity.TOP | Gravity.END));

        parent.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }

    /** A full-screen ad lies over the whole content of the activity. */
    public static View showFullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        return show(activity.findViewById(android.R.id.content), onClick, onClose);
    }

    public static void remove(View ad) {
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    private static int dp(View view, int value) {
        return (int) (value * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
