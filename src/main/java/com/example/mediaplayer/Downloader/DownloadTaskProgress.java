/*
 * Downloads one file from the URL passed to execute into a KetabKhan folder on external storage,
 * naming it by number and mimeType, e.g. number 3 and mimeType mp3 give 3.mp3. A partial wake lock
 * is held from onPreExecute until onPostExecute or onCancelled, and each published percentage goes
 * straight to the given ProgressBar. doInBackground returns null on success and an error string
 * otherwise, which onPostExecute turns into a toast.
 */
package com.example.mediaplayer.Downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTaskProgress extends AsyncTask {

    private Context context;
    private ProgressBar progressBar;
    private int number;
    private String mimeType;
    private ProgressDialog mProgressDialog;

    private PowerManager.WakeLock mWakeLock;


    public DownloadTaskProgress(Context context, ProgressBar progressBar, String mimeType, int number) {
        this.context = context;
        this.mimeType = mimeType;
        this.number = number;
        this.progressBar = progressBar;

    }

    @Override
    public Object doInBackground(Object[] objects) {

        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;

        try {
            // Element 0 is the URL, whether execute got one String or a String[].
            URL url = new URL((String) objects[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // kontrol etme cevabı işlemlere geçmeden önce
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-null string marks failure for onPostExecute.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // prosedur enfo : dosya boyutu
            int fileLength = connection.getContentLength();

            // Unlike DownloadTask, the folder is always under the external storage root, with no
            // API-level branch.
            String foldername =Environment.getExternalStorageDirectory() + File.separator + "KetabKhan/";

            //Create Folder
            File folder = new File(foldername);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // internet dosyasını okumak için
            input = connection.getInputStream();


            String yourFilePath = foldername + "/"+number+"." + mimeType;
            output = new FileOutputStream(yourFilePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // iptali işliyoruz
                if (isCancelled()) {
                    // Returning here leads to onCancelled rather than onPostExecute; the finally
                    // block still closes the output and disconnects.
                    input.close();
                    return null;
                }
                // Percentages use long math: 1,000,000 bytes read of 4,000,000 gives 25.
                total += count;
                // publishing the progress....

                if (fileLength > 0) // if only total filelength is known
                    publishProgress(new Integer[]{(int) (total * 100 / fileLength)});

                output.write(data, 0, count);
            }

        } catch (Exception e) {
            // The exception text becomes the result, so onPostExecute shows the error toast.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        // Null means success even when Content-Length was unknown, since the byte count is never
        // checked.
        return null;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();

        // The bar is set to a determinate 0 to 100 range before any update arrives.
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
    }

    @Override
    public void onProgressUpdate(Object[] objects) {
        super.onProgressUpdate(objects);

        progressBar.setProgress(((Integer[])objects)[0]);

    }

    @Override
    public void onPostExecute(Object result) {
        mWakeLock.release();
        // Any non-null result, server message or exception text, gives the error toast.
        if (result != null)
            Toast.makeText(context, "خطا در دانلود", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, "دانلود تکمیل شد", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled() {
        // A cancelled task gets this instead of onPostExecute, so the wake lock is released here.
        mWakeLock.release();
    }

}
