/*
 * Downloads one chapter's audio file in the background, writes it to the app's folder on external
 * storage, and reports progress through a progress dialog or toolbar bar, a repeating notification
 * timer and EventBus events. onPreExecute starts a one-second timer, takes a partial wake lock,
 * shows the dialog and appends a progress entry to DownloadProgrssController. doInBackground
 * streams the response in 4 KB chunks and publishes percentages, and onProgressUpdate stores each
 * one in the shared progress field that the timer thread reads. onPostExecute releases the lock,
 * records a finished file in the database, and starts a new task for the next model in
 * AppContoller's download queue, so queued chapters download one after another.
 */
package com.example.mediaplayer.Downloader;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.mediaplayer.AppContoller;
import com.example.mediaplayer.R;
import com.example.mediaplayer.models.DownloadModel;
import com.example.mediaplayer.models.DownloadModel2;
import com.example.mediaplayer.models.OnReceiveEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class DownloadTask extends AsyncTask {

    private Context context;
    private String mimeType;

    private ProgressDialog mProgressDialog;
    private PowerManager.WakeLock mWakeLock;
    public DownloadModel2 model;

    private int chapterID;
    public Timer progressTimer;
    /**
     * Last published percentage, written on the UI thread by onProgressUpdate and read every
     * second by the timer thread.
     */
    public int progress;

    /**
     * Set only in doInBackground when the bytes read equal Content-Length; onPostExecute uses it
     * to tell a full download from a partial one.
     */
    public boolean completed = false;


    public String fileName;
    private String help_url;
    /**
     * Position in DownloadProgrssController's list that updateProgressBar overwrites on each
     * update.
     */
    public int downloadIndex;
    private ProgressBar progressBar;


    private String notifTitle;
    public LinearLayout toolbarLayout;

    /**
     * The file name comes from the model id, e.g. id 7 gives "chapter7", and the notification
     * title joins the book and chapter titles with a dash.
     */
    public DownloadTask(Context context, DownloadModel2 model, String mimeType,ProgressBar progressBar,LinearLayout toolbarLayout) {
        this.context = context;
        this.mimeType = mimeType;
        this.progressBar = progressBar;
        this.model=model;
        chapterID=model.getId();
        fileName = "chapter" + chapterID;
        this.toolbarLayout= toolbarLayout;
        mProgressDialog = new ProgressDialog(context);

        notifTitle = model.getBookTitle() + "-" + model.getTitle();
        Log.i("ppoe1122", model.getUrl() + "*****" + mimeType);
    }

    @Override
    public Object doInBackground(Object[] objects) {

        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;

        try {
            // Element 0 is the URL, whether execute got one String or a String[].
            URL url = new URL((String) objects[0]);
            help_url = (String) objects[0];
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // kontrol etme cevabı işlemlere geçmeden önce
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 reply returns this message and leaves completed false. onPostExecute
                // then stops the timer and cancels the notification.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // prosedur enfo : dosya boyutu
            int fileLength = connection.getContentLength();

            String foldername = Environment.getExternalStorageDirectory() + File.separator + AppContoller.Companion.getFolderName() + "/";
            // Only on API level 30 exactly, the folder is the app-specific Music directory;
            // onPostExecute repeats the same test so the stored path matches the written file.
            if (Build.VERSION.SDK_INT==Build.VERSION_CODES.R)
            {foldername= context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath()+File.separator+ AppContoller.Companion.getFolderName()+"/";}

            //Create Folder
            File folder = new File(foldername);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // internet dosyasını okumak için
            input = connection.getInputStream();


            String yourFilePath = foldername + "/" + fileName + "." + mimeType;
            output = new FileOutputStream(yourFilePath);

            // Percentages use long arithmetic because total is long: with fileLength 2,000,000 and
            // total 500,000, 500,000*100/2,000,000 gives 25, while an int product would overflow
            // once total passed about 21 MB.
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // iptali işliyoruz
                if (isCancelled()) {
                    // Returning here still runs the finally block, which closes the output stream
                    // and disconnects.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....

                if (fileLength > 0) // if only total filelength is known
                    publishProgress(new Integer[]{(int) (total * 100 / fileLength)});

                output.write(data, 0, count);
            }
            // When the length is unknown, getContentLength returns -1, so completed stays false
            // and onPostExecute takes the incomplete branch.
            if (total == fileLength) {
                completed = true;
            }

        } catch (Exception e) {
            // Any failure leaves completed false and returns null, so onPostExecute shows the
            // incomplete message rather than taking the server-error branch.
            Log.i("ppoe115", e.getMessage());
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
        return null;

    }

    /**
     * Called from onPostExecute only when doInBackground returned a server error message.
     */
    public  void endNotif() {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    notificationManager.cancel(45163);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressTimer = new Timer();


        // Every second after a one-second delay, on the Timer's own thread, pushes the current
        // progress to AppContoller and EventBus and refreshes the notification, with the SDK check
        // choosing the API 26+ variant. Reaching 100 cancels the timer and posts the notification
        // with 100 and false in place of progress and true.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                AppContoller.Companion.setProgress_DW(progress);
                EventBus.getDefault().post(new OnReceiveEvent(model.getBookTitle() + "-" + model.getTitle(), progress));

                try {
                    if (progress == 100) {
                        progressTimer.cancel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            DownloaderNotifification.Companion.DownloadNotif26(context, "پایان دانلود ", String.valueOf(0), notifTitle, AppContoller.Companion.getBookid(), 100, false);
                        else {
                            DownloaderNotifification.Companion.DownloadNotif(context, "پایان دانلود ", String.valueOf(0), notifTitle, AppContoller.Companion.getBookid(), 100, false);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            DownloaderNotifification.Companion.DownloadNotif26(context, "درحال دانلود ", String.valueOf(0), notifTitle, AppContoller.Companion.getBookid(), progress, true);
                        else {
                            DownloaderNotifification.Companion.DownloadNotif(context, "درحال دانلود ", String.valueOf(0), notifTitle, AppContoller.Companion.getBookid(), progress, true);
                        }
                    }
                } catch (Exception e) {
                    // Catching here keeps an exception from ending the Timer thread, so later
                    // ticks still run.
                    AppContoller.logs.add("dt1:"+e.toString());
                }
            }
        }, 1000, 1000);


        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The partial wake lock keeps the CPU running while the screen is off; onPostExecute
        // releases it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.setMessage("در حال دانلود...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A cancelable dialog can be dismissed by the user, and a failed show is ignored; in both
        // cases updateProgressBar switches to the toolbar progress bar.
        mProgressDialog.setCancelable(true);
        try { mProgressDialog.show();}
        catch (Exception e)
        {}


        for (int i = 0; i < DownloadProgrssController.Companion.getDownload().size(); i++) {
            if (DownloadProgrssController.Companion.getDownload().get(i).getId() == 0) {
                downloadIndex = i;
                break;
            }
        }
        // Appends a fresh entry with id 0 and progress 0 and points downloadIndex at it, so
        // updateProgressBar replaces this entry in place.
        DownloadProgrssController.Companion.getDownload().add(new DownloadModel(0, 0));
        downloadIndex = DownloadProgrssController.Companion.getDownload().size() - 1;
    }

    @Override
    public void onProgressUpdate(Object[] objects) {
        super.onProgressUpdate(objects);


        // The views get the new value first; progress still holds the previous percentage at the
        // check below, and the timer reads the new value on its next tick.
        updateProgressBar(((Integer[]) objects)[0]);

        if (progress == 100) {
            progressTimer.cancel();
        }

        progress = ((Integer[]) objects)[0];
        Log.i("qwe12", "onProgress:" + Arrays.toString(objects));

    }

    private void updateProgressBar(Integer percentage) {
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(percentage);

        // Each update replaces the entry at downloadIndex with id 0 and the new percentage.
        DownloadProgrssController.Companion.getDownload().set(downloadIndex, new DownloadModel(0, percentage));

        // With the dialog gone, progress is shown in the activity's toolbar views instead; a
        // context that is not an Activity, or missing views, ends up in the logged exception.
        if (mProgressDialog.isShowing() == false) {
            try {
                LinearLayout toolbarLayout = ((Activity) context).findViewById(R.id.toolbar_container);
                ProgressBar toolbarProgressbar = ((Activity) context).findViewById(R.id.toolbar_progress);
                toolbarLayout.setVisibility(View.VISIBLE);
                toolbarProgressbar.setMax(100);
                toolbarProgressbar.setProgress(percentage);
            } catch (Exception e) {                AppContoller.logs.add("dt2:"+e.toString());
            }
        }


    }

    @Override
    public void onPostExecute(Object result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        try {
            // toolbarLayout comes from the constructor and may be null; errors are ignored so the
            // rest of the cleanup still runs.
            toolbarLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }


        // Three outcomes: a non-null result is the HTTP error message, completed means the full
        // length arrived and the path is saved, and anything else is a partial or failed download.
        if (result != null) {
            progressTimer.cancel();
            endNotif();
        } else if (completed) {
            Toast.makeText(context, "فایل دانلود شد", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT==Build.VERSION_CODES.R)
            {
                // The path is rebuilt with the same API 30 test as doInBackground and stored
                // against chapterID with the book-chapter title.
                AppContoller.db2.appDao().upsertChapterAudio(chapterID , context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath()+ File.separator+AppContoller.Companion.getFolderName()+"/"+ fileName + "." + mimeType, model.getBookTitle() + "-" + model.getTitle());}

            else{
                AppContoller.db2.appDao().upsertChapterAudio(chapterID , Environment.getExternalStorageDirectory() + File.separator + AppContoller.Companion.getFolderName()+"/"+ fileName + "." + mimeType, model.getBookTitle() + "-" + model.getTitle());}


            Log.i("qwe963", String.valueOf(chapterID));
            EventBus.getDefault().post(new OnReceiveEvent(model.getBookTitle() + "-" + model.getTitle(), progress));
        }
        else
        {
        Toast.makeText(context, "دانلود ناقص انجام شد", Toast.LENGTH_LONG).show();
            // Stopping the timer keeps its next tick from replacing the partial-download
            // notification posted below.
            progressTimer.cancel();
            progressTimer.purge();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                DownloaderNotifification.Companion.DownloadNotif26(context, "دانلود ناقص", String.valueOf(0), notifTitle, AppContoller.Companion.getBookid(), 50, false);
            else {
                DownloaderNotifification.Companion.DownloadNotif(context, "دانلود ناقص", String.valueOf(0), notifTitle, AppContoller.Companion.getBookid(), 50, false);
            }
        }

        // The model leaves the queue whatever the outcome, then a task starts for the new head
        // with this task's context, mimeType and views; an empty queue ends the chain.
        AppContoller.Companion.getDownloadQueue().remove(model);
        if (!AppContoller.Companion.getDownloadQueue().isEmpty()) {
            DownloadModel2 nextModel = AppContoller.Companion.getDownloadQueue().get(0);
            new DownloadTask(context, nextModel, mimeType, progressBar,toolbarLayout).execute(new String[]{nextModel.getUrl()});
        }


    }
}
