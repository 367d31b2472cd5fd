package com.example.service;

/**
 * 好友 (在线状态通知的对象)
 */
public class MyBuddy {
}
