/*
 * HttpFetchTask calls exactly one of these on the main thread, with either the body text or a bare
 * error.
 */
package com.mobile.androidapprecharge;

public interface FetchCallback {
    void onSuccess(String response);

    void onError();
}
