/*
 * Wraps Activity launches that pass a "content" extra, and throttles repeated clicks with a shared
 * pair of timestamps.
 */
package com.example.voicetranslate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class IntentUtils {

    /**
     * Static state shared by every caller: the times of the previous and the latest ifCanDoClick
     * calls.
     */
    protected static long lastBackTime =System.currentTimeMillis()-2000;
    protected static long nowBackTime =System.currentTimeMillis();

    /**
     * 是否可以连续的相应
     * @return
     */
    public static Boolean ifCanDoClick(){
        // Every call shifts the timestamps, even when it returns false, so a fast burst keeps
        // being rejected. After a call at 0 ms, a call at 200 ms returns false (gap 200) and a
        // call at 600 ms returns true (gap 400).
        lastBackTime =nowBackTime;
        nowBackTime =System.currentTimeMillis();
        if(nowBackTime-lastBackTime >300){
            return true;
        }
        return false;
    }

    public static void startActivity(Context c, Class<?> cls){
        Intent intent = new Intent(c, cls);
        c.startActivity(intent);
    }

    public static void startActivity(Context c, Class<?> cls,String content){
        Intent intent = new Intent(c, cls);
        intent.putExtra("content", content);
        c.startActivity(intent);
    }

    public static void startActivity(Context c, Class<?> cls,String content, String tag){
        Intent intent = new Intent(c, cls);
        intent.putExtra("content", content);
        intent.putExtra("tag", tag);
        c.startActivity(intent);
    }

    public static void startActivityForResult(Context c, Class<?> cls,String content, int id){
        Intent intent = new Intent(c, cls);
        // c must be an Activity; any other Context fails this cast with a ClassCastException.
        intent.putExtra("content", content);
        ((Activity) c).startActivityForResult(intent, id);
    }


    /**
     * 将对象放入Bundle，以"content"传给新的Activity
     *
     * @param c
     * @param cls
     * @param bean
     */
    public static void startActivity(Context c, Class<?> cls,Serializable bean){
        // The bean goes into a Bundle under "content", and that Bundle goes into the extra
        // "content". The receiver therefore reads getBundleExtra("content") and then
        // getSerializable("content").
        Intent intent = new Intent(c, cls);
        Bundle b = new Bundle();
        //通过bundle的putSerializable方法导入参数类名，需要封装的类名
        b.putSerializable("content", bean);
        intent.putExtra("content", b);
        c.startActivity(intent);
    }

    public static void startActivityForResult(Activity a,Class<?> cls,int requestCode){
        Intent intent = new Intent(a.getApplicationContext(), cls);
        a.startActivityForResult(intent, requestCode);
    }

}
