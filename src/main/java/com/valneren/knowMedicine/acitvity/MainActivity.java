/*
 * Lets the user take a photo or pick one from the album, then sends the chosen image for
 * recognition. A click starts the image selector with a request code that doubles as the
 * recognition type. onActivityResult takes the first selected path and calls recognition, which
 * checks the network, shows a progress dialog and runs the request on a new thread. The request's
 * callbacks post messages to mHandler, which dismisses the dialog on the main thread and either
 * opens DetailDisplayActivity or shows a toast. mImagePath carries the path from recognition to
 * the success message.
 */
package com.valneren.knowMedicine.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.valneren.knowMedicine.Impl.ResultObserver;
import com.valneren.knowMedicine.R;
import com.valneren.knowMedicine.request.RecognitionPicRequest;
import com.valneren.knowMedicine.util.CustomDialogUtil;
import com.valneren.knowMedicine.util.NetWorkStatusUtil;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.Serializable;
import java.util.List;

/**
 * 首页：拍照或从相册选图后识别
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * requestCode 即识别方式：0 拍照，先裁剪图片中心再上传；1 相册，直接上传原图
     */
    private final int REQUEST_CODE_PHOTO = 0;
    private final int REQUEST_CODE_ALBUM = 1;

    /**
     * Message types for mHandler: 0 carries the recognition result, 1 carries an error text that
     * may be null or empty.
     */
    private final int MSG_TYPE_RECOGNITION_S = 0;
    private final int MSG_TYPE_RECOGNITION_E = 1;

    private CustomDialogUtil mCustomDialogUtil;
    private String mImagePath;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so dialog and screen work in handleMessage runs there even though the request
     * runs elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the activity is destroyed is ignored instead of touching
            // a dead dialog or starting a screen.
            if (isDestroyed()) {
                return;
            }
            mCustomDialogUtil.dismissDialog();
            switch (msg.what) {
                case MSG_TYPE_RECOGNITION_S:
                    // The result object is cast to String and sent as the data extra, with the
                    // stored original image path as the path extra.
                    skip(new String[]{"data", "path",}, new Serializable[]{(String) msg.obj, mImagePath,}, DetailDisplayActivity.class, false);
                    break;
                case MSG_TYPE_RECOGNITION_E:
                    String errMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = "识别失败，请稍后重试";
                    }
                    Toast.makeText(MainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mCustomDialogUtil = new CustomDialogUtil();
        findViewById(R.id.tvPhoto).setOnClickListener(this);
        findViewById(R.id.tvAlbum).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPhoto:
                ImageSelector.builder().useCamera(true).setSingle(true).start(this, REQUEST_CODE_PHOTO);
                break;
            case R.id.tvAlbum:
                ImageSelector.builder().useCamera(false).setSingle(true).start(this, REQUEST_CODE_ALBUM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two picker requests are handled, and only when an Intent came back, so a
        // cancelled pick does nothing.
        if ((requestCode == REQUEST_CODE_PHOTO || requestCode == REQUEST_CODE_ALBUM) && null != data) {
            List<String> images = data.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                recognition(images.get(0), requestCode);
            }
        }
    }

    private void recognition(final String path, final int type) {
        // Without a network, only a toast is shown, before the path is stored or the dialog shown,
        // so there is nothing to undo.
        if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "当前无网络,请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a field because the success message, handled later on the main thread, needs it.
        mImagePath = path;
        mCustomDialogUtil.showDialog(this, "识别中");
        // 裁剪与上传都在子线程，结果经 mHandler 回到主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                new RecognitionPicRequest().picRecognitionRequest(MainActivity.this, path, type, new ResultObserver() {
                    @Override
                    public void result(Object data) {
                        mHandler.obtainMessage(MSG_TYPE_RECOGNITION_S, data).sendToTarget();
                    }

                    @Override
                    public void error(String errMsg) {
                        mHandler.obtainMessage(MSG_TYPE_RECOGNITION_E, errMsg).sendToTarget();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any undelivered result so it cannot open a screen or show a toast after the
            // activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        mCustomDialogUtil.dismissDialog();
    }
}
