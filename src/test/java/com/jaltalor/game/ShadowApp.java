/*
 * Robolectric shadow of App that replaces the native setData with a record of each call as an
 * "index,value" string in one static list.
 */
package com.jaltalor.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Watches the game's native calls of App. */
@Implements(App.class)
public class ShadowApp extends ShadowApplication {

    /**
     * Static, so it is shared by every test that runs with this shadow and is never cleared here.
     */
    public static final List<String> setDataCalls = new ArrayList<>();

    @Implementation
    protected void setData(int index, int value) {
        setDataCalls.add(index + "," + value);
    }
}
