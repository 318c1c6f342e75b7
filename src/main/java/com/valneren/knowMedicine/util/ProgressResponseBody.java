/*
 * Wraps an OkHttp ResponseBody, passing its type and length through. On the first source() call it
 * wraps the inner source in a ForwardingSource that counts bytes as they are read and reports them
 * to the listener.
 */
package com.valneren.knowMedicine.util;

import com.valneren.knowMedicine.Impl.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体：读取时回调下载进度（百分比），读完时回调总大小
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody mResponseBody;
    private final ProgressListener mListener;
    private BufferedSource mSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.mResponseBody = responseBody;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is created once and cached, so all reads share one running total.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    long max = contentLength();
                    if (mListener != null) {
                        // A read of -1 marks the end of the stream, so onDone receives the total
                        // bytes read.
                        if (read == -1) {
                            mListener.onDone(total);
                        } else {
                            total += read;
                            // For example, 512 of 2048 bytes reports 25. An unknown length (-1)
                            // reports 0. Because total*100 is a long, large bodies do not overflow
                            // before the division.
                            mListener.onProgress(max > 0 ? (int) (total * 100 / max) : 0, max);
                        }
                    }
                    return read;
                }
            });
        }
        return mSource;
    }
}
