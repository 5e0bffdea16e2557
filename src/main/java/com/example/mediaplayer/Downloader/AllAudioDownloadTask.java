/*
 * Downloads the audio of a list of chapters one at a time, each run fetching the head chapter's
 * URL into a folder on external storage under a derived numeric name. onPreExecute adds the
 * chapter to the shared lists in DownloadProgrssController and starts a one-second timer that
 * redraws a notification. doInBackground streams the bytes and publishes percentages, which
 * onProgressUpdate writes to the shared entry and to a field the timer reads. onPostExecute stops
 * the timer, stores the file path in the database when the byte count matched, posts an end
 * notification, drops the chapter and, while chapters remain, starts a new task on the same list.
 */
package com.example.mediaplayer.Downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.mediaplayer.AppContoller;
import com.example.mediaplayer.dataControllers.DataBase;
import com.example.mediaplayer.models.ChapterModel;
import com.example.mediaplayer.models.DownloadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class AllAudioDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Consumed from its head: each task works on index 0 and removes it when it finishes, so the
     * next task in the chain sees the following chapter.
     */
    public ArrayList<ChapterModel> chapters;

    private Context context;
    private String mimeType;
    public boolean downloadComplete = false;


    public int fileId;
    public int chapterId;
    /**
     * Position of this task's entry in the shared download list; updateProgressBar overwrites the
     * entry at this position.
     */
    public int currentIndex;

    public Timer timer;
    public int partNumber;
    /**
     * Last percentage received on the UI thread, read every second by the timer thread to draw the
     * notification.
     */
    public int progress;


    public AllAudioDownloadTask(Context context, int partNumber, ArrayList<ChapterModel> chapterList, String mimeType) {
        this.context = context;
        this.mimeType = mimeType;
        chapters = chapterList;
        this.partNumber = partNumber;
        // Combines the chapter id with the part number; for example, chapter id 12 in part 3 gives
        // 3012, which names the file and keys the database update.
        fileId = chapterList.get(0).getId() + partNumber * 1000;

        chapterId = chapterList.get(0).getId();
    }

    private void updateProgressBar(Integer percentage) {

        // Replaces the entry instead of appending, so the single entry added in onPreExecute
        // always holds the newest percentage.
        DownloadProgrssController.Companion.getDownload().set(currentIndex, new DownloadModel(chapterId, percentage));
    }

    /**
     * Returns null on success or cancellation and an error text otherwise; onPostExecute treats
     * any non-null result as a failed download.
     */
    public String downloadAudio() {
        String url = chapters.get(0).getAudioUrl();
        int count;
        HttpURLConnection conection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL urll = new URL(url);
            conection = (HttpURLConnection) urll.openConnection();
            conection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (conection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Returning here creates no file, and the finally block still disconnects.
                return "Server returned HTTP " + conection.getResponseCode()
                        + " " + conection.getResponseMessage();
            }
            // this will be useful to display download percentage

            int fileLength = conection.getContentLength();
            // onPostExecute rebuilds this same path for the database, so the two must stay in
            // step.
            String folder = Environment.getExternalStorageDirectory()
                    + File.separator + AppContoller.Companion.getFolderName() + "/";
            File folderf = new File(folder);

            if (!folderf.exists()) {
                folderf.mkdirs();
            }

            input = conection.getInputStream();
            output = new FileOutputStream(folder + "/" + fileId + "." + mimeType);
            Log.i("ppoe", folder + "/" + fileId + "." + mimeType);
            byte data[] = new byte[4096];
            long total = 0;

            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // getContentLength gives -1 when the server sends no length, and this guard skips
                // the percentage then; with 2048 of 8192 bytes read, the value is 25.
                if (fileLength > 0) {
                    publishProgress((int) (total * 100 / fileLength));
                }

                output.write(data, 0, count);
            }

            // Only an exact match with the advertised length marks completion, so an unknown
            // length of -1 leaves the flag false and no path is saved.
            if (total == fileLength) {
                downloadComplete = true;
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or a write error, becomes the result string shown
            // in the toast.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (conection != null)
                conection.disconnect();
        }

        return null;
    }

    @Override
    public String doInBackground(String... aurl) {
        return downloadAudio();
    }

    /**
     * Shows the finished state at 100 with the ongoing flag false; errors are only logged, so
     * onPostExecute goes on to advance the chain.
     */
    public void endNotif() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                DownloaderNotifification.Companion.DownloadNotif26(context, "پایان دانلود" + chapters.get(0).getTitle(),
                        String.valueOf(chapters.get(0).getId()), "", chapters.get(0).getBookId(), 100, false);
            } else {
                DownloaderNotifification.Companion.DownloadNotif(context, "پایان دانلود" + chapters.get(0).getTitle(),
                        String.valueOf(chapters.get(0).getId()), "", chapters.get(0).getBookId(), 100, false);
            }

        } catch (Exception fuck) {
            AppContoller.logs.add("aldl777:" + fuck.toString());
        }
    }

    @Override
    public void onPostExecute(String result) {
        // Stops this task's notification updates before a following task starts its own timer.
        timer.cancel();
        if (result != null) {
            try {
                AppContoller.logs.add("adt:132-->" + chapterId);
            } catch (Exception e) {
            }
            Toast.makeText(context, "888:" + result, Toast.LENGTH_LONG)
                    .show();
            endNotif();
        } else {
            if (downloadComplete) {
                DataBase db = new DataBase(context);
                db.open();
                // Only a download whose length was verified gets its local path stored under
                // fileId.
                db.updateAudioAddrees(fileId,
                        Environment.getExternalStorageDirectory() + File.separator + AppContoller.Companion.getFolderName() + "/" + fileId + "." + mimeType, "");
                db.close();

                endNotif();
                try {
                    AppContoller.logs.add("adt:145-->" + chapterId);
                } catch (Exception e) {
                }
            } else {
                endNotif();
                try {
                    AppContoller.logs.add("adt:150-->" + chapterId);
                } catch (Exception e) {
                }
            }
        }
        Log.i("ppoe", "id:"+chapterId+"\tnumber:"+fileId+".mp3");
        // Integer.valueOf selects remove(Object), so the chapter id itself is removed and not the
        // element at that index.
        DownloadProgrssController.Companion.getDw_ids().remove(Integer.valueOf(chapterId));
        // Removing the head shifts the list, so the new task below builds its fileId and chapterId
        // from the next chapter.
        chapters.remove(0);
        // after download completes continue with the remaining chapters
        if (!chapters.isEmpty()) {

            new AllAudioDownloadTask(context, partNumber, chapters, mimeType).execute();
        }
    }


    @Override
    public void onPreExecute() {
        try {
            AppContoller.logs.add("adt:61--->pre:" + chapterId);
        } catch (Exception e) {
        }
        super.onPreExecute();
        //////////////////timer
        timer = new Timer();
        // First run after one second, then every second, on the timer's own thread rather than the
        // UI thread.
        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                DownloaderNotifification.Companion.DownloadNotif26(context, "درحال دانلود " + chapters.get(0).getTitle(),
                                        String.valueOf(chapters.get(0).getId()), "", chapters.get(0).getBookId(), progress, true);
                            } else {
                                DownloaderNotifification.Companion.DownloadNotif(context, "درحال دانلود " + chapters.get(0).getTitle(),
                                        String.valueOf(chapters.get(0).getId()), "", chapters.get(0).getBookId(), progress, true);
                            }

                            // The timer stops itself once progress reaches 100; onPostExecute and
                            // onCancelled stop it otherwise.
                            if (progress == 100) {
                                timer.cancel();
                                timer.purge();
                            }
                        } catch (Exception fuck) {
                        }
                    }
                }, 1000, 1000);
        //////////////////timer

        ///////////////add download ammount
        for (int i = 0; i < DownloadProgrssController.Companion.getDownload().size(); i++) {
            if (DownloadProgrssController.Companion.getDownload().get(i).getId() == chapterId) {
                currentIndex = i;
                break;
            }
        }
        //update array
        DownloadProgrssController.Companion.getDownload().add(new DownloadModel(chapterId, 0));
        currentIndex = DownloadProgrssController.Companion.getDownload().size() - 1;
        // The check keeps the id list free of duplicates when the same chapter is downloaded
        // again.
        if (!DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
            DownloadProgrssController.Companion.getDw_ids().add(chapterId);
        }
    }

    @Override
    public void onCancelled() {
        // A cancelled AsyncTask skips onPostExecute, so the timer is stopped here, and the chain
        // ends because no next task is started.
        timer.cancel();
    }

    @Override
    public void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);
        // Runs on the UI thread; it updates the shared list first, and the timer thread then reads
        // the stored value.
        updateProgressBar(progress[0]);
        this.progress = progress[0];
    }


}
