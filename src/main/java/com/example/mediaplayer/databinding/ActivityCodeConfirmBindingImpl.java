/*
 * Keeps the code confirmation views in step with a CodeConfirmViewModel by observing five of its
 * properties, recording which ones changed in a bit mask, and applying only the affected updates
 * when executeBindings runs. Registrations made in executeBindings subscribe to the current
 * ObservableField or LiveData objects, onFieldChange turns their notifications into dirty bits,
 * and requestRebind schedules the next pass. Text typed into the PIN field flows back into the
 * view model through an inverse listener, and two click callbacks route to confirmLoginCode and
 * changeMobile. The dirty mask is shared state guarded by synchronized(this), and executeBindings
 * takes and clears it under that lock.
 */
package com.example.mediaplayer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.mediaplayer.BR;
import com.example.mediaplayer.R;

public class ActivityCodeConfirmBindingImpl extends ActivityCodeConfirmBinding implements com.example.mediaplayer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression, together with their slot in the
        // bindings array; textView is put in slot 9, which is why mapBindings is asked for 10
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener codeConfirmandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the PIN view's text changes and copies the current text into
        // viewModel.edtVerifyCode. The input is dropped when the view model or that field is null.
        // Reading mViewModel once into a local keeps the null check and the write on the same
        // object.
        @Override
        public void onChange() {
            // Inverse of viewModel.edtVerifyCode.get()
            java.lang.String codeConfirmText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(codeConfirm);
            com.example.mediaplayer.viewModels.CodeConfirmViewModel viewModel = mViewModel;
            if (viewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> viewModelEdtVerifyCode = viewModel.getEdtVerifyCode();
                if (viewModelEdtVerifyCode != null) {
                    viewModelEdtVerifyCode.set(codeConfirmText);
                }
            }
        }
    };

    public ActivityCodeConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the inflated views by slot: 0 is the root ConstraintLayout, 1 to 8
        // are the views with binding expressions, and 9 is textView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityCodeConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots and matches registration ids 0 to 4 used in
        // executeBindings and onFieldChange; the casts map slots to the parent constructor's view
        // parameters, so slot 1 becomes textView200 and slot 7 becomes
        // btnActCodeConfirmChangeMobile.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (com.chaos.view.PinView) bindings[2]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        // Clears each bound view's tag once mapBindings has used it to find that view.
        this.btnActCodeConfirmChangeMobile.setTag(null);
        this.btnActCodeConfirmSend.setTag(null);
        this.btnActCodeConfirmSendAgain.setTag(null);
        this.codeConfirm.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.textRetrySendCode.setTag(null);
        this.textTimeLeft.setTag(null);
        this.textView200.setTag(null);
        // Stores this binding on the root under the dataBinding id so the library can find the
        // existing binding for that view instead of creating another.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // listeners
        mCallback2 = new com.example.mediaplayer.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.example.mediaplayer.generated.callback.OnClickListener(this, 2);
        // Forces a first full pass so every view gets its initial state and its listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x40 instead of OR-ing it in. Bit 6 is part of every section mask in
                // executeBindings (0x61, 0x62, 0x64, 0x68, 0x70), so this one bit already makes
                // every section run and no pending bit is lost.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; 0 means the views already match the values
            // last read.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.viewModel is the id of the viewModel variable, also passed to notifyPropertyChanged.
        // Any other id is reported as not set.
        if (BR.viewModel == variableId) {
            // A non-null value of any other type fails this cast with a ClassCastException.
            setViewModel((com.example.mediaplayer.viewModels.CodeConfirmViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.example.mediaplayer.viewModels.CodeConfirmViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 5 (0x20) is also in every section mask, so a new view model makes
            // executeBindings re-read all five properties and re-register each slot against the
            // new model's observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration or updateLiveDataRegistration in
        // executeBindings, so the case numbers must stay aligned with those calls; an unknown slot
        // returns false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEdtVerifyCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEdtMobile((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelProgressVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelEnabledBtnSend((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelSendAgainVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEdtVerifyCode(androidx.databinding.ObservableField<java.lang.String> ViewModelEdtVerifyCode, int fieldId) {
        // Only a whole-value change (BR._all) marks the field dirty, and returning true makes the
        // base class schedule a rebind. Any other field id is ignored. The four handlers below
        // follow the same rule with bits 0x2, 0x4, 0x8 and 0x10.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEdtMobile(androidx.databinding.ObservableField<java.lang.String> ViewModelEdtMobile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelProgressVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabledBtnSend(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelEnabledBtnSend, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSendAgainVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSendAgainVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask under the lock means a change notified during this pass sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelProgressVisibilityGetValueViewVISIBLEViewGONE = false;
        java.lang.Boolean viewModelProgressVisibilityValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEdtVerifyCodeGet = null;
        com.example.mediaplayer.viewModels.CodeConfirmViewModel viewModel = mViewModel;
        int viewModelProgressVisibilityViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelProgressVisibility = null;
        java.lang.String viewModelEdtVerifyCodeString = null;
        java.lang.String viewModelEdtMobileGetJavaLangStringAtAttrR18NStringStrInputCode20 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSendAgainVisibility = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEdtMobileGet = null;
        boolean viewModelEnabledBtnSendGetValue = false;
        java.lang.Boolean viewModelEnabledBtnSendValue = null;
        boolean viewModelSendAgainVisibilityGetValue = false;
        java.lang.Boolean viewModelSendAgainVisibilityValue = null;
        int viewModelSendAgainVisibilityViewVISIBLEViewGONE = 0;
        int textRetrySendCodeViewGONEViewVISIBLE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnabledBtnSend = null;

        // 0x7f covers bits 0 to 6, which are the only bits set outside this method; when none of
        // them is set, no view-model value is read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each section mask combines one property bit with bit 5 (new view model) and bit 6
            // (full pass); for example 0x61 = 0x40 | 0x20 | 0x1 for edtVerifyCode.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.edtVerifyCode
                        viewModelEdtVerifyCodeGet = viewModel.getEdtVerifyCode();
                    }
                    // Called even with a null observable so that the slot stops listening to
                    // whatever it watched before.
                    updateRegistration(0, viewModelEdtVerifyCodeGet);


                    if (viewModelEdtVerifyCodeGet != null) {
                        // read viewModel.edtVerifyCode.get()
                        viewModelEdtVerifyCodeString = viewModelEdtVerifyCodeGet.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.edtMobile
                        viewModelEdtMobileGet = viewModel.getEdtMobile();
                    }
                    updateRegistration(1, viewModelEdtMobileGet);


                    // The mobile number is wrapped before display. With edtMobile holding 0912,
                    // textView200 shows " « 0912 » " followed by the str_input_code2 string.
                    if (viewModelEdtMobileGet != null) {
                        // read viewModel.edtMobile.get()
                        viewModelEdtMobileGetJavaLangStringAtAttrR18NStringStrInputCode20 = viewModelEdtMobileGet.get();
                    }


                    // read " « " + viewModel.edtMobile.get() + " » " + @string/str_input_code2
                    viewModelEdtMobileGetJavaLangStringAtAttrR18NStringStrInputCode20 = " « " + viewModelEdtMobileGetJavaLangStringAtAttrR18NStringStrInputCode20 + " » " + this.textView200.getResources().getString(R.string.str_input_code2);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressVisibility
                        viewModelProgressVisibility = viewModel.getProgressVisibility();
                    }
                    // LiveData is observed through the binding's lifecycle owner, so its updates
                    // only arrive once one has been set on this binding.
                    updateLiveDataRegistration(2, viewModelProgressVisibility);


                    // safeUnbox below turns a null LiveData value into false, so an unset
                    // progressVisibility leaves the progress bar GONE.
                    if (viewModelProgressVisibility != null) {
                        // read viewModel.progressVisibility.getValue()
                        viewModelProgressVisibilityValue = viewModelProgressVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.progressVisibility.getValue())
                    viewModelProgressVisibilityGetValueViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressVisibilityValue);
                // Records which branch of the ternary applies in the local copy only; mDirtyFlags
                // is not touched, and the mask test repeats the outer one.
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelProgressVisibilityGetValueViewVISIBLEViewGONE) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.progressVisibility.getValue()) ? View.VISIBLE : View.GONE
                    viewModelProgressVisibilityViewVISIBLEViewGONE = ((viewModelProgressVisibilityGetValueViewVISIBLEViewGONE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabledBtnSend
                        viewModelEnabledBtnSend = viewModel.getEnabledBtnSend();
                    }
                    updateLiveDataRegistration(3, viewModelEnabledBtnSend);


                    // An unset or null enabledBtnSend also unboxes to false, which disables the
                    // send button.
                    if (viewModelEnabledBtnSend != null) {
                        // read viewModel.enabledBtnSend.getValue()
                        viewModelEnabledBtnSendValue = viewModelEnabledBtnSend.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.enabledBtnSend.getValue())
                    viewModelEnabledBtnSendGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnabledBtnSendValue);
            }
            // sendAgainVisibility drives three views. True shows the resend button and hides the
            // retry text and time-left text. False or null does the reverse.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sendAgainVisibility
                        viewModelSendAgainVisibility = viewModel.getSendAgainVisibility();
                    }
                    updateLiveDataRegistration(4, viewModelSendAgainVisibility);


                    if (viewModelSendAgainVisibility != null) {
                        // read viewModel.sendAgainVisibility.getValue()
                        viewModelSendAgainVisibilityValue = viewModelSendAgainVisibility.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.sendAgainVisibility.getValue())
                    viewModelSendAgainVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSendAgainVisibilityValue);
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelSendAgainVisibilityGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.sendAgainVisibility.getValue()) ? View.VISIBLE : View.GONE
                    viewModelSendAgainVisibilityViewVISIBLEViewGONE = ((viewModelSendAgainVisibilityGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0x70L) != 0) {
                    if(!viewModelSendAgainVisibilityGetValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.sendAgainVisibility.getValue()) ? View.GONE : View.VISIBLE
                    textRetrySendCodeViewGONEViewVISIBLE = ((viewModelSendAgainVisibilityGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Each apply block tests the same mask as its read block, so a view is only set from a
        // value that was actually computed in this pass.
        if ((dirtyFlags & 0x64L) != 0) {

            this.progressBar.setVisibility(viewModelProgressVisibilityViewVISIBLEViewGONE);
        }
        // Listeners and the text watcher are attached only on a full pass, not on each view-model
        // change. The send button gets mCallback2 and the change-mobile text gets mCallback3. The
        // watcher's last argument is the inverse listener that writes typed codes back.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnActCodeConfirmChangeMobile.setOnClickListener(mCallback3);
            this.btnActCodeConfirmSend.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeConfirm, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeConfirmandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text already matches,
            // so a code just written back by the inverse listener is not set on the view again.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeConfirm, viewModelEdtVerifyCodeString);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView200, viewModelEdtMobileGetJavaLangStringAtAttrR18NStringStrInputCode20);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.btnActCodeConfirmSend.setEnabled(viewModelEnabledBtnSendGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The resend button and the two retry texts always get opposite visibilities from the
            // same unboxed value.
            this.btnActCodeConfirmSendAgain.setVisibility(viewModelSendAgainVisibilityViewVISIBLEViewGONE);
            this.textRetrySendCode.setVisibility(textRetrySendCodeViewGONEViewVISIBLE);
            this.textTimeLeft.setVisibility(textRetrySendCodeViewGONEViewVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the OnClickListener in the constructor: 1 for the send
        // button and 2 for the change-mobile text.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.example.mediaplayer.viewModels.CodeConfirmViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click while no view model is set does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.confirmLoginCode();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.example.mediaplayer.viewModels.CodeConfirmViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.changeMobile();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.edtVerifyCode
        flag 1 (0x2L): viewModel.edtMobile
        flag 2 (0x4L): viewModel.progressVisibility
        flag 3 (0x8L): viewModel.enabledBtnSend
        flag 4 (0x10L): viewModel.sendAgainVisibility
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): viewModel.sendAgainVisibility.getValue()?viewVISIBLE:viewGONE
        flag 8 (0x100L): viewModel.sendAgainVisibility.getValue()?viewVISIBLE:viewGONE
        flag 9 (0x200L): viewModel.sendAgainVisibility.getValue()?viewGONE:viewVISIBLE
        flag 10 (0x400L): viewModel.sendAgainVisibility.getValue()?viewGONE:viewVISIBLE
        flag 11 (0x800L): viewModel.progressVisibility.getValue()?viewVISIBLE:viewGONE
        flag 12 (0x1000L): viewModel.progressVisibility.getValue()?viewVISIBLE:viewGONE
    flag mapping end*/
}
