/*
 * Declares the contract for an engine that uploads byte buffers to a server and reports progress
 * to an OnEngineListener. Callers set host, port, path, params, key and token, then submit data
 * with sendData, sendAll or streamData. finish, cancel and reset control a session, and isRunning
 * reports whether an upload worker is active.
 */
package com.cyvomex.recognizer.interf;

import com.cyvomex.recognizer.OnEngineListener;

import java.io.ByteArrayOutputStream;

public abstract interface Engine
{
  public abstract void cancel();

  public abstract void clearCookie();

  public abstract void finish();

  public abstract boolean isRunning();

  public abstract void reset();

  public abstract boolean sendAll(ByteArrayOutputStream paramByteArrayOutputStream);

  public abstract boolean sendData(ByteArrayOutputStream paramByteArrayOutputStream);

  public abstract void setHost(String paramString);

  public abstract void setKey(String paramString);

  public abstract void setListener(OnEngineListener paramOnEngineListener);

  public abstract void setMethodName(String paramString);

  public abstract void setPacketSize(Integer paramInteger);

  public abstract void setParams(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5);

  public abstract void setPath(String paramString);

  public abstract void setPort(int paramInt);

  public abstract void setReadTimeout(Integer paramInteger);

  public abstract void setToken(String paramString);

  /**
   * paramBoolean marks whether the buffer already holds the final data; HttpPoster stores it as
   * lastPacket.
   */
  public abstract boolean streamData(ByteArrayOutputStream paramByteArrayOutputStream, boolean paramBoolean);
}
