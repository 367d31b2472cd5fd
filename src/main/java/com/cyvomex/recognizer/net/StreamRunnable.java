/*
 * Worker for HttpPoster.streamData that uploads a growing buffer in chunks while the poster is
 * running. It first posts an empty non-final request to open the session. It then loops, waiting
 * for more bytes, copying the unsent range under the buffer lock and posting it, and it flags the
 * chunk as final once lastPacket is set. The loop stops when disconnect clears running, and the
 * end message is always posted afterwards.
 */
package com.cyvomex.recognizer.net;

import java.io.ByteArrayOutputStream;

final class StreamRunnable
  implements Runnable
{
  final HttpPoster owner;

  StreamRunnable(HttpPoster paramHttpPoster)
  {
    this.owner = paramHttpPoster;
  }

  @Override
  public final void run()
  {
    HttpPoster.markRunning(this.owner);
    HttpPoster.trace();
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    // The empty first request carries the device details and obtains the session cookie before any
    // data is sent; its status is ignored.
    this.owner.postData(localByteArrayOutputStream, false);
    // bytes not yet sent
    int i = 1;
    // set once the final result was handled
    int j = 0;
    // offset of the first unsent byte in the buffer
    int k = 0;
    while (this.owner.isRunning())
    {
      if (i == 0)
      {
        try
        {
          // Sleeps only after a pass that found no new bytes, so polling runs at 300 ms.
          Thread.sleep(300L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
      }
      // Read once per pass, so the chunk decision and the z flag below use the same value.
      boolean bool = this.owner.lastPacket;
      synchronized (this.owner.buffer)
      {
        int m = this.owner.buffer.size();
        i = m - k;
        // Nothing is posted until the buffer holds more than 2000 bytes. If the data is already
        // final by then, disconnect stops the loop without sending, and the stream ends through
        // the -2 result below.
        if (m <= 2000)
        {
          if (bool)
          {
            this.owner.cookie = "";
            this.owner.disconnect();
          }
          continue;
        }
        // Otherwise a chunk is sent only when more than 1700 unsent bytes are waiting or the data
        // is final. For example, k 0 and size 2500 give i 2500, which sends bytes 0 to 2499 and
        // moves k to 2500.
        if ((i <= 1700) && (!bool))
          continue;
        localByteArrayOutputStream.reset();
        localByteArrayOutputStream.write(this.owner.buffer.toByteArray(), k, i);
        k += i;
      }
      HttpPoster.setEnded(this.owner);
      int n = this.owner.postData(localByteArrayOutputStream, bool);
      if (n == 200)
      {
        // After a 200 on the final chunk, postData has already delivered the result, so j is set
        // to suppress the -2 result.
        if (bool)
        {
          this.owner.disconnect();
          j = 1;
        }
        continue;
      }
      // A failed chunk drops the session cookie. If the data is final, the status goes to the
      // listener as the flag and the worker stops.
      this.owner.cookie = "";
      if (this.owner.lastPacket)
      {
        this.owner.sendResult(null, n, this.owner.logId);
        this.owner.disconnect();
        j = 1;
        continue;
      }
      // start over and resend the whole buffer
      HttpPoster.resetCookieSent(this.owner);
      k = 0;
      HttpPoster.trace();
    }
    if (j == 0)
      this.owner.sendResult(null, -2, this.owner.logId);
    this.owner.disconnect();
    this.owner.sendEnd();
    HttpPoster.trace();
  }
}
