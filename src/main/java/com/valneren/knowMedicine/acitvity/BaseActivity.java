/*
 * Gives every screen one helper that starts another activity, putting paired extras into the
 * Intent, and can close the current screen afterwards.
 */
package com.valneren.knowMedicine.acitvity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.io.Serializable;

/**
 * 页面基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 跳转页面：keys 与 values 一一对应放入 Intent，finish 为 true 时关闭当前页面
     */
    protected void skip(String[] keys, Serializable[] values, Class<?> cls, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (keys != null && values != null) {
            // Keys and values are paired by index, and the loop stops at the shorter array, so any
            // surplus keys or values are dropped.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                intent.putExtra(keys[i], values[i]);
            }
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
