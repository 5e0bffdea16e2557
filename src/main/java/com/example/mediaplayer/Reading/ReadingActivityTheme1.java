/*
 * Shows a chapter's English text, with an optional Persian translation, split into timed segments,
 * and plays the chapter's downloaded audio or video while keeping the highlighted segment, the
 * scroll position and timed images in step with playback. Start-up reads the chapter from intent
 * extras or a saved shortcut, asks the server for break times, tips and images when neither break
 * times nor tips were passed, and builds either reader rows or editable manager rows. Playback
 * goes through the shared AppContoller.mediaPlayer, and a 100 ms Timer task copies its position
 * into the seek bar. The seek bar's onProgressChanged feeds the segment and image trackers, which
 * call findingScrollPoint and findImagePoint. Break and image times are stored in tenths of a
 * second and multiplied by 100 before they are compared with millisecond positions. Many callbacks
 * are separate listener classes that are handed this activity.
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
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import app.reading.listeners.ReadingTouchListener;
import app.reading.listeners.ShowInBackgroundListener;
import app.reading.listeners.EnterFullscreenRunnable;
import app.reading.listeners.ResetPlayIconStaticRunnable;
import app.reading.listeners.ItemClickListener;
import app.reading.listeners.ActivatePackageDialogRunnable2;
import app.reading.listeners.ResetPlayIconAltRunnable;
import app.reading.listeners.SetPauseIconRunnable;
import app.reading.listeners.OpenSettingsListener;
import app.reading.listeners.DismissPlayDialogListener;
import app.reading.listeners.SeekFromIntentRunnable;
import app.reading.listeners.PlayIconResetRunnable;
import app.reading.listeners.RequestStoragePermissionDialogListener;
import app.reading.listeners.ConnectionErrorListener;
import app.reading.listeners.DismissPlayDialogListener2;
import app.reading.listeners.PlayIconResetRunnable2;
import app.reading.listeners.SetPauseIconStaticRunnable;
import app.reading.listeners.DismissPlayDialogListener3;
import app.reading.listeners.SetPauseIconRunnable2;
import app.reading.listeners.DismissPlayDialogListener4;
import app.reading.listeners.ScrollProgressListener;
import app.reading.listeners.SetTextRunnable;
import app.reading.listeners.ThemeOneUiClickListener;
import app.reading.listeners.ReadingDialogClickListener;
import app.reading.listeners.ReadingPopupMenuOpener;
import app.reading.listeners.VideoPostRunnable;
import app.reading.listeners.TimerUpdater1;
import app.reading.listeners.ReadingItemClickListener;
import app.reading.listeners.HomeNavigationClickListener1;
import app.reading.listeners.ScrollToPositionRunnable;
import app.reading.listeners.PausePlayIconRunnable;
import app.reading.listeners.StoragePermissionDialogListener1;
import app.reading.listeners.ScrollByRatioRunnable;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.mediaplayer.AppContoller;
import com.example.mediaplayer.Downloader.DownloadProgrssController;
import com.example.mediaplayer.Downloader.DownloadTask;
import com.example.mediaplayer.Enums.MediaPositionController;
import com.example.mediaplayer.Manager.ManagerReadingBtnController;
import com.example.mediaplayer.R;
import com.example.mediaplayer.Tools.ConvertBitmap;
import com.example.mediaplayer.Tools.Network;
import com.example.mediaplayer.activites.Setting.SettingActivity;
import com.example.mediaplayer.activites.TextBugRepoertActivity;
import com.example.mediaplayer.dataControllers.DataBaseController;
import com.example.mediaplayer.dataControllers.SharedController;
import com.example.mediaplayer.interfaces.MediaPositionCallBacks;
import com.example.mediaplayer.interfaces.MediaplayerNotificationListener;
import com.example.mediaplayer.interfaces.OrientationListener;
import com.example.mediaplayer.interfaces.SpanClickChangedListener;
import com.example.mediaplayer.models.BreakTimeModel;
import com.example.mediaplayer.models.DownloadModel2;
import com.example.mediaplayer.models.ImageModel;
import com.example.mediaplayer.models.OnReceiveSpanModeEvent;
import com.example.mediaplayer.models.SpanModel;
import com.example.mediaplayer.models.TipsModel;
import com.example.mediaplayer.network.API;
import com.example.mediaplayer.notification.ReadingNotification;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import top.defaults.drawabletoolbox.DrawableBuilder;

/**
 * Receives seek bar changes, span clicks, media placement changes, image load results and play
 * toggles from the notification through the interfaces it implements.
 */
public class ReadingActivityTheme1 extends AppCompatActivity implements OrientationListener, ReadingImageLoadListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, SpanClickChangedListener, MediaPositionCallBacks, MediaplayerNotificationListener {
    private FrameLayout topMediaContainer;
    private FrameLayout backgroundMediaContainer;
    private FrameLayout bottomMediaConteiner;
    private FrameLayout root;
    public LinearLayout container;
    public View container_child;
    public View btnContinueAfterTip;
    public View helpview;
    /**
     * Fraction read from preferences in init; scrollToHighlight lowers a value above 0.4 by 0.1
     * before it posts the portrait scroll.
     */
    public float highlightMargin;
    /**
     * Static and reassigned in init on every onCreate, so it refers to the button of the most
     * recently created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static Button play;
    public CheckBox pinCheckBox;
    public TextView fullTimeText;
    public TextView currentTimeText;
    public TextView timeMilisText;
    public Button editButton;
    public Toolbar toolbar;
    public Switch toolbarSwitch;
    public ScrollView scrollView;
    public SeekBar seekBar;
    public Guideline guidelineTopPercent;
    public Guideline guidelineTopInverse;
    public Guideline guidelineLandPercent;
    public Guideline guidelineLandInverse;
    /**
     * Raw break-time JSON from the intent or shortcut. If it is still empty after getExtras and no
     * tips came either, setUpRequest asks the server; getIntentData forwards it when the theme
     * switches.
     */
    public JSONArray timesArray;
    public JSONArray imagesArray;
    /**
     * Tip JSON from the intent or the server response, parsed with Gson into tips in
     * serverJsonParser.
     */
    public JSONArray tipsArray = new JSONArray();
    public ArrayList<TipsModel> tips = new ArrayList<>();
    /**
     * Static list of segments in playback order. After setUpUserText it also holds the extra
     * entries added for each tip, so lastAudioPosition, repeatIndex and every index into it refer
     * to this expanded list.
     */
    public static ArrayList<BreakTimeModel> breakTimeModelArrayList;
    public ArrayList<ImageModel> imageModelArrayList;
    /**
     * Static play state set by audioStart, videoStart and audioPause; play() and
     * onNotificationChangePlay use it to choose between pausing and starting. It starts as true.
     */
    public static boolean isPlaying = true;
    public VideoView backgroundVideoView;
    public VideoView topVideoView;
    public ImageView topImageView;
    public ImageView bottomImageView;
    public ImageView backgroundImageView;
    public String videoUrl;
    public String bookTitle;
    public String chapterTitle;
    public int chapterId;
    public int bookId;
    public String audioUrl;
    public int repeatcount;
    public Runnable repeatRunnable;
    public Timer audioTimer;
    public Handler repeatHandler;
    public Handler pinHandler;
    public Runnable hideControlsRunnable;
    /**
     * The whole chapter texts; each row's text is cut from them with the model's character
     * indexes.
     */
    public static String persianText;
    public static String englishText;
    public FrameLayout mediaControllerFrame;
    public LinearLayout mediaControllers;
    public Handler progressHandler;
    public ProgressBar toolbarProgress;
    public LinearLayout toolbarContainer;
    /**
     * Reset to a new list each time reader or manager rows are built.
     */
    public static ArrayList<LinearLayout> containerList;
    /**
     * Index in breakTimeModelArrayList of the segment being played; progressAudioTracker compares
     * that entry's end time with the progress. It starts at 1, and setVisibility sets it to 0 for
     * a manager with managePlayType on.
     */
    public int lastAudioPosition = 1;
    /**
     * Index of the next image the tracker waits for. The tracker only moves it forward, stopping
     * at the last image; findImagePoint rescans it after a seek.
     */
    public int lastImagePosition = 0;

    /**
     * Shown by setUpRequest and dismissed once the rows are built; onDestroy dismisses it again.
     */
    public ProgressDialog loadingDialog;

    /**
     * Index of the image on screen, or -1 before any is shown; progressImageTracker hides both
     * media containers once that image's end time has passed.
     */
    public int helpImagePosition = -1;
    public String fileType = "";
    /**
     * Set once a media file has been opened. While it is false, play() loads the file; once it is
     * true, play() toggles between pause and start. stopPlaying clears it.
     */
    public boolean isAudioLoaded = false;
    /**
     * True when videoUrl is neither empty nor the literal text null; play() then takes the video
     * path and notification toggles restart the video timer.
     */
    public boolean hasVideo = false;
    /**
     * Single-thread poller of the current video; it is replaced, and the old one shut down, each
     * time a video is prepared, and it is shut down in onDestroy.
     */
    public ScheduledExecutorService videoExecutor;
    /**
     * Holds the runnable progressAudioTracker posts once activateTime is reached, so a later tick
     * can remove the pending one before it posts another.
     */
    public Runnable hideImageRunnable;

    public int borderColor;
    /**
     * Playback limit in milliseconds, the intent extra times 100, so an extra of 300 stops at
     * 30000 ms. The default extra -1 becomes -100, which progressAudioTracker ignores because it
     * needs a positive value.
     */
    public int activateTime;
    public int repeatIndex = 0;
    /**
     * Read once in init; it chooses the manager toolbar action, the hidden controls and the
     * millisecond readout.
     */
    public boolean isManager = false;
    /**
     * Reloaded from preferences on every onResume. In manager mode, false makes
     * progressAudioTracker pause at the end of the current segment instead of moving on.
     */
    public boolean managePlayType = true;
    /**
     * Progress restored by onRestoreInstanceState; setUpUserText jumps there when restoredFlag is
     * set.
     */
    public int savedProgress;
    public boolean restoredFlag = false;

    public int contentHeight = 0;

    /**
     * Source of ids for the synthetic tip models: each one takes the next negative value, -1, -2
     * and so on, and the counter goes back to 0 after the rows are built.
     */
    public int tempBreakId = 0;

    /**
     * Child index of the last tip row that paused playback, so highlightView pauses only once per
     * tip while the same position keeps arriving.
     */
    public int lastHighlightIndex = 0;
    /**
     * Set when the settings screen is opened from the image dialog; onResume checks it once and
     * hands playback to the second theme if that theme was chosen.
     */
    private boolean settingFlag = false;
    /**
     * True while a seek position passed in by the other theme waits to be applied after the media
     * starts; it is cleared when applied.
     */
    private boolean changedTheme = false;

    /**
     * Seek bar progress captured when the settings screen opens, passed to the new theme as the
     * seekBar extra.
     */
    public int seekBarPosition;
    /**
     * The video view most recently started by startVideoPlayer; positionUpdater reads from it.
     */
    private VideoView videoView;

    public int currentPosition = 10;
    /**
     * Copies the current video position into currentPosition and the seek bar; it needs
     * startVideoPlayer to have set videoView first.
     */
    public Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            currentPosition = videoView.getCurrentPosition();
            seekBar.setProgress(currentPosition);
        }
    };

    public double scrollRatio;
    public AlertDialog alertDialog;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation preference is applied before super.onCreate and before the layout is
        // set.
        setOrienatation();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_reading_theme1);
        init();
        setUpToolbar();
        progressHandler = new Handler(Looper.getMainLooper());
        // loadPage is posted 30 ms later on the main looper, so it runs after onCreate returns and
        // after the rest of the start-up callbacks queued before it.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadPage, 30);


        // Each scroll change is reported to ScrollProgressListener, which is given this activity.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollProgressListener(this));

    }


    private void init() {

        // Marks the play notification as not closed, which lets the playback timers post it.
        AppContoller.Companion.setPlayNotifClos(false);
        borderColor = SharedController.Companion.getBorderColor(ReadingActivityTheme1.this);
        timesArray = new JSONArray();
        imagesArray = new JSONArray();
        tipsArray = new JSONArray();
        isManager = AppContoller.Companion.getUserManageType();
        root = findViewById(R.id.reading_touch);
        scrollView = findViewById(R.id.reading_nestedscrool);
        mediaControllers = findViewById(R.id.reading1_mediaconrollers);
        play = findViewById(R.id.reading_btn_paly);
        pinCheckBox = findViewById(R.id.reading_pin);
        mediaControllerFrame = findViewById(R.id.include3);
        seekBar = findViewById(R.id.reading_seekBar);
        container = findViewById(R.id.reading_textcontainer);
        fullTimeText = findViewById(R.id.reading_fulltime_txt);
        currentTimeText = findViewById(R.id.reading_currenttime_txt);
        backgroundVideoView = findViewById(R.id.reading1_video_background);
        topVideoView = findViewById(R.id.reading1_video_top);
        bottomImageView = findViewById(R.id.reading1_image_bottom);
        topImageView = findViewById(R.id.reading1_image_top);

        backgroundImageView = findViewById(R.id.reading1_image_background);
        toolbarContainer = findViewById(R.id.toolbar_container);
        toolbarProgress = findViewById(R.id.toolbar_progress);
        toolbarContainer.setVisibility(View.GONE);

        timeMilisText = findViewById(R.id.reading1_timemilis_tv);
        editButton = findViewById(R.id.item_mngreading_edit_btn);

        bottomMediaConteiner = findViewById(R.id.reading1_bottommedia_container);
        topMediaContainer = findViewById(R.id.reading1_topmedia_container);
        guidelineTopPercent = findViewById(R.id.guideline2);
        guidelineTopInverse = findViewById(R.id.guideline3);

        guidelineLandPercent = findViewById(R.id.guideline4);
        guidelineLandInverse = findViewById(R.id.guideline5);
        // The play icon is reset on the UI thread through a shared runnable instance.
        runOnUiThread(ResetPlayIconStaticRunnable.instance);

        highlightMargin = SharedController.Companion.getHighlightMargin(ReadingActivityTheme1.this);
        float marginGuideline = SharedController.Companion.getMarginGuideline(ReadingActivityTheme1.this);
        float margin = SharedController.Companion.getLandMarginGuideline(ReadingActivityTheme1.this);
        // A failure to set a guideline is ignored and leaves the layout's own value.
        try {
            guidelineTopPercent.setGuidelinePercent(marginGuideline);
            // The inverse guideline mirrors the first, so a stored 0.2 places the pair at 0.2 and
            // 0.8.
            float inverseMargin = 1.0f - marginGuideline;
            Log.i("ppoe", "marg:" + marginGuideline + "\tmop:" + inverseMargin);
            guidelineTopInverse.setGuidelinePercent(inverseMargin);
        } catch (Exception e) {
        }
        try {
            guidelineLandPercent.setGuidelinePercent(margin);
            guidelineLandInverse.setGuidelinePercent(1.0f - margin);
        } catch (Exception e) {
        }
        // The extra is in tenths of a second; multiplying by 100 makes it comparable with
        // millisecond progress.
        activateTime = getIntent().getIntExtra("activateTime", -1);
        activateTime *= 100;

    }

    private void loadPage() {


        // pinHandler and the fullscreen runnable must exist before setUpListener, because the pin
        // checkbox and root touches post or remove that runnable.
        pinHandler = new Handler(Looper.getMainLooper());
        hideControlsRunnable = new EnterFullscreenRunnable(this);

        setVisibility();

        // setUpRequest only schedules its work 1000 ms ahead, so the MediaPlayer and Timer created
        // below exist before any rows or playback.
        setUpRequest();

        // A fresh shared player; play() releases and replaces it again when the audio is first
        // loaded.
        AppContoller.mediaPlayer = new MediaPlayer();
        audioTimer = new Timer();
        setUpListener();


    }


    /**
     * Non-manager users lose the edit button and the millisecond readout; a manager with
     * managePlayType on starts at segment 0 instead of 1.
     */
    private void setVisibility() {
        if (isManager) {
            if (managePlayType) {
                lastAudioPosition = 0;
            }
        } else {
            editButton.setVisibility(View.GONE);
            timeMilisText.setVisibility(View.GONE);
        }
    }

    private void setUpListener() {

        play.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // The seek bar stays disabled until play() or startVideoPlayer opens a media file.
        seekBar.setEnabled(false);

        // Any touch on the root goes to ReadingTouchListener, which is given this activity.
        root.setOnTouchListener(new ReadingTouchListener(this));

        // Checking the pin cancels the pending auto-hide and keeps the controls visible;
        // unchecking goes through pin(), which shows them and starts the hide countdown again.
        pinCheckBox.setOnClickListener(v -> {
            if (pinCheckBox.isChecked()) {
                try {
                    pinHandler.removeCallbacks(hideControlsRunnable);
                } catch (Exception ignore) {

                }
                mediaControllers.setVisibility(View.VISIBLE);
                mediaControllerFrame.setVisibility(View.VISIBLE);

            } else {
                pin();
            }
        });


    }

    private void setUpRequest() {

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("در حال دریافت اطلاعات..");
        loadingDialog.show();

        // Extras are read after 1000 ms. If neither break times nor tips came with the intent, the
        // server is asked; otherwise the passed break times are parsed directly.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            getExtras();
            if (timesArray.length() == 0 && (tipsArray == null || tipsArray.length() == 0)) {
                breakTimeRequest();
            } else {
                serverJsonState(loadingDialog, timesArray);
            }
        }, 1000);
    }

    private void setUpToolbar() {
        try {
            chapterTitle = getIntent().getStringExtra("chapterTitle");
        } catch (Exception e) {
            chapterTitle = "";
        }
        toolbar = findViewById(R.id.toolbar);
        // A nonzero position prefixes the title, so position 3 with the title Intro shows 3.Intro.
        int position = getIntent().getIntExtra("position", 0);
        if (position == 0) {
            toolbar.setTitle(chapterTitle);
        } else {
            toolbar.setTitle(position + "." + chapterTitle);
        }

        toolbar.setTitleTextColor(Color.WHITE);
        ImageView settingImageView = findViewById(R.id.toolbar_setting);
        ImageView manageSettingImageView = findViewById(R.id.toolbar_manage_setting);
        toolbarSwitch = findViewById(R.id.toolbar_switch);
        toolbarSwitch.setChecked(AppContoller.Companion.isTranslate());
        // Users get a question icon that starts the guidance tour; managers get the settings
        // action.
        if (!isManager) {
            manageSettingImageView.setImageResource(R.drawable.ic_question);
            manageSettingImageView.setOnClickListener(v -> setUpGuidance());
        } else {
            manageSettingImageView.setOnClickListener(new OpenSettingsListener(this));
        }
        ReadingActivityTheme1.this.setSupportActionBar(toolbar);
        try {
            Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        } catch (NullPointerException ignored) {
        }
        ImageView home = findViewById(R.id.toolbar_home);
        home.setOnClickListener(new HomeNavigationClickListener1(this));
        settingImageView.setOnClickListener(v -> showImageSetting());
        toolbarSwitch.setOnClickListener(new ThemeOneUiClickListener(this));
    }


    /**
     * Fills the chapter fields, texts and raw JSON arrays either from a saved shortcut entry or
     * from the intent extras.
     */
    private void getExtras() {
        // The shortcut path reads a saved JSON entry, under the key in the number extra when that
        // is present, else the last reading entry.
        if (getIntent().getStringExtra("shortcut") != null) {
            String key = getIntent().getStringExtra("number");
            String lastData;
            if (key != null) {
                lastData = SharedController.Companion.getString(this, key);
            } else {
                lastData = SharedController.Companion.getLastReadingExtra(this);
            }

            // With no saved data the user is told so and the screen closes through onBackPressed.
            if (lastData == null || lastData.equals("")) {
                Toast.makeText(this, "تاریخچه پخش موجود نیست", Toast.LENGTH_SHORT).show();
                onBackPressed();
                return;
            }
            try {
                JSONObject data = new JSONObject(lastData);
                chapterTitle = data.optString("chapterTitle");
                bookId = data.optInt("bookId", 0);
                bookTitle = data.optString("booktitle");
                chapterId = data.optInt("chapterId", 0);
                audioUrl = data.optString("audioUrl");
                videoUrl = data.optString("videoUrl");
                englishText = data.optString("englishText");
                persianText = data.optString("persianText");
                // Windows line breaks become single spaces in both texts.
                persianText = persianText.replace("\r\n", " ");
                englishText = englishText.replace("\r\n", " ");
                // The literal text null counts as no video, as does an empty string.
                hasVideo = !videoUrl.equals("") && !videoUrl.equals("null");
                try {
                    // Each array is parsed on its own, so a bad times value still lets the images
                    // load; a failure keeps the empty array set in init.
                    timesArray = new JSONArray(data.optString("times"));
                    Log.i("ppoe", "br:" + timesArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    imagesArray = new JSONArray(data.optString("images"));
                    Log.i("ppoe", "img:" + imagesArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException ex) {
                Log.i("ppoqq", ex.toString());
            }
            // The toolbar is set up again because chapterTitle has only now been read from the
            // saved entry.
            setUpToolbar();
            return;

        }
        // Intent path; fileType is read only here and is passed on unchanged by getIntentData.
        bookId = getIntent().getIntExtra("bookId", 0);
        bookTitle = getIntent().getStringExtra("booktitle");
        chapterId = getIntent().getIntExtra("chapterId", 0);
        audioUrl = getIntent().getStringExtra("audioUrl");
        videoUrl = getIntent().getStringExtra("videoUrl");
        englishText = getIntent().getStringExtra("englishText");
        persianText = getIntent().getStringExtra("persianText");
        fileType = getIntent().getStringExtra("fileType");
        // The Persian text may be absent and then stays null; the English text is also trimmed.
        persianText = persianText != null ? persianText.replace("\r\n", " ") : null;
        englishText = englishText.replace("\r\n", " ").trim();
        hasVideo = !videoUrl.equals("") && !videoUrl.equals("null");
        Log.i("ppoe", videoUrl);

        try {
            timesArray = new JSONArray(getIntent().getStringExtra("times"));
            Log.i("ppoe", "br:" + timesArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            tipsArray = new JSONArray(getIntent().getStringExtra("tips"));
            Log.i("ppoe", "br:" + tipsArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            imagesArray = new JSONArray(getIntent().getStringExtra("images"));
            Log.i("ppoe", "img:" + imagesArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty break-time array shows the whole text in one row; otherwise the array is
     * parsed into segments.
     */
    private void serverJsonState(ProgressDialog loadingDialog, JSONArray array) {
        if (array == null) {
            setOneContainer(loadingDialog);
        } else if (array.length() == 0) {
            setOneContainer(loadingDialog);
        } else {
            serverJsonParser(loadingDialog, array);
        }
    }

    /**
     * Builds the single unsplit row; with no audio URL the media controls are hidden because there
     * is nothing to play.
     */
    private void setOneContainer(ProgressDialog loadingDialog) {
        View view = getLayoutInflater().inflate(R.layout.item_reading, null);
        TextView eng = view.findViewById(R.id.item_reading_eng);
        TextView per = view.findViewById(R.id.item_reading_per);
        eng.setText(englishText);
        per.setText(persianText);
        container.addView(view);
        if (audioUrl == null || audioUrl.isEmpty()) {
            mediaControllers.setVisibility(View.GONE);
        }
        loadingDialog.dismiss();
    }

    /**
     * Parses tips and break times with Gson and images by hand, then builds manager or reader
     * rows. Because the break list starts new and empty, a Gson failure leaves no segments, while
     * a failure on tips keeps the previous tips list.
     */
    private void serverJsonParser(ProgressDialog loadingDialog, JSONArray array) {
        breakTimeModelArrayList = new ArrayList<>();
        if (tipsArray == null || tipsArray.length() == 0) {

        } else {
            TypeToken<ArrayList<TipsModel>> typeToken = new TypeToken<ArrayList<TipsModel>>() {
            };
            Gson gson = new Gson();
            Type type = typeToken.getType();
            try {
                tips = gson.fromJson(String.valueOf(tipsArray), type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (array == null || array.length() == 0) {

        } else {
            TypeToken<ArrayList<BreakTimeModel>> typeToken = new TypeToken<ArrayList<BreakTimeModel>>() {
            };
            Gson gson = new Gson();
            Type type = typeToken.getType();
            try {
                breakTimeModelArrayList = gson.fromJson(String.valueOf(array), type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        imageModelArrayList = new ArrayList<>();
        if (imagesArray.length() != 0) {
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject imageJson = imagesArray.optJSONObject(i);
                // Missing image fields become 0 or the empty text through optInt and optString.
                ImageModel imageModel = new ImageModel(imageJson.optInt("Id"), imageJson.optInt("BookTextId"), imageJson.optInt("StartShowTime"), imageJson.optInt("EndShowTime"), imageJson.optString("ImageUrl"), imageJson.optInt("Style"));
                imageModelArrayList.add(imageModel);

            }
        }
        // Manager rows need both the manage user type and a manager id other than -1.
        if (AppContoller.Companion.getUserManageType() && AppContoller.Companion.getManager_id() != -1) {
            setUpManageText(loadingDialog);
        } else {
            setUpUserText(loadingDialog);
        }
    }

    /**
     * Rebuilds the clickable word spans of every row's English text after the span click mode
     * changes. A row where the lookup or the rebuild fails is skipped by the outer catch.
     */
    private void getAllViewForChangingSpan() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView eng = container.getChildAt(i).findViewById(R.id.item_reading_eng);
            try {

                eng.setMovementMethod(LinkMovementMethod.getInstance());

                try {
                    eng.setText(addClicablePart(eng, eng.getText().toString()), TextView.BufferType.SPANNABLE);
                } catch (StringIndexOutOfBoundsException ignore) {
                    eng.setText(addClicablePart(eng, eng.getText().toString()), TextView.BufferType.SPANNABLE);
                }

            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Builds one reader row per segment whose English range is not empty, inserts a tip web view
     * and a spacer after a segment whose text a tip title contains, and replaces
     * breakTimeModelArrayList with the expanded list.
     */
    private void setUpUserText(ProgressDialog loadingDialog) {
        containerList = new ArrayList<>();
        // Every model is added, including one whose English range is empty and gets no row, and
        // each tip adds two more entries right after its segment.
        ArrayList<BreakTimeModel> list = new ArrayList<>();
        for (int i = 0; i < breakTimeModelArrayList.size(); i++) {
            BreakTimeModel breakTimeModel = breakTimeModelArrayList.get(i);
            list.add(breakTimeModelArrayList.get(i));
            // An empty English range gets no row.
            if (breakTimeModel.getEndEngCharIndex() == breakTimeModel.getStartEngCharIndex())
                continue;
            View view = getLayoutInflater().inflate(R.layout.item_reading, null);
            TextView eng = view.findViewById(R.id.item_reading_eng);
            TextView per = view.findViewById(R.id.item_reading_per);
            TextView btn = view.findViewById(R.id.item_reading_btn);
            // Text size, colour and translation visibility come from the app settings on each
            // build.
            eng.setTextSize(AppContoller.Companion.getTextSize());
            per.setTextSize(AppContoller.Companion.getTextSize());
            eng.setTextColor(SharedController.Companion.getTextColor(this));
            per.setTextColor(SharedController.Companion.getTextColor(this));
            if (!AppContoller.Companion.isTranslate()) {
                per.setVisibility(View.GONE);
            }
            LinearLayout parent = view.findViewById(R.id.item_reading_parent);
            try {
                eng.setMovementMethod(LinkMovementMethod.getInstance());
                try {
                    // If the end index runs past the text, the retry cuts one character shorter:
                    // with a 100-character text and an end of 101 it takes 0 to 100. Any other
                    // failure leaves the row empty through the outer catch.
                    eng.setText(addClicablePart(eng, englishText.substring(breakTimeModel.getStartEngCharIndex(), breakTimeModel.getEndEngCharIndex())), TextView.BufferType.SPANNABLE);
                } catch (StringIndexOutOfBoundsException e) {
                    eng.setText(addClicablePart(eng, englishText.substring(breakTimeModel.getStartEngCharIndex(), breakTimeModel.getEndEngCharIndex() - 1)), TextView.BufferType.SPANNABLE);
                }
                try {
                    per.setText(persianText.substring(breakTimeModel.getStartPerCharIndex(), breakTimeModel.getEndPerCharIndex()));
                } catch (StringIndexOutOfBoundsException e) {
                    per.setText(persianText.substring(breakTimeModel.getStartPerCharIndex(), breakTimeModel.getEndPerCharIndex() - 1));
                }

            } catch (Exception ignore) {
            }
            // list.size() - 1 is this segment's index in the new list, which the row's dialog
            // receives.
            btn.setOnClickListener(new ReadingDialogClickListener(this, eng, per, list.size() - 1, breakTimeModel));
            // Rows start disabled; the highlight later changes their background, or enables them
            // for manager rows.
            parent.setEnabled(false);
            // The tag holds the index in the source list, not in the expanded one.
            view.setTag(i);
            container.addView(view);

            // Only the first tip whose title contains this row's trimmed English text is inserted,
            // because of the break below.
            for (int j = 0; j < tips.size(); j++) {
                if (tips.get(j).getTitle().contains(eng.getText().toString().trim())) {
                    View tipView = getLayoutInflater().inflate(R.layout.item_reading, null);
                    WebView webView = tipView.findViewById(R.id.webView_reading);
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    // JavaScript is enabled for the tip page and the page is fitted to the view
                    // width.
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The tip body is wrapped by changedHeaderHtml and loaded with no base URL.
                    webView.loadDataWithBaseURL(null, changedHeaderHtml(tips.get(j).getBody()), "text/html", "UTF-8", null);
                    TextView txteng = tipView.findViewById(R.id.item_reading_eng);
                    TextView txtper = tipView.findViewById(R.id.item_reading_per);
                    txtper.setVisibility(View.GONE);
                    txteng.setVisibility(View.GONE);
                    LinearLayout tipParent = tipView.findViewById(R.id.item_reading_parent);
                    // The tip frame uses the selector, so its look follows the enabled state.
                    tipParent.setBackground(parentSelector());
                    tipParent.setEnabled(false);
                    container.addView(tipView);
                    // A matched tip adds two extra children, the web view and an empty spacer
                    // holding the continue button. It also adds two extra list entries: a second
                    // copy of this segment and a synthetic model with the same times.
                    // highlightView relies on this pairing when it looks two and one children
                    // back.
                    list.add(breakTimeModelArrayList.get(i));

                    //add some empty space
                    View spacerView = getLayoutInflater().inflate(R.layout.item_reading, null);
                    Button btn_pause = spacerView.findViewById(R.id.btn_pauseTip);

                    TextView eng_empty = spacerView.findViewById(R.id.item_reading_eng);
                    TextView per_empty = spacerView.findViewById(R.id.item_reading_per);
                    WebView webView_empty = spacerView.findViewById(R.id.webView_reading);
                    per_empty.setVisibility(View.GONE);
                    eng_empty.setVisibility(View.GONE);
                    webView_empty.setVisibility(View.GONE);

                    LinearLayout parent_empty = spacerView.findViewById(R.id.item_reading_parent);
                    parent_empty.setBackground(null);
                    // The spacer's button calls play(), which resumes playback after a tip has
                    // paused it.
                    btn_pause.setOnClickListener(v -> play());
                    container.addView(spacerView);
                    BreakTimeModel tipBreakTimeModel = new BreakTimeModel();
                    // The synthetic model copies the segment's times and takes the next negative
                    // id from tempBreakId, so each tip entry is a distinct object with its own id.
                    tipBreakTimeModel.setId(--tempBreakId);

                    tipBreakTimeModel.setStartBreakTime(breakTimeModelArrayList.get(i).getStartBreakTime());
                    tipBreakTimeModel.setEndBreakTime(breakTimeModelArrayList.get(i).getEndBreakTime());
                    // Its start time equals the segment's, so findingScrollPoint's <= comparison
                    // lands on this last copy unless a later segment has the same start, and
                    // highlightView then finds the tip two children back.
                    list.add(tipBreakTimeModel);
                    break;
                }
            }

        }
        tempBreakId = 0;
        // From here on, every index into breakTimeModelArrayList follows this expanded list.
        breakTimeModelArrayList = list;
        // Every child, tips and spacers included, gets the same row click listener.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(new ReadingItemClickListener(this));
        }
        Log.i("ppoa", "::::::" + container.getHeight());
        loadingDialog.dismiss();
        // After a restore, playback restarts and jumps to the saved progress, along with the
        // matching image when there are images.
        if (restoredFlag) {
            play();
            findingScrollPoint(savedProgress, true, false);
            if (!imageModelArrayList.isEmpty()) {
                findImagePoint(savedProgress, true);
            }
        }
        // A seekBar extra means the other theme launched this one; changedTheme makes the started
        // media apply that position after 200 ms.
        if (getIntent().getIntExtra("seekBar", -1) != -1) {
            changedTheme = true;
            play();
        }
    }

    /**
     * Enabled rows get the yellow fill with the preference border colour. The empty state set
     * matches every state, so it has to be added after the enabled one, since a StateListDrawable
     * uses the first state that matches.
     */
    private Drawable parentSelector() {

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_enabled}, enableBack());

        states.addState(new int[]{}, disableBack());
        return states;
    }

    private Drawable enableBack() {
        return new DrawableBuilder().rectangle()
                .strokeColor(borderColor)
                .solidColor(Color.rgb(255, 255, 128))
                .strokeWidth(6)
                .cornerRadius(16)
                .build();

    }

    private Drawable disableBack() {
        return new DrawableBuilder().rectangle()
                .strokeColor(0xFF919191)
                .solidColor(Color.WHITE)
                .strokeWidth(4)
                .cornerRadius(16)
                .build();

    }

    /**
     * Runs on every progress change. Break times are in tenths of a second, so an end time of 125
     * is reached at a progress of 12500 ms.
     */
    private void progressAudioTracker(int progress) {

        // Once playback reaches the activation limit it pauses, and ActivatePackageDialogRunnable2
        // is posted 500 ms later; any earlier pending one is removed first so only one stays
        // queued.
        if (progress >= activateTime && activateTime > 0) {
            audioPause();
            try {
                progressHandler.removeCallbacks(hideImageRunnable);
            } catch (Exception ignore) {
            }
            hideImageRunnable = new ActivatePackageDialogRunnable2(this);
            progressHandler.postDelayed(hideImageRunnable, 500);
        }

        // In manager stop mode, playback pauses as soon as the current segment's end time is
        // reached.
        if (isManager && !managePlayType) {
            try {
                if (breakTimeModelArrayList.get(lastAudioPosition).getEndBreakTime() * 100 <= progress) {
                    audioPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Past the current entry's end, and unless it is the last entry, the nearest
                // segment start is looked up without seeking, which moves the highlight and
                // lastAudioPosition on. An index out of range, such as in an empty list, is
                // printed and ignored.
                if (breakTimeModelArrayList.get(lastAudioPosition).getEndBreakTime() * 100 <= progress && lastAudioPosition < breakTimeModelArrayList.size() - 1) {
                    findingScrollPoint(progress, false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows and hides timed images. With windows of 1000 to 2000 and 3000 to 4000 ms, progress
     * 1500 shows image 0, sets helpImagePosition to 0 and lastImagePosition to 1, and progress
     * 2000 then hides both containers.
     */
    private void progressImageTracker(int progress) {
        if (imageModelArrayList == null) {
            imageModelArrayList = new ArrayList<>();
        }
        try {
            // Hides the containers once the shown image has ended; an index out of range is
            // ignored.
            if (helpImagePosition != -1 && imageModelArrayList.get(helpImagePosition).getEndShowTime() * 100 <= progress) {

                runOnUiThread(() -> {
                    bottomMediaConteiner.setVisibility(View.GONE);
                    topMediaContainer.setVisibility(View.GONE);
                });
            }
        } catch (Exception ignore) {
        }
        if (!imageModelArrayList.isEmpty()) {
            // An exact start match and a progress inside the window both show the image and
            // advance the index; the window check catches ticks that skip the exact start value.
            if (imageModelArrayList.get(lastImagePosition).getStartShowTime() * 100 == progress) {
                helpImagePosition = lastImagePosition;
                if (!imageModelArrayList.isEmpty()) {
                    findImagePoint(progress, false);
                }
                if (lastImagePosition < imageModelArrayList.size() - 1) {
                    lastImagePosition++;
                }
            } else if (imageModelArrayList.get(lastImagePosition).getStartShowTime() * 100 <= progress && imageModelArrayList.get(lastImagePosition).getEndShowTime() * 100 >= progress) {
                helpImagePosition = lastImagePosition;
                if (!imageModelArrayList.isEmpty()) {
                    findImagePoint(progress, false);
                }
                if (lastImagePosition < imageModelArrayList.size() - 1) {
                    lastImagePosition++;
                }
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Time labels are updated through runnables on the UI thread, then both trackers run. This
        // fires for user drags and for every programmatic setProgress, including the 100 ms
        // playback timer.
        runOnUiThread(new TimerUpdater1(this, progress));
        runOnUiThread(new SetTextRunnable(this, progress));

        progressAudioTracker(progress);
        progressImageTracker(progress);


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When the user lets go of the seek bar, the position snaps to the nearest segment start and
     * the matching image; with no segments the player seeks to the exact progress.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (breakTimeModelArrayList == null) {
            breakTimeModelArrayList = new ArrayList<>();
        }
        if (!breakTimeModelArrayList.isEmpty()) {
            findingScrollPoint(seekBar.getProgress(), true, false);
            if (!imageModelArrayList.isEmpty()) {
                findImagePoint(seekBar.getProgress(), true);
            }

        } else {
            AppContoller.mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Formats whole seconds as minutes and seconds, padding values below 10: 125 gives 02:05, 605
     * gives 10:05 and 615 gives 10:15. Minutes are not capped, so 6000 gives 100:00.
     */
    public String getTimer(int durationInSeconds) {
        int m = durationInSeconds / 60;
        int s = durationInSeconds % 60;
        if (s < 10 && m < 10) {
            return "0" + m + ":0" + s;
        } else if (s >= 10 && m < 10) {
            return "0" + m + ":" + s;
        } else if (s >= 10) {
            return m + ":" + s;
        } else {
            return m + ":0" + s;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play button is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.reading_btn_paly:
                play();
                break;
        }
    }

    /**
     * Loads the downloaded media on the first call and toggles pause on later ones; when no local
     * file exists it shows the download progress or offers a download.
     */
    private void play() {

        if (hasVideo) {
            if (!isAudioLoaded) {
                // For video, the method returns early when each video view is either null or
                // already playing.
                if ((topVideoView == null || topVideoView.isPlaying()) && (backgroundVideoView == null || backgroundVideoView.isPlaying())) {
                    return;
                }
                // Video files are looked up only under chapterId.
                String filePath = DataBaseController.Companion.getAudioOfChapter(chapterId);
                if (filePath == null || filePath.isEmpty()) {
                    // If the chapter is already downloading, the toolbar progress is shown instead
                    // of the download prompt.
                    if (DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
                        runOnUiThread(() -> progressUpdater());
                        Toast.makeText(getApplicationContext(), "ویدیو در حال دانلود است", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(ReadingActivityTheme1.this).setMessage("باید فایل ویدیویی را دانلود کنید").setPositiveButton("دانلود میکنم", (dialog, which) -> {
                            if (Network.Companion.hasInternetConnection(getApplicationContext())) {
                                checkPermissionAndUpdate(2);
                            } else {
                                Toast.makeText(getApplicationContext(), "ابتدا اینترنت خود را برسی کنید", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("بعدا", DismissPlayDialogListener3.instance).show();
                    }

                } else {
                    videoController();
                }

            } else {
                try {
                    if (isPlaying) {
                        audioPause();
                    } else {
                        AppContoller.mediaPlayer.start();
                        videoStart();
                    }
                } catch (Exception ignore) {
                }
            }
        } else {

            if (!isAudioLoaded) {
                // A player left by an earlier screen is released before it is replaced.
                if (AppContoller.mediaPlayer != null) {
                    AppContoller.mediaPlayer.release();
                }
                AppContoller.mediaPlayer = new MediaPlayer();

                // A newly created player is not playing, so this branch runs every time the player
                // has just been replaced above.
                if (!AppContoller.mediaPlayer.isPlaying()) {
                    Log.i("ppoe", "1");
                    String path = DataBaseController.Companion.getAudioOfChapter(chapterId);
                    if (path.isEmpty()) {
                        // Falls back to the key bookId * 1000 + chapterId, so book 3, chapter 12
                        // is looked up as 3012.
                        path = DataBaseController.Companion.getAudioOfChapter(bookId * 1000 + chapterId);
                    }
                    Log.i("qwe963", "path-" + path);
                    if (path.isEmpty()) {
                        if (DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
                            runOnUiThread(() -> progressUpdater());
                            Toast.makeText(getApplicationContext(), "صدا در حال دانلود است", Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(ReadingActivityTheme1.this).setMessage("باید فایل صوتی را دانلود کنید").setPositiveButton("دانلود میکنم", (dialog, which) -> {
                                if (Network.Companion.hasInternetConnection(getApplicationContext())) {
                                    checkPermissionAndUpdate(1);
                                } else {
                                    Toast.makeText(getApplicationContext(), "ابتدا اینترنت خود را برسی کنید", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("بعدا", DismissPlayDialogListener2.instance).show();

                        }
                    } else {
                        isAudioLoaded = true;
                        seekBar.setEnabled(true);
                        String url = "file://" + path;
                        try {
                            AppContoller.mediaPlayer.release();
                            // MediaPlayer.create returns a prepared player for the file URI, or
                            // null if it cannot; then the next call throws and the catch leaves
                            // the screen without playback.
                            AppContoller.mediaPlayer = MediaPlayer.create(this, Uri.parse(url));
                            AppContoller.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            if (AppContoller.mediaPlayer.isPlaying()) {
                                stopPlaying();
                            }
                            AppContoller.mediaPlayer.setOnPreparedListener(mediaPlayer -> findingScrollPoint(0, true, false));
                            AppContoller.mediaPlayer.start();
                            audioStart();
                            // The seek bar counts milliseconds, so its maximum is the duration,
                            // and getTimer receives whole seconds.
                            seekBar.setMax(AppContoller.mediaPlayer.getDuration());
                            fullTimeText.setText(getTimer(AppContoller.mediaPlayer.getDuration() / 1000));
                            // A position handed over by the other theme is applied 200 ms after
                            // start, to both the text and the image.
                            if (changedTheme) {
                                changedTheme = false;
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    int seek = getIntent().getIntExtra("seekBar", 0);
                                    findingScrollPoint(seek, true, false);
                                    findImagePoint(seek, true);
                                }, 200);
                            }
                        } catch (Exception ignore) {

                        }
                    }
                }
            } else {
                try {
                    if (isPlaying) {
                        audioPause();
                    } else {
                        AppContoller.mediaPlayer.start();
                        audioStart();
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Shows this chapter's download progress in the toolbar once a second, starting after 1 s, and
     * stops the timer once the chapter leaves the list of active download ids.
     */
    private void progressUpdater() {
        int position = -1;
        try {
            // The index in the download list is found once and reused by every timer tick.
            for (int i = 0; i < DownloadProgrssController.Companion.getDownload().size(); i++) {
                if (DownloadProgrssController.Companion.getDownload().get(i).getId() == chapterId) {
                    position = i;
                    break;
                }
            }
            int index = position;
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        toolbarContainer.setVisibility(View.VISIBLE);
                        toolbarProgress.setProgress(DownloadProgrssController.Companion.getDownload().get(index).getProgress());
                    });
                    // The timer ends with the download.
                    if (!DownloadProgrssController.Companion.getDw_ids().contains(chapterId)) {
                        timer.cancel();
                    }
                }
            }, 1000, 1000);
        } catch (Exception ignore) {

        }
    }

    /**
     * Clears isPlaying before pausing; exceptions from the player or the timer are ignored.
     */
    private void audioPause() {
        isPlaying = false;
        try {
            AppContoller.mediaPlayer.pause();
            // A cancelled java.util.Timer cannot schedule new tasks, so a new Timer replaces it
            // for the next audioStart or videoStart.
            audioTimer.cancel();
            audioTimer = new Timer();
        } catch (Exception ignore) {
        }
        try {
            runOnUiThread(PlayIconResetRunnable.instance);
        } catch (Exception ignore) {
        }
    }

    /**
     * Every 100 ms on the timer thread it sets the play icon from the player state, copies the
     * position into the seek bar, which drives onProgressChanged and the trackers, and refreshes
     * the notification unless it was closed. Two calls without a pause in between schedule two
     * such tasks on the same timer.
     */
    private void audioStart() {
        isPlaying = true;
        audioTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (AppContoller.mediaPlayer.isPlaying()) {
                        runOnUiThread(SetPauseIconStaticRunnable.instance);
                    } else {
                        runOnUiThread(PlayIconResetRunnable2.instance);
                    }

                    if (AppContoller.mediaPlayer != null) {
                        seekBar.setProgress(AppContoller.mediaPlayer.getCurrentPosition());
                    }
                    if (!AppContoller.Companion.getPlayNotifClos()) {
                        // The ReadingNotif26 variant is used from API 26, Android 8.0, upwards.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ReadingNotification.Companion.ReadingNotif26(ReadingActivityTheme1.this, ReadingActivityTheme1.this, String.valueOf(chapterId), seekBar, play, AppContoller.mediaPlayer, bookTitle + "-" + chapterTitle, AppContoller.mediaPlayer.getDuration(), AppContoller.mediaPlayer.getCurrentPosition(), true);
                        } else {
                            ReadingNotification.Companion.ReadingNotif(ReadingActivityTheme1.this, String.valueOf(chapterId), seekBar, play, AppContoller.mediaPlayer, bookTitle + "-" + chapterTitle, AppContoller.mediaPlayer.getDuration(), AppContoller.mediaPlayer.getCurrentPosition(), true);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }, 0, 100);
        try {
            runOnUiThread(PausePlayIconRunnable.INSTANCE);
        } catch (Exception ignore) {
        }
    }


    /**
     * Walks the user through two targets in order, the image settings toolbar item and then the
     * pin checkbox. A tap outside counts as cancel, and continueOnCancel keeps the sequence going
     * so that both are shown.
     */
    private void setUpGuidance() {
        new TapTargetSequence(this).targets(TapTarget.forToolbarMenuItem(toolbar, R.id.toolbar_setting, "تنظیمات تصاویر", "با کلیک بر روی این دکمه تنظیمات مربوط به موقعیت نمایش عکس ها در هنگام پخش را می توانید تغیر دهید").icon(ContextCompat.getDrawable(this, R.drawable.ic_settings_white_24dp)), TapTarget.forView(pinCheckBox, "  تمام صفحه شدن", "  با لمس این دکمه صفحه پس از چند ثانیه تمام صفحه می گردد").icon(ContextCompat.getDrawable(this, R.drawable.ic_pin))).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
            }
        }).considerOuterCircleCanceled(true).continueOnCancel(true).start();


    }

    /**
     * Type 1 is audio and type 2 video; any other value does nothing. With write storage
     * permission the item goes straight to checkDownloadQueue; otherwise a dialog explains the
     * need and its positive listener takes over.
     */
    private void checkPermissionAndUpdate(int type) {
        if (type == 1) {
            if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkDownloadQueue(1);
            } else {
                new AlertDialog.Builder(ReadingActivityTheme1.this).setMessage("برای دانلود ابتدا به دسترسی فایل نیاز می باشد").setNegativeButton("انصراف", DismissPlayDialogListener.instance).setPositiveButton("قبول میکنم", new StoragePermissionDialogListener1(this)).show();


            }
        } else if (type == 2) {
            if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkDownloadQueue(2);
            } else {
                new AlertDialog.Builder(ReadingActivityTheme1.this).setMessage("برای دانلود ابتدا به دسترسی فایل نیاز می باشد").setNegativeButton("انصراف", DismissPlayDialogListener4.instance).setPositiveButton("قبول میکنم", new RequestStoragePermissionDialogListener(this)).show();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not read here. A granted result goes on as play() would have with the
        // permission: the video of a video chapter, else the audio.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkDownloadQueue(hasVideo ? 2 : 1);
        }


    }

    /**
     * Only an empty queue starts a DownloadTask here. A non-empty queue gets the item appended,
     * unless an item with the same chapter id is already in it, in which case a toast says so.
     */
    private void checkDownloadQueue(int type) {
        if (type == 1) {
            DownloadModel2 audioItem = new DownloadModel2(chapterId, audioUrl, chapterTitle, bookTitle);

            if (!AppContoller.Companion.getDownloadQueue().isEmpty()) {
                boolean isExist = false;
                for (int i = 0; i < AppContoller.Companion.getDownloadQueue().size(); i++) {
                    if (AppContoller.Companion.getDownloadQueue().get(i).getId() == audioItem.getId()) {
                        isExist = true;
                    }
                }
                if (isExist) {
                    Toast.makeText(getApplicationContext(), "صدا در صف دانلود است", Toast.LENGTH_SHORT).show();
                } else {
                    AppContoller.Companion.getDownloadQueue().add(audioItem);
                }
            } else {
                AppContoller.Companion.getDownloadQueue().add(audioItem);
                // An empty URL leaves the item in the queue and only shows a toast.
                if (!audioUrl.isEmpty()) {
                    new DownloadTask(this, audioItem, "mp3", toolbarProgress, toolbarContainer).execute(audioUrl);
                } else {
                    Toast.makeText(getApplicationContext(), "صدایی برای این فصل وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type == 2) {
            DownloadModel2 videoItem = new DownloadModel2(chapterId, videoUrl, chapterTitle, bookTitle);

            if (!AppContoller.Companion.getDownloadQueue().isEmpty()) {
                boolean isExist = false;
                for (int i = 0; i < AppContoller.Companion.getDownloadQueue().size(); i++) {
                    if (AppContoller.Companion.getDownloadQueue().get(i).getId() == videoItem.getId()) {
                        isExist = true;
                    }
                }
                if (isExist) {
                    Toast.makeText(getApplicationContext(), "ویدئو در صف دانلود است", Toast.LENGTH_SHORT).show();
                } else {
                    AppContoller.Companion.getDownloadQueue().add(videoItem);
                }
            } else {
                AppContoller.Companion.getDownloadQueue().add(videoItem);
                if (!videoUrl.isEmpty()) {
                    String vdUrl = videoUrl.trim();
                    new DownloadTask(this, videoItem, "mp4", toolbarProgress, toolbarContainer).execute(vdUrl);
                } else {
                    Toast.makeText(getApplicationContext(), "صدایی برای این فصل وجود ندارد", Toast.LENGTH_SHORT).show();
                }

            }
        }


    }

    /**
     * Pauses through audioPause so the timer is replaced, then stops, releases and nulls the
     * shared player and clears both flags, so the next play() loads the file again.
     */
    private void stopPlaying() {
        if (AppContoller.mediaPlayer != null) {
            audioPause();
            seekBar.setProgress(0);
            AppContoller.mediaPlayer.stop();
            AppContoller.mediaPlayer.release();
            AppContoller.mediaPlayer = null;
            isAudioLoaded = false;
            isPlaying = false;
        }
    }

    /**
     * Returns the sum of the measured heights of the children before idx: with heights 200, 300
     * and 250, idx 2 gives 500. Child idx - 1 is read as well, so idx must be between 1 and the
     * child count.
     */
    private int getScrollY(int idx) {
        int top = 0;
        for (int i = 0; i < idx; i++) {
            top += container.getChildAt(i).getMeasuredHeight();
        }

        int height = container.getChildAt(idx - 1).getMeasuredHeight();

        return top;
    }

    /**
     * Returns result code 512 to the caller and stores the current time label as the last play
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(512);
        AppContoller.Companion.setLast_play(currentTimeText.getText().toString());
        finish();
    }

    /**
     * Asks the server for this text's break times, images and tips, identified by the app, text
     * and user keys. The Result object of the response feeds serverJsonState, and a connection
     * error goes to ConnectionErrorListener; onRetryClicked runs the request again.
     */
    private void breakTimeRequest() {
        Log.i("ppoe", "id:" + bookId);
        String url = "https://app.example/TextApi/PullText?" + "aKey=" + AppContoller.Companion.getAkey() + "&tKey=" + getIntent().getStringExtra("tKey") + "&uKey=" + SharedController.Companion.getUserKey(ReadingActivityTheme1.this) + "&flag=true";
        Log.i("ppoe", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                JSONObject result = response.getJSONObject("Result");
                imagesArray = result.optJSONArray("Images");
                tipsArray = result.optJSONArray("Tips");
                serverJsonState(loadingDialog, result.getJSONArray("BreakTimes"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, new ConnectionErrorListener(this)) {
            // Every request carries the headers built by API.
            @Override
            public Map<String, String> getHeaders() {

                return new API(getApplicationContext()).header(getApplicationContext());
            }

        };
        AppContoller.Companion.addToRequestQueue(ReadingActivityTheme1.this, request);

    }

    /**
     * Schedules count repeats of the segment at repeatIndex: each step waits the segment's length,
     * jumps back to its start and schedules the next step with one fewer. A segment from 50 to 80
     * with count 2 waits 3000 ms, replays, waits 3000 ms, replays once more and stops at 0.
     */
    private void repeater(int count) {
        repeatcount = count;
        if (repeatcount > 0) {
            this.repeatHandler = new Handler(Looper.getMainLooper());
            this.repeatRunnable = () -> {
                lastAudioPosition = repeatIndex;
                seekBar.setProgress(breakTimeModelArrayList.get(repeatIndex).getStartBreakTime() * 100);
                AppContoller.mediaPlayer.seekTo(breakTimeModelArrayList.get(repeatIndex).getStartBreakTime() * 100);
                // seekPlayer is false because findingScrollPoint with true would clear repeatcount
                // and remove this very runnable.
                findingScrollPoint(breakTimeModelArrayList.get(repeatIndex).getStartBreakTime() * 100, false, false);
                repeater(repeatcount - 1);
            };
            // The absolute value keeps the delay positive even if the end time is earlier than the
            // start.
            long millisecondes = Math.abs((breakTimeModelArrayList.get(repeatIndex).getEndBreakTime() * 100) - (breakTimeModelArrayList.get(repeatIndex).getStartBreakTime() * 100));
            this.repeatHandler.postDelayed(this.repeatRunnable, millisecondes);

        }
    }

    /**
     * Returns the 1-based child index of view, so the first row gives 1, and a view not in the
     * container also gives 1. The controller receives it at click time, so it reflects rows
     * deleted since the row was built.
     */
    private int getPositionView(View view) {
        int result = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (view == container.getChildAt(i)) {
                result = i;
                break;
            }
        }

        return result + 1;
    }

    /**
     * Builds an editable manager row for the model at position in breakTimeModelArrayList, with
     * buttons that move the English and Persian character bounds and the start and end times, plus
     * replay, forward and a popup menu.
     */
    private View getTextViewLayout(int position, BreakTimeModel breakTimeModel) {
        View view = getLayoutInflater().inflate(R.layout.item_reading_manage, null);
        TextView eng = view.findViewById(R.id.item_mngreading_eng);
        TextView per = view.findViewById(R.id.item_mngreading_per);
        TextView sec_per_start_bac = view.findViewById(R.id.item_mngreading_edit_per_start_bacsec);
        TextView sec_per_start_fwd = view.findViewById(R.id.item_mngreading_edit_per_start_fwdsec);
        TextView sec_per_end_bac = view.findViewById(R.id.item_mngreading_edit_per_end_bacsec);
        TextView sec_per_end_fwd = view.findViewById(R.id.item_mngreading_edit_per_end_fwdsec);
        TextView char_per_start_bac = view.findViewById(R.id.item_mngreading_edit_per_start_bacchar);
        TextView char_per_start_fwd = view.findViewById(R.id.item_mngreading_edit_per_start_fwdchar);
        TextView char_per_end_bac = view.findViewById(R.id.item_mngreading_edit_per_end_bacchar);
        TextView char_per_end_fwd = view.findViewById(R.id.item_mngreading_edit_per_end_fwdchar);
        TextView char_eng_start_bac = view.findViewById(R.id.item_mngreading_edit_eng_start_bacchar);
        TextView char_eng_start_fwd = view.findViewById(R.id.item_mngreading_edit_eng_start_fwdchar);
        TextView char_eng_end_bac = view.findViewById(R.id.item_mngreading_edit_eng_end_bacchar);
        TextView char_eng_end_fwd = view.findViewById(R.id.item_mngreading_edit_eng_end_fwdchar);
        ImageView play = view.findViewById(R.id.item_mngreading_play);
        ImageView forward = view.findViewById(R.id.item_mngreading_forward);
        Button option = view.findViewById(R.id.item_mngreading_moresetting);
        registerForContextMenu(option);
        // The index is looked up on each click, so it stays right after models are removed from
        // the list.
        play.setOnClickListener(v -> {
            repeatLastPlay(breakTimeModelArrayList.indexOf(breakTimeModel));
        });
        forward.setOnClickListener(v -> {
            gotoForwardBreakTime(breakTimeModelArrayList.indexOf(breakTimeModel));
        });
        ReadingPopupMenuOpener readingPopupMenuOpener = new ReadingPopupMenuOpener(this, option, view, position, breakTimeModel);
        option.setOnClickListener(readingPopupMenuOpener);
        // The row at position 1 gets no backward start controls. The last row, or the second last
        // when the final entry has an empty English range and so no row, gets no forward end or
        // forward buttons.
        if (position == 1) {
            char_eng_start_bac.setVisibility(View.GONE);
            char_per_start_bac.setVisibility(View.GONE);
            sec_per_start_bac.setVisibility(View.GONE);
        }
        if (position == breakTimeModelArrayList.size() - 2 && breakTimeModelArrayList.get(breakTimeModelArrayList.size() - 1).getStartEngCharIndex() == breakTimeModelArrayList.get(breakTimeModelArrayList.size() - 1).getEndEngCharIndex()) {
            char_eng_end_fwd.setVisibility(View.GONE);
            char_per_end_fwd.setVisibility(View.GONE);
            sec_per_end_fwd.setVisibility(View.GONE);
            forward.setVisibility(View.GONE);
        } else if (position == breakTimeModelArrayList.size() - 1) {
            char_eng_end_fwd.setVisibility(View.GONE);
            char_per_end_fwd.setVisibility(View.GONE);
            sec_per_end_fwd.setVisibility(View.GONE);
            forward.setVisibility(View.GONE);
        }

        ManagerReadingBtnController controller = new ManagerReadingBtnController(this);

        // The English start-back button goes through ItemClickListener, which calls
        // editEngStartBack; the other buttons call the controller directly with the row's current
        // position.
        char_eng_start_bac.setOnClickListener(new ItemClickListener(this, controller, breakTimeModel, view, eng));
        char_eng_start_fwd.setOnClickListener(v -> {
            controller.editor_eng_startFwd(breakTimeModel, getPositionView(view), eng, container);
        });
        char_eng_end_bac.setOnClickListener(v -> {
            controller.editor_eng_endBack(breakTimeModel, getPositionView(view), eng, container);
        });
        char_eng_end_fwd.setOnClickListener(v -> {
            controller.editor_eng_endFwd(breakTimeModel, getPositionView(view), eng, container);
        });
        sec_per_start_bac.setOnClickListener(v -> {
            controller.editor_start_time_Back(breakTimeModel, getPositionView(view));
        });
        sec_per_start_fwd.setOnClickListener(v -> {
            controller.editor_start_time_Fwd(breakTimeModel, getPositionView(view));
        });
        char_per_start_bac.setOnClickListener(v -> {
            controller.editor_per_startBack(breakTimeModel, getPositionView(view), per, container);
        });
        char_per_start_fwd.setOnClickListener(v -> {
            controller.editor_per_startFwd(breakTimeModel, getPositionView(view), per, container);
        });
        char_per_end_bac.setOnClickListener(v -> {
            controller.editor_per_endBack(breakTimeModel, getPositionView(view), per, container);
        });
        char_per_end_fwd.setOnClickListener(v -> {
            controller.editor_per_endFwd(breakTimeModel, getPositionView(view), per, container);
        });
        sec_per_end_bac.setOnClickListener(v -> {
            controller.editor_end_time_Back(breakTimeModel, getPositionView(view));
        });
        sec_per_end_fwd.setOnClickListener(v -> {
            controller.editor_end_time_Fwd(breakTimeModel, getPositionView(view));
        });


        LinearLayout perParent = view.findViewById(R.id.item_mngreading_edit_per_parent);

        eng.setTextSize(AppContoller.Companion.getTextSize());
        per.setTextSize(AppContoller.Companion.getTextSize());

        eng.setTextColor(SharedController.Companion.getTextColor(this));
        per.setTextColor(SharedController.Companion.getTextColor(this));

        if (!AppContoller.Companion.isTranslate()) {
            per.setVisibility(View.GONE);
        }
        LinearLayout parent = view.findViewById(R.id.item_mngreading_parent);

        // Same one-shorter retry as in reader rows when an end index runs past the text; other
        // failures are only logged.
        try {
            try {
                eng.setText(englishText.substring(breakTimeModel.getStartEngCharIndex(), breakTimeModel.getEndEngCharIndex()));
            } catch (StringIndexOutOfBoundsException e) {
                eng.setText(englishText.substring(breakTimeModel.getStartEngCharIndex(), breakTimeModel.getEndEngCharIndex() - 1));
            }
            try {
                per.setText(persianText.substring(breakTimeModel.getStartPerCharIndex(), breakTimeModel.getEndPerCharIndex()));
            } catch (StringIndexOutOfBoundsException e) {
                per.setText(persianText.substring(breakTimeModel.getStartPerCharIndex(), breakTimeModel.getEndPerCharIndex() - 1));
            }

        } catch (Exception e) {
            Log.i("ppoe", e.toString());
        }
        parent.setEnabled(false);
        // The tag holds the position in the source list.
        view.setTag(position);
        return view;
    }

    /**
     * Removes the row and its model together, so later indexOf lookups and getPositionView see the
     * same order.
     */
    private void deleteContainerItem(View view, BreakTimeModel breakTimeModel) {
        container.removeView(view);
        breakTimeModelArrayList.remove(breakTimeModel);
    }

    /**
     * Pauses, moves to the entry after index, jumps the seek bar, player, highlight and scroll
     * there and resumes if paused. The guard compares lastAudioPosition before it is changed with
     * the child count.
     */
    private void gotoForwardBreakTime(int index) {
        if (lastAudioPosition < container.getChildCount()) {
            audioPause();
            lastAudioPosition = index + 1;
            if (AppContoller.mediaPlayer == null) {
                play();
            }
            BreakTimeModel breakTimeModel = breakTimeModelArrayList.get(lastAudioPosition);
            gotoHighlightPoint(lastAudioPosition, breakTimeModelArrayList.get(lastAudioPosition), true);
            if (AppContoller.mediaPlayer != null) {
                if (!AppContoller.mediaPlayer.isPlaying()) {
                    play();
                }
            }

        }

    }

    /**
     * Replays the segment at index from its start. findingScrollPoint seeks the player, and the
     * play() below restarts it, since audioPause has cleared isPlaying.
     */
    private void repeatLastPlay(int index) {

        if (lastAudioPosition < container.getChildCount()) {
            lastAudioPosition = index;
            audioPause();
            if (AppContoller.mediaPlayer == null) {
                play();
            }
            findingScrollPoint(breakTimeModelArrayList.get(lastAudioPosition).getStartBreakTime() * 100, true, false);

            if (AppContoller.mediaPlayer != null) {
                if (!AppContoller.mediaPlayer.isPlaying()) {
                    play();
                }
            }

        }

    }


    /**
     * Splits on single spaces and makes each word a clickable span. Each span starts one past the
     * previous word's end, so to be read gives spans 0 to 2, 3 to 5 and 6 to 10, and two spaces in
     * a row give an empty word with a zero-length span.
     */
    private SpannableStringBuilder addClicablePart(TextView view, String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        String[] stringArray = str.split(" ");
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(stringArray));
        ArrayList<Object> spanModelArrayList = new ArrayList<>();
        int lastOfEndPosition = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            int endPos = 0;

            if (i == 0) {
                endPos = arrayList.get(i).length() + lastOfEndPosition;
            } else {
                endPos = arrayList.get(i).length() + lastOfEndPosition;
            }
            SpanModel span = new SpanModel(lastOfEndPosition, endPos);
            spanModelArrayList.add(span);
            lastOfEndPosition = endPos + 1;
        }
        for (int i = 0; i < spanModelArrayList.size(); i++) {
            try {
                int start = ((SpanModel) spanModelArrayList.get(i)).getStart();
                int end = ((SpanModel) spanModelArrayList.get(i)).getEnd();
                String word = str.substring(start, end);
                // A span that fails is skipped; SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right
                // at a word's end join its span.
                ssb.setSpan(new MyclickableSpan(this, word), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {

            }
        }
        // A transparent highlight colour keeps a tapped word from being tinted.
        view.setHighlightColor(Color.TRANSPARENT);


        return ssb;
    }

    /**
     * Finds the entry whose start time is nearest to time, in milliseconds, and makes it current:
     * seek bar, optionally the player, then highlight and scroll.
     */
    private void findingScrollPoint(int time, boolean seekPlayer, boolean isMilis) {
        // A seeking jump cancels any pending repeat.
        if (seekPlayer) {
            repeatcount = 0;
            try {
                repeatHandler.removeCallbacks(repeatRunnable);
            } catch (Exception ignored) {

            }
        }
        try {
            BreakTimeModel nearest = breakTimeModelArrayList.get(0);

            int difTwo = Math.abs(time - (nearest.getStartBreakTime() * 100));
            for (int i = 0; i < breakTimeModelArrayList.size(); i++) {
                BreakTimeModel breakTimeModel = breakTimeModelArrayList.get(i);

                // Using <= lets a later entry win a tie. With starts of 0, 5000 and 10000 ms, time
                // 7000 gives differences of 7000, 2000 and 3000 and picks the middle one; time
                // 7500 ties the last two at 2500 and picks the last.
                if (Math.abs(time - (breakTimeModel.getStartBreakTime() * 100)) <= difTwo) {
                    difTwo = Math.abs(time - (breakTimeModel.getStartBreakTime() * 100));
                    nearest = breakTimeModel;
                }

            }

            Log.i("breakTimes", nearest.getId() + "");
            // indexOf gives the first position of the chosen object, and time 0 selects entry 0
            // regardless of the search.
            int endPoint = breakTimeModelArrayList.indexOf(nearest);
            if (time == 0) {
                endPoint = 0;
            }
            lastAudioPosition = endPoint;
            gotoHighlightPoint(endPoint, nearest, seekPlayer);
            Log.i("qwe-endPoint", String.valueOf(endPoint));
        } catch (Exception ignore) {

        }
    }


    /**
     * Seek bar and player move first, then the highlight, then the scroll.
     */
    private void gotoHighlightPoint(int endPoint, BreakTimeModel breakTime, boolean seekPlayer) {
        mediaPlayerSeetToHighlight(endPoint, breakTime, seekPlayer);
        highlightView(endPoint);
        scrollToHighlight(endPoint);
        Log.i("ppow", "EP:" + endPoint);
    }


    /**
     * Setting the seek bar here also runs onProgressChanged and both trackers. With seekPlayer, a
     * paused player is started through play() before seeking, and entry 0 seeks to 0 rather than
     * to its start time.
     */
    private void mediaPlayerSeetToHighlight(int endPoint, BreakTimeModel breakTime, boolean seekPlayer) {
        seekBar.setProgress(breakTime.getStartBreakTime() * 100);
        if (seekPlayer) {
            try {
                if (!AppContoller.mediaPlayer.isPlaying()) {
                    play();
                }
                if (endPoint != 0) {
                    AppContoller.mediaPlayer.seekTo(breakTime.getStartBreakTime() * 100);
                } else {
                    AppContoller.mediaPlayer.seekTo(0);

                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves fullscreen. Unless the pin is checked, it shows the controls with slide-in animations
     * if they are hidden and restarts the countdown after which hideControlsRunnable hides them
     * again; when pinned, the controls just stay visible.
     */
    private void pin() {
        Animation bottomIn = AnimationUtils.loadAnimation(this, R.anim.move_bottom_in);
        Animation topIn = AnimationUtils.loadAnimation(this, R.anim.move_top_in);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            if (!pinCheckBox.isChecked()) {
                if (mediaControllerFrame.getVisibility() == View.GONE) {
                    mediaControllers.setVisibility(View.VISIBLE);
                    mediaControllerFrame.setVisibility(View.VISIBLE);
                    mediaControllers.startAnimation(topIn);
                    mediaControllerFrame.startAnimation(bottomIn);

                }
                try {
                    pinHandler.removeCallbacks(hideControlsRunnable);
                } catch (Exception ignored) {
                }
                // The pin timing preference is in seconds, so 5 gives 5000 ms.
                pinHandler.postDelayed(hideControlsRunnable, SharedController.Companion.getTimingPin(getApplicationContext()) * 1000);
            } else {
                mediaControllers.setVisibility(View.VISIBLE);
                mediaControllerFrame.setVisibility(View.VISIBLE);
            }
        } catch (
                Exception ignore) {
        }
    }

    /**
     * Clears the previous highlight and continue button, then highlights the row for entry
     * position, pausing playback the first time a tip row is reached.
     */
    public void highlightView(int position) {
        Log.i("endPoint", position + "");
        try {
            if (btnContinueAfterTip != null) {
                btnContinueAfterTip.setVisibility(View.GONE);
            }
            helpview.setEnabled(false);
            helpview.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_container_transparrent));
        } catch (Exception e) {
        }

        Log.i("endPoint", position + "");
        // Moving back resets lastHighlightIndex, so a tip that was passed earlier pauses again
        // when it is reached once more.
        if (lastHighlightIndex > position - 2) {
            lastHighlightIndex = 0;
        }
        // getChildAt returns null for an index outside the children, including negative ones. For
        // positions 0 and 1 this falls through to the plain highlight branch. Entry 0 is the
        // lead-in, which has no row, so entry i is shown in child i - 1.
        if (container.getChildAt(position - 2) != null) {
            if (lastHighlightIndex != position - 2) {
                if (container.getChildAt(position - 2).findViewById(R.id.webView_reading).getVisibility() == View.VISIBLE) {
                    lastHighlightIndex = position - 2;
                    // Playback pauses 100 ms later and the view scrolls to the tip, whose frame
                    // turns light yellow; the continue button is in the spacer child right after
                    // it.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> audioPause(), 100);
                    scrollToHighlight(position - 2);
                    helpview = container.getChildAt(position - 2).findViewById(R.id.item_reading_parent);
                    helpview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                    btnContinueAfterTip = container.getChildAt(position - 1).findViewById(R.id.item_reading_parent).findViewById(R.id.btn_pauseTip);
                    btnContinueAfterTip.setVisibility(View.VISIBLE);

                } else {
                    // Manager rows are highlighted by enabling their frame, reader rows by a light
                    // yellow background.
                    if (AppContoller.Companion.getUserManageType()) {
                        helpview = container.getChildAt(position - 1).findViewById(R.id.item_mngreading_parent);
                        container.getChildAt(position - 1).findViewById(R.id.item_mngreading_parent).setEnabled(true);
                    } else {
                        helpview = container.getChildAt(position - 1).findViewById(R.id.item_reading_parent);
                        helpview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                    }
                }
            } else {
                if (AppContoller.Companion.getUserManageType()) {
                    helpview = container.getChildAt(position - 1).findViewById(R.id.item_mngreading_parent);
                    container.getChildAt(position - 1).findViewById(R.id.item_mngreading_parent).setEnabled(true);
                } else {
                    helpview = container.getChildAt(position - 1).findViewById(R.id.item_reading_parent);
                    helpview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
                }
            }
        } else {
            if (AppContoller.Companion.getUserManageType()) {
                helpview = container.getChildAt(position - 1).findViewById(R.id.item_mngreading_parent);
                container.getChildAt(position - 1).findViewById(R.id.item_mngreading_parent).setEnabled(true);
            } else {
                helpview = container.getChildAt(position - 1).findViewById(R.id.item_reading_parent);
                helpview.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_yellow));
            }
        }
    }

    /**
     * Toggles playback from the notification, restarting the video or the audio timer to match
     * hasVideo.
     */
    @Override
    public void onNotificationChangePlay() {

        Log.i("ppoe", "asdfghjkl;'");
        if (isPlaying) {
            audioPause();
        } else {
            AppContoller.mediaPlayer.start();
            if (hasVideo) {
                videoStart();
            } else {
                audioStart();
            }
        }
    }

    /**
     * Moving the video to the top resumes from the bottom view's position, and moving it to the
     * bottom resumes from the top's, so playback continues where it was.
     */
    @Override
    public void onVideoPositionChange(int position) {
        if (position == MediaPositionController.TOP.getValue()) {
            showTopVideo(backgroundVideoView.getCurrentPosition());
        }
        if (position == MediaPositionController.BOTTOM.getValue()) {
            showBottomVideo(topVideoView.getCurrentPosition());
        }
    }

    @Override
    public void onImagePositionChange(int position) {
        Log.i("ppoe", "12444:Changed Video");
    }

    /**
     * Position 0 is the top image and 1 the bottom. An empty string loads the current image's URL
     * with Picasso; any other string is turned into a bitmap. The background view gets the URL
     * only while the show-in-background preference is on, and is cleared otherwise.
     */
    @Override
    public void receivedImage(int position, String image) {
        if (position == 0) {
            if (image.isEmpty()) {
                Picasso.get().load(imageModelArrayList.get(lastImagePosition).getImageUrl()).into(topImageView);
            } else {
                topImageView.setImageBitmap(ConvertBitmap.Companion.StringToBitMap(image));
            }
        }
        if (position == 1) {
            if (image.isEmpty()) {
                Picasso.get().load(imageModelArrayList.get(lastImagePosition).getImageUrl()).into(bottomImageView);
            } else {
                bottomImageView.setImageBitmap(ConvertBitmap.Companion.StringToBitMap(image));
            }
        }
        if (SharedController.Companion.getShowInBackground(getApplicationContext())) {
            Picasso.get().load(imageModelArrayList.get(lastImagePosition).getImageUrl()).into(backgroundImageView);
        } else {
            backgroundImageView.setImageDrawable(null);
        }
    }

    /**
     * Nothing happens while images are set to not show.
     */
    private void findImagePoint(int time, boolean seekplayer) {

        if (AppContoller.Companion.getImagePosition() != MediaPositionController.NOTSHOW.getValue()) {
            imageController(AppContoller.Companion.getImagePosition());


            // After a seek both containers are hidden and lastImagePosition is rescanned: an image
            // whose window contains time wins at once; otherwise the closest start among images
            // not yet ended, with the duration as the initial difference. With windows of 1000 to
            // 2000 and 3000 to 4000 ms, time 2500 picks the second, difference 500.
            if (seekplayer) {
                topMediaContainer.setVisibility(View.GONE);
                bottomMediaConteiner.setVisibility(View.GONE);

                int dif = AppContoller.mediaPlayer.getDuration();
                for (int j = 0; j < imageModelArrayList.size(); j++) {
                    if (imageModelArrayList.get(j).getStartShowTime() * 100 <= time && imageModelArrayList.get(j).getEndShowTime() * 100 >= time) {
                        lastImagePosition = j;
                        topMediaContainer.setVisibility(View.GONE);
                        bottomMediaConteiner.setVisibility(View.GONE);
                        break;
                    } else {
                        int difTwo = Math.abs(time - imageModelArrayList.get(j).getStartShowTime() * 100);

                        if (time < imageModelArrayList.get(j).getEndShowTime() * 100 && difTwo <= dif) {
                            dif = difTwo;
                            lastImagePosition = j;
                        }

                    }
                }
            }

        }
    }

    /**
     * Pauses and hides both video views, then shows the image in the place given: 3 bottom, 2 top,
     * 1 background only. Any other value leaves the image views as they are.
     */
    private void imageController(int imagePosition) {
        try {
            topVideoView.pause();
            topVideoView.setVisibility(View.GONE);
            backgroundVideoView.pause();
            backgroundVideoView.setVisibility(View.GONE);
        } catch (Exception ignore) {

        }
        switch (imagePosition) {
            case 3:
                showBottomImage();
                break;
            case 2:
                showTopImage();
                break;
            case 1:
                showBackgroundImage();
                break;


        }
    }


    /**
     * Preference 1 leaves the orientation to the system; 2 locks portrait and 3 landscape. Any
     * other value changes nothing.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrienatation() {
        switch (SharedController.Companion.getScreenRotate(ReadingActivityTheme1.this)) {
            case 1:
                //auto
                break;
            case 2:
                //portrait
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                //landscape
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

        }

    }

    /**
     * Fires the change callback only when the value differs from the current one, then stores it.
     */
    private void setImagePosition(int position) {
        if (position != AppContoller.Companion.getImagePosition()) {
            onImagePositionChange(position);
        }
        SharedController.Companion.setImagePosition(ReadingActivityTheme1.this, position);
    }


    /**
     * Same as setImagePosition for the video placement; the callback restarts the video in the new
     * view.
     */
    private void setVideoPosition(int position) {
        if (position != AppContoller.Companion.getVideoPosition()) {
            onVideoPositionChange(position);
        }
        SharedController.Companion.setVideoPosition(ReadingActivityTheme1.this, position);
    }

    /**
     * Dialog for image and video placement. The radio buttons start from the current settings, and
     * changes apply only when the register button is pressed.
     */
    private void showImageSetting() {
        Dialog dialog = new Dialog(ReadingActivityTheme1.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_mediaposition);


        RadioGroup rbImagePosition = dialog.findViewById(R.id.mediaposition_image_radiogroup);
        RadioGroup rbVideoPosition = dialog.findViewById(R.id.mediaposition_video_radiogroup);


        Button registerButton = dialog.findViewById(R.id.mediaposition_register_btn);
        RadioButton top_image = dialog.findViewById(R.id.mediaposition_image_top);
        CheckBox backgroundImage = dialog.findViewById(R.id.chk_showBackImage);
        RadioButton bottom_image = dialog.findViewById(R.id.mediaposition_image_bottom);
        RadioButton notShow_image = dialog.findViewById(R.id.mediaposition_image_notshow);
        RadioButton top_video = dialog.findViewById(R.id.mediaposition_video_top);
        RadioButton bottom_video = dialog.findViewById(R.id.mediaposition_video_bottom);
        ImageView seeMore = dialog.findViewById(R.id.mediaposition_advanced_setting);
        // Records the seek position and sets settingFlag before the settings screen opens, so
        // onResume can hand playback to the other theme.
        seeMore.setOnClickListener(view -> {
            Intent intent = new Intent(ReadingActivityTheme1.this, SettingActivity.class);
            settingFlag = true;
            seekBarPosition = seekBar.getProgress();
            Log.i("ppox", "POXEI:" + seekBar.getProgress());
            startActivity(intent);

        });
        switch (AppContoller.Companion.getImagePosition()) {
            case 2:
                top_image.setChecked(true);
                break;
            case 3:
                bottom_image.setChecked(true);
                break;

            case 4:
                notShow_image.setChecked(true);
                break;
        }
        backgroundImage.setChecked(SharedController.Companion.getShowInBackground(getApplicationContext()));
        backgroundImage.setOnCheckedChangeListener(new ShowInBackgroundListener(this));
        switch (AppContoller.Companion.getVideoPosition()) {
            case 2:
                top_video.setChecked(true);
                break;
            case 3:
                bottom_video.setChecked(true);
                break;
        }
        registerButton.setOnClickListener(view -> {

            // Top, bottom and not shown map to 2, 3 and 4; not shown also hides both media
            // containers right away.
            switch (rbImagePosition.getCheckedRadioButtonId()) {
                case R.id.mediaposition_image_top:
                    setImagePosition(2);
                    break;
                case R.id.mediaposition_image_bottom:
                    setImagePosition(3);
                    break;
                case R.id.mediaposition_image_notshow:
                    setImagePosition(4);
                    topMediaContainer.setVisibility(View.GONE);
                    bottomMediaConteiner.setVisibility(View.GONE);

                    break;


            }
            switch (rbVideoPosition.getCheckedRadioButtonId()) {
                case R.id.mediaposition_video_top:
                    setVideoPosition(2);
                    break;
                case R.id.mediaposition_video_bottom:
                    setVideoPosition(3);
                    break;
            }
            dialog.dismiss();
        });
        dialog.show();


    }

    /**
     * Unlike the top and bottom variants, it hides both containers and image views and requests no
     * image.
     */
    private void showBackgroundImage() {
        topMediaContainer.setVisibility(View.GONE);
        bottomMediaConteiner.setVisibility(View.GONE);
        topImageView.setVisibility(View.GONE);
        bottomImageView.setVisibility(View.GONE);
    }

    /**
     * Requests the current image with position 1, the value receivedImage treats as bottom.
     */
    private void showBottomImage() {
        topMediaContainer.setVisibility(View.GONE);
        bottomMediaConteiner.setVisibility(View.VISIBLE);
        topImageView.setVisibility(View.GONE);
        bottomImageView.setVisibility(View.VISIBLE);
        new ToolsBetweenJavaKotlin().getImageFromDataBase(ReadingActivityTheme1.this, 1, imageModelArrayList.get(lastImagePosition).getImageUrl());

    }

    private void showTopImage() {
        topMediaContainer.setVisibility(View.VISIBLE);
        bottomMediaConteiner.setVisibility(View.GONE);
        topImageView.setVisibility(View.VISIBLE);
        bottomImageView.setVisibility(View.GONE);


        new ToolsBetweenJavaKotlin().getImageFromDataBase(ReadingActivityTheme1.this, 0, imageModelArrayList.get(lastImagePosition).getImageUrl());
    }

    /**
     * Shows the top video view, pauses the bottom one and starts the top one at time.
     */
    private void showTopVideo(int time) {

        topMediaContainer.setVisibility(View.VISIBLE);
        bottomMediaConteiner.setVisibility(View.GONE);
        topVideoView.setVisibility(View.VISIBLE);
        if (backgroundVideoView != null) {
            backgroundVideoView.setVisibility(View.GONE);
        }
        try {
            backgroundVideoView.pause();
        } catch (Exception ignored) {
        }


        startVideoPlayer(topVideoView, time);
    }


    private void showBottomVideo(int time) {
        topMediaContainer.setVisibility(View.GONE);
        bottomMediaConteiner.setVisibility(View.VISIBLE);
        topVideoView.setVisibility(View.GONE);
        backgroundVideoView.setVisibility(View.VISIBLE);
        try {
            topVideoView.pause();
        } catch (Exception ignored) {
        }
        startVideoPlayer(backgroundVideoView, time);
    }

    /**
     * Opens the chapter's downloaded video in videoView, seeking to startPoint unless it is -100.
     * Once prepared, the view's player becomes the shared one, the seek bar and duration are set
     * and a new position poller starts.
     */
    private void startVideoPlayer(VideoView videoView, int startPoint) {
        String path = DataBaseController.Companion.getAudioOfChapter(chapterId);
        // With no downloaded file nothing happens.
        if (!path.isEmpty()) {
            seekBar.setEnabled(true);
            isAudioLoaded = true;
            videoView.setVideoPath(path);
            if (startPoint != -100) {
                videoView.seekTo(startPoint);
            }
            videoView.setOnPreparedListener(mp -> {
                // From here AppContoller.mediaPlayer is the video's own player, so the pause, seek
                // and notification code drive the video.
                AppContoller.mediaPlayer = mp;
                videoStart();
                seekBar.setMax(mp.getDuration());
                if (changedTheme) {
                    changedTheme = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new SeekFromIntentRunnable(this), 200);
                }
                fullTimeText.setText(getTimer(mp.getDuration() / 1000));
                ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
                if (videoExecutor != null) {
                    videoExecutor.shutdownNow();
                }
                videoExecutor = executor;
                // Polls the video every 100 ms after a 100 ms delay, on a single background thread
                // kept in videoExecutor; the one of the video prepared before is shut down.
                executor.scheduleWithFixedDelay(new VideoPostRunnable(this, videoView), 100, 100, TimeUnit.MILLISECONDS);
            });
            videoView.start();
            this.videoView = videoView;
        }
    }

    /**
     * Anything other than TOP plays in the bottom view; -100 starts without seeking.
     */
    private void videoController() {

        if (AppContoller.Companion.getVideoPosition() == MediaPositionController.TOP.getValue()) {
            showTopVideo(-100);
        } else {
            showBottomVideo(-100);
        }


    }

    /**
     * Same 100 ms timer as audioStart, but it only updates the icons and the notification, not the
     * seek bar.
     */
    private void videoStart() {

        isPlaying = true;
        audioTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (AppContoller.mediaPlayer.isPlaying()) {
                        runOnUiThread(SetPauseIconRunnable.instance);
                    } else {
                        runOnUiThread(ResetPlayIconAltRunnable.instance);
                    }

                    if (!AppContoller.Companion.getPlayNotifClos()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ReadingNotification.Companion.ReadingNotif26(ReadingActivityTheme1.this, ReadingActivityTheme1.this, String.valueOf(chapterId), seekBar, play, AppContoller.mediaPlayer, bookTitle + "-" + chapterTitle, AppContoller.mediaPlayer.getDuration(), AppContoller.mediaPlayer.getCurrentPosition(), true);
                        } else {
                            ReadingNotification.Companion.ReadingNotif(ReadingActivityTheme1.this, String.valueOf(chapterId), seekBar, play, AppContoller.mediaPlayer, bookTitle + "-" + chapterTitle, AppContoller.mediaPlayer.getDuration(), AppContoller.mediaPlayer.getCurrentPosition(), true);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }, 0, 100);
        try {
            runOnUiThread(SetPauseIconRunnable2.instance);
        } catch (Exception ignore) {
        }
    }


    /**
     * Rebuilds every row's word spans.
     */
    @Override
    public void onSpanClickModeChanged() {
        Log.i("ppoe", "Changed");
        getAllViewForChangingSpan();
    }


    /**
     * Registering here and unregistering in onStop limits span mode events to a started activity;
     * a sticky event is delivered at once on registering.
     */
    @Override
    public void onStart() {

        Log.i("ppoe", "ppoooll:" + lastImagePosition);
        super.onStart();
        EventBus.getDefault().register(this);
        OnReceiveSpanModeEvent stickyEvent = EventBus.getDefault().getStickyEvent(OnReceiveSpanModeEvent.class);

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    /**
     * sticky = true delivers the last posted event as soon as this activity registers in onStart.
     * MAIN runs the handler on the main thread, which the views it changes need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveSpanModeEvent(OnReceiveSpanModeEvent event) {
        if (event.getFlag()) {
            onSpanClickModeChanged();
        }
    }

    /**
     * Prepends a head with a device-width viewport that allows zooming and appends the closing
     * body and html tags to the given body.
     */
    public static String changedHeaderHtml(String html) {
        String start = "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>";
        String end = "</body></html>";
        return start + html + end;

    }

    /**
     * Scrolls so the row at position comes into view, using the sum of the heights above it from
     * getScrollY.
     */
    public void scrollToHighlight(int position) {

        int[] itemHeight = {getScrollY(position)};

        int rootHeight = root.getMeasuredHeight();
        int toolbarHeight = toolbar.getMeasuredHeight();
        int mediaControllerHeight = mediaControllers.getMeasuredHeight();
        int constantHeight = toolbarHeight + mediaControllerHeight;

        // The scroll area height is the root minus the toolbar and the media controls: 2000 - 150
        // - 250 gives 1600.
        int scrollviewHeight = rootHeight - constantHeight;
        if (topMediaContainer.getVisibility() == View.VISIBLE || bottomMediaConteiner.getVisibility() == View.VISIBLE) {

            if (root.getMeasuredHeight() > root.getMeasuredWidth()) {
                // The cast applies before the division: with 1600 and a guideline of 0.3, 480
                // halved is 240, giving 1360.
                int marginHeight = scrollviewHeight - (int) (SharedController.Companion.getMarginGuideline(this) * scrollviewHeight) / 2;
                float margin = highlightMargin;
                // A margin above 0.4 is lowered by 0.1, so 0.5 becomes 0.4.
                if (margin > 0.4) {
                    margin = (float) (margin - 0.1);
                }
                // The scroll is posted to the scroll view, so it runs on the UI thread after the
                // work already queued there, such as layout.
                scrollView.post(new ScrollByRatioRunnable(this, itemHeight, marginHeight, margin));
            } else {
                // Landscape, or no visible media, scrolls by the item offset against the full
                // scroll area height.
                scrollView.post(new ScrollToPositionRunnable(this, itemHeight, scrollviewHeight));

            }
        } else {
            scrollView.post(new ScrollToPositionRunnable(this, itemHeight, scrollviewHeight));
        }

    }

    /**
     * Retry after a connection error repeats the server request.
     */
    public void onRetryClicked(View v) {
        breakTimeRequest();
    }

    /**
     * Any touch on the root shows the controls through pin(); false lets the touch continue to
     * other handlers.
     */
    public boolean onRootTouch(View v, MotionEvent event) {
        pin();
        return false;
    }

    /**
     * Handles the manager row menu; only cutting changes data, removing the row and its model. It
     * returns false for every item.
     */
    public boolean onPopupItemSelected(View view, int position, BreakTimeModel data, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_sumviapre:

                Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.popup_sumviapnext:
                View adder = (View) container.getTag(1);


                break;
            case R.id.popup_cutter:
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (view == container.getChildAt(position)) {

                        break;
                    }
                }
                try {
                    deleteContainerItem(view, data);

                } catch (Exception e) {
                    Log.i("ppoe", "855:" + e.toString());
                }
                break;
        }
        return false;
    }

    /**
     * Applies the choice from a row's play dialog.
     */
    public void onRepeatConfirmed(CheckBox currentPlay, CheckBox repeatPlay, int position, BreakTimeModel breakTimeModel, Spinner repeateCount, Dialog dialog, View view) {
        // Play from here without repeat: makes sure playback runs, seeks to the segment start and
        // cancels any pending repeat.
        if (currentPlay.isChecked() && !repeatPlay.isChecked()) {

            if (AppContoller.mediaPlayer == null) {
                play();
            } else if (!AppContoller.mediaPlayer.isPlaying()) {
                play();
            }
            lastAudioPosition = position;
            seekBar.setProgress(breakTimeModel.getStartBreakTime() * 100);
            AppContoller.mediaPlayer.seekTo(breakTimeModelArrayList.get(lastAudioPosition).getStartBreakTime() * 100);
            try {
                repeatcount = 0;
                repeatHandler.removeCallbacks(repeatRunnable);
            } catch (Exception ignored) {

            }
        }

        // Repeat: the spinner's selected index is the number of extra plays, so index 0 plays once
        // and index 2 plays and then repeats twice.
        if (repeatPlay.isChecked()) {

            if (AppContoller.mediaPlayer == null) {
                play();
            }

            lastAudioPosition = position;
            repeatIndex = position;
            repeatcount = repeateCount.getSelectedItemPosition();
            AppContoller.mediaPlayer.seekTo(breakTimeModelArrayList.get(lastAudioPosition).getStartBreakTime() * 100);
            seekBar.setProgress(breakTimeModelArrayList.get(lastAudioPosition).getStartBreakTime() * 100);
            findingScrollPoint(breakTimeModelArrayList.get(lastAudioPosition).getStartBreakTime() * 100, false, false);
            if (repeatcount > 0) {
                repeater(repeatcount);
            }
        }
        dialog.dismiss();
    }

    /**
     * Called through ItemClickListener for the English start-back button, with the row's current
     * position.
     */
    public void editEngStartBack(ManagerReadingBtnController controller, BreakTimeModel breakTimeModel, View view, TextView eng, View clickedView) {
        controller.editor_eng_startBack(breakTimeModel, getPositionView(view), eng, container);
    }


    /**
     * Runs before the delayed row building, so setUpUserText sees restoredFlag and resumes at
     * savedProgress. Without a saved progress key, the current seek bar value is used.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int pos = savedInstanceState.getInt("pos");

        savedProgress = savedInstanceState.getInt("progress", seekBar.getProgress());
        restoredFlag = true;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so a change made in settings applies on return.
        managePlayType = SharedController.Companion.getManagePlayType(this);
        // Switches to the second theme only after returning from the settings screen opened by
        // this screen, and finishes this one.
        if (settingFlag) {
            if (SharedController.Companion.getTheme(this) == 2) {
                startActivity(getIntentData());
                finish();
            }
            settingFlag = false;
        }
    }

    /**
     * Leaving the screen pauses playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            audioPause();
        } catch (Exception ignore) {
        }
    }

    /**
     * Of these keys, onRestoreInstanceState reads only progress.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("last_audio_pos", lastAudioPosition);
        outState.putInt("last_image_pos", lastImagePosition);
        outState.putInt("help_image_pos", helpImagePosition);
        outState.putInt("progress", seekBar.getProgress());
        outState.putBoolean("isplay", isAudioLoaded);
        outState.putBoolean("isPausing", isPlaying);

    }

    /**
     * Opens the bug report screen with the book, chapter and both texts of the chosen segment,
     * closing the dialog first and pausing playback.
     */
    public void reportBugClicked(TextView eng, TextView per, Dialog dialog, View reportBug) {
        Intent intent = new Intent(this, TextBugRepoertActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("eng", eng.getText().toString());
        intent.putExtra("per", per.getText().toString());
        dialog.dismiss();
        startActivity(intent);
        audioPause();
    }

    /**
     * Every menu item, the home arrow included, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // Saves the position, releases the shared player, drops a pending repeat step and then
        // saves the last time, book and chapter. A null player makes the saved milliseconds 0.
        loadingDialog.dismiss();
        if (videoExecutor != null) {
            videoExecutor.shutdownNow();
        }
        try {
            SharedController.Companion.setLastAudioTimeMilis(this, AppContoller.mediaPlayer.getCurrentPosition());
        } catch (Exception ignore) {
            SharedController.Companion.setLastAudioTimeMilis(this, 0);
        }
        // A failure at any step, such as a null player or no repeat handler yet, skips the
        // remaining steps of this block.
        try {
            audioPause();
            AppContoller.mediaPlayer.release();

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(4516311);
            repeatHandler.removeCallbacks(repeatRunnable);

        } catch (Exception e) {
            Log.i("ppooe", e.toString());
        }
        SharedController.Companion.setLastAudioTime(this, currentTimeText.getText().toString());
        SharedController.Companion.setLastBook(this, bookId);
        SharedController.Companion.setLastChapter(this, chapterId);
        super.onDestroy();
    }

    /**
     * Wraps the base context with ViewPump so that inflated views pass through its interceptors.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Releases the player before recreate(), so the new instance starts with isAudioLoaded false
     * and no player.
     */
    public void onRestartConfirmed(DialogInterface dialog, int which) {
        stopPlaying();
        recreate();
    }

    /**
     * Builds one manager row per segment whose English range is not empty, keeping the list
     * unexpanded, then exposes the container as help_container.
     */
    private void setUpManageText(ProgressDialog loadingDialog) {

        containerList = new ArrayList<>();
        for (int i = 0; i < breakTimeModelArrayList.size(); i++) {
            BreakTimeModel breakTimeModel = breakTimeModelArrayList.get(i);
            if (breakTimeModel.getEndEngCharIndex() == breakTimeModel.getStartEngCharIndex())
                continue;
            container.addView(getTextViewLayout(i, breakTimeModel));
        }

        help_container = container;
        loadingDialog.dismiss();
    }

    public LinearLayout help_container;

    /**
     * Builds the launch intent for ReadingActivityTheme2 with the same chapter data. The texts
     * come from the original extras, not the collapsed copies; activateTime is divided back to the
     * extra's unit, 30000 to 300 and -100 to -1; seekBar carries the position saved when settings
     * opened.
     */
    private Intent getIntentData() {
        Intent intent = new Intent(this, ReadingActivityTheme2.class);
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
        intent.putExtra("times", timesArray.toString());
        intent.putExtra("tips", tipsArray.toString());
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        intent.putExtra("booktitle", bookTitle);
        intent.putExtra("activateTime", activateTime / 100);
        intent.putExtra("seekBar", seekBarPosition);
        Log.i("ppox", "POXIII:" + seekBarPosition);
        return intent;
    }

}
