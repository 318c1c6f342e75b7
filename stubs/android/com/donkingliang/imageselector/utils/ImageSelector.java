/*
 * Stand-in for the image picker library com.donkingliang.imageselector (no registry here serves
 * it): the builder the project calls, starting ImageSelectorActivity, which returns the chosen
 * paths as the "select_result" string list. The camera flag is kept; no photo is taken.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";
    public static final String USE_CAMERA = "use_camera";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean isSingle = false;
        private boolean useCamera = true;
        private int maxSelectCount = 0;

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(MAX_SELECT_COUNT, isSingle ? 1 : maxSelectCount);
            intent.putExtra(IS_SINGLE, isSingle);
            intent.putExtra(USE_CAMERA, useCamera);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
