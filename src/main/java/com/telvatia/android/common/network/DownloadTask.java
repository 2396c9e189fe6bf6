/*
 * Downloads one file over HTTP to the fixed path tmp_update.apk in the app's external "update"
 * files directory. It reports percent progress to a ProgressDialog and passes the file and a
 * result string to a listener. doInBackground runs an OkHttp call synchronously on the background
 * thread and feeds the outcome straight into a local Callback, so mResult and file are set before
 * it returns. AsyncTask then delivers progress through onProgressUpdate and the final result
 * through onPostExecute on the main thread. The result is "success", "failed" or "error", or null
 * when the URL cannot be parsed.
 */
package com.telvatia.android.common.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    ProgressDialog progressDialog;
    Context context;
    /**
     * Set only once a successful response starts writing; it stays null on earlier failures and is
     * handed to the listener as is.
     */
    File file;
    OnDownloadCompleteListener mCallback;
    /**
     * Written inside the callback and returned from doInBackground, so it becomes the argument of
     * onPostExecute.
     */
    String mResult;

    public DownloadTask(Context context, ProgressDialog progressDialog, OnDownloadCompleteListener onDownloadCompleteListener) {
        this.progressDialog = progressDialog;
        this.context = context;
        mCallback = onDownloadCompleteListener;
    }


    @Override
    protected String doInBackground(String... strings) {
        // Only the first argument is used; a malformed URL is swallowed, leaving url null so no
        // request runs and null is returned.
        URL url = null;
        try {
            url = new URL(strings[0]);
        } catch (Exception e) {
        }
        if (url != null) {
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = new OkHttpClient();
            final Call call = client.newCall(request);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mResult = "failed";
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        if (!response.isSuccessful()) {
                            response.close();
                            mResult = "failed";
                            return;
                        }
                        inputStream = response.body().byteStream();
                        // contentLength is -1 when the size is unknown, which turns off progress
                        // updates in the loop below.
                        final long total = response.body().contentLength();
                        String target = context.getExternalFilesDir("update") + "/tmp_update.apk";
                        file = new File(target);
                        // An existing file is deleted, and the FileOutputStream below creates it
                        // again empty, so each download starts from zero bytes.
                        if (!file.exists()) {
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            file.createNewFile();
                        } else {
                            file.delete();
                        }
                        outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[2048];//缓冲数组2kB
                        int len;
                        long current = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            current += len;
                            outputStream.write(buffer, 0, len);
                            if (total > 0) {
                                // Percent of bytes written so far: 512000 of 2048000 bytes gives
                                // 512000*100/2048000 = 25. Multiplying in long before dividing
                                // keeps the integer percent exact.
                                int progress = (int) (current * 100 / total);
                                publishProgress(progress);
                            }
                        }
                        outputStream.flush();
                        mResult = "success";
                    } catch (IOException e) {
                        e.printStackTrace();
                        mResult = "error";
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            try {
                // execute() blocks this background thread, so the callback runs here rather than
                // on OkHttp's dispatcher. An IOException from the call itself becomes "failed",
                // while write errors inside onResponse become "error".
                callback.onResponse(call, call.execute());
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        }
        return mResult;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (mCallback != null) {
            // The listener gets the file, which may be null, and the result string; with no
            // listener the outcome is dropped.
            mCallback.onDownloadComplete(file, s);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread with a value from 0 to 100.
        progressDialog.setProgress(values[0]);
    }

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(File file, String result);
    }
}
