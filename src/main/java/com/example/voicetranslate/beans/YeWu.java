package com.example.voicetranslate.beans;

/**
 * 业务字典(YeWuZiDian)中的一项; 项目里只作为列表的元素类型使用
 */
public class YeWu {
}
