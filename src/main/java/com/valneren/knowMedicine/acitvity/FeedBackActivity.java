/*
 * Collects a feedback report made of free text, an optional phone number and picked images, and
 * sends it to a service on a worker thread. The image list starts with the path passed in the
 * intent, and its counter label is shown out of 4. Text watchers on both fields re-check the same
 * rule: submit is clickable only when the text is non-empty and the phone is either empty or
 * passes RegularUtil.isPhoneNumber. The worker's callbacks reach the UI only through mHandler
 * messages, which close the progress dialog, show a toast and, on success, finish two seconds
 * later.
 */
package com.valneren.knowMedicine.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valneren.knowMedicine.Impl.PicListener;
import com.valneren.knowMedicine.Impl.ResultObserver;
import com.valneren.knowMedicine.R;
import com.valneren.knowMedicine.adapter.PicSelectAdapter;
import com.valneren.knowMedicine.request.FeedBackRequest;
import com.valneren.knowMedicine.util.CustomDialogUtil;
import com.valneren.knowMedicine.util.DensityUtil;
import com.valneren.knowMedicine.util.GridSpacingItemDecoration;
import com.valneren.knowMedicine.util.NetWorkStatusUtil;
import com.valneren.knowMedicine.util.RegularUtil;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to ImageSelector when it starts and matched again in onActivityResult, so both places
     * must use the same value.
     */
    private final int REQUEST_CODE=0;
    private TextView mTvImageNum;
    private LinearLayout mLlPhone;
    private TextView mTvSubmit;
    private TextView mTvEditNum;
    private EditText mEtTip;
    private EditText mEtPhone;
    private ImageView mImgState;
    private RecyclerView mRecyclerView;
    private PicSelectAdapter mAdapter;
    private String mImagePath;
    private String mPy_name;
    private String mDrug_name;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Message codes for mHandler: success and error are posted by the worker thread's callbacks,
     * and the finish code is posted by the handler itself after a success.
     */
    private final int MSG_TYPE_FEEDBACK_S=0;
    private final int MSG_TYPE_FEEDBACK_E=1;
    private final int MSG_TYPE_FEEDBACK_F=2;
    /**
     * Runs on the thread that created the activity, so messages sent from the request thread are
     * handled where dialogs, toasts and finish() can be called.
     */
    private Handler mHandler=new Handler()

{
    @Override
    public void handleMessage (Message msg){
            super.handleMessage(msg);
            // A request that ends after the screen is gone has nothing left to show.
            if (isDestroyed())
                return;
            switch (msg.what) {
                case MSG_TYPE_FEEDBACK_S:
                    mCustomDialogUtil.dismissDialog();
                    Toast.makeText(FeedBackActivity.this, "谢谢亲的反馈，我们会更加努力", Toast.LENGTH_SHORT).show();
                    // Delays the close by 2000 ms so the thank-you toast is seen first; onDestroy
                    // removes this pending message if the user leaves sooner.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FEEDBACK_F,2000);
                    break;
                case MSG_TYPE_FEEDBACK_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg=(String) msg.obj;
                    // The service may report an error with no text, so a fixed fallback message is
                    // shown instead of an empty toast.
                    if(TextUtils.isEmpty(errMsg)){
                        errMsg="反馈失败，请稍后重试";
                    }
                    Toast.makeText(FeedBackActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_TYPE_FEEDBACK_F:
                    finish();
                    break;
            }
        }
    };
    /**
     * Runs before the LengthFilter in mEtTip's filter array, so it sees each insertion before any
     * length trimming.
     */
    InputFilter inputFilter=new InputFilter() {
        Pattern emoji=Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE|
                Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher=emoji.matcher(source);
            // A single match anywhere in the inserted text rejects the whole insertion, because
            // returning "" replaces it; pasting a sentence with one matching character drops the
            // entire sentence.
            if(emojiMatcher.find()){
                Toast.makeText(FeedBackActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Predicts the final length as current length minus the replaced span plus the
            // inserted span. For example, 195 chars with 10 inserted and nothing replaced gives
            // 205, which shows the toast. Returning null keeps the text, and the following
            // LengthFilter(200) then keeps only the first 5 chars.
            if(dest.length()-(dend-dstart)+(end-start)>200){
                Toast.makeText(FeedBackActivity.this, "最多輸入200字", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_back);
        // The picked image path seeds the adapter list, and the two names go to the request
        // unchanged; the extra keys must match what the caller puts in the intent.
        mImagePath=getIntent().getStringExtra("path");
        mPy_name=getIntent().getStringExtra("py_name");
        mDrug_name=getIntent().getStringExtra("drug_mane");
        mCustomDialogUtil=new CustomDialogUtil();
        findViewById(R.id.imgBack).setOnClickListener(this);
        mLlPhone=findViewById(R.id.llPhone);
        mImgState=findViewById(R.id.imgState);
        mImgState.setOnClickListener(this);
        mTvSubmit=findViewById(R.id.tvSubmit);
        mTvSubmit.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable again; submit starts
        // disabled until the watchers find valid input.
        mTvSubmit.setClickable(false);
        mTvImageNum=findViewById(R.id.tvImageNum);
        mEtTip=findViewById(R.id.etTip);
        mEtPhone=findViewById(R.id.etPhone);
        mTvEditNum=findViewById(R.id.tvEditNum);
        mRecyclerView=findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(this,11),true));
        List<String> list=new ArrayList<String>();
        list.add(mImagePath);
        mAdapter=new PicSelectAdapter(list,this);
        // The adapter decides whether a tap means add and how many more images may be picked
        // (num), and it can attach a tip that is shown as a toast whether or not the picker opens.
        mAdapter.setListener(new PicListener() {
            @Override
            public void onPicClick(boolean isAdd, int num,String tip) {
                if(isAdd) {
                    ImageSelector.builder()
                            .useCamera(true)
                            .setSingle(false)
                            .setMaxSelectCount(num)
                            .start(FeedBackActivity.this, REQUEST_CODE);
                }
                if(!TextUtils.isEmpty(tip))
                    Toast.makeText(FeedBackActivity.this,tip,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPicDelete(int total) {
                mTvImageNum.setText(total+"/4");
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mEtTip.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(200)});
        mEtTip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Resets submit to disabled first, so every path below only has to enable it.
                // Example: text "abc" with an empty phone is enabled, and text "abc" with an
                // invalid phone stays disabled.
                mTvSubmit.setClickable(false);
                mTvSubmit.setBackgroundResource(R.drawable.shape_background_gray);
                String content=mEtTip.getText().toString();
                int length=0;
                if(!TextUtils.isEmpty(content)) {
                    length=content.length();
                    String phoneStr=mEtPhone.getText().toString();
                    if(!TextUtils.isEmpty(phoneStr)){
                        if(RegularUtil.isPhoneNumber(phoneStr))
                        {
                            mTvSubmit.setClickable(true);
                            mTvSubmit.setBackgroundResource(R.drawable.selector_background_click_effect);
                        }
                    }else{
                        mTvSubmit.setClickable(true);
                        mTvSubmit.setBackgroundResource(R.drawable.selector_background_click_effect);
                    }

                }
                // Counts the raw, untrimmed text, so spaces count toward the 200 shown here even
                // though the request sends the trimmed text.
                mTvEditNum.setText(length+"/200");
            }
        });
        // scrollview 嵌套 edittext  记录 触摸事件
        mEtTip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asked again on every event, so the parent container does not take over the
                // gesture while the text box scrolls. It is released on ACTION_UP. Returning false
                // lets the EditText still handle the touch itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Limits the phone field to 11 characters; the format itself is judged only by
        // RegularUtil.isPhoneNumber.
        mEtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTvSubmit.setClickable(false);
                mTvSubmit.setBackgroundResource(R.drawable.shape_background_gray);
                String phoneStr=mEtPhone.getText().toString();
                String tipStr=mEtTip.getText().toString();
                // An empty phone is allowed: the field style resets and the status icon hides, and
                // submit depends only on the text.
                if(TextUtils.isEmpty(phoneStr))
                {
                    mLlPhone.setBackgroundResource(R.drawable.shape_backgrounf_white);
                    mImgState.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(tipStr)) {
                        mTvSubmit.setClickable(true);
                        mTvSubmit.setBackgroundResource(R.drawable.selector_background_click_effect);
                    }

                }else{
                    mImgState.setVisibility(View.VISIBLE);
                    // A valid number shows the right-mark icon and enables submit when text
                    // exists. An invalid one shows the delete icon and leaves submit disabled, and
                    // tapping that icon clears the field.
                    if(RegularUtil.isPhoneNumber(phoneStr))
                    {
                        mImgState.setImageResource(R.mipmap.icon_right);
                        mLlPhone.setBackgroundResource(R.drawable.shape_background_right);
                        if(!TextUtils.isEmpty(tipStr)) {
                            mTvSubmit.setClickable(true);
                            mTvSubmit.setBackgroundResource(R.drawable.selector_background_click_effect);
                        }
                    }else{
                        mImgState.setImageResource(R.mipmap.icon_delete);
                        mLlPhone.setBackgroundResource(R.drawable.shape_background_error);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgState:
                String phoneStr=mEtPhone.getText().toString();
                // A valid number makes the icon a plain indicator; otherwise the tap clears the
                // field, which runs the phone watcher again, hiding the icon and restoring the
                // default style.
                if(!TextUtils.isEmpty(phoneStr)&&RegularUtil.isPhoneNumber(phoneStr))
                break;
                mEtPhone.setText("");
                break;
            case R.id.tvSubmit:
                // The dialog is shown before the network check, so the no-network branch has to
                // dismiss it again before breaking.
                mCustomDialogUtil.showDialog(this,"提交中");
                if(!NetWorkStatusUtil.isNetworkAvailable(this))
                {
                    mCustomDialogUtil.dismissDialog();
                    Toast.makeText(this,"当前无网络,请检查网络",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The request runs off the main thread; every outcome is routed back through
                // mHandler rather than touching views from this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FeedBackRequest feedBackRequest=new FeedBackRequest();
                        String tip=mEtTip.getText().toString().trim();
                        List<String> mList=mAdapter.getData();
                        String phone =mEtPhone.getText().toString().trim();
                        // Sends the trimmed text, the adapter's current image list, the trimmed
                        // phone (possibly empty) and the two names from the intent.
                        feedBackRequest.feedbackToService(tip, mList, phone, mPy_name, mDrug_name, new ResultObserver() {
                            @Override
                            public void result(Object data) {
                                mHandler.sendEmptyMessage(MSG_TYPE_FEEDBACK_S);
                            }

                            @Override
                            public void error(String errMsg) {
                                super.error(errMsg);
                                // obtainMessage reuses a pooled Message with the error code set;
                                // the error text travels in obj for the handler's fallback check.
                                Message message=mHandler.obtainMessage(MSG_TYPE_FEEDBACK_E);
                                message.obj=errMsg;
                                mHandler.sendMessage(message);
                            }
                        });


                    }
                }).start();

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends here, so the picker returning without data leaves the list and
        // counter as they were.
        if (requestCode == REQUEST_CODE&&null!=data) {
            //获取选择器返回的数据
            List<String> images = data.getStringArrayListExtra("select_result");
            mAdapter.addData(images);
            // The counter is refreshed only when the picker returned a list, using the adapter's
            // own count after the merge.
            if(images!=null)
            mTvImageNum.setText(mAdapter.getPicNum()+"/4");
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int getWidth(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the delayed finish and any pending result messages so none run against a
        // destroyed activity, and closes the dialog of a request still running.
        if(mHandler!=null)
        mHandler.removeCallbacksAndMessages(null);
        mCustomDialogUtil.dismissDialog();
    }
}
