/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which the real app
 * embeds from Unity's exported library. The engine is not rebuilt here: this is a plain FrameLayout
 * with the members the project calls, so the 3D screen opens and follows its activity's lifecycle.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * Ends the player; the engine would then kill its process through kill().
     */
    public void quit() {
        kill();
    }

    protected void kill() {
        removeAllViews();
    }
}
