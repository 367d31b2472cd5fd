/*
 * Engine that sends byte buffers to a server by HTTP POST, one request per chunk, and forwards the
 * text lines of the replies to the listener. buildUrl assembles the URL whenever host, port, path,
 * params or method change. postData then adds device details on the first request of a session,
 * the z flag for the final chunk, and the key and token, and it keeps the session cookie the
 * server returns. sendData posts on the caller's thread. sendAll and streamData hand the shared
 * buffer to SendAllRunnable or StreamRunnable on a new thread, and these workers use the
 * package-private fields and static helpers to track running, ended and cookieSent.
 */
package com.cyvomex.recognizer.net;

import cn.com.calrito.ydt.net.URLs;
import android.content.Context;
import android.util.Log;

import com.cyvomex.recognizer.PhoneInfo;
import com.cyvomex.recognizer.RecognizerConfig;
import com.cyvomex.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public final class HttpPoster extends AbstractEngine
{
  /**
   * Static, so setPacketSize changes it for every HttpPoster instance; values of 100 or less are
   * ignored.
   */
  private static int packetSize = 1700;
  private static int connectTimeout = 5000;
  /**
   * Also static: setReadTimeout changes the read timeout that every instance's postData applies.
   */
  private static int readTimeout = 15000;
  /**
   * Shared with the worker runnables, which lock on this stream itself while reading its size and
   * bytes.
   */
  ByteArrayOutputStream buffer;
  /**
   * Non-empty lines from the latest successful reply; cleared before each new submission and on
   * each 200 reply.
   */
  ArrayList responses = new ArrayList();
  /**
   * Tells StreamRunnable the buffer will not grow further; finish sets it while a stream is in
   * progress.
   */
  boolean lastPacket = false;
  boolean running = false;
  boolean ended = false;
  private HttpURLConnection connection = null;
  private String host = URLs.HOST_NAME;
  private int port = RecognizerConfig.DEFAULT_PORT;
  private String path = "/speechtrans/servlet?";
  private String params = "";
  private String url = "";
  /**
   * Session cookie as name=value taken from Set-Cookie. It is cleared on a non-200 reply, on
   * stream errors and by clearCookie.
   */
  String cookie = "";
  private String methodParam = "m=";
  private String token = "";
  private String keyParam = "key=";
  String logId = "";
  /**
   * False means the next postData appends device and network details and then sets this flag.
   */
  boolean cookieSent = false;
  private PhoneInfo phoneInfo = PhoneInfo.getInstance();
  private Runnable streamTask = new StreamRunnable(this);
  private Runnable sendAllTask = new SendAllRunnable(this);

  public HttpPoster(Context paramContext)
  {
    super(paramContext);
  }

  static void markRunning(HttpPoster paramHttpPoster)
  {
    paramHttpPoster.running = true;
  }

  static void setEnded(HttpPoster paramHttpPoster)
  {
    paramHttpPoster.ended = true;
  }

  static void resetCookieSent(HttpPoster paramHttpPoster)
  {
    paramHttpPoster.cookieSent = false;
  }

  // Intentionally empty.
  static void trace()
  {
  }

  private void buildUrl()
  {
    this.url = ("http://" + this.host);
    if (this.port != 80)
      this.url = (this.url + ":" + this.port);
    this.url = (this.url + this.path + this.params);
    if (!this.methodParam.equals("m="))
      this.url = (this.url + "&" + this.methodParam);
    Logger.log("HttpPostFrameData", this.url);
  }

  /**
   * Posts one chunk and returns the HTTP status, or -3 when no connection was made or a URL,
   * protocol or I/O exception was thrown. paramBoolean marks the final chunk and is sent as z=1 or
   * z=0.
   */
  int postData(ByteArrayOutputStream paramByteArrayOutputStream, boolean paramBoolean)
  {
    try
    {
      int i = 0;
      String str1 = this.url;
      // Device and network info are sent with the first request of a session only
      if (!this.cookieSent)
      {
        this.cookieSent = true;
        String str2 = str1 + "&" + ("cs=" + this.phoneInfo.getIMEI() + "&ct=Android&cov=" + this.phoneInfo.osVersion + "&cv=" + this.phoneInfo.appVersion + "&un=" + this.phoneInfo.getUserInfo());
        if (NetCheck.isWifiActive())
          str1 = str2 + "&nt=wifi";
        else
          str1 = str2 + "&nt=" + PhoneInfo.simOperatorName;
      }
      String str3;
      if (paramBoolean)
        str3 = str1 + "&z=1";
      else
        str3 = str1 + "&z=0";
      // The key and token parameters are appended after the z flag on every request.
      String str4 = str3 + "&" + this.keyParam + "&" + this.token;
      Log.i("HttpPostFrameData", str3);
      this.connection = ((HttpURLConnection)new URL(str4).openConnection());
      if (this.connection == null)
        return -3;
      this.connection.setConnectTimeout(5000);
      this.connection.setReadTimeout(readTimeout);
      this.connection.setDoOutput(true);
      this.connection.setDoInput(true);
      this.connection.setUseCaches(false);
      this.connection.setRequestMethod("POST");
      this.connection.setRequestProperty("Content-Type", "application/octet-stream");
      this.connection.setRequestProperty("Connection", "Keep-Alive");
      this.connection.setRequestProperty("Charset", "UTF-8");
      // Sending the stored cookie keeps later chunks in the same server session.
      if (this.cookie.length() > 0)
        this.connection.setRequestProperty("Cookie", this.cookie);
      this.connection.connect();
      String str5 = "post data size=" + paramByteArrayOutputStream.size() + "  bOver=" + paramBoolean;
      if (paramByteArrayOutputStream != null)
      {
        this.connection.getOutputStream().write(paramByteArrayOutputStream.toByteArray());
        this.connection.getOutputStream().flush();
      }
      // getResponseCode waits for the reply, bounded by readTimeout.
      int j = this.connection.getResponseCode();
      if (j == 200)
      {
        String str6 = "";
        // Header keys are scanned from index 1 because HttpURLConnection reports the status line
        // at index 0 with a null key, and a null key ends the loop.
        int k = 1;
        while (true)
        {
          String str7 = this.connection.getHeaderFieldKey(k);
          if (str7 == null)
            break;
          if (str7.equalsIgnoreCase("set-cookie"))
          {
            String str8 = this.connection.getHeaderField(str7);
            int m = str8.indexOf(";");
            // Only the part before the first semicolon is kept: a Set-Cookie of sid=abc; Path=/
            // yields sid=abc.
            str6 = m >= 0 ? str8.substring(0, m) : str8;
          }
          else if (str7.equalsIgnoreCase("s2s_service_version"))
          {
            // An s2s_service_version header in the reply is what allows its lines to be passed on;
            // without it i stays 0.
            i = 1;
          }
          else if (str7.equalsIgnoreCase("s2s_svclog_id"))
          {
            this.logId = this.connection.getHeaderField("s2s_svclog_id");
          }
          k++;
        }
        // A value of 10 characters or fewer is not stored, so the previous cookie stays in place.
        if (str6.length() > 10)
          this.cookie = str6;
        this.responses.clear();
        InputStream localInputStream = this.connection.getInputStream();
        if (localInputStream != null)
        {
          BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
          String str9 = localBufferedReader.readLine();
          if ((str9 != null) && (str9.length() > 0))
            this.responses.add(str9);
          while (true)
          {
            String str10 = localBufferedReader.readLine();
            if (str10 == null)
            {
              localInputStream.close();
              break;
            }
            if (str10.length() > 0)
              this.responses.add(str10);
          }
        }
        // On the final chunk, a flag-0 result is sent when lines arrived together with the version
        // header, and also when no lines arrived at all, which gives the listener an empty list.
        // On intermediate chunks, a flag-1 result is sent only when there are lines and the
        // header.
        if (paramBoolean)
        {
          if (this.responses.size() > 0)
          {
            if (i != 0)
              sendResult(new ArrayList(this.responses), 0, this.logId);
          }
          else
            sendResult(new ArrayList(this.responses), 0, this.logId);
        }
        else if ((this.responses.size() > 0) && (i != 0))
          sendResult(new ArrayList(this.responses), 1, this.logId);
        return j;
      }
      // A non-200 status drops the cookie, so the next request starts a fresh session.
      this.cookie = "";
      return j;
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    catch (ProtocolException localProtocolException)
    {
      localProtocolException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return -3;
  }

  @Override
  public final void finish()
  {
    // Setting lastPacket makes a running StreamRunnable send its remaining bytes as the final
    // chunk; another start message is also posted to the listener.
    this.lastPacket = true;
    sendStart();
  }

  @Override
  public final void setHost(String paramString)
  {
    this.host = paramString;
    buildUrl();
  }

  @Override
  public final void setKey(String paramString)
  {
    this.keyParam = ("key=" + paramString);
  }

  @Override
  public final void setMethodName(String paramString)
  {
    this.methodParam = ("m=" + paramString);
    buildUrl();
  }

  @Override
  public final void setPacketSize(Integer paramInteger)
  {
    if ((paramInteger != null) && (paramInteger.intValue() > 100))
      packetSize = paramInteger.intValue();
  }

  @Override
  public final void setParams(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    // The order is first, third, second, fourth, fifth, so a,b,c,d,e give the query a&c&b&d&e.
    this.params = (paramString1 + "&" + paramString3 + "&" + paramString2 + "&" + paramString4 + "&" + paramString5);
    buildUrl();
  }

  @Override
  public final void setPath(String paramString)
  {
    this.path = paramString;
    buildUrl();
  }

  @Override
  public final void setPort(int paramInt)
  {
    this.port = paramInt;
    buildUrl();
  }

  @Override
  public final void setReadTimeout(Integer paramInteger)
  {
    if (paramInteger != null)
      readTimeout = paramInteger.intValue();
  }

  @Override
  public final void setToken(String paramString)
  {
    this.token = paramString;
  }

  @Override
  public final void clearCookie()
  {
    this.cookie = "";
  }

  public final void disconnect()
  {
    // Clearing running is what ends StreamRunnable's loop, so disconnect also acts as the stop
    // signal for a worker.
    if (this.running)
      this.running = false;
    if (this.connection != null)
    {
      this.connection.disconnect();
      this.connection = null;
    }
  }

  @Override
  public final boolean isRunning()
  {
    return this.running;
  }

  @Override
  public final boolean sendAll(ByteArrayOutputStream paramByteArrayOutputStream)
  {
    boolean bool = true;
    // Any earlier connection is closed and running is cleared before a new worker starts, so a
    // previous stream loop exits.
    disconnect();
    this.responses.clear();
    this.cookieSent = false;
    this.ended = false;
    // buffer and lastPacket are set together under this object's lock.
    synchronized (this)
    {
      this.buffer = paramByteArrayOutputStream;
      this.lastPacket = true;
    }
    if (NetCheck.isNetActive())
    {
      new Thread(this.sendAllTask).start();
    }
    else
    {
      // Without a network the listener gets flag -3 with the shared responses list, and false is
      // returned.
      sendResult(this.responses, -3, null);
      bool = false;
    }
    return bool;
  }

  @Override
  public final boolean sendData(ByteArrayOutputStream paramByteArrayOutputStream)
  {
    boolean bool = true;
    this.responses.clear();
    this.cookieSent = false;
    if (NetCheck.isNetActive())
    {
      // Posts on the calling thread as a single final chunk; any status other than 200 is reported
      // as -3 rather than as the status itself.
      if (postData(paramByteArrayOutputStream, true) != 200)
      {
        sendResult(this.responses, -3, null);
        bool = false;
      }
    }
    else
    {
      sendResult(this.responses, -3, null);
      bool = false;
    }
    return bool;
  }

  @Override
  public final boolean streamData(ByteArrayOutputStream paramByteArrayOutputStream, boolean paramBoolean)
  {
    boolean bool = false;
    disconnect();
    this.responses.clear();
    this.cookieSent = false;
    this.ended = false;
    synchronized (this)
    {
      this.buffer = paramByteArrayOutputStream;
      // Unlike sendAll, paramBoolean is kept as lastPacket, so more bytes can be appended to the
      // buffer until finish sets it.
      this.lastPacket = paramBoolean;
    }
    if (NetCheck.isNetActive())
    {
      new Thread(this.streamTask).start();
      bool = true;
    }
    else
    {
      sendResult(this.responses, -3, null);
    }
    return bool;
  }
}
