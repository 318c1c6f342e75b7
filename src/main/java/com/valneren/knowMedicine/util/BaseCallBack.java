/*
 * Callback base for an okhttp request that records its response type T when constructed. A
 * subclass receives onSuccess with a typed result, onFailure with the failed Call and IOException,
 * or onError with an integer code.
 */
package com.valneren.knowMedicine.util;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

public abstract class BaseCallBack<T> {
    public Type mType;

    public BaseCallBack() {
        // getClass() is the runtime subclass, so an anonymous new BaseCallBack<Foo>(){} resolves
        // Foo here.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 获取泛型的Type
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A subclass that extends BaseCallBack without a type argument has a plain Class
        // superclass, so mType is null.
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the immediate superclass is read, and only its first type argument is used.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * 请求成功回调
     *
     * @param response 响应对象
     */
    public abstract void onSuccess(T response);

    /**
     * 请求失败回调
     *
     * @param e 异常信息
     */
    public abstract void onFailure(Call call, IOException e);

    /**
     * 请求失败回调
     *
     * @param code 错误编码
     */
    public abstract void onError(int code);

}
