/*
 * Downloads a file by URL into a fixed folder on external storage and reports its local path.
 * download makes sure the folder exists, then downloadFile runs an AsyncTask. Before the work it
 * shows a non-cancelable loading dialog. The background step names the file after the URL's last
 * path segment and copies the stream into it. The result step passes the path to the Callback and
 * dismisses the dialog.
 */
package com.lannolor.android.util;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件下载.
 */

public class FileDownloader {
    public static void download(Context context, String url, Callback callback) {
        String path = Environment.getExternalStorageDirectory().getPath();
        //判断文件夹是否存在
        File file = new File(path + "/huiding/agreements/");
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        downloadFile(context, file.getPath(), url, callback);
    }

    private static void downloadFile(final Context context, final String dir, final String url, final Callback callback) {
        Log.e("下载图片的url", url);
        new AsyncTask<Void, Void, String>() {

            String fileName;
            InputStream inputStream;
            OutputStream outputStream;
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground. showLoadingDialog returns the
                // dialog unshown, so it is shown here.
                progressDialog = UiUtils.showLoadingDialog(context);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(Void... args) {
                String[] fileNameSplit = url.split("/");
                // The file name is the text after the last slash; for example, a URL ending in
                // "/docs/terms.pdf" is saved as "terms.pdf". Any query string stays part of the
                // name.
                fileName = fileNameSplit[fileNameSplit.length - 1];

                File file = new File(dir + File.separator + fileName);
                // An existing file with that name is returned without fetching again, even if it
                // came from another URL with the same last segment.
                if (file.exists()) {
                    return file.getPath();
                }

                try {
                    inputStream = new URL(url).openStream();
                    // On a read or write error the streams are closed, the partial file is deleted
                    // and null is returned.
                    if (inputStream == null) {
                        return null;
                    }

                    outputStream = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len1);
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Deleting the file after a failure keeps a partial download from passing the
                    // exists check on the next call.
                    closeStreams();
                    file.delete();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    closeStreams();
                    file.delete();
                    return null;
                }
                return file.getPath();
            }

            // Closes each stream in its own try, so a failure closing the input still lets the
            // output be closed.
            private void closeStreams() {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ignored) {
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread with the path from doInBackground, or with null after a
                // failure.
                onDownloaded(result);
            }

            protected void onDownloaded(String filePath) {
                super.onPostExecute(filePath);
                if (filePath != null) {
                    // The callback is called only on success; on failure the caller gets no
                    // notification.
                    callback.onSuccess(filePath);
                }
                // The dialog is dismissed on both success and failure.
                progressDialog.dismiss();
            }
        }.execute();
    }

    /**
     * Receives the local path of a completed or already present download; it has no failure
     * method.
     */
    public interface Callback {
        void onSuccess(String filePath);
    }
}
