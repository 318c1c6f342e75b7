/*
 * Shows a BackUnityPlayer as the whole content view and forwards the activity lifecycle to it:
 * resume and pause follow the activity's own, and quit runs before the activity's onDestroy.
 */
package com.valneren.knowMedicine.acitvity;

import android.os.Bundle;

import com.valneren.knowMedicine.view.BackUnityPlayer;

/**
 * 3D模型页面：Unity 场景自己从 Intent 读取 name 与 content
 */
public class UnityPlayerActivity extends BaseActivity {

    protected BackUnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new BackUnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
