package com.valneren.knowMedicine.Impl;

/**
 * Callbacks for a picture item, identified by its position pos.
 */
public interface PicListener {
    void onDeleteListner(int pos);
    void onListner(boolean type, int pos, String data);
}
