/*
 * Replaces a TextView's text with a SpannableString that styles one range. The range gets either a
 * foreground color parsed from a string or bold type.
 */
package com.valneren.knowMedicine.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TextUtil {
    /**
     * 设置TextView的部分字体颜色
     * @param view
     * @param string
     * @param color
     * @param start    开始位置
     * @param end      结束位置
     */
    public static void setTextColor(TextView view, String string, String color, int start, int end){
        // start is inclusive and end exclusive, and they must satisfy 0 <= start <= end <= string
        // length or setSpan throws. For "Price: 12", start 7 and end 9 color "12".
        SpannableString spannableString = new SpannableString(string);
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it doesn't recognize.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        //第3个参数表示你从那个字符开始改变颜色，第4个参数表示你从那个字符结束，最后一个参数是Spanned.SPAN_EXCLUSIVE_EXCLUSIVE，在前后插入的文字不应用该样式
        spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
    /**
     * 设置TextView的加粗部分字体
     * @param view
     * @param string
     * @param start    开始位置
     * @param end      结束位置
     */
    public static void setTextBold(TextView view, String string, int start, int end){
        // Uses the same index rules as setTextColor; only one bold range is applied.
        SpannableString spannableString = new SpannableString(string);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        //第3个参数表示你从那个字符开始改变，第4个参数表示你从那个字符结束，最后一个参数是Spanned.SPAN_EXCLUSIVE_EXCLUSIVE，在前后插入的文字不应用该样式
        spannableString.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
}
