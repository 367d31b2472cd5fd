/*
 * Worker for HttpPoster.sendAll that posts the whole buffer as one final request. It marks the
 * poster running and ended, posts a start message and copies the buffer under its lock. After the
 * post it reports any non-200 status as the result flag, then disconnects and posts the end
 * message.
 */
package com.cyvomex.recognizer.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class SendAllRunnable
  implements Runnable
{
  final HttpPoster owner;

  SendAllRunnable(HttpPoster paramHttpPoster)
  {
    this.owner = paramHttpPoster;
  }

  @Override
  public final void run()
  {
    HttpPoster.setEnded(this.owner);
    HttpPoster.markRunning(this.owner);
    HttpPoster.trace();
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    this.owner.sendStart();
    // Copying under the buffer's lock gives postData a snapshot, so writes made during the upload
    // do not change the bytes sent.
    synchronized (this.owner.buffer)
    {
      localByteArrayOutputStream.reset();
      try
      {
        localByteArrayOutputStream.write(this.owner.buffer.toByteArray());
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    int i = this.owner.postData(localByteArrayOutputStream, true);
    // On 200, postData has already sent the result, so only failures are reported here, with the
    // status or -3 as the flag.
    if (i != 200)
      this.owner.sendResult(this.owner.responses, i, this.owner.logId);
    this.owner.disconnect();
    this.owner.sendEnd();
    HttpPoster.trace();
  }
}
