/*
 * Builds the Engine chosen by the static posterType, which defaults to HTTP posting, and passes
 * the same choice to HttpGetQtEv.setPosterType. A type with no matching case yields null.
 */
package com.cyvomex.recognizer.net;

import android.content.Context;

import com.cyvomex.recognizer.interf.Engine;

public final class EngineFactory
{
  /**
   * Read on each create call, so changing it affects only engines created afterwards.
   */
  public static PosterType posterType = PosterType.HTTP_POSTER;

  public static Engine create(Context paramContext)
  {
    PosterType localPosterType = posterType;
    AbstractEngine localAbstractEngine = null;
    switch (localPosterType)
    {
    case HTTP_POSTER:
      localAbstractEngine = new HttpPoster(paramContext);
      break;
    case WEBSOCKET_POSTER:
      localAbstractEngine = new WebSocketPoster(paramContext);
      break;
    default:
      break;
    }
    HttpGetQtEv.setPosterType(localPosterType);
    return localAbstractEngine;
  }
}
