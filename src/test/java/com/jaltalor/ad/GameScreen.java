package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The game screen as the game sees it: a new AdManager bound by MainActivity, and the ads it shows. */
public final class GameScreen {

    public static MainActivity open() {
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The config a good answer of the server leaves: every switch on, feed ads every c14 + 1 plays. */
    public static void switchesOn(int c14) {
        AdResponse response = new AdResponse();
        response.code = 200;
        response.valid = true;
        AdResponse.AdData data = response.data;
        data.c00 = data.c01 = data.c02 = data.c03 = data.c04 = data.c05 = data.c06 = data.c07 = 1;
        data.c08 = data.c09 = data.c10 = data.c11 = data.c12 = data.c13 = data.c15 = 1;
        data.c14 = c14;
        AdConfigLoader.sharedSwitch = response;
    }

    /** The placeholder ads shown anywhere under the view. */
    public static List<View> ads(View root) {
        List<View> found = new ArrayList<>();
        collect(root, "Ad", found);
        return found;
    }

    public static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
