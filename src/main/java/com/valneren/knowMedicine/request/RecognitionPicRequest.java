/*
 * Uploads one photo under the field pic to the service's upLoadImagePy recognition endpoint, and
 * can crop its centre first. The outcome goes to a ResultObserver. On code 200 the reply's data
 * field is passed on as a string for the caller to parse. An empty body, any other code or
 * unparsable JSON each become an error message.
 */
package com.valneren.knowMedicine.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valneren.knowMedicine.Impl.ResultObserver;
import com.valneren.knowMedicine.util.BaseCallBack;
import com.valneren.knowMedicine.util.BaseOkHttpClient;
import com.valneren.knowMedicine.util.ConfigUtil;
import com.valneren.knowMedicine.util.CompressPicUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class RecognitionPicRequest {

    public void picRecognitionRequest(Context context, String path, final int type, final ResultObserver observer) {

        // type 0：先裁剪图片中心再上传；type 1：直接上传原图
        File file = null;
        if (type == 0) {
            // The upload uses the path that CompressPicUtil returns for the cropped image.
            String imgPath = CompressPicUtil.cropCenterBitmap(context, path);
            file = new File(imgPath);
        } else if (type == 1) {
            file = new File(path);
        }
        String url = ConfigUtil.getServiceUrl() + "/api/zhong_yao/upLoadImagePy";
        BaseOkHttpClient.newBuilder().addPicParam("pic", file).pic().url(url).build().enqueue(new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                Log.e("----","----"+o.toString());
                // Nothing is parsed when no observer is set.
                if (observer != null) {
                    boolean isResult = false;
                    String errMsg = "数据请求失败";
                    String data = o.toString();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            int code = object.optInt("code");
                            if (code == 200) {
                                isResult = true;
                                // optString returns the data value as text, so a JSON object
                                // arrives as its JSON string and a missing field as an empty
                                // string.
                                String results = object.optString("data");
                                observer.result(results);
                            } else {
                                // A missing msg gives an empty error text. A missing code reads as
                                // 0 and also lands here.
                                String msg = object.optString("msg");
                                errMsg = msg;
                            }
                        } catch (Exception e) {
                            // Non-JSON bodies end here with the format error.
                            e.printStackTrace();
                            errMsg = "数据格式异常";
                            isResult = false;
                        }

                    } else {
                        errMsg = "暂无返回数据";
                    }
                    if (!isResult) {
                        observer.error(errMsg);
                    }
                }
            }

            @Override
            public void onError(int code) {
                if (observer != null) {
                    // The code comes from BaseCallBack for an unsuccessful reply.
                    observer.error("错误编码：" + code);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures get the same generic retry message as the other requests.
                if (observer != null) {
                    observer.error("服务异常，请稍后重试");
                }
            }
        });
    }
}
