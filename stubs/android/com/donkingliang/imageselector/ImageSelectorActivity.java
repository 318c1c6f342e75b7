/*
 * Stand-in for the picker screen of com.donkingliang.imageselector: lists the picture files on
 * external storage, lets the user tick up to the maximum count and returns their paths as the
 * "select_result" string list.
 */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds pictures by walking every folder under external storage for .jpg, .jpeg and .png names,
 * and lists their full paths as plain text rows under a confirm button. The library's own picker
 * shows a grid of thumbnails and can offer the camera; this stub shows no previews and never reads
 * the use_camera extra, so the camera flag has no effect.
 */
public class ImageSelectorActivity extends Activity {

    private final ArrayList<String> mImages = new ArrayList<>();
    private ListView mListView;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getBooleanExtra(ImageSelector.IS_SINGLE, false);
        mMaxCount = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0);
        findImages(Environment.getExternalStorageDirectory());
        mListView = new ListView(this);
        mListView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, mImages));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMaxCount > 0 && mListView.getCheckedItemCount() > mMaxCount) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> result = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mImages.size(); i++) {
                    if (checked.get(i)) {
                        result.add(mImages.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, result));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(confirm);
        layout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mImages.add(file.getAbsolutePath());
            }
        }
    }
}
