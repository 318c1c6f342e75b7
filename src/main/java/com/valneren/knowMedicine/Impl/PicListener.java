package com.valneren.knowMedicine.Impl;

/**
 * Callbacks of the picture grid: a tap on a picture or on the add item, and a deletion with the
 * number of pictures left.
 */
public interface PicListener {
    void onPicDelete(int total);
    void onPicClick(boolean isAdd, int num, String tip);
}
