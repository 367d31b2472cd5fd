/*
 * Base engine that turns lifecycle events into Messages posted to an EngineHandler bound to the
 * application's main looper, so listener callbacks run on the main thread whichever thread raises
 * them. Each message carries a TYPE code in its Bundle: 1 is start, 2 is result and 3 is end, and
 * EngineHandler maps these back to listener calls. Nothing is posted while no listener is set.
 */
package com.cyvomex.recognizer.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.recognizer.interf.Engine;

import java.util.ArrayList;

public abstract class AbstractEngine
  implements Engine
{
  protected EngineHandler handler;
  protected OnEngineListener listener;

  public AbstractEngine(Context paramContext)
  {
    // The handler is created here, so every send method can use it without a null check.
    this.handler = new EngineHandler(this, paramContext.getMainLooper());
  }

  @Override
  public final void cancel()
  {
    // The result carries flag -2 and no content. EngineHandler reads the listener when it handles
    // a message, not when the message is posted, so clearing the listener below also affects these
    // queued messages.
    sendResult(null, -2, null);
    sendEnd();
    this.listener = null;
  }

  @Override
  public void reset()
  {
  }

  protected final void sendEnd()
  {
    if (this.listener != null)
    {
      Message localMessage = this.handler.obtainMessage();
      Bundle localBundle = new Bundle();
      localBundle.putInt("TYPE", 3);
      localMessage.setData(localBundle);
      localMessage.sendToTarget();
    }
  }

  protected final void sendResult(ArrayList paramArrayList, int paramInt, String paramString)
  {
    if (this.listener != null)
    {
      Message localMessage = this.handler.obtainMessage();
      Bundle localBundle = new Bundle();
      localBundle.putInt("TYPE", 2);
      localBundle.putInt("FLAG", paramInt);
      localBundle.putString("ID", paramString);
      // CONTENT may be null, as cancel passes; EngineHandler casts it back to ArrayList.
      localBundle.putSerializable("CONTENT", paramArrayList);
      localMessage.setData(localBundle);
      localMessage.sendToTarget();
    }
  }

  protected final void sendStart()
  {
    if (this.listener != null)
    {
      Message localMessage = this.handler.obtainMessage();
      Bundle localBundle = new Bundle();
      localBundle.putInt("TYPE", 1);
      localMessage.setData(localBundle);
      localMessage.sendToTarget();
    }
  }

  @Override
  public final void setListener(OnEngineListener paramOnEngineListener)
  {
    this.listener = paramOnEngineListener;
  }
}
