/*
 * Serializable holder for one recognized herb: its names, slider pictures, text content, match
 * similarity, model URL and a switch index.
 */
package com.valneren.knowMedicine.bean;

import java.io.Serializable;
import java.util.List;

public class RecognitionBean implements Serializable {
    public String py_name;  //中药拼音名字
    public String drug_name;    //中药名字
    public List<String> slider; //图片数组
    public String content;  //内容
    public int index;   //模型切换的标记
    public float similarity_degree; //匹配度
    public String model; //模型URL

}
