package beltevex.wenhou.bean;

/**
 * CropBean 的数据部分; 没有调用方读取它的字段
 */
public class CropData {
}
