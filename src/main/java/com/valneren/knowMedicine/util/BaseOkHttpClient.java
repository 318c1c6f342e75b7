/*
 * Runs one OkHttp request, built through the nested Builder, asynchronously on a single shared
 * OkHttpClient. Builder collects parameters in insertion order, pic() turns them into a multipart
 * form body, and build() makes a POST when a body exists and a GET otherwise. pic() must run after
 * every addPicParam call, because parameters added later are not in the body. enqueue sends the
 * call and maps the outcome onto BaseCallBack: an I/O failure, a non-2xx status code, or the body
 * as a string or a Gson-parsed object.
 */
package com.valneren.knowMedicine.util;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求封装：BaseOkHttpClient.newBuilder().addPicParam(...).pic().url(url).build().enqueue(callBack)
 * 回调在 OkHttp 的线程上执行
 */
public class BaseOkHttpClient {
    /**
     * One client serves all requests, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Request mRequest;

    private BaseOkHttpClient(Request request) {
        this.mRequest = request;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void enqueue(final BaseCallBack callBack) {
        CLIENT.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed unread and reported by status code only, so callers
                // never see the error body.
                if (!response.isSuccessful()) {
                    response.close();
                    callBack.onError(response.code());
                    return;
                }
                // string() reads the whole body into memory and closes it.
                String body = response.body().string();
                // 回调声明了泛型时按该类型解析，否则直接返回字符串
                if (callBack.mType == null) {
                    callBack.onSuccess(body);
                } else {
                    // If the body is not valid JSON for mType, Gson throws here, inside the OkHttp
                    // callback, and onSuccess is not called.
                    callBack.onSuccess(new Gson().fromJson(body, callBack.mType));
                }
            }
        });
    }

    public static class Builder {
        private String mUrl;
        /**
         * LinkedHashMap keeps the form parts in the order they were added; a repeated key keeps
         * its first position but takes the last value.
         */
        private Map<String, Object> mParams = new LinkedHashMap<>();
        private MultipartBody mBody;

        public Builder url(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder addPicParam(Map<String, File> params) {
            mParams.putAll(params);
            return this;
        }

        public Builder addPicParam(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public Builder addPicParam(String key, File file) {
            mParams.put(key, file);
            return this;
        }

        /**
         * 以 multipart/form-data 提交已添加的参数，File 作为文件上传
         */
        public Builder pic() {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file));
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            mBody = builder.build();
            return this;
        }

        public BaseOkHttpClient build() {
            Request.Builder builder = new Request.Builder().url(mUrl);
            if (mBody != null) {
                builder.post(mBody);
            }
            return new BaseOkHttpClient(builder.build());
        }
    }
}
