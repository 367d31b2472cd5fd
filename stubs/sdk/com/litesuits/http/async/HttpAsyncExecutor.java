/*
 * Stand-in for HttpAsyncExecutor of litesuits lite-http 1.x (not served on Maven Central).
 * AppStartActivity only declares a field of this type and calls nothing on it, so the class is
 * empty for now; execute(Request, HttpModelHandler), which other screens call, comes with the
 * rest of the lite-http stand-in (Request, Response, HttpModelHandler).
 */
package com.litesuits.http.async;

public class HttpAsyncExecutor {
}
