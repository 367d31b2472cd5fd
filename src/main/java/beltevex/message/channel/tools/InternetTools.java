/*
 * Runs HTTP requests off the calling thread and hands the response body back to a listener on the
 * thread that made the call. Each of the three static methods builds a Handler on the calling
 * thread. It then starts a worker thread that sends the request with a new DefaultHttpClient. Only
 * when the status is 200 does it read the body into a string and post it to that Handler in a
 * Message bundle under the key "msg", and the Handler then calls the listener. The methods differ
 * only in how the request is built: a raw JSON POST body, a GET with appended query pairs, or a
 * UTF-8 form-encoded POST. No state is shared between calls.
 */
package beltevex.message.channel.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import xx.calrito.ydt.activity.MainActivity;

public class InternetTools {
	/**
	 * Receives the response body as a string on the Handler's thread; it is called at most once
	 * per request and not at all on a non-200 status or an exception.
	 */
	public interface OnStrDataListener{
		public void getStr(String json);
	}
	
	/**
	 * Sends json as the raw POST body with a JSON Content-Type and returns at once; the result
	 * arrives later through listener.
	 */
	public static void getPostResult(final String url,final String json,
			final OnStrDataListener listener){
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one, such as the main thread, and the listener runs there.
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				String jsonStr=msg.getData().getString("msg");
					listener.getStr(jsonStr);
				
			}
			
		};
        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                try {
                	  post.setHeader("Content-Type", "application/json");
                	  StringEntity entity = new StringEntity(json);
                	  post.setEntity(entity); 
                    HttpResponse response = client.execute(post);
                    Log.e("InternetTools", "联网开始  code=" + response.getStatusLine().getStatusCode());
                    // Any status other than 200 is logged and dropped, so the caller gets no
                    // callback and cannot tell a failure from a slow reply.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Log.e("InternetTools", "联网结束 length=" + response.getEntity().getContentLength());
                        String str= EntityUtils.toString(response.getEntity());
                        Message msg = new Message();
                        Bundle bunlde = new Bundle(); 
                        bunlde.putString("msg", str);
                        msg.setData(bunlde );  
                        // The body crosses back to the caller's thread in the bundle under "msg",
                        // which handleMessage reads with the same key.
                        handler.sendMessage(msg);//返回结果

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("InternetTools", "联网结束  Exception");
                }
            }
        }.start();
    }
	
	/**
	 * Sends a GET to url with each map entry appended as "&key=value", without URL encoding and
	 * without adding a "?"; a null map sends url unchanged.
	 */
	public static void getGetResult(final String url,final HashMap<String, String> map,
			final OnStrDataListener listener){
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				String jsonStr=msg.getData().getString("msg");
					listener.getStr(jsonStr);
			}
			
		};
        new Thread(){

            @Override
            public void run() {
                super.run();
                HttpClient client = new DefaultHttpClient();
                String s = "";
                if(map!=null) {
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    Iterator<Map.Entry<String, String>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        s += ("&" + entry.getKey() + "=" + entry.getValue());
                    }
                }
                HttpGet get = new HttpGet(url+s);
                try {
                    get.setHeader("Content-Type", "application/json");
                    HttpResponse response = client.execute(get);
                    Log.e("InternetTools", "联网开始  code=" + response.getStatusLine().getStatusCode());
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Log.e("InternetTools", "联网结束 length=" + response.getEntity().getContentLength());
                        String str= EntityUtils.toString(response.getEntity());
                        Message msg = new Message();
                        Bundle bunlde = new Bundle();
                        bunlde.putString("msg", str);
                        msg.setData(bunlde);
                        handler.sendMessage(msg);//返回结果
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("InternetTools", "联网结束  Exception");
                }
            }
        }.start();
    }
	
	/**
	 * Posts parmas as a UTF-8 form-encoded body and first logs the url and each pair through
	 * MainActivity.LOGD.
	 */
	public static void getCommentPostResult(final String url,final HashMap<String, String> parmas,
			final OnStrDataListener listener){
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				String jsonStr=msg.getData().getString("msg");
					listener.getStr(jsonStr);
			}
			
		};
        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                MainActivity.LOGD("====> "+url);
                // This logging pass is separate from the pair-building pass below and changes
                // nothing that is sent.
                if(parmas!=null&&parmas.size()>0){
                	Set<String> key = parmas.keySet();
                	Iterator<String> it=key.iterator();
                	while (it.hasNext()) {
                		String keyy = it.next();
                		MainActivity.LOGD(keyy+":"+parmas.get(keyy));
                	}
                }
                try {
                	ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                	// A null map still produces an empty form body, so the POST goes out with no
                	// parameters.
                	if(parmas!=null){
                		Set<String> key = parmas.keySet();
                    	Iterator<String> it=key.iterator();
                    	while (it.hasNext()) {
                    		String keyy = it.next();
                    		nameValuePairs.add(new BasicNameValuePair(keyy, parmas.get(keyy)));
                    	}
                	}
                	 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs,"utf-8"); 
                	  post.setEntity(entity); 
                    HttpResponse response = client.execute(post);
                    Log.e("InternetTools", "联网开始  code=" + response.getStatusLine().getStatusCode());
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Log.e("InternetTools", "联网结束 length=" + response.getEntity().getContentLength());
                        String str= EntityUtils.toString(response.getEntity());
                        Message msg = new Message();
                        Bundle bunlde = new Bundle(); 
                        bunlde.putString("msg", str);
                        msg.setData(bunlde );  
                        handler.sendMessage(msg);//返回结果

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("InternetTools", "联网结束  Exception");
                }
            }
        }.start();
    }
	
	
}
