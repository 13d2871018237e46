/*
 * Fetches a URL with a default HttpURLConnection request off the main thread and gives the whole
 * body to the callback on the main thread, or reports an error there.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpFetchTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final FetchCallback callback;

    public HttpFetchTask(Context context, String url, FetchCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as failure, so the body of an error response is
            // never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // \A matches only at the start of input, so next() returns the whole stream as one
            // token; an empty body has no token and yields an empty string.
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            // Malformed URLs and I/O failures also become null, which onPostExecute turns into
            // onError.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response == null) {
            callback.onError();
        } else {
            callback.onSuccess(response);
        }
    }
}
