/*
 * Backs the registration screen and builds the login-code request body that the code screen
 * reuses. serial and ip start empty and are filled only by loadSerial and loadIp, or by the
 * getLoaded variants, which read the context set through setContext. register checks the number
 * and sends it with whatever serial and ip hold at that moment. On a success whose data is true,
 * it asks the navigator to open the code screen.
 */
package com.example.mediaplayer.viewModels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.example.mediaplayer.AppContoller;
import com.example.mediaplayer.Enums.ResponseController;
import com.example.mediaplayer.Tools.Network;
import com.example.mediaplayer.base.BaseViewModel;
import com.example.mediaplayer.interfaces.RegisterNavigator;
import com.example.mediaplayer.network.ApiService;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Registration by phone number: asks the server to send a login code to the number typed in
 * edtMobile, then sends the user on to the code screen.
 */
public class RegisterActivityViewModel extends BaseViewModel<RegisterNavigator> {
    @Inject
    public ApiService apiService;

    /**
     * Not final, because setEdtMobile can swap it; register reads the current field.
     */
    private ObservableField<String> edtMobile = new ObservableField<>("");
    private final MutableLiveData<Boolean> progressVisibility = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> sendEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>("");
    private final MutableLiveData<String> successMessage = new MutableLiveData<>("");
    private WeakReference<Context> context = new WeakReference<>(null);
    private String ip = "";
    private String serial = "";

    @Inject
    public RegisterActivityViewModel() {
    }

    public void setApiService(ApiService apiService) {
        this.apiService = apiService;
    }

    public void setNavigator(RegisterNavigator navigator) {
        super.setNavigator(navigator);
    }

    public void setContext(WeakReference<Context> context) {
        this.context = context;
    }

    public ObservableField<String> getEdtMobile() {
        return edtMobile;
    }

    public void setEdtMobile(ObservableField<String> edtMobile) {
        this.edtMobile = edtMobile;
    }

    public MutableLiveData<Boolean> getProgressVisibility() {
        return progressVisibility;
    }

    public MutableLiveData<Boolean> getSendEnabled() {
        return sendEnabled;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<String> getSuccessMessage() {
        return successMessage;
    }

    public String getIp() {
        return ip;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * The device serial: ANDROID_ID on API 26 and above, Build.SERIAL before.
     */
    @SuppressLint("HardwareIds")
    public void loadSerial() {
        Context c = context.get();
        // The ANDROID_ID branch needs a live context; on API 26 and above with no context, or with
        // one already collected, Build.SERIAL is read instead. String.valueOf turns a null result
        // into the text "null".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && c != null) {
            serial = String.valueOf(Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
        } else {
            serial = String.valueOf(Build.SERIAL);
        }
    }

    /**
     * The local address at once, then the public one from wanip.info in the background; on any
     * failure the local address stays.
     */
    public void loadIp() {
        Context c = context.get();
        // Without a context the local lookup is skipped, and ip keeps its previous value until the
        // background task writes it.
        if (c != null) {
            try {
                ip = Network.Companion.NetwordDetect(c);
            } catch (Exception ignored) {
            }
        }
        // The task runs on the AsyncTask executor and writes ip from that thread, so loadIp
        // returns before the task ends.
        AsyncTask.execute(() -> {
            try {
                Elements cells = Jsoup.connect("http://wanip.info").get().select("td");
                // Takes the text of the first table cell, keeps the part after the first dash and
                // removes every space; a cell reading "x - y z" gives "yz". A cell with no dash,
                // or no cell at all, throws and falls to the catch.
                ip = cells.get(0).text().split("-")[1].replace(" ", "").trim();
            } catch (Exception e) {
                // On any failure, the local address found earlier is kept with its spaces removed.
                ip = ip.replace(" ", "").trim();
            }
        });
    }

    public String getLoadedSerial() {
        loadSerial();
        return serial;
    }

    public String getLoadedIp() {
        // loadIp sets only the local address before returning, so the value here is that address
        // or the previous one; the public address arrives later.
        loadIp();
        return ip;
    }

    /**
     * The body of a login-code request, as the register and code screens send it.
     */
    static HashMap<String, Object> loginCodeBody(String mobile, String serial, String ip) {
        HashMap<String, Object> body = new HashMap<>();
        // Only the number is trimmed here, while serial and ip go in as given; AKey is read from
        // AppContoller on each call.
        body.put("PhoneNumber", mobile.trim());
        body.put("SerialNo", serial);
        body.put("AKey", AppContoller.Companion.getAkey());
        body.put("Ip", ip);
        body.put("Version", "2.3");
        return body;
    }

    public void register() {
        String mobile = edtMobile.get();
        // A null or blank number stops here with an error message, and no request is sent.
        if (mobile == null || mobile.trim().isEmpty()) {
            errorMessage.setValue("شماره موبایل را وارد کنید");
            return;
        }
        // The navigator must already be set, because it is used before the request.
        getNavigator().hideKeyboard();
        progressVisibility.setValue(true);
        sendEnabled.setValue(false);
        getDisposable().add(apiService.getVerificationCode(loginCodeBody(mobile, serial, ip))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progressVisibility.setValue(false);
                    sendEnabled.setValue(true);
                    String message = response.getMessage() == null ? "" : response.getMessage();
                    Integer status = response.getStatus();
                    // Success needs a status equal to the Success value and data that is exactly
                    // Boolean.TRUE; if the data is null or false, the server's message is shown as
                    // an error.
                    if (status != null && status == ResponseController.Success.getValue()
                            && Boolean.TRUE.equals(response.getData())) {
                        successMessage.setValue(message);
                        getNavigator().goToConfirm();
                    } else {
                        errorMessage.setValue(message);
                    }
                }, throwable -> {
                    // Both flags are also reset on failure, so the user can send again; a fixed
                    // message replaces any server text.
                    progressVisibility.setValue(false);
                    sendEnabled.setValue(true);
                    errorMessage.setValue("خطا در ارتباط با سرور");
                }));
    }
}
