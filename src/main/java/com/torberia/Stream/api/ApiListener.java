/*
 * Callbacks through which one HTTP fetch reports its body, an error or a timeout.
 */
package com.torberia.Stream.api;

public interface ApiListener {
    void onSuccess(String data);
    void onFailed(Exception e);
    void onTimedOut(String url);
}
