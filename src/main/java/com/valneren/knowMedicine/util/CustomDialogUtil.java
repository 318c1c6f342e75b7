/*
 * Shows one loading dialog at a time. showDialog dismisses any dialog still showing, then builds a
 * new one through DialogFactory.LoadingDialogBuilder and keeps it in a static field. setMessage
 * and dismissDialog therefore act on the last dialog shown by any instance, not just this one.
 */
package com.valneren.knowMedicine.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valneren.knowMedicine.R;
import com.valneren.knowMedicine.view.DialogFactory;

/**
 * 加载弹框
 *
 */
public class CustomDialogUtil {
    /**
     * Static and shared by every instance; showDialog replaces it each time.
     */
    private static AlertDialog alertDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public CustomDialogUtil() {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void showDialog(Activity context, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        DialogFactory.LoadingDialogBuilder builder = new DialogFactory.LoadingDialogBuilder(context)
                .message(message)
                .imageViewId(R.mipmap.jiazai)
                .hasAnimation(true)
                .build();
        alertDialog= builder.create();
        // The back button may cancel the dialog, but an outside touch may not. This overrides the
        // outside-touch setting of true that create() applied.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        // A failure to show is only logged; the dialog is still kept as the current one.
        try {
            alertDialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The listener is attached only here, so setOnDismissListener must be called before
        // showDialog to reach this dialog.
        if (this.mOnDismissListener != null) {
            alertDialog.setOnDismissListener(this.mOnDismissListener);
        }
    }

    public void setMessage(String msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setMessage(msg);
        }
    }

    public void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
