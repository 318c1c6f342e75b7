/*
 * Sends user feedback to the service's upLoadImage endpoint through BaseOkHttpClient: the text, a
 * phone number, the herb's two names and any attached pictures. The JSON reply ends in one
 * observer call: result(null) when code is 200, otherwise error with a message.
 */
package com.valneren.knowMedicine.request;

import android.text.TextUtils;

import com.valneren.knowMedicine.Impl.ResultObserver;
import com.valneren.knowMedicine.util.BaseCallBack;
import com.valneren.knowMedicine.util.BaseOkHttpClient;
import com.valneren.knowMedicine.util.ConfigUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FeedBackRequest {

    public void feedbackToService(String txt, List<String> pics, String phone, String py_name, String drug_name, final ResultObserver observer) {
        // Null names become empty strings, so addPicParam never gets a null name value.
        if (py_name == null) {
            py_name = "";
        }
        if (drug_name == null) {
            drug_name = "";
        }
        // 图片按 pic1、pic2 ... 的字段名上传
        Map<String, File> picParam = new HashMap<>();
        // A null list adds no picture entries, and the text fields are sent either way.
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                picParam.put("pic" + (i + 1), new File(pics.get(i)));
            }
        }
        String url=ConfigUtil.getServiceUrl() + "/api/zhong_yao/upLoadImage";
        // The feedback text goes under the key drug_responce, along with phone and both names.
        BaseOkHttpClient.newBuilder().addPicParam(picParam)
                .addPicParam("drug_responce", txt)
                .addPicParam("phone", phone)
                .addPicParam("py_name", py_name)
                .addPicParam("drug_name", drug_name)
                .pic().url(url)
                .build()
                .enqueue(new BaseCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // With no observer the reply is not parsed at all.
                        if (observer == null) {
                            return;
                        }
                        // isResult becomes true only on code 200, so every other outcome reaches
                        // observer.error below with the last errMsg set.
                        boolean isResult = false;
                        String errMsg = "数据请求失败";
                        String data = o.toString();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // optInt gives 0 when code is missing, so such a reply counts as
                                // an error. A missing msg likewise gives an empty error text.
                                int code = object.optInt("code");
                                if (code == 200) {
                                    isResult = true;
                                    observer.result(null);
                                } else {
                                    String msg = object.optString("msg");
                                    errMsg = msg;
                                }
                            } catch (Exception e) {
                                // Any parse failure, such as a non-JSON body, ends with the format
                                // error message.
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

                    @Override
                    public void onError(int code) {
                        if (observer != null) {
                            observer.error("错误编码：" + code);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (observer != null) {
                            observer.error("服务异常，请稍后重试");
                        }
                    }
                });
    }
}
