/*
 * Runs the Unity game and lays the activity_main ad layout over it at full size, handing its root
 * to AdManager so the ad slots can reach their containers. sendMsg forwards a string to one Unity
 * game object and method.
 */
package com.jaltalor.game;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;
import com.StringDecoder;
import com.jaltalor.ad.AdManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏页面：Unity 画面之上铺广告容器
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * These are the target object and method names for sendMsg, decoded once when the class loads.
     */
    private static final String gameObject = StringDecoder.decode(new byte[]{}, "");
    private static final String gameMethod = StringDecoder.decode(new byte[]{}, "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdManager.getInstance().bindViews(this, root);
    }

    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(gameObject, gameMethod, msg);
    }
}
