/*
 * Stand-in for HttpParam of litesuits lite-http 1.x (not served on Maven Central): marks a bean
 * whose fields are a request's parameters (field name = parameter name).
 */
package com.litesuits.http.request.param;

public interface HttpParam {
}
