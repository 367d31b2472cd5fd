/*
 * Sends a bitmap to a server for text recognition. getText writes the image to a fixed JPEG file
 * through getFilePath. EncodeFile then reads that file as Base64 and deletes it. getText posts the
 * result form-encoded with a language code and returns the raw response body. Base64 '/' and '+'
 * are swapped for '$' and '#' before sending, and the call blocks on network I/O.
 */
package com.example.voicetranslate.beans;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import cn.com.calrito.ydt.net.URLs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class BitmapTextUtil {
	public String getText(Bitmap photo, String bitmaplanguage) {
		String responseContent = "error";
		String imageValue = bitmaplanguage;
		// Only zh maps to CN and en to EN; any other code, such as ko, falls back to CN. A null
		// bitmaplanguage throws here, outside the try block.
		if (imageValue.equals("zh")) {
			imageValue = "CN";
		} else if (imageValue.equals("en")) {
			imageValue = "EN";
		} else {
			imageValue = "CN";
		}
		String filePath = getFilePath(photo);
		String url = URLs.IP + "imageRecognition.action?";
		try {
			// If the file cannot be read, EncodeFile returns an empty string and the request is
			// still sent with empty data.
			String data = EncodeFile(filePath);
			// 新建http Client
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// EncodeFile has already swapped the characters; this second pass leaves the string
			// unchanged, since no '/' or '+' remain.
			nvps.add(new BasicNameValuePair("data", ReplaceString(data)));
			nvps.add(new BasicNameValuePair("lang", imageValue));
			Log.e("[FindYee]", "[BitmapTextUtil] url--->" + url);
			Log.e("[FindYee]", "[BitmapTextUtil] img path--->" + filePath);
			Log.e("[FindYee]", "[BitmapTextUtil] param data--->" + ReplaceString(data));
			Log.e("[FindYee]", "[BitmapTextUtil] param lang--->" + imageValue);
			httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			responseContent = EntityUtils.toString(entity);
			Log.e("[FindYee]", "[BitmapTextUtil] result--->" + responseContent);

		} catch (Exception e) {
			Log.e("[FindYee]", "[BitmapTextUtil] 解析结果=A=" + e.getMessage());
			e.printStackTrace();
		}
		// Returns "error" if any step in the try block threw; otherwise returns the server body as
		// is.
		return responseContent;

	}

	private String ReplaceString(String data) {
		// Example: "ab/c+d" becomes "ab$c#d".
		String string = data.replace('/', '$');
		return string.replace('+', '#');
	}

	public String EncodeFile(String fileName) {
		try {
			File file = new File(fileName);
			FileInputStream inputFile = new FileInputStream(file);
			// The buffer is sized to the whole file and then filled by a single read call.
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			// Deleting the file here means a second EncodeFile on the same path finds no file and
			// returns "".
			file.delete();
			Base64 base64 = new Base64();
			buffer = base64.encode(buffer);
			String p = new String(buffer);
			return ReplaceString(p);
		} catch (Exception e) {
		}
		return "";
	}

	public String getFilePath(Bitmap bitmap) {
		// Every call uses this one fixed path, so each new bitmap replaces the previous file.
		String path = Environment.getExternalStorageDirectory().getPath() + "/escort/" + "new_bitmap.jpg";
		File f = new File(path);
		if (!f.getParentFile().exists())
			f.getParentFile().mkdirs();
		if (f.exists())
			f.delete();
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Uses JPEG quality 90 of 100. Write failures are only printed, and the path is
			// returned anyway.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;

	}

}
