/*
 * Main-thread Handler that decodes the Bundle posted by AbstractEngine and calls the matching
 * OnEngineListener method: TYPE 1 is start, 2 is a result with FLAG, ID and CONTENT, and 3 is end.
 */
package com.cyvomex.recognizer.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvomex.recognizer.OnEngineListener;

import java.util.ArrayList;

public final class EngineHandler extends Handler
{
  final AbstractEngine engine;

  public EngineHandler(AbstractEngine paramAbstractEngine, Looper paramLooper)
  {
    super(paramLooper);
    this.engine = paramAbstractEngine;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // The listener is read from the engine when each message is handled, so whichever listener is
    // set at that moment receives it; with none, the message is dropped.
    OnEngineListener localOnEngineListener = this.engine.listener;
    if (localOnEngineListener != null)
    {
      Bundle localBundle = paramMessage.getData();
      // getInt returns 0 for a missing TYPE, which matches no branch and is ignored.
      int i = localBundle.getInt("TYPE");
      if (i == 2)
      {
        int j = localBundle.getInt("FLAG");
        String str = localBundle.getString("ID");
        ArrayList localArrayList = (ArrayList)localBundle.getSerializable("CONTENT");
        localOnEngineListener.onEngineResult(localArrayList, j, str);
      }
      else if (i == 1)
      {
        localOnEngineListener.onEngineStart();
      }
      else if (i == 3)
      {
        localOnEngineListener.onEngineEnd();
      }
    }
  }
}
