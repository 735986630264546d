package io.github.dravilor.websnatch;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the html of a page in the background.
 */
public class WebSnatch {

    private String userAgent;
    private AsyncTask<Void, Integer, Object> task;

    public WebSnatch(@NonNull Context context) {
    }

    public WebSnatch setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void load(@NonNull final String pageUrl, @NonNull final WebSnatchCompletion completion) {
        task = new AsyncTask<Void, Integer, Object>() {

            @Override
            protected void onPreExecute() {
                completion.onStarted(WebSnatch.this);
            }

            /**
             * Returns the html, or the exception that stopped the load.
             */
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    final URLConnection connection = new URL(pageUrl).openConnection();
                    if (userAgent != null) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    connection.connect();
                    final int length = connection.getContentLength();
                    final InputStream input = connection.getInputStream();
                    final ByteArrayOutputStream output = new ByteArrayOutputStream();
                    final byte[] data = new byte[8192];
                    int count;
                    while (!isCancelled() && (count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        // without a content length there is no progress until the end
                        if (length > 0) {
                            publishProgress((int) (output.size() * 100L / length));
                        }
                    }
                    input.close();
                    return output.toString("UTF-8");
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                if (!isCancelled()) {
                    completion.onProgress(WebSnatch.this, progress[0]);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    completion.onError(WebSnatch.this, (Exception) result);
                } else {
                    completion.onSuccess(WebSnatch.this, (String) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  // not behind a stalled load or a download
    }

    /**
     * Ends the load; no callback comes after this.
     */
    public void stop() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
