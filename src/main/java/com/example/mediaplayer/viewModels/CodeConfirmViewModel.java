/*
 * Backs the code confirmation screen. The screen writes the number and code into observable
 * fields, calls confirmLoginCode or register, and watches the LiveData fields for progress, button
 * state and messages. Both requests build the same body as the register screen through
 * RegisterActivityViewModel.loginCodeBody, run on the IO scheduler, answer on the main thread, and
 * are added to the base class disposable. apiService must be set, by injection or setApiService,
 * before either request, and a navigator must be set before changeMobile or a successful confirm.
 */
package com.example.mediaplayer.viewModels;

import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.example.mediaplayer.Enums.ResponseController;
import com.example.mediaplayer.base.BaseViewModel;
import com.example.mediaplayer.interfaces.CodeConfirmNavigator;
import com.example.mediaplayer.network.ApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.inject.Inject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Confirms the code the server sent to edtMobile and hands the signed-in user to the navigator;
 * register() asks for a new code.
 */
public class CodeConfirmViewModel extends BaseViewModel<CodeConfirmNavigator> {
    @Inject
    public ApiService apiService;

    /**
     * Unlike edtVerifyCode this field is not final, because setEdtMobile can replace it; mobile()
     * always reads the current field.
     */
    private ObservableField<String> edtMobile = new ObservableField<>("");
    private final ObservableField<String> edtVerifyCode = new ObservableField<>("");
    private final MutableLiveData<Boolean> progressVisibility = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> enabledBtnSend = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> sendAgainVisibility = new MutableLiveData<>(false);
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>("");
    private final MutableLiveData<String> successMessage = new MutableLiveData<>("");
    private WeakReference<Context> context = new WeakReference<>(null);
    /**
     * ip and serial change here only through their setters, and both go into every request body as
     * they are, empty unless set.
     */
    private String ip = "";
    private String serial = "";

    @Inject
    public CodeConfirmViewModel() {
    }

    public void setApiService(ApiService apiService) {
        this.apiService = apiService;
    }

    public void setNavigator(CodeConfirmNavigator navigator) {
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

    public ObservableField<String> getEdtVerifyCode() {
        return edtVerifyCode;
    }

    public MutableLiveData<Boolean> getProgressVisibility() {
        return progressVisibility;
    }

    public MutableLiveData<Boolean> getEnabledBtnSend() {
        return enabledBtnSend;
    }

    public MutableLiveData<Boolean> getSendAgainVisibility() {
        return sendAgainVisibility;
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

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void changeMobile() {
        getNavigator().goToLogin();
    }

    public void confirmLoginCode() {
        String code = edtVerifyCode.get();
        // A null, empty or blank code stops here with an error message, and no request is sent.
        if (code == null || code.trim().isEmpty()) {
            errorMessage.setValue("کد تأیید را وارد کنید");
            return;
        }
        // Progress stays shown and the send button stays disabled until one of the two callbacks
        // below resets both.
        progressVisibility.setValue(true);
        enabledBtnSend.setValue(false);
        HashMap<String, Object> body = RegisterActivityViewModel.loginCodeBody(mobile(), serial, ip);
        // The trimmed code is the only field added to the shared body; for example, a typed " 1234
        // " is sent as "1234".
        body.put("Code", code.trim());
        getDisposable().add(apiService.confirmLoginCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progressVisibility.setValue(false);
                    enabledBtnSend.setValue(true);
                    // A null message becomes empty, so this path never posts null to the message
                    // LiveData.
                    String message = response.getMessage() == null ? "" : response.getMessage();
                    Integer status = response.getStatus();
                    // Success needs three things: a status, that status equal to the Success
                    // value, and non-null data. A success status with null data still shows the
                    // server's message as an error.
                    if (status != null && status == ResponseController.Success.getValue() && response.getData() != null) {
                        successMessage.setValue(message);
                        getNavigator().goToMain(response.getData());
                    } else {
                        errorMessage.setValue(message);
                    }
                }, throwable -> {
                    // Network and parsing failures land here; both flags are reset, and a fixed
                    // message is shown in place of any server text.
                    progressVisibility.setValue(false);
                    enabledBtnSend.setValue(true);
                    errorMessage.setValue("خطا در ارتباط با سرور");
                }));
    }

    /**
     * Asks for a new code for the same number.
     */
    public void register() {
        // Unlike confirmLoginCode, this method does not check the number or disable the send
        // button, and a success only shows the message, with no navigation.
        progressVisibility.setValue(true);
        getDisposable().add(apiService.getVerificationCode(RegisterActivityViewModel.loginCodeBody(mobile(), serial, ip))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progressVisibility.setValue(false);
                    String message = response.getMessage() == null ? "" : response.getMessage();
                    Integer status = response.getStatus();
                    // The data is not checked here, so a success status alone counts.
                    if (status != null && status == ResponseController.Success.getValue()) {
                        successMessage.setValue(message);
                    } else {
                        errorMessage.setValue(message);
                    }
                }, throwable -> {
                    progressVisibility.setValue(false);
                    errorMessage.setValue("خطا در ارتباط با سرور");
                }));
    }

    private String mobile() {
        // A null field value is sent as an empty number.
        return edtMobile.get() == null ? "" : edtMobile.get();
    }
}
