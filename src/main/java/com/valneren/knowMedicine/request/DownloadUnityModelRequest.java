/*
 * Downloads a model file over HTTP and saves it through FileUtil, sending progress to the caller's
 * ProgressListener and the outcome to a ResultObserver. A network interceptor wraps each response
 * body in ProgressResponseBody before the response reaches the callback, so FileUtil reads the
 * wrapped body. Both outcomes are reported on OkHttp's callback thread, not on the thread that
 * called this method.
 */
package com.valneren.knowMedicine.request;

import android.util.Log;

import com.valneren.knowMedicine.Impl.ProgressListener;
import com.valneren.knowMedicine.Impl.ResultObserver;
import com.valneren.knowMedicine.util.FileUtil;
import com.valneren.knowMedicine.util.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUnityModelRequest {

    public void downLoadFile(String path, final String fileName, ProgressListener listener, final ResultObserver observer) {
        Log.e("----", "------" + path + "-----" + fileName);
        // A new client is built for each download because its interceptor carries this call's
        // listener.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new ProgressInterceptor(listener))
                .build();
        Request request = new Request.Builder().url(path).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (observer != null) {
                    observer.error("服务异常，请稍后重试");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("-----", "--下载---");
                // An error status or a broken download goes the failure's way, so no model is kept.
                try {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a broken write.
                    if (!response.isSuccessful()) {
                        throw new IOException("下载失败：" + response.code());
                    }
                    FileUtil.writeFile(response, fileName);
                } catch (IOException e) {
                    // The response is closed before the failure is reported, and the observer gets
                    // the same generic message as for a network error.
                    response.close();
                    onFailure(call, e);
                    return;
                }
                // Success carries no value and only signals that writeFile returned without an
                // exception.
                if (observer != null) {
                    observer.result(null);
                }
            }
        });
    }

    /**
     * Listener that only writes the progress value and the final size to the log.
     */
    private class ProgressLogger implements ProgressListener {
        @Override
        public void onProgress(int progress, long contentSize) {
            Log.i("**************下载进度：", String.valueOf(progress));
        }

        @Override
        public void onDone(long totalSize) {
            Log.i("下载完成********文件大小为：", String.valueOf(totalSize));
        }
    }

    // 用进度回调包装响应体
    public class ProgressInterceptor implements Interceptor {
        private ProgressListener listener;

        public ProgressInterceptor(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), listener))
                    .build();
        }
    }
}
