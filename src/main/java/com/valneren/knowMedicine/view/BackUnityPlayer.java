/*
 * UnityPlayer subclass whose kill override only forwards to UnityPlayer's own kill.
 */
package com.valneren.knowMedicine.view;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class BackUnityPlayer extends UnityPlayer {
    public BackUnityPlayer(Context context) {
        super(context);
    }

    @Override
    protected void kill() {
        super.kill();
    }
}
