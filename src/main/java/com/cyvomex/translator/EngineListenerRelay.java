/*
 * Forwards each engine callback to the listener the translator holds at that moment, so the
 * caller's listener can change without re-registering on the engine; when that listener is null
 * the event is dropped.
 */
package com.cyvomex.translator;

import com.cyvomex.recognizer.OnEngineListener;

import java.util.List;

// 将引擎回调转发给 Translator 的监听器
final class EngineListenerRelay implements OnEngineListener
{
  /**
   * The owning translator whose listener field is read on every callback.
   */
  final Translator translator;

  EngineListenerRelay(Translator translator)
  {
    this.translator = translator;
  }

  @Override
  public final void onEngineEnd() {
    OnEngineListener listener = this.translator.listener;
    if (listener != null)
    	listener.onEngineEnd();
  }
 
  @Override
  public final void onEngineResult(List paramList, int paramInt, String paramString) {
    OnEngineListener listener = this.translator.listener;
    if (listener != null)
    	listener.onEngineResult(paramList, paramInt, paramString);
  }

  @Override
  public final void onEngineStart() {
    OnEngineListener listener = this.translator.listener;
    if (listener != null)
    	listener.onEngineStart();
  }
}
