/*
 * Shows the details of one recognition candidate. The candidates are a JSON list read from the
 * intent's "data" extra, and the first one is displayed at the start. initData fills the content
 * list, the picture pager with its dot indicator, and up to two "similar" slots from mBean.
 * Tapping a slot makes that candidate the displayed one and runs initData again. The model button
 * opens UnityPlayerActivity right away if the model file is already stored, and otherwise
 * downloads it first behind a progress dialog. Download callbacks reach the UI only as messages to
 * mHandler, which onDestroy clears.
 */
package com.valneren.knowMedicine.acitvity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valneren.knowMedicine.Impl.ProgressListener;
import com.valneren.knowMedicine.Impl.ResultObserver;
import com.valneren.knowMedicine.Impl.ViewPagerDotListener;
import com.valneren.knowMedicine.R;
import com.valneren.knowMedicine.adapter.MedicinalContentAdapter;
import com.valneren.knowMedicine.adapter.PicViewPagerAdapter;
import com.valneren.knowMedicine.adapter.ViewPagerDotAdapter;
import com.valneren.knowMedicine.bean.RecognitionBean;
import com.valneren.knowMedicine.request.DownloadUnityModelRequest;
import com.valneren.knowMedicine.util.CustomDialogUtil;
import com.valneren.knowMedicine.util.DensityUtil;
import com.valneren.knowMedicine.util.FileUtil;
import com.valneren.knowMedicine.util.GsonUtil;
import com.valneren.knowMedicine.util.NetWorkStatusUtil;
import com.valneren.knowMedicine.util.SpacesItemDecoration;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 识别结果详情
 */
public class DetailDisplayActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;

    private MedicinalContentAdapter mContentAdapter;

    /**
     * Every candidate parsed from the intent; stays null when parsing throws, and then no
     * candidate is shown at all.
     */
    private List<RecognitionBean> mData;

    /**
     * The candidate on display, replaced when a similar slot is tapped; null when mData is null or
     * empty, which makes initData do nothing and the model button show only the no-model toast.
     */
    private RecognitionBean mBean;

    private ImageView mImgDefault;
    private RecyclerView mDotRecyclerView;

    private ViewPager mViewPager;

    private ViewPagerDotAdapter mDotAdapter;
    /**
     * Whether the similar slots are expanded; flipped at the end of each rlSimilar tap, after the
     * visibility change it selects.
     */
    private boolean mIsShowSimilar = false;
    private TextView mTvSimilar;
    private ImageView mImageOne, mImageTwo;
    private TextView mTvOne, mTvTwo;
    private RelativeLayout mRlSimilarOne, mRlSimilarTwo;

    /**
     * Holds at most two candidates other than the selected one, in mData order; entry 0 backs
     * rlSimilarOne and entry 1 backs rlSimilarTwo.
     */
    private List<RecognitionBean> mSimiData;
    private PicViewPagerAdapter mPagerAdapter;
    /**
     * Created lazily by showUnity before any download message can be sent, so handleMessage can
     * use it without a null check.
     */
    private CustomDialogUtil mCustomDialogUtil;

    /**
     * Path of the recognized image, passed on unchanged to the feedback screen.
     */
    private String mImagePath;

    /**
     * Message codes for mHandler: E ends a failed download, F opens the model viewer, and ING
     * carries a progress value.
     */
    private final int MSG_TYPE_DOWNLOAD_E = 0;

    private final int MSG_TYPE_DOWNLOAD_F = 1;

    private final int MSG_TYPE_DOWNLOAD_ING = 2;

    /**
     * Built on the main thread, so handleMessage runs there and may update the dialog and start
     * activities, wherever the download callbacks are called from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A download that ends after the screen is gone neither shows nor opens anything.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_TYPE_DOWNLOAD_ING:
                    // The boxed int sent by onProgress, shown as is with a percent sign.
                    int progress = (int) msg.obj;
                    mCustomDialogUtil.setMessage(progress + "%");
                    break;
                case MSG_TYPE_DOWNLOAD_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    // A null or empty error falls back to the same no-model text that showUnity
                    // uses.
                    if (TextUtils.isEmpty(error)) {
                        error = "暂无3D模型，敬请期待";
                    }
                    Toast.makeText(DetailDisplayActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_TYPE_DOWNLOAD_F:
                    mCustomDialogUtil.dismissDialog();
                    // Reads mBean when the message arrives; py_name is also the key under which
                    // the model file is stored and looked up.
                    skip(new String[]{"name", "content",}, new Serializable[]{mBean.py_name, mBean.content,}, UnityPlayerActivity.class, false);
                    break;
            }
        }
    };

    /**
     * Index in mData of the displayed candidate; initData leaves it out of the similar slots, and
     * it starts at 0 to match mBean = mData.get(0).
     */
    private int mSelectPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_display);
        // A parse failure is only logged, so the screen still opens with empty views.
        try {
            mData = GsonUtil.jsonToArrayList(getIntent().getStringExtra("data"), RecognitionBean.class);
        } catch (Exception e) {
            Log.e("---", "---" + e.getMessage());
        }
        mImagePath = getIntent().getStringExtra("path");
        // Only a non-empty list selects a candidate; otherwise mBean stays null.
        if (mData != null && mData.size() > 0) {
            mBean = mData.get(0);
        }

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvFeedBack).setOnClickListener(this);
        findViewById(R.id.imgUnity).setOnClickListener(this);
        findViewById(R.id.rlSimilar).setOnClickListener(this);
        mTvSimilar = findViewById(R.id.tvSimilar);
        mRlSimilarOne = findViewById(R.id.rlSimilarOne);
        mRlSimilarTwo = findViewById(R.id.rlSimilarTwo);
        mRlSimilarOne.setOnClickListener(this);
        mRlSimilarTwo.setOnClickListener(this);
        mImgDefault = findViewById(R.id.imgDefault);
        mViewPager = findViewById(R.id.viewPager);
        mDotRecyclerView = findViewById(R.id.dotRecyclerView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mImageOne = findViewById(R.id.imgOne);
        mImageTwo = findViewById(R.id.imgTwo);
        mTvOne = findViewById(R.id.tvOne);
        mTvTwo = findViewById(R.id.tvTwo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        int margin = DensityUtil.dp2px(this, 17);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(margin, 0, 0, margin);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The adapters start with null data and are filled later by initData.
        mContentAdapter = new MedicinalContentAdapter(null, this);
        mRecyclerView.setAdapter(mContentAdapter);
        mSimiData = new ArrayList<>();
        // Must come before initData, which writes into mPagerAdapter and mDotAdapter created here.
        initViewPager();
        initData();

    }

    //初始化轮播控件
    private void initViewPager() {
        mPagerAdapter = new PicViewPagerAdapter(null);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Moves the highlighted dot to match the page; the dot listener below does the
                // reverse, so swipes and dot taps stay in sync.
                mDotAdapter.setSelectDot(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDotRecyclerView.setLayoutManager(linearLayoutManager);
        mDotRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 12), true));
        mDotAdapter = new ViewPagerDotAdapter(null, this);
        mDotAdapter.setListener(new ViewPagerDotListener() {
            @Override
            public void dotClickListener(int pos) {
                mViewPager.setCurrentItem(pos);
            }
        });
        mDotRecyclerView.setAdapter(mDotAdapter);
    }

    /**
     * Rebuilds the whole screen from mBean and mSelectPos. It runs from onCreate and again after
     * each similar tap, so every list it builds replaces the previous one rather than adding to
     * it.
     */
    private void initData() {
        Log.e("-----", "---选择---" + mSelectPos);
        if (mBean != null) {
            List<String> data = null;
            if (!TextUtils.isEmpty(mBean.content)) {
                // Sections are separated by "@": "a@b" gives two rows, "a" and "b"; null or empty
                // content gives a null list.
                data = Arrays.asList(mBean.content.split("@"));
            }
            mContentAdapter.setData(data);
            List<Boolean> boolList = new ArrayList<>();
            List<View> imgList = new ArrayList<>();
            List<String> list = mBean.slider;
            if (list != null && list.size() > 0) {
                mImgDefault.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The placeholder stays until Glide's load finishes; thumbnail(0.1f) first
                    // shows a copy at one tenth of the size.
                    imageView.setImageResource(R.mipmap.icon_default);
                    Glide.with(this)
                            .load(list.get(i))
                            .thumbnail(0.1f)
                            .into(imageView);
                    imgList.add(imageView);
                    // Exactly one dot starts selected, the first, to match the reset to page 0
                    // below.
                    if (i == 0) {
                        boolList.add(true);
                    } else {
                        boolList.add(false);
                    }
                }
            } else {
                mImgDefault.setVisibility(View.VISIBLE);
            }
            // With no slider the lists are empty, which clears any pages and dots left from a
            // candidate shown earlier.
            mPagerAdapter.setdata(imgList);
            mDotAdapter.setData(boolList);
            // Resets to the first page after switching candidates; guarded because an empty pager
            // has no item 0.
            if (mPagerAdapter.getCount() > 0) {
                mViewPager.setCurrentItem(0);
            }

            mSimiData.clear();
            // i is the slot being filled, 1 or 2. Example: with four candidates and mSelectPos 1,
            // j=0 fills slot one, j=1 is skipped, j=2 fills slot two and the loop stops, so j=3 is
            // never listed.
            int i = 1;
            if (mData != null) {
                for (int j = 0; j < mData.size(); j++) {
                    if (j == mSelectPos) continue;
                    RecognitionBean recBean = mData.get(j);
                    // Records the candidate's position in mData so that a tap on its slot can
                    // restore mSelectPos.
                    recBean.index = j;
                    mSimiData.add(recBean);
                    if (i == 1) {
                        mTvOne.setText(recBean.drug_name + "(" + recBean.similarity_degree + "%相似度)");
                        if (recBean.slider != null && recBean.slider.size() > 0) {
                            Glide.with(this).load(recBean.slider.get(0)).into(mImageOne);
                        } else {
                            mImageOne.setImageResource(R.mipmap.icon_default);
                        }
                    } else {
                        mTvTwo.setText(recBean.drug_name + "(" + recBean.similarity_degree + "%相似度)");
                        if (recBean.slider != null && recBean.slider.size() > 0) {
                            Glide.with(this).load(recBean.slider.get(0)).into(mImageTwo);
                        } else {
                            mImageTwo.setImageResource(R.mipmap.icon_default);
                        }
                    }
                    i++;
                    if (i > 2) break;
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgUnity:
                showUnity();
                break;
            case R.id.tvFeedBack:
                String[] keys = {"path", "py_name", "drug_mane",};
                String py_name = null;
                String drug_name = null;
                if (mBean != null) {
                    py_name = mBean.py_name;
                    drug_name = mBean.drug_name;
                }
                // Pairs by position with keys; py_name and drug_name stay null when no candidate
                // is shown.
                Serializable[] values = {mImagePath, py_name, drug_name,};
                skip(keys,
                        values,
                        FeedBackActivity.class, false);
                break;
            case R.id.rlSimilarOne:
                // The tapped candidate's index becomes mSelectPos, so the next initData leaves it
                // out and fills the slots with the others, including the one shown before.
                mBean = mSimiData.get(0);
                mSelectPos = mBean.index;
                initData();
                break;
            case R.id.rlSimilarTwo:
                mBean = mSimiData.get(1);
                mSelectPos = mBean.index;
                initData();
                break;
            case R.id.rlSimilar:
                Log.e("----", "--2222---" + mIsShowSimilar);
                Drawable drawableTop;
                // When expanded, this collapses whichever slots exist; when collapsed, it shows
                // slot one alone for one similar item, or both slots for two. With no similar
                // items only the arrow icon changes.
                if (mIsShowSimilar) {
                    if (mSimiData != null && mSimiData.size() >= 1) {
                        if (mSimiData.size() == 1) {
                            mRlSimilarOne.setVisibility(View.GONE);
                        } else {
                            mRlSimilarOne.setVisibility(View.GONE);
                            mRlSimilarTwo.setVisibility(View.GONE);
                        }
                    }
                    drawableTop = getResources().getDrawable(R.mipmap.icon_similar_left);
                } else {
                    if (mSimiData != null && mSimiData.size() >= 1) {
                        if (mSimiData.size() == 1) {
                            mRlSimilarOne.setVisibility(View.VISIBLE);
                        } else {
                            mRlSimilarOne.setVisibility(View.VISIBLE);
                            mRlSimilarTwo.setVisibility(View.VISIBLE);
                        }
                    }
                    drawableTop = getResources().getDrawable(R.mipmap.icon_similar_right);
                }
                // Puts the arrow above the text, with 9 dp of padding between them.
                mTvSimilar.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
                mTvSimilar.setCompoundDrawablePadding(DensityUtil.dp2px(this, 9));
                mIsShowSimilar = !mIsShowSimilar;
                break;
        }
    }

    private void showUnity() {

        // The model button needs a model; without one it shows only a toast and no dialog is
        // created.
        if (mBean != null && !TextUtils.isEmpty(mBean.model)) {
            if (mCustomDialogUtil == null) {
                mCustomDialogUtil = new CustomDialogUtil();
            }
            // A file already stored under py_name skips the network: the viewer opens through the
            // same handler message as a finished download.
            if (FileUtil.isHasFile(mBean.py_name)) {
                mHandler.sendEmptyMessage(MSG_TYPE_DOWNLOAD_F);
            } else {
                // The network check is made only when a download is actually needed.
                if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
                    Toast.makeText(this, "当前无网络,请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                mCustomDialogUtil.showDialog(this, "模型下载中");
                DownloadUnityModelRequest downloadUnityModelRequest = new DownloadUnityModelRequest();
                // Each callback only posts to mHandler and never touches the dialog or views
                // directly.
                downloadUnityModelRequest.downLoadFile(mBean.model, mBean.py_name,
                        new ProgressListener() {
                            @Override
                            public void onProgress(int progress, long max) {
                                mHandler.obtainMessage(MSG_TYPE_DOWNLOAD_ING, progress).sendToTarget();
                            }

                            @Override
                            public void onDone(long max) {
                            }
                        }, new ResultObserver() {
                            @Override
                            public void result(Object bean) {
                                // The result object is ignored; success just opens the viewer,
                                // posted with a 100 ms delay.
                                Log.e("----", "---完成---");
                                mHandler.sendEmptyMessageDelayed(MSG_TYPE_DOWNLOAD_F, 100);
                            }

                            @Override
                            public void error(String errMsg) {
                                super.error(errMsg);
                                // The error text travels in obj; handleMessage replaces a null or
                                // empty one with the default text.
                                Message message = mHandler.obtainMessage(MSG_TYPE_DOWNLOAD_E);
                                message.obj = errMsg;
                                mHandler.sendMessage(message);
                            }
                        });
            }
        } else {
            Toast.makeText(this, "暂无3D模型，敬请期待", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending download messages and closes the dialog of a download still running.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCustomDialogUtil != null) {
            mCustomDialogUtil.dismissDialog();
        }
    }
}
