/*
 * Builds AlertDialogs from layout resources. createDialog inflates a layout, shows the dialog
 * unless the activity is finishing, and returns a ViewHolder that bundles the activity, the dialog
 * and a cached view lookup. LoadingDialogBuilder collects a message, an image id and an animation
 * flag. Its create method then calls createDialog with the loading layout and fills that layout's
 * title text and image.
 */
package com.valneren.knowMedicine.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneren.knowMedicine.R;

import java.util.HashMap;
import java.util.Map;

public class DialogFactory {
    public static ViewHolder createDialog(Activity activity, int layout_res, boolean cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View containerView = LayoutInflater.from(activity).inflate(layout_res, null);
        AlertDialog dialog = builder.create();
        dialog.setView(containerView);
        // Showing a dialog on a finishing activity can throw, so in that case the dialog is
        // returned unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // The transparent window background means only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // One flag controls both back-button and outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setCancelable(cancel);
        return new ViewHolder(activity, dialog, new ContentView(containerView));
    }

    public static class ContentView {
        private View root;
        /**
         * Views are cached by resource id. A view that is missing is cached as null, so the layout
         * is searched only once per id.
         */
        private Map<Integer, View> views;

        public ContentView(View root) {
            this.root = root;
            this.views = new HashMap<>();
        }

        /**
         * The cast is unchecked, so asking for the wrong view type fails with ClassCastException
         * where the caller assigns the result.
         */
        public <T extends View> T findViewById(int resId) {
            if (!this.views.containsKey(resId)) {
                this.views.put(resId, this.root.findViewById(resId));
            }

            return (T) (this.views.get(resId));
        }
    }

    public static class ViewHolder {
        public Activity activity;
        public AlertDialog dialog;
        public ContentView contentView;

        public ViewHolder(Context context, AlertDialog dialog, ContentView contentView) {
            // The context is cast to Activity, so passing any other Context throws
            // ClassCastException.
            this.activity = (Activity) context;
            this.dialog = dialog;
            this.contentView = contentView;
        }
    }

    public static class LoadingDialogBuilder {
        protected Activity activity;
        protected Animation animation;
        protected String message;
        protected int imageId;
        protected boolean hasAnimation = false;

        public LoadingDialogBuilder(Activity activity) {
            this.activity = activity;
            // The animation is loaded for every builder, even when hasAnimation stays false.
            this.animation = AnimationUtils.loadAnimation(activity.getBaseContext(), R.anim.dialog_loading_animation);
        }

        public LoadingDialogBuilder imageViewId(int id) {
            this.imageId = id;
            return this;
        }

        public LoadingDialogBuilder message(String msg) {
            this.message = msg;
            return this;
        }

        public LoadingDialogBuilder hasAnimation(boolean isAnimation){
            this.hasAnimation = isAnimation;
            return this;
        }

        /**
         * Returns the same builder and does nothing else; create is where the dialog is made.
         */
        public LoadingDialogBuilder build() {
            return this;
        }

        public AlertDialog create() {
            // The no-argument form makes the dialog cancelable.
            return this.create(true);
        }

        public AlertDialog create(boolean cancelable) {
            ViewHolder holder = createDialog(this.activity, R.layout.layout_toast_dialog, cancelable);
            this.initView(holder);
            return holder.dialog;
        }

        protected void initView(ViewHolder holder) {
            // The loading layout must contain tv_title and iv_content. If either is missing, the
            // lookup returns null and the setters below throw NullPointerException.
            TextView tv_msg = holder.contentView.findViewById(R.id.tv_title);
            setShowMessage(tv_msg);
            ImageView imageView = holder.contentView.findViewById(R.id.iv_content);
            setShowImg(imageView);
            // The animation starts on the image only after createDialog has already shown the
            // dialog.
            if (hasAnimation){
                imageView.startAnimation(this.animation);
            }
        }

        protected void setShowMessage(TextView tvTitle) {
            tvTitle.setText(this.message);
        }

        protected void setShowImg(ImageView imageView) {
            imageView.setImageResource(this.imageId);
        }
    }
}
