/*
 * Fetches the body of one URL on a background thread and passes it to an ApiListener.
 * doInBackground reads the response into a string, and onPostExecute then hands that string to
 * onSuccess on the UI thread. Timeouts and errors are reported first through onTimedOut or
 * onFailed, on the background thread. setApiListener must be called before execute, because the
 * listener is read during the background work.
 */
package com.torberia.Stream.api;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ApiUtils extends AsyncTask<String, String, String> {

    /**
     * Null means results are dropped, and a timeout then falls through to return an empty string.
     */
    private ApiListener apiListener;

    public void setApiListener(ApiListener apiListener){
        this.apiListener = apiListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            // Only the first argument is used as the URL.
            urlConnection = (HttpURLConnection) new URL(args[0]).openConnection();
            // 10000 ms limits only connecting; no read timeout is set.
            urlConnection.setConnectTimeout(10000);

            int statusCode = urlConnection.getResponseCode();

            // Any other status is reported as a failure and leaves the body empty, so onSuccess gets "".
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_MODIFIED){
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings, so a two-line body such as "a" and "b" comes
                    // back as "ab".
                    response.append(line);
                }
            } else throw new IOException("HTTP " + statusCode);
        } catch (SocketTimeoutException e) {
            if (apiListener != null) {
                apiListener.onTimedOut(args[0]);
                // a reported timeout yields no data at all
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (apiListener != null) apiListener.onFailed(e);
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        // The return value goes to onPostExecute: the body on success, or an empty string after a
        // failure that happens before any line is read.
        return response.toString();

    }

    @Override
    protected void onPostExecute(String result) {
        // onSuccess is called for every outcome, so the listener must tell null and empty apart.
        if (apiListener != null ) apiListener.onSuccess(result);

    }
}
