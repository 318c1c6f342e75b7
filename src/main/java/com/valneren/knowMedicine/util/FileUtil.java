/*
 * Checks for and writes plain files in the BTSJ_recognition folder on external storage. isHasFile
 * searches that folder for a name, and writeFile streams an okhttp response body into it. Both
 * methods create the folder when it is missing.
 */
package com.valneren.knowMedicine.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class FileUtil {
    public FileUtil() {
    }

    /**
     * Returns false for a null or empty name, for a folder it just had to create, or for a folder
     * with no entries. Otherwise it compares each non-directory entry's name with fileName exactly
     * and case-sensitively, and stops at the first match.
     */
    public static boolean isHasFile(String fileName) {
        boolean isHas = false;
        if (TextUtils.isEmpty(fileName)) {
            return isHas;
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ConfigUtil.UNITY_MODEL_SAVE;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
                return isHas;
            } else {
                File[] subFile = dir.listFiles();
                // listFiles returns null when the path can't be listed, which is treated like an
                // empty folder.
                if (subFile != null && subFile.length >= 1) {
                    for(int i = 0; i < subFile.length; ++i) {
                        if (!subFile[i].isDirectory()) {
                            String filename = subFile[i].getName();
                            Log.e("----", "文件名 ： " + filename);
                            if (fileName.equals(filename)) {
                                isHas = true;
                                break;
                            }
                        }
                    }

                    return isHas;
                } else {
                    return isHas;
                }
            }
        }
    }

    /**
     * Streams the response body into BTSJ_recognition/fileName, 2048 bytes per read, replacing any
     * existing content. A read or write error deletes the partial file and is thrown to the caller.
     */
    public static void writeFile(Response response, String fileName) throws IOException {
        // The body stream is read to its end and closed below, so the response body can't be read
        // again.
        InputStream input = response.body().byteStream();

        byte[] buffer = new byte[2048];
        //获取SD卡的路径
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ConfigUtil.UNITY_MODEL_SAVE;
        Log.e("----", "-----" + path);
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        File file = new File(path, fileName);      //创建文件
        // A createNewFile failure is only logged. FileOutputStream below still creates the file or
        // throws if it can't.
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int len = -1;
        FileOutputStream out = null;
        try {
            // The stream opens in overwrite mode, so an older file with the same name is replaced,
            // not appended to.
            out = new FileOutputStream(file);
            try {
                // len is the number of bytes read in this pass, and only that prefix of the buffer
                // is written. For example, a final read of 300 bytes writes 300 bytes, not 2048.
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                input.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        } finally {
            try {
                if (input != null)
                    input.close();
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
}
