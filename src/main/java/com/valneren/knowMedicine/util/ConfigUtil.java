package com.valneren.knowMedicine.util;

public class ConfigUtil {

    /**
     * The folder under external storage where FileUtil keeps the downloaded models.
     */
    public static final String UNITY_MODEL_SAVE = "BTSJ_recognition";


    public static final String SPUTIL_FIRST_IN="SPUTIL_FIRST_IN";

    /**
     * 识别服务的地址，可由系统属性 knowMedicine.service 指定
     */
    public static String getServiceUrl() {
        return System.getProperty("knowMedicine.service", "http://api.example");
    }
}
