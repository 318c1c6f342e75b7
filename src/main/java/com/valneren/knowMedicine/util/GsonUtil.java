/*
 * Parses a JSON array into an ArrayList of the given element class, building the generic type at
 * runtime with TypeToken.getParameterized.
 */
package com.valneren.knowMedicine.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtil {
    /**
     * JSON 数组转 ArrayList；格式错误时抛出 JsonSyntaxException，由调用者处理
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
