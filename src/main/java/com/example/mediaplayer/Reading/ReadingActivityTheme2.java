/*
 * Shows a chapter's English and Persian text side by side and plays the chapter's downloaded audio
 * through the shared AppContoller.mediaPlayer, keeping both text scrolls, the highlighted segment
 * and optional images in step with playback. onCreate binds views and the toolbar, then waits 300
 * ms before loadPage, which waits another second before reading the launch data and either parsing
 * its break times or fetching them from the server. The play button goes through play(), which
 * opens a local file or offers a download behind a storage-permission check. Once playing, start()
 * pushes the player position into the seek bar every 100 ms, and onProgressChanged uses it to move
 * lastAudioPos, imagePos and the scrolls.
 */
package com.example.mediaplayer.Reading;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import app.reading.listeners.ResetPlayIconRunnable;
import app.reading.listeners.ActivatePackageDialogRunnable;
import app.reading.listeners.ScrollTouchListener;
import app.reading.listeners.ScrollLogListener;
import app.reading.listeners.RequestStoragePermissionListener;
import app.reading.listeners.HideTranslateButtonRunnable;
import app.reading.listeners.TranslateToggleListener;
import app.reading.listeners.SetPlayIconPauseRunnable;
import app.reading.listeners.EnterFullscreenRunnable2;
import app.reading.listeners.TimerUpdater2;
import app.reading.listeners.StoragePermissionDialogListener2;
import app.reading.listeners.RetrySnackbarErrorListener;
import app.reading.listeners.ShowPlayButtonRunnable;
import app.reading.listeners.HighlightSpansRunnable;
import app.reading.listeners.ShowPauseButtonRunnable;
import app.reading.listeners.HomeNavigationClickListener2;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.mediaplayer.AppContoller;
import com.example.mediaplayer.R;
import com.example.mediaplayer.Downloader.DownloadProgrssController;
import com.example.mediaplayer.Downloader.DownloadTask;
import com.example.mediaplayer.Enums.MediaPositionController;
import com.example.mediaplayer.Tools.ConvertBitmap;
import com.example.mediaplayer.Tools.Network;
import com.example.mediaplayer.activites.Setting.SettingActivity;
import com.example.mediaplayer.dataControllers.DataBaseController;
import com.example.mediaplayer.dataControllers.SharedController;
import com.example.mediaplayer.interfaces.MediaPositionCallBacks;
import com.example.mediaplayer.interfaces.MediaplayerNotificationListener;
import com.example.mediaplayer.interfaces.OrientationListener;
import com.example.mediaplayer.models.BreakTimeModel;
import com.example.mediaplayer.models.DownloadModel2;
import com.example.mediaplayer.models.ImageModel;
import com.example.mediaplayer.models.LineModel;
import com.example.mediaplayer.models.OnReceiveSpanModeEvent;
import com.example.mediaplayer.models.SpanModel;
import com.example.mediaplayer.notification.ReadingNotification;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Takes the orientation, seek bar, notification, media-position and image-load callbacks itself,
 * so one instance holds all playback state and its listeners read it directly.
 */
public class ReadingActivityTheme2 extends AppCompatActivity implements
        OrientationListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        MediaplayerNotificationListener, MediaPositionCallBacks,
        ReadingImageLoadListener
{
    /**
     * Start and end character offsets of each laid-out line of the Persian and English views,
     * filled by serverJsonParser from the views' current layouts.
     */
    public ArrayList<LineModel> persianLines;
    public ArrayList<LineModel> englishLines;
    public Button playButton;
    public CheckBox pinCheckBox;
    public SeekBar seekBar;
    public TextView fullTimeView, currentTimeView;
    public TextView englishView, persianView;
    /**
     * start() schedules its 100 ms task on this timer. pause() cancels it and puts a new Timer in
     * its place, because a cancelled java.util.Timer can't take new tasks.
     */
    public Timer progressTimer;
    public CardView persianCard;

    public NestedScrollView englishScroll, persianScroll;

    public FrameLayout includedControls;

    /**
     * Set from the "videoUrl" extra in init. A value other than "" or "null" turns on the video
     * branch of play().
     */
    private String videoUrl = "";

    public String audioUrl;
    public String englishText;
    public String persianText;
    public String chapterTitle, bookTitle;
    /**
     * Identifies the chapter for the local-file lookup, for entries in the download queue and in
     * the download lists, and in the notification.
     */
    public int chapterId;

    public int bookId;
    public int borderColor;

    /**
     * init sets the start guide to the saved margin and the end guide to 1 minus it, so a margin
     * of 0.1 puts the text between 10% and 90% of the width.
     */
    public Guideline portraitStartGuide;
    public Guideline portraitEndGuide;

    public Guideline landStartGuide;
    public Guideline landEndGuide;


    /**
     * Hidden in init. progressUpdater shows it while a download runs, and DownloadTask also gets
     * it together with toolbarProgress.
     */
    public LinearLayout toolbarContainer;
    public LinearLayout mediaControllers;
    public ProgressBar toolbarProgress;

    public Switch translateSwitch;

    //activity sources
    public Handler pinHandler;
    /**
     * EnterFullscreenRunnable2, which pin() posts on pinHandler after the saved pin delay.
     * Checking the pin box removes it again.
     */
    public Runnable pinRunnable;
    /**
     * Main-looper handler made in onCreate. findingScrollPoint keeps at most one
     * ActivatePackageDialogRunnable pending on it.
     */
    public Handler scrollHandler;
    public Runnable scrollRunnable;
    /**
     * englishSpannable is replaced in serverJsonParser with the word-span text, so the copy set
     * here by getExtras holds only the plain text.
     */
    public Spannable englishSpannable, persianSpannable;
    // Background of the segment HighlightSpansRunnable marks as playing.
    public int highlightColor;
    public Toolbar toolbar;
    public ProgressDialog loadingDialog;

    //media sources
    public ArrayList<ImageModel> imageModelArrayList;

    /**
     * Read from the "activateTime" extra and multiplied by 100 in init, into the seek bar's
     * millisecond scale. When progress reaches it, findingScrollPoint pauses. The default -1
     * becomes -100 and never passes that method's positive check.
     */
    public int activateTime;

    /**
     * Image timing entries as JSON. They come from the launch data or the server reply, and
     * serverJsonParser turns them into imageModelArrayList.
     */
    public JSONArray imagesArray = new JSONArray();
    /**
     * loadPage resets it to empty. setUpRequest then fetches from the server only when getExtras
     * leaves it empty.
     */
    public JSONArray breakTimesArray;
    /**
     * Built by serverJsonParser with one entry per JSON break time, plus one lead-in entry in
     * front when the first entry calls for it.
     */
    public ArrayList<BreakTimeModel> breakTimes;
    /**
     * Index into breakTimes that eng_scroll and per_scroll read. onProgressChanged moves it one
     * past each segment start it reaches, and findingScrollPoint sets it to the nearest segment.
     */
    public int lastAudioPos = 1;
    /**
     * Index of the next image to show. progressImageTracker moves it forward during playback, and
     * findImagePoint recomputes it after a seek.
     */
    public int imagePos = 0;
    /**
     * Index of the image shown last, or -1 before any image has been shown. Once that image's end
     * time passes, progressImageTracker hides both media containers.
     */
    public int helpImagePos = -1;
    private FrameLayout root;

    /**
     * Set only in play()'s audio branch once a local file is opened. stopPlaying clears it so the
     * next press loads the file again.
     */
    public boolean isAudioLoaded = false;
    public static final int defaultZero = 0;
    private FrameLayout topMediaContainer;
    private FrameLayout bottomMediaConteiner;
    public VideoView bottomVideo, topVideo;
    private VideoView videoView;
    public ImageView bottomImage, topImage;
    /**
     * Chosen in init from videoUrl. It routes play() and tells onRequestPermissionsResult whether
     * to queue a video or an audio download.
     */
    private boolean isVideo = false;

    private String fileType = "";

    public boolean isPlaying = true;


    //restore data
    public boolean restoredFlag = false;
    /**
     * Seek bar position restored in onRestoreInstanceState. serverJsonParser starts playback and
     * jumps there when restoredFlag is set.
     */
    public int savedProgress;

    /**
     * Set when the dialog's advanced-setting button opens SettingActivity. onResume reads and
     * clears it and switches to theme 1 if that theme was chosen there.
     */
    private boolean settingFlag = false;

    /**
     * Set by serverJsonParser when another theme passed a "seekBar" position. play() clears it and
     * seeks to that position 200 ms after starting.
     */
    private boolean changedTheme = false;
    /**
     * Taken from the seek bar just before SettingActivity opens, and passed as the "seekBar" extra
     * by getIntentData.
     */
    public int seekBarPosition;

    public int videoCurrentPosition = 10;
    // mirrors the video playback position on the seek bar
    public Runnable videoProgressUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            videoCurrentPosition = videoView.getCurrentPosition();
            seekBar.setProgress(videoCurrentPosition);
        }
    };

    //methods
    private SpannableStringBuilder addClicablePart(TextView view, String text)
    {
        // Wraps each space- or newline-separated word of the text in its own MyclickableSpan, so
        // tapping the English text passes the tapped word to that span.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Each separator is one character, so a word starts one past the end of the word before.
        // For "Hi you\nthere" this gives spans (0,2), (3,6) and (7,12).
        String[] words = text.split(" |\\n");
        ArrayList<String> wordList = new ArrayList<>(Arrays.asList(words));
        ArrayList<SpanModel> spans = new ArrayList<>();
        int start = 0;
        for (int a = 0; a < wordList.size(); a++)
        {
            // Two separators in a row give an empty word. Its zero-length span still moves start
            // on by one, so the offsets after it stay aligned with the text.
            int end = wordList.get(a).length() + start;
            spans.add(new SpanModel(start, end));
            start = end + 1;
        }
        for (int a = 0; a < spans.size(); a++)
        {
            // A span that can't be set is logged, and the words after it still get theirs.
            try
            {
                int spanStart = spans.get(a).getStart();
                int spanEnd = spans.get(a).getEnd();
                String word = text.substring(spanStart, spanEnd);
                Log.i("ppoe368", text.substring(spanStart, spanEnd));
                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a word's end join that word's
                // span.
                builder.setSpan(new MyclickableSpan(this, word), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e)
            {
                Log.i("ppoe369", e.toString());
            }
        }
        // Turns off the tint that a TextView draws over a tapped link.
        view.setHighlightColor(Color.TRANSPARENT);
        return builder;
    }
    private void breakTimeRequest()
    {
        // Query made of the app key, the "tKey" extra, the stored user key and flag=true.
        String url = "https://reading.example/TextApi/PullText?aKey=" + AppContoller.Companion.getAkey() + "&tKey=" +
                getIntent().getStringExtra("tKey") + "&uKey=" + SharedController.Companion.getUserKey(ReadingActivityTheme2.this) + "&flag=true";

        // The reply's "Result" object supplies both arrays. Images are stored in imagesArray first
        // because serverJsonParser reads the images from that field. A failed request goes to
        // RetrySnackbarErrorListener, and onRetryClick sends the request again.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, reply -> {
            JSONObject result = reply.optJSONObject("Result");
            imagesArray = result.optJSONArray("Images");
            JSONArray breakTimeArray = result.optJSONArray("BreakTimes");
            serverJsonParser(loadingDialog, breakTimeArray);
            loadingDialog.dismiss();
        }, new RetrySnackbarErrorListener(ReadingActivityTheme2.this));
        AppContoller.Companion.addToRequestQueue(ReadingActivityTheme2.this, jsonObjectRequest);
    }
    /**
     * Type 1 queues the chapter's audio and type 2 its video, using chapterId to tell entries
     * apart. When the queue already has entries, a new chapter is only added to it and no
     * DownloadTask starts here. When the queue is empty, the chapter is added and a DownloadTask
     * starts right away, unless the URL is empty.
     */
    private void checkDownloadQueue(int type)
    {
        if (type == 1)
        {
            DownloadModel2 downloadModel2 = new DownloadModel2(chapterId, audioUrl, chapterTitle, bookTitle);
            boolean isExist = false;
            if (!(AppContoller.Companion.getDownloadQueue().isEmpty())) {
                for (int a = 0; a < AppContoller.Companion.getDownloadQueue().size(); a++) {
                    // The loop runs to the end without a break. Any entry with the same id marks
                    // the chapter as already queued, and a toast reports it.
                    if (AppContoller.Companion.getDownloadQueue().get(a).getId() == downloadModel2.getId()) {
                        isExist = true;
                    }
                }
                if (isExist) {
                    Toast.makeText(getApplicationContext(), "صدا در صف دانلود است", Toast.LENGTH_SHORT).show();
                } else {
                    AppContoller.Companion.getDownloadQueue().add(downloadModel2);
                }
            } else {
                AppContoller.Companion.getDownloadQueue().add(downloadModel2);
                if (!audioUrl.isEmpty()) {
                    // The "mp3" or "mp4" extension goes to the task with the toolbar progress
                    // views it updates.
                    new DownloadTask(ReadingActivityTheme2.this, downloadModel2, "mp3", toolbarProgress, toolbarContainer).execute(audioUrl);
                } else {
                    Toast.makeText(getApplicationContext(), "صدایی برای این فصل وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (type == 2)
        {
            DownloadModel2 downloadModel2 = new DownloadModel2(chapterId, videoUrl, chapterTitle, bookTitle);
            boolean isExist = false;
            if (!(AppContoller.Companion.getDownloadQueue().isEmpty())) {
                for (int a = 0; a < AppContoller.Companion.getDownloadQueue().size(); a++) {
                    if (AppContoller.Companion.getDownloadQueue().get(a).getId() == downloadModel2.getId()) {
                        isExist = true;
                    }
                }
                if (isExist) {
                    Toast.makeText(getApplicationContext(), "ویدئو در صف دانلود است", Toast.LENGTH_SHORT).show();
                } else {
                    AppContoller.Companion.getDownloadQueue().add(downloadModel2);
                }
            } else {
                AppContoller.Companion.getDownloadQueue().add(downloadModel2);

                if (!videoUrl.isEmpty()) {
                    String url = videoUrl.trim();
                    new DownloadTask(ReadingActivityTheme2.this, downloadModel2, "mp4", toolbarProgress, toolbarContainer).execute(url);
                } else {
                    Toast.makeText(getApplicationContext(), "صدایی برای این فصل وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * With storage permission held, goes straight to checkDownloadQueue with the same type.
     * Without it, shows a dialog whose accept button goes to StoragePermissionDialogListener2 for
     * audio or RequestStoragePermissionListener for video. After a permission result,
     * onRequestPermissionsResult checks again and goes on to the queue.
     */
    private void checkPermiisionAndUpdate(int type)
    {
        if (type == 1)
        {
            if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                checkDownloadQueue(1);
            }
            else
            {
                new AlertDialog.Builder(ReadingActivityTheme2.this).setMessage("برای دانلود ابتدا به دسترسی فایل نیاز می باشد")
                        .setNegativeButton("انصراف", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("قبول میکنم", new StoragePermissionDialogListener2(ReadingActivityTheme2.this)).show();
            }
        }
        else if (type == 2)
        {
            if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                checkDownloadQueue(2);
            }
            else
            {
                new AlertDialog.Builder(ReadingActivityTheme2.this).setMessage("برای دانلود ابتدا به دسترسی فایل نیاز می باشد")
                        .setNegativeButton("انصراف", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("قبول میکنم", new RequestStoragePermissionListener(ReadingActivityTheme2.this)).show();
            }
        }
    }
    /**
     * Scales by the system display density and drops the fraction. At density 2.75, dpToPx(1)
     * gives 2.
     */
    public static int dpToPx(int dp) { return (int) (dp * Resources.getSystem().getDisplayMetrics().density); }
    /**
     * Finds the layout line that starts one character after the current segment's English start
     * index and scrolls so that line sits one line below the top. With a 40 px text size, 1 dp = 2
     * px and a match at i = 4, line is 5 and y = 42 * 3 = 126. With no match, line stays 0 and y
     * comes out negative.
     */
    private void eng_scroll()
    {
        int line = 0;
        Log.i("ppoz", "ez:" + breakTimes.get(lastAudioPos).getStartEngCharIndex() + 1);
        for (int i = 0; i < englishView.getLineCount(); i++)
        {
            // getLayout is null before the view has been laid out. The exception this throws
            // reaches the catch around the call in findingScrollPoint.
            if (englishView.getLayout().getLineStart(i) == (breakTimes.get(lastAudioPos).getStartEngCharIndex() + 1))
            {
                line = i + 1;
                break;
            }
        }
        englishScroll.scrollTo(0, (int) ((englishView.getTextSize() + dpToPx(1)) * (line - 2)));
    }
    /**
     * Applies the saved image mode through imageController unless that mode is 4. After a seek, it
     * also picks a new imagePos. imageController runs first, so it uses the imagePos held before
     * this search.
     */
    private void findImagePoint(int progress, boolean isFromSeekBar)
    {
        if (AppContoller.Companion.getImagePosition() != 4)
        {
            imageController(AppContoller.Companion.getImagePosition());

            if (isFromSeekBar)
            {
                bottomMediaConteiner.setVisibility(View.GONE);
                topMediaContainer.setVisibility(View.GONE);

                // smallestDifference starts at the track duration, so any image within the track
                // can become the nearest candidate.
                int smallestDifference = AppContoller.mediaPlayer.getDuration();
                // An image whose window holds progress wins at once. Otherwise the image with the
                // nearest start is picked among those that end after progress. Images at 10 to 20
                // and 30 to 40 become 1000 to 2000 ms and 3000 to 4000 ms, so at 2500 the first
                // one has ended and index 1 is picked with a difference of 500.
                for (int i = 0; i < imageModelArrayList.size(); i++)
                {
                    if ((imageModelArrayList.get(i).getStartShowTime() * 100) <= progress && (imageModelArrayList.get(i).getEndShowTime() * 100) >= progress)
                    {
                        imagePos = i;
                        topMediaContainer.setVisibility(View.GONE);
                        bottomMediaConteiner.setVisibility(View.GONE);
                        break;
                    }

                    int difference = Math.abs(progress - (imageModelArrayList.get(i).getStartShowTime() * 100));
                    // On equal differences the later image wins, because of <=.
                    if (progress < (imageModelArrayList.get(i).getEndShowTime() * 100) && difference <= smallestDifference)
                    {
                        smallestDifference = difference;
                        imagePos = i;
                    }
                }
                Log.i("ppoe", "dddd:" + imagePos);
            }
        }
    }
    /**
     * Brings highlight and scroll in line with a position in milliseconds and records the break
     * time whose start is nearest. The player seeks to the position only when isFromSeekBar is
     * true, because progress from onProgressChanged already comes from the player.
     */
    private void findingScrollPoint(int progress, boolean isFromSeekBar)
    {
        // The activateTime stop applies only when it is positive. Any pending runnable is removed
        // first, so only one is ever queued on scrollHandler.
        if (progress >= activateTime && activateTime > 0)
        {
            pause();
            try
            {
                scrollHandler.removeCallbacks(scrollRunnable);
            } catch (Exception ex)
            {
            }
            scrollRunnable = new ActivatePackageDialogRunnable(this);
            scrollHandler.postDelayed(scrollRunnable, 500);
        }
        runOnUiThread(new HighlightSpansRunnable(this));
        try
        {
            Log.i("ppoe", "pppporrrr:" + progress);
            // With an empty breakTimes, get(0) throws and the outer catch skips the scroll, the
            // seek and the index update.
            BreakTimeModel nearest = breakTimes.get(0);

            int smallestDifference = Math.abs(progress - nearest.getStartBreakTime() * 100);

            // Starts 0, 10 and 25 become 0, 1000 and 2500 ms. At 1800 the differences are 1800,
            // 800 and 700, so index 2 is nearest. On equal differences the later entry wins.
            for (int a = 1; a < breakTimes.size(); a++)
            {
                int diffrenceValue = Math.abs(progress - breakTimes.get(a).getStartBreakTime() * 100);
                if (diffrenceValue <= smallestDifference)
                {
                    smallestDifference = diffrenceValue;
                    nearest = breakTimes.get(a);
                }
            }

            // Each scroll has its own try, so a failed Persian scroll doesn't stop the English
            // one. Both still read lastAudioPos from before this call, since the nearest index is
            // stored only at the end.
            try
            {
                per_scroll();
            } catch (Exception e)
            {
                Log.i("ppoz", "Ex1:" + e.toString());
            }

            try
            {
                eng_scroll();
            } catch (Exception e)
            {
                Log.i("ppoz", "Ex2:" + e.toString());
            }
            if (isFromSeekBar)
            {
                AppContoller.mediaPlayer.seekTo(progress);
            }

            lastAudioPos = breakTimes.indexOf(nearest);
        }
        catch (Exception e)
        {
            Log.i("ppoe", "lllog:" + e);
        }
    }
    /**
     * A "shortcut" launch reads the JSON saved for the key in "number", or the last reading, from
     * SharedController. Any other launch reads plain extras. Both paths turn CRLF line breaks into
     * "\n" and parse the times and images arrays.
     */
    private void getExtras()
    {
        if (getIntent().getStringExtra("shortcut") != null)
        {
            String number = getIntent().getStringExtra("number");
            String lastData;
            if (number != null)
            {
                lastData = SharedController.Companion.getString(ReadingActivityTheme2.this, number);
            }
            else
            {
                lastData = SharedController.Companion.getLastReadingExtra(ReadingActivityTheme2.this);
            }
            // With no saved reading, it shows a toast and leaves the screen.
            if (lastData != null && !lastData.equals(""))
            {
                try
                {
                    JSONObject object = new JSONObject(lastData);
                    chapterTitle = object.optString("chapterTitle");
                    bookId = object.optInt("bookId", 0);
                    bookTitle = object.optString("booktitle");
                    chapterId = object.optInt("chapterId", 0);
                    audioUrl = object.optString("audioUrl");
                    englishText = object.optString("englishText");
                    persianText = object.optString("persianText");
                    persianText = persianText.replace("\r\n", "\n");
                    englishText = englishText.replace("\r\n", "\n");
                    englishSpannable = new SpannableString(englishText);
                    persianSpannable = new SpannableString(persianText);
                    try
                    {
                        // A missing "times" value is "" from optString and fails to parse.
                        // breakTimesArray then keeps the empty array loadPage gave it, so
                        // setUpRequest fetches the times from the server.
                        breakTimesArray = new JSONArray(object.optString("times"));
                        Log.i("ppoe", "br:" + breakTimesArray.toString());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        imagesArray = new JSONArray(object.optString("images"));
                        Log.i("ppoe", "img:" + imagesArray.toString());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (JSONException e)
                {
                    Log.i("ppoqq", e.toString());
                }
                // Runs setUpToolbar again, now that the chapter fields are loaded.
                setUpToolbar();
            }
            else
            {
                Toast.makeText(this, "تاریخچه پخش موجود نیست", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }
        else
        {
            chapterTitle = getIntent().getStringExtra("chapterTitle");
            bookId = getIntent().getIntExtra("bookId", 0);
            bookTitle = getIntent().getStringExtra("booktitle");
            chapterId = getIntent().getIntExtra("chapterId", 0);
            audioUrl = getIntent().getStringExtra("audioUrl");
            englishText = getIntent().getStringExtra("englishText");
            persianText = getIntent().getStringExtra("persianText");
            persianText = persianText != null ? persianText.replace("\r\n", "\n") : null;
            englishText = englishText.replace("\r\n", "\n");
            englishSpannable = new SpannableString(englishText);
            persianSpannable = new SpannableString(persianText);

            try
            {
                breakTimesArray = new JSONArray(getIntent().getStringExtra("times"));
                Log.i("ppoe", "br:" + breakTimesArray.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            try
            {
                imagesArray = new JSONArray(getIntent().getStringExtra("images"));
                Log.i("ppoe", "img:" + imagesArray.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Carries this chapter's state to ReadingActivityTheme1 so the other theme can continue at
     * seekBarPosition. activateTime is divided by 100 to undo the scaling in init, and the texts
     * come from the launch extras rather than the normalized fields.
     */
    private Intent getIntentData() {
        Intent intent = new Intent(ReadingActivityTheme2.this, ReadingActivityTheme1.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("tKey", getIntent().getStringExtra("tKey"));
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("chapterTitle", chapterTitle);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("fileType", fileType);
        intent.putExtra("englishText", getIntent().getStringExtra("englishText"));
        intent.putExtra("persianText", getIntent().getStringExtra("persianText"));
        intent.putExtra("images", imagesArray.toString());
        intent.putExtra("times", breakTimesArray.toString());
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        intent.putExtra("booktitle", bookTitle);
        intent.putExtra("activateTime", activateTime / 100);
        intent.putExtra("seekBar", seekBarPosition);
        Log.i("ppox", "POXIII:" + seekBarPosition);
        return intent;
    }
    /**
     * Each VideoView is paused and hidden separately, and failures are ignored. Mode 1 hides all
     * image views, 2 loads imagePos into the top slot, 3 loads it into the bottom slot, and 4
     * changes nothing.
     */
    private void imageController(int type)
    {
        try {
            topVideo.pause();
            topVideo.setVisibility(View.GONE);
            bottomVideo.pause();
            bottomVideo.setVisibility(View.GONE);
        }catch (Exception ignored) {}
        switch (type) {
            case 1:

                showBackgroungImage();
                break;
            case 2:
                showTopImage();
                break;
            case 3:

                showBottomImage();
                break;
            case 4:
                break;
        }
    }
    /**
     * Binds the views, reads the saved margins and colors, and reads the video URL, file type and
     * activateTime from the launch extras.
     */
    private void init()
    {
        playButton = findViewById(R.id.reading2_btn_paly);
        seekBar = findViewById(R.id.reading2_seekbar);
        fullTimeView = findViewById(R.id.reading2_fulltime_txt);
        currentTimeView = findViewById(R.id.reading2_currenttime_txt);
        LinearLayout eng_parent = findViewById(R.id.reading2_parent_eng);
        LinearLayout per_parent = findViewById(R.id.reading2_parent_per);
        mediaControllers = findViewById(R.id.reading2_mediaconrollers);
        root = findViewById(R.id.reading2_touch);
        pinCheckBox = findViewById(R.id.reading2_pin);
        includedControls = findViewById(R.id.include3);
        englishView = findViewById(R.id.reading2_eng);
        persianView = findViewById(R.id.reading2_per);
        englishScroll = findViewById(R.id.reading2_scroll_eng);
        persianScroll = findViewById(R.id.reading2_scroll_per);
        persianCard = findViewById(R.id.reading2_card_parent_per);
        bottomVideo = findViewById(R.id.reading2_video_bottom);

        topVideo = findViewById(R.id.reading2_video_top);

        bottomImage = findViewById(R.id.reading2_image_bottom);

        topImage = findViewById(R.id.reading2_image_top);

        topMediaContainer = findViewById(R.id.reading2_topmedia_container);


        bottomMediaConteiner = findViewById(R.id.reading2_bottommedia_container);

        toolbarContainer = findViewById(R.id.toolbar_container);
        toolbarProgress = findViewById(R.id.toolbar_progress);
        // Stays hidden until progressUpdater shows download progress.
        toolbarContainer.setVisibility(View.GONE);



        borderColor = SharedController.Companion.getBorderColor(ReadingActivityTheme2.this);
        highlightColor = getResources().getColor(R.color.light_yellow);

        portraitStartGuide = findViewById(R.id.guideline6);
        portraitEndGuide = findViewById(R.id.guideline7);

        landStartGuide = findViewById(R.id.guideline8);
        landEndGuide = findViewById(R.id.guideline9);

        float margin = SharedController.Companion.getMarginGuideline(ReadingActivityTheme2.this);
        float landMargin = SharedController.Companion.getLandMarginGuideline(this);
        // Each guideline pair is in its own try, so a failure on the portrait pair doesn't stop
        // the landscape margins.
        try
        {
            portraitStartGuide.setGuidelinePercent(margin);
            float inverseMargin = 1.0f - margin;
            Log.i("ppoe", "marg:" + margin + "\tmop:" + inverseMargin);
            portraitEndGuide.setGuidelinePercent(inverseMargin);
        } catch (Exception ignored)
        {
        }
        try
        {
            landStartGuide.setGuidelinePercent(landMargin);
            landEndGuide.setGuidelinePercent(1.0f - landMargin);
        } catch (Exception ignored)
        {
        }


        try
        {
            videoUrl = getIntent().getStringExtra("videoUrl");
            // When the extra is missing, equals throws and isVideo stays false.
            isVideo = !(videoUrl.equals(""))&& !videoUrl.equals("null");
        }
        catch (Exception ex){}

        fileType = getIntent().getStringExtra("fileType");

        activateTime = getIntent().getIntExtra("activateTime", -1);
        activateTime = activateTime * 100;
    }
    /**
     * Both arrays are reset before setUpRequest, whose delayed task checks breakTimesArray.
     * progressTimer is made here, before that task can call play() and so start(). setUpListener
     * also disables the seek bar until a file is opened.
     */
    private void loadPage()
    {
        breakTimesArray = new JSONArray();
        imagesArray = new JSONArray();
        pinHandler = new Handler();
        pinRunnable = new EnterFullscreenRunnable2(this);
        setUpRequest();
        progressTimer = new Timer();
        setUpListener();
    }
    /**
     * isPlaying is cleared before anything that can throw. A null player is swallowed by the
     * catch, and the icon reset still runs.
     */
    private void pause()
    {
        isPlaying = false;
        try
        {
            AppContoller.mediaPlayer.pause();
            progressTimer.cancel();
            progressTimer = new Timer();
        } catch (Exception ex)
        {
        }
        runOnUiThread(new ResetPlayIconRunnable(this));
    }
    /**
     * Same search as eng_scroll, using the Persian start index and 4 dp of line spacing, so with
     * 40 px text and 1 dp = 2 px a step is 48 px.
     */
    private void per_scroll()
    {
        int line = 0;
        Log.i("ppoz", "ez:" + breakTimes.get(lastAudioPos).getStartPerCharIndex() + 1);
        for (int i = 0; i < persianView.getLineCount(); i++)
        {
            if (persianView.getLayout().getLineStart(i) == (breakTimes.get(lastAudioPos).getStartPerCharIndex() + 1))
            {
                line = i + 1;
                break;
            }
        }

        persianScroll.scrollTo(0, (int) ((persianView.getTextSize() + dpToPx(4)) * (line - 2)));
    }
    /**
     * Leaves fullscreen and slides the controls back in if they are hidden. Unless the pin box is
     * checked, it also restarts the countdown to fullscreen, so each touch routed here through
     * onRootTouch pushes fullscreen back. A saved pin timing of 5 posts pinRunnable after 5000 ms.
     */
    private void pin()
    {

        Animation topMoveAnim = AnimationUtils.loadAnimation(this,
                R.anim.move_bottom_in);

        Animation bottomMoveAnim = AnimationUtils.loadAnimation(this,
                R.anim.move_top_in);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try
        {

            if (!pinCheckBox.isChecked())
            {
                if (includedControls.getVisibility() == View.GONE)
                {
                    mediaControllers.setVisibility(View.VISIBLE);
                    includedControls.setVisibility(View.VISIBLE);

                    mediaControllers.startAnimation(bottomMoveAnim);
                    includedControls.startAnimation(topMoveAnim);
                }

                try
                {
                    pinHandler.removeCallbacks(pinRunnable);
                } catch (Exception ex)
                {
                }

                // The old callback is removed above, so only one fullscreen countdown is ever
                // pending.
                pinHandler.postDelayed(pinRunnable, SharedController.Companion.getTimingPin(getApplicationContext()) * 1000);


            }

            else
            {
                mediaControllers.setVisibility(View.VISIBLE);
                includedControls.setVisibility(View.VISIBLE);
            }


        } catch (Exception e)
        {
        }
    }
    /**
     * Three outcomes: open the chapter's local file, report a download in progress and track it,
     * or offer a download. Later presses only pause or resume. The video branch looks up its file
     * through the same getAudioOfChapter keys as audio.
     */
    private void play()
    {
        if(isVideo)
        {
            if (!isAudioLoaded) {
                if (!topVideo.isPlaying() && !bottomVideo.isPlaying()) {
                    String localpath = DataBaseController.Companion.getAudioOfChapter(chapterId);
                    if (localpath.isEmpty()) {
                        // Downloads are stored under bookId * 1000 + chapterId, as in theme 1.
                        localpath = DataBaseController.Companion.getAudioOfChapter(bookId * 1000 + chapterId);
                    }
                    if (localpath != null && !localpath.isEmpty()) {
                        videoController();
                    } else if (DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
                        runOnUiThread(() -> progressUpdater());
                        Toast.makeText(getApplicationContext(), "ویدیو در حال دانلود است", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(ReadingActivityTheme2.this).setMessage("باید فایل ویدیویی را دانلود کنید")
                                .setPositiveButton("دانلود میکنم", (dialog, which) -> {
                                    // The download needs a connection, so without one it only
                                    // shows a toast.
                                    if (Network.Companion.hasInternetConnection(getApplicationContext())) {
                                        checkPermiisionAndUpdate(2);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "ابتدا اینترنت خود را برسی کنید", Toast.LENGTH_SHORT).show();
                                    }
                                }).setNegativeButton("بعدا", (dialog, which) -> dialog.dismiss()).show();
                    }
                }
            } else {
                try {
                    if (isPlaying) {
                        pause();
                    } else {
                        AppContoller.mediaPlayer.start();
                        start();
                    }
                } catch (Exception ex) {
                }
            }
        }
        else
        {
            // isAudioLoaded marks that a player for this chapter's local file was created on
            // this screen. From then on, presses only toggle pause and resume.
            if (!isAudioLoaded) {

                // A player left by an earlier screen is released before it is replaced.
                if (AppContoller.mediaPlayer != null) {
                    AppContoller.mediaPlayer.release();
                }
                AppContoller.mediaPlayer = new MediaPlayer();
                // A new MediaPlayer is never playing, so this check passes. The file itself is
                // opened below by MediaPlayer.create, which replaces that player.
                if (!AppContoller.mediaPlayer.isPlaying()) {
                    Log.i("ppoe", "1");
                    String localpath = DataBaseController.Companion.getAudioOfChapter(chapterId);
                    if (localpath.isEmpty()) {
                        // Downloads are stored under bookId * 1000 + chapterId, as in theme 1.
                        localpath = DataBaseController.Companion.getAudioOfChapter(bookId * 1000 + chapterId);
                    }
                    if (localpath != null && !localpath.isEmpty()) {
                        isAudioLoaded = true;
                        seekBar.setEnabled(true);
                        String filePath = "file://" + localpath;
                        try {
                            AppContoller.mediaPlayer.release();
                            // MediaPlayer.create prepares the file before returning and returns
                            // null on failure. The calls that follow would then throw, and the
                            // empty catch ends the attempt.
                            AppContoller.mediaPlayer = MediaPlayer.create(ReadingActivityTheme2.this, Uri.parse(filePath));
                            AppContoller.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            AppContoller.mediaPlayer.setOnPreparedListener(mp -> findingScrollPoint(10, true));
                            if (AppContoller.mediaPlayer.isPlaying()) {
                                stopPlaying();
                            }
                            AppContoller.mediaPlayer.start();
                            start();
                            // Progress and its maximum are both in milliseconds. A 185000 ms track
                            // makes the full-time label getTimer(185), which is "3:05".
                            seekBar.setProgress(0);
                            seekBar.setMax(AppContoller.mediaPlayer.getDuration());
                            fullTimeView.setText(getTimer(AppContoller.mediaPlayer.getDuration() / 1000));

                            if (changedTheme) {
                                changedTheme = false;

                                // The 200 ms delay lets playback begin before the jump to the
                                // position the other theme passed in.
                                new Handler().postDelayed(() -> {
                                    int pos = getIntent().getIntExtra("seekBar", 0);
                                    findingScrollPoint(pos, true);
                                    findImagePoint(pos, true);
                                }, 200);
                            }

                        } catch (Exception ex) {
                        }
                    } else {
                        if (DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
                            runOnUiThread(() -> progressUpdater());
                            Toast.makeText(getApplicationContext(), "صدا در حال دانلود است", Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(ReadingActivityTheme2.this).setMessage("باید فایل صوتی را دانلود کنید")
                                    .setPositiveButton("دانلود میکنم", (dialog, which) -> checkPermiisionAndUpdate(1)).setNegativeButton("بعدا", (dialog, which) -> dialog.dismiss()).show();
                        }
                    }
                }
            } else {
                Log.i("ppoe", "3");
                if (isPlaying) {
                    pause();
                } else {
                    AppContoller.mediaPlayer.start();
                    start();
                }
            }
        }

    }
    /**
     * Hides the media once the image shown last has ended. It then shows the image at imagePos if
     * its window holds progress and moves imagePos on by one, stopping at the last image. With
     * images at 1000 to 2000 and 3000 to 4000 ms, progress 1000 shows image 0, and from 2000 on
     * both containers are hidden until 3000.
     */
    private void progressImageTracker(int progress)
    {
        try
        {
            if (helpImagePos != -1 && (imageModelArrayList.get(helpImagePos).getEndShowTime() * 100) <= progress)

            {
                runOnUiThread(() ->
                {
                    bottomMediaConteiner.setVisibility(View.GONE);
                    topMediaContainer.setVisibility(View.GONE);
                });
            }
        }

        catch (Exception e)
        {
        }


        if (!imageModelArrayList.isEmpty())
        {
            ImageModel model = imageModelArrayList.get(imagePos);

            if ((model.getStartShowTime() * 100) == progress || ((model.getStartShowTime() * 100) <= progress && (model.getEndShowTime() * 100) >= progress))
            {
                helpImagePos = imagePos;

                // With isFromSeekBar false, findImagePoint only reapplies the saved display mode
                // for the current imagePos.
                findImagePoint(progress, false);
                if (imagePos < imageModelArrayList.size() -1)
                {
                    imagePos = imagePos + 1;
                }
                Log.i("ppoe", "aaad:" + imagePos);

            }
        }
    }
    /**
     * Finds this chapter in the download list once, then every second shows the toolbar bar and
     * copies that entry's progress into it. The first update comes after one second.
     */
    private void progressUpdater()
    {
        int finalIndex;
        int index = -1;
        try
        {
            for (int a = 0; a < DownloadProgrssController.Companion.getDownload().size(); a++)
            {
                if (DownloadProgrssController.Companion.getDownload().get(a).getId() == chapterId)
                {
                    index = a;
                    break;
                }
            }
            finalIndex = index;
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(() -> {
                        toolbarContainer.setVisibility(View.VISIBLE);
                        toolbarProgress.setProgress(DownloadProgrssController.Companion.getDownload().get(finalIndex).getProgress());
                    });
                    // The timer ends with the download.
                    if (!DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
                        timer.cancel();
                    }
                }
            }, 1000, 1000);
        } catch (Exception e)
        {
        }
    }
    /**
     * Fills both text views and builds breakTimes, imageModelArrayList and the line lists. After
     * that it resumes playback after a state restore, or starts it when another theme passed a
     * seek position. Text sizes are the shared base size plus 4 for Persian and plus 3 for
     * English.
     */
    private void serverJsonParser(ProgressDialog loadingDialog, JSONArray breakTimeArray)
    {
        // LinkMovementMethod passes taps on the English text to the word spans.
        englishView.setMovementMethod(LinkMovementMethod.getInstance());
        persianView.setTextSize(AppContoller.Companion.getTextSize() + 4);
        englishView.setTextSize(AppContoller.Companion.getTextSize() + 3);
        persianView.setText(persianText);
        englishView.setText(addClicablePart(englishView, englishText), TextView.BufferType.SPANNABLE);
        // HighlightSpansRunnable sets this text again with each highlight, so it keeps the words'
        // spans.
        englishSpannable = addClicablePart(englishView, englishText);

        // With no audio URL there is nothing to play, so the controls are hidden.
        if (audioUrl.isEmpty())
        {
            mediaControllers.setVisibility(View.GONE);
        }


        persianLines = new ArrayList<>();
        englishLines = new ArrayList<>();
        breakTimes = new ArrayList<>();
        imageModelArrayList = new ArrayList<>();



        Boolean[] leadInPending = {true};
        //break times
        for (int a = 0; a < breakTimeArray.length(); a++)
        {
            BreakTimeModel breakTimeModel;
            JSONObject object = breakTimeArray.optJSONObject(a);
            // When the first entry starts at 0 but covers English text, a lead-in entry from 0 to
            // 1000 with zero character indexes goes in front of it.
            if (a == 0 && object.optInt("StartBreakTime", 0) == 0 && object.optInt("EndEnglishCharacterIndex", 0) != 0 && leadInPending[0])
            {
                breakTimeModel = new BreakTimeModel(object.optLong("Id", 0), object.optInt("BookTextId", 0),
                        0, 1000, 0,
                        0, 0, 0, object.optInt("Style", 0));
                // Stepping a back makes the next pass read the same JSON entry again. Since
                // leadInPending[0] is now false, it is added as a normal entry that time. So
                // breakTimes is one longer than the JSON array whenever a lead-in is added.
                a--;
                leadInPending[0] = false;
            }

            else

            {
                // When the first entry starts later, say at 30, a lead-in from 0 to 30 goes in
                // front. breakTimes then holds (0..30) and the original entry.
                if (a == 0 && object.optInt("StartBreakTime", 0) != 0 && leadInPending[0])
                {
                    breakTimeModel = new BreakTimeModel(object.optLong("Id", 0), object.optInt("BookTextId", 0),
                            0, object.optInt("StartBreakTime", 0), 0,
                            0, 0, 0, object.optInt("Style", 0));
                    a--;
                    leadInPending[0] = false;
                }

                else
                {
                    breakTimeModel = new BreakTimeModel(object.optLong("Id", 0),
                            object.optInt("BookTextId", 0),
                            object.optInt("StartBreakTime", 0),
                            object.optInt("EndBreakTime", 0),
                            object.optInt("StartEnglishCharacterIndex", 0),
                            object.optInt("EndEnglishCharacterIndex", 0),
                            object.optInt("StartPersianCharacterIndex", 0),
                            object.optInt("EndPersianCharacterIndex", 0),
                            object.optInt("Style", 0));
                }
            }
            breakTimes.add(breakTimeModel);
        }

        //img
        if (imagesArray.length() != 0)
        {
            for (int a = 0; a < imagesArray.length(); a++)
            {
                JSONObject object = imagesArray.optJSONObject(a);
                // Fields missing from an image entry read as 0, or as an empty URL.
                ImageModel imageModel = new ImageModel(object.optInt("Id"), object.optInt("BookTextId"),
                        object.optInt("StartShowTime"), object.optInt("EndShowTime"), object.optString("ImageUrl"), object.optInt("Style"));
                imageModelArrayList.add(imageModel);
            }
        }

        //lines
        for (int i = 0; i < persianView.getLineCount(); i++)
        {
            int start = persianView.getLayout().getLineStart(i);
            int end = persianView.getLayout().getLineEnd(i);
            persianLines.add(new LineModel(start, end));


        }

        for (int i = 0; i < englishView.getLineCount(); i++)
        {
            int start = englishView.getLayout().getLineStart(i);
            int end = englishView.getLayout().getLineEnd(i);
            englishLines.add(new LineModel(start, end));
        }

        loadingDialog.dismiss();

        // play() opens the file first, so the restored position can be applied to a loaded player.
        if (restoredFlag)
        {
            play();

            Log.i("ppoe", "spppp:" + savedProgress);
            seekBar.setProgress(savedProgress);
            findingScrollPoint(savedProgress, true);
            if (!imageModelArrayList.isEmpty())
            {
                findImagePoint(savedProgress, true);
            }

        }
        if (getIntent().getIntExtra("seekBar", -1) != -1)
        {
            changedTheme = true;
            play();
        }


    }
    /**
     * Two-step guided tour: the image-setting toolbar item, then the pin checkbox. The listener
     * callbacks do nothing.
     */
    private void setUpGuideness()
    {
        TapTargetSequence sequence = new TapTargetSequence(ReadingActivityTheme2.this).targets(
                TapTarget.forToolbarMenuItem(toolbar,
                        R.id.toolbar_setting,
                        "تنظیمات تصاویر",
                        "با کلیک بر روی این دکمه تنظیمات مربوط به موقعیت نمایش عکس ها در هنگام پخش را می توانید تغیر دهید")
                        .icon(getResources().getDrawable(R.drawable.ic_settings_white_24dp)),
                TapTarget
                        .forView(pinCheckBox, "تمام صفحه شدن", "با لمس این دکمه صفحه پس از چند ثانیه تمام صفحه می گردد")
                        .icon(getResources().getDrawable(R.drawable.ic_pin)));

        sequence.listener(new TapTargetSequence.Listener()
        {
            @Override
            public void onSequenceFinish()
            {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked)
            {

            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget)
            {

            }
        });
        sequence.start();
    }
    /**
     * The seek bar stays disabled until play() opens a file. The Persian scroll listener is
     * attached only on API 23 and later, where View.setOnScrollChangeListener exists.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setUpListener()
    {

        playButton.setOnClickListener(ReadingActivityTheme2.this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            persianScroll.setOnScrollChangeListener(new ScrollLogListener(this));
        }
        root.setOnTouchListener(new ScrollTouchListener(this));

        // Checking the box cancels the pending fullscreen and keeps the controls shown. Unchecking
        // it restarts the countdown through pin().
        pinCheckBox.setOnClickListener(view ->
        {
            if (pinCheckBox.isChecked())
            {
                try {
                    pinHandler.removeCallbacks(pinRunnable);
                } catch (Exception e) {
                }
                mediaControllers.setVisibility(View.VISIBLE);
            }
            else
            {
                pin();
            }
        });
    }
    /**
     * Shows the loading dialog and, one second later on the main thread, reads the launch data.
     * Break times already present are parsed locally, and otherwise the server is asked.
     */
    private void setUpRequest()
    {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("در حال دریافت اطلاعات..");
        loadingDialog.show();

        new Handler(Looper.getMainLooper()).postDelayed(() ->
        {
            getExtras();
            if (breakTimesArray.length() != 0)
            {
                serverJsonParser(loadingDialog, breakTimesArray);
            }
            else
                breakTimeRequest();
        }, 1000);
    }
    /**
     * The title comes from the "chapterTitle" extra, with the nonzero "position" extra in front,
     * so position 3 and "Intro" give "3.Intro". When the user manage type is false, the manage
     * icon becomes a help button that starts the guided tour.
     */
    private void setUpToolbar()
    {
        try
        {
            chapterTitle = getIntent().getStringExtra("chapterTitle");
        }
        catch (Exception ex)
        {
            chapterTitle = "";
        }
        toolbar = findViewById(R.id.toolbar);
        translateSwitch = findViewById(R.id.toolbar_switch);

        ImageView settingImage = findViewById(R.id.toolbar_setting);
        ImageView manageSettingImage = findViewById(R.id.toolbar_manage_setting);
        if (!AppContoller.Companion.getUserManageType())
        {
            manageSettingImage.setImageResource(R.drawable.ic_question);
            manageSettingImage.setOnClickListener(view -> setUpGuideness());

        }
        translateSwitch.setChecked(AppContoller.Companion.isTranslate());
        if (!AppContoller.Companion.isTranslate()) {
            // Runs at once on the calling thread, to match the switch state read just above.
            new HideTranslateButtonRunnable(this).run();
        }

        int position = getIntent().getIntExtra("position", 0);
        if (position == 0)
        {
            toolbar.setTitle(chapterTitle);
        }
        else
        {
            toolbar.setTitle(position + "." + chapterTitle);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        findViewById(R.id.toolbar_home).setOnClickListener(new HomeNavigationClickListener2(ReadingActivityTheme2.this));

        try
        {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        } catch (NullPointerException ignored)
        {
        }
        translateSwitch.setOnClickListener(new TranslateToggleListener(ReadingActivityTheme2.this));

        settingImage.setOnClickListener(view -> showImageSetting());

    }
    /**
     * Moves the video only when the slot changes, but always saves the choice.
     */
    private void setVideoPosition(int pos) {
        if (pos != AppContoller.Companion.getVideoPosition()) {
            onVideoPositionChange(pos);
        }
        SharedController.Companion.setVideoPosition(ReadingActivityTheme2.this, pos);
    }
    /**
     * Mode 1 hides both containers and both image views.
     */
    private void showBackgroungImage() {

        topMediaContainer.setVisibility(View.GONE);
        bottomMediaConteiner.setVisibility(View.GONE);

        topImage.setVisibility(View.GONE);

        bottomImage.setVisibility(View.GONE);
    }
    /**
     * Asks for the current image with slot 1. receivedImage fills bottomImage when it gets slot 1.
     */
    private void showBottomImage() {
        topMediaContainer.setVisibility(View.GONE);
        bottomMediaConteiner.setVisibility(View.VISIBLE);

        topImage.setVisibility(View.GONE);

        bottomImage.setVisibility(View.VISIBLE);

        new ToolsBetweenJavaKotlin().getImageFromDataBase(this, 1, imageModelArrayList.get(imagePos).getImageUrl());
    }
    /**
     * Shows only the bottom slot and hands bottomVideo and the start time to startVideoPlayer.
     */
    private void showBottomVideo(int time) {
        topMediaContainer.setVisibility(View.GONE);
        bottomMediaConteiner.setVisibility(View.VISIBLE);

        topVideo.setVisibility(View.GONE);

        bottomVideo.setVisibility(View.VISIBLE);
        try {
            topVideo.pause();
        }catch (Exception ex) {}

        startVideoPlayer(bottomVideo, time);
    }
    /**
     * Pre-checks the radio buttons from the saved image and video modes. Mode 1 leaves the buttons
     * unchecked. Confirming applies the checked image mode and then the checked video mode. The
     * dialog closes only through one of those choices.
     */
    private void showImageSetting() {
        Dialog dialog = new Dialog(ReadingActivityTheme2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_mediaposition);
        RadioGroup imageRadioGroup = dialog.findViewById(R.id.mediaposition_image_radiogroup);
        RadioGroup videoRadioGroup = dialog.findViewById(R.id.mediaposition_video_radiogroup);
        Button btn_register = dialog.findViewById(R.id.mediaposition_register_btn);
        RadioButton image_top = dialog.findViewById(R.id.mediaposition_image_top);
        RadioButton image_bottom = dialog.findViewById(R.id.mediaposition_image_bottom);
        RadioButton imageNotShow = dialog.findViewById(R.id.mediaposition_image_notshow);
        RadioButton video_top = dialog.findViewById(R.id.mediaposition_video_top);
        RadioButton video_bottom = dialog.findViewById(R.id.mediaposition_video_bottom);
        ImageView settingBtn = dialog.findViewById(R.id.mediaposition_advanced_setting);
        // The seek position is recorded so getIntentData can hand it to theme 1 if the setting
        // switches themes.
        settingBtn.setOnClickListener(view -> {
            settingFlag = true;
            seekBarPosition = seekBar.getProgress();
            Log.i("ppox", "POXEI:" + seekBar.getProgress());
            startActivity(new Intent(this, SettingActivity.class));
        });
        switch (AppContoller.Companion.getImagePosition()) {
            case 1:

                break;
            case 2:
                image_top.setChecked(true);
                break;
            case 3:
                image_bottom.setChecked(true);
                break;
            case 4:
                imageNotShow.setChecked(true);
                break;
        }
        switch (AppContoller.Companion.getVideoPosition()) {
            case 1:

                break;
            case 2:
                video_top.setChecked(true);
                break;
            case 3:
                video_bottom.setChecked(true);
                break;
        }
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (imageRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.mediaposition_image_top:
                        setImagePosition(2);
                        break;
                    case R.id.mediaposition_image_bottom:
                        setImagePosition(3);
                        break;
                    case R.id.mediaposition_image_notshow:
                        setImagePosition(4);
                        // findImagePoint skips mode 4, so the containers are hidden here directly.
                        topMediaContainer.setVisibility(View.GONE);
                        bottomMediaConteiner.setVisibility(View.GONE);
                        break;
                }

                switch (videoRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.mediaposition_video_bottom:
                        setVideoPosition(3);
                        break;
                    case R.id.mediaposition_video_top:
                        setVideoPosition(2);
                        break;
                }
            }

            // The register button calls this inner version, which moves the video even when the
            // slot is unchanged.
            private void setVideoPosition(int pos) {
                Log.i("ppoe", "posVID:" + pos);
                onVideoPositionChange(pos);
                SharedController.Companion.setVideoPosition(ReadingActivityTheme2.this, pos);
                dialog.dismiss();
            }

            private void setImagePosition(int pos) {
                onImagePositionChange(pos);
                Log.i("ppoe", "posIMG:" + pos);
                SharedController.Companion.setImagePosition(ReadingActivityTheme2.this, pos);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Asks for the current image with slot 0, which receivedImage puts into topImage.
     */
    private void showTopImage() {
        topMediaContainer.setVisibility(View.VISIBLE);
        bottomMediaConteiner.setVisibility(View.GONE);

        topImage.setVisibility(View.VISIBLE);

        bottomImage.setVisibility(View.GONE);

        new ToolsBetweenJavaKotlin().getImageFromDataBase(ReadingActivityTheme2.this, 0, imageModelArrayList.get(imagePos).getImageUrl());
    }
    /**
     * Shows only the top slot and pauses the bottom video before handing topVideo to
     * startVideoPlayer.
     */
    private void showTopVideo(int time) {
        topMediaContainer.setVisibility(View.VISIBLE);
        bottomMediaConteiner.setVisibility(View.GONE);

        topVideo.setVisibility(View.VISIBLE);

        bottomVideo.setVisibility(View.GONE);
        try {
            bottomVideo.pause();
        }catch (Exception ex) {}

        startVideoPlayer(topVideo, time);
    }
    private void start()
    {
        // isPlaying is true while playback runs: start() sets it and pause() clears it. play()
        // pauses when it is true and resumes otherwise.
        isPlaying = true;
        // Every 100 ms, starting now, this task updates the button icon and pushes the player
        // position into the seek bar, which fires onProgressChanged. It also refreshes the
        // playback notification unless that was closed. Exceptions, such as from a released
        // player, are logged.
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (AppContoller.mediaPlayer.isPlaying()) {
                        runOnUiThread(new ShowPauseButtonRunnable(ReadingActivityTheme2.this));

                    } else {
                        runOnUiThread(new ShowPlayButtonRunnable(ReadingActivityTheme2.this));
                    }

                    if (AppContoller.mediaPlayer != null) {
                        seekBar.setProgress(AppContoller.mediaPlayer.getCurrentPosition());
                    }

                    if (!AppContoller.Companion.getPlayNotifClos()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ReadingNotification.Companion.ReadingNotif26(ReadingActivityTheme2.this,
                                    ReadingActivityTheme2.this, String.valueOf(
                                            chapterId), seekBar, playButton,
                                    AppContoller.mediaPlayer, bookTitle + "-" + chapterTitle,
                                    AppContoller.mediaPlayer.getDuration(), AppContoller.mediaPlayer.getCurrentPosition(), true);
                        }
                        else
                        {
                            ReadingNotification.Companion.ReadingNotif(ReadingActivityTheme2.this,
                                    String.valueOf(chapterId), seekBar, playButton, AppContoller.mediaPlayer,
                                    bookTitle + "-" + chapterTitle, AppContoller.mediaPlayer.getDuration(), AppContoller.mediaPlayer.getCurrentPosition(),
                                    true);
                        }
                    }
                } catch (Exception e) {
                    Log.i("popo", e.toString());
                }
            }
        }, 0, 100);
        runOnUiThread(new SetPlayIconPauseRunnable(this));

    }
    /**
     * Also clears isAudioLoaded, so the next play() opens the file again on a new player.
     */
    private void stopPlaying() {
        if (AppContoller.mediaPlayer != null) {
            pause();
            seekBar.setProgress(0);
            AppContoller.mediaPlayer.stop();
            AppContoller.mediaPlayer.release();
            AppContoller.mediaPlayer = null;
            isAudioLoaded = false;
            isPlaying = false;
        }
    }
    /**
     * Picks the top slot when the saved video position is TOP and the bottom slot for any other
     * value.
     */
    private void videoController() {
        if (AppContoller.Companion.getVideoPosition() == MediaPositionController.TOP.getValue()) {
            showTopVideo(-100);
        } else {
            showBottomVideo(-100);
        }
    }


    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Seconds get a leading zero whenever they are below 10, minutes only when both are. So 5
     * gives "00:05", 65 gives "1:05", 555 gives "9:15" and 605 gives "10:05".
     */
    public String getTimer(int durationInSeconds)
    {
        int minutes = durationInSeconds / 60;
        int seconds = durationInSeconds % 60;
        if (seconds < 10 && minutes < 10)
        {
            return "0" + minutes + ":0" + seconds;
        }
        else
        {
            if (seconds >= 10 && minutes >= 10)
            {
                return minutes + ":" + seconds;
            }
            else if (seconds >= 10)
            {
                return minutes + ":" + seconds;
            }
            return minutes + ":0" + seconds;
        }
    }
    public void onRetryClick(View view)
    {
        breakTimeRequest();
    }
    /**
     * stopPlaying zeroes the seek bar first, so the state saved during recreate holds progress 0
     * and the new instance plays from the start.
     */
    public void onReplayConfirm(DialogInterface dialog, int which)
    {
        stopPlaying();
        recreate();
    }


    //overrides
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.reading2_btn_paly)
        {
            play();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The orientation is requested before super.onCreate, so the saved setting applies from
        // the first layout.
        setOrienatation();
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_reading_theme2);
        init();
        setUpToolbar();
        scrollHandler = new Handler(Looper.getMainLooper());
        // loadPage is delayed 300 ms after the layout is set.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadPage, 300);
        getIntent().getIntExtra("type", 0);
    }
    @Override
    public void onDestroy()
    {
        // The saved millisecond position falls back to 0 when reading it throws.
        loadingDialog.dismiss();
        // The saved position is read before the shared player is released, and falls back to 0
        // whenever the player is missing.
        try
        {
            SharedController.Companion.setLastAudioTimeMilis(ReadingActivityTheme2.this, AppContoller.mediaPlayer.getCurrentPosition());
        } catch (Exception e)
        {
            SharedController.Companion.setLastAudioTimeMilis(ReadingActivityTheme2.this, 0);
        }
        try
        {
            AppContoller.mediaPlayer.release();
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(4516311);
        } catch (Exception ex)
        {
            Log.i("ppooe", ex.toString());
        }

        // The time label, book and chapter are stored so a later launch can resume this reading.
        SharedController.Companion.setLastAudioTime(ReadingActivityTheme2.this,
                currentTimeView.getText().toString());
        SharedController.Companion.setLastBook(ReadingActivityTheme2.this, bookId);
        SharedController.Companion.setLastChapter(ReadingActivityTheme2.this, chapterId);

        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // Every menu item, the home arrow included, acts as back.
        onBackPressed();
        return true;
    }
    @Override
    public void onPause()
    {
        // Leaving the screen pauses playback. A failed pause is ignored.
        super.onPause();
        try
        {
            pause();
        } catch (Exception ex)
        {
        }
    }
    /**
     * Fires once per segment start: findingScrollPoint sets lastAudioPos to the nearest segment,
     * and the step after it points at the next one. With starts at 0, 1000 and 2500 ms and
     * lastAudioPos 1, reaching 1000 leaves lastAudioPos at 2, so the next realignment comes at
     * 2500. An empty list or an index past the end is swallowed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        try
        {
            if (breakTimes.get(lastAudioPos).getStartBreakTime() * 100 <= progress)
            {
                findingScrollPoint(seekBar.getProgress(), false);
                Log.i("ppoe", "ppp:" + persianView.getLayout().getLineEnd(lastAudioPos));
                lastAudioPos = lastAudioPos + 1;
            }
        } catch (Exception e)
        {
        }

        try
        {
            progressImageTracker(progress);
        } catch (Exception e)
        {
        }

        // The time label is updated on every progress change, including those from the timer.
        runOnUiThread(new TimerUpdater2(this, progress));
    }
    /**
     * Sticky event delivered on the main thread, also when the activity registers. A true flag
     * rebuilds the clickable English text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveSpanModeEvent(OnReceiveSpanModeEvent onReceiveSpanModeEvent)
    {
        if (onReceiveSpanModeEvent.getFlag())
        {
            englishView.setText(addClicablePart(englishView, englishText), TextView.BufferType.SPANNABLE);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Once granted, the download play() asked for goes on as with the permission held.
        if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkDownloadQueue(isVideo ? 2 : 1);
        }
    }
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getInt("pos");
        // The keys match those written in onSaveInstanceState. restoredFlag makes serverJsonParser
        // resume at savedProgress.
        lastAudioPos = savedInstanceState.getInt("last_audio_pos");
        imagePos = savedInstanceState.getInt("last_image_pos");
        helpImagePos = savedInstanceState.getInt("help_image_pos");
        savedProgress = savedInstanceState.getInt("progress");
        restoredFlag = true;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Switches only when the settings screen changed the theme to 1. Either way the flag is
        // cleared so it fires once.
        if (settingFlag) {
            if (SharedController.Companion.getTheme(this) == 1) {
                startActivity(getIntentData());
                finish();
            }
            settingFlag = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("last_audio_pos", lastAudioPos);
        outState.putInt("last_image_pos", imagePos);
        outState.putInt("help_image_pos", helpImagePos);

        outState.putInt("progress", seekBar.getProgress());
        outState.putBoolean("isplay", isAudioLoaded);
        outState.putBoolean("isPausing", isPlaying);

    }

    @Override
    public void onStart()
    {
        Log.i("ppoe", "ppoooll:" + imagePos);
        super.onStart();
        // Registration here is balanced by unregister in onStop, so events arrive only while the
        // screen is started.
        EventBus.getDefault().register(this);

        EventBus.getDefault().getStickyEvent(OnReceiveSpanModeEvent.class);

    }
    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }
    /**
     * Without break times, only the player seeks. Otherwise findingScrollPoint seeks and realigns
     * the text, and the images follow when there are any.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (breakTimes.isEmpty())
        {
            AppContoller.mediaPlayer.seekTo(seekBar.getProgress());
        }
        else
        {
            findingScrollPoint(seekBar.getProgress(), true);
            if (!imageModelArrayList.isEmpty())
            {
                findImagePoint(seekBar.getProgress(), true);
            }
        }
    }

    /**
     * Slot 0 fills the top image and slot 1 the bottom one. Empty data means no stored copy, so
     * the current image URL is loaded with Picasso. Otherwise the string is decoded into a bitmap.
     */
    @Override
    public void receivedImage(int position, @NotNull String data) {
        if (position == 0) {

            if (data.isEmpty()) {
                Picasso.get().load(imageModelArrayList.get(imagePos).getImageUrl()).into(topImage);
            } else {
                topImage.setImageBitmap(ConvertBitmap.Companion.StringToBitMap(data));
            }
        }

        if (position == 1) {

            if (data.isEmpty()) {
                Picasso.get().load(imageModelArrayList.get(imagePos).getImageUrl()).into(bottomImage);

            } else {
                bottomImage.setImageBitmap(ConvertBitmap.Companion.StringToBitMap(data));
            }
        }
    }

    @Override
    public void onNotificationChangePlay() {

    }

    /**
     * Returns false so the touch still goes on to the views underneath.
     */
    public boolean onRootTouch(View v, MotionEvent event)
    {
        pin();
        return false;
    }

    @Override
    public void onImagePositionChange(int pos) {

    }

    /**
     * Moves playback to the chosen slot, starting from the current position of the slot being
     * left.
     */
    @Override
    public void onVideoPositionChange(int pos) {
        if (pos == MediaPositionController.TOP.getValue()) {
            showTopVideo(bottomVideo.getCurrentPosition());
        }
        if (pos == MediaPositionController.BOTTOM.getValue()) {
            showBottomVideo(topVideo.getCurrentPosition());
        }
    }
    private void startVideoPlayer(VideoView videoView, int videoPosition) {
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrienatation()
    {
        // Setting 2 locks portrait and 3 locks landscape. Any other value leaves the orientation
        // as it is.
        switch (SharedController.Companion.getScreenRotate(this))
        {
            case 2:
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case 3:
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

}
