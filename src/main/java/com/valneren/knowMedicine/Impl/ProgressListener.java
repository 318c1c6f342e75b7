/*
 * Callbacks that report a download's progress against a maximum, and its finished size.
 */
package com.valneren.knowMedicine.Impl;

public interface ProgressListener {
    void onProgress(int progress,long  max);

    void onDone(long downLoadSize);
}
