/*
 * Connects the register screen's layout to a RegisterActivityViewModel. The phone-number field is
 * bound both ways to the view model's edtMobile, the progress bar's visibility follows
 * progressVisibility, and the send button's enabled state follows sendEnabled while its click
 * calls register(). Setters and observed-field callbacks only set bits in mDirtyFlags and request
 * a rebind; executeBindings later takes and clears those bits under the lock and updates just the
 * views whose bits are set. Local field ids 0, 1 and 2 must match between the registrations in
 * executeBindings and the switch in onFieldChange, because that id is how a change reaches its
 * bit.
 */
package com.example.mediaplayer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.mediaplayer.BR;
import com.example.mediaplayer.R;

public class ActivityRegisterBindingImpl extends ActivityRegisterBinding implements com.example.mediaplayer.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The two views listed here are found by their resource ids and stored at indexes 4 and 5
        // of the bindings array; the constructor reads index 4 as the TextView and index 5 as the
        // go-demo button.
        sViewsWithIds.put(R.id.textView20, 4);
        sViewsWithIds.put(com.example.mediaplayer.R.id.buttonGoDemo, 5);
    }
    /**
     * One bit per source of change, as in the flag mapping at the end of the class; it is read and
     * written only inside synchronized(this).
     */
    private long mDirtyFlags;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 6 views (indexes 0 to 5) from the inflated root, and the
        // private constructor then casts them into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 passed up is the number of observed local fields: one each for progressVisibility,
        // edtMobile and sendEnabled, using ids 0 to 2.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[5]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // All bits stay set only until invalidateAll below replaces them with the single
        // initial-bind bit.
        this.mDirtyFlags = 0xffffffffffffffffL;
        // Initialize Views
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags on the root and the bound views are reset to null; the binding itself is then
        // stored on the root under the dataBinding key so it can be looked up from that view.
        this.mboundView0.setTag(null);
        this.numberText.setTag(null);
        this.progressBar1.setTag(null);
        this.sendButton.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // listeners
        mCallback1 = new com.example.mediaplayer.generated.callback.OnClickListener(this, 1);
        // Scheduling the first full bind here means the text watcher and click listener are
        // installed on the first executeBindings pass even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x10 alone is enough because every section of
                // executeBindings tests a mask that includes it (0x19, 0x1a, 0x1c and 0x10), so
                // one pass re-reads all three properties and reattaches the listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true while any bit is set: from construction until the first executeBindings
            // clears the flags, and again after each change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id is reported back as not set.
        if (BR.viewModel == variableId) {
            setViewModel((com.example.mediaplayer.viewModels.RegisterActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.example.mediaplayer.viewModels.RegisterActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in the masks 0x19, 0x1a and 0x1c, so a new view model re-reads and
            // re-registers all three properties; it leaves out 0x10, so the text watcher and click
            // listener are not reattached.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration or updateRegistration in
        // executeBindings; any other id is ignored and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgressVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelEdtMobile((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelSendEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProgressVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelProgressVisibility, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1; a notification for a single property
        // id returns false and schedules nothing.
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
    private boolean onChangeViewModelSendEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSendEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means that a change arriving while the
        // views are being updated sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelProgressVisibility = null;
        int viewModelProgressVisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelProgressVisibilityGetValueUnboxed = false;
        java.lang.String viewModelEdtMobileGet = null;
        boolean viewModelSendEnableduiSendEnabledObj = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelEdtMobile = null;
        com.example.mediaplayer.viewModels.RegisterActivityViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSendEnabled = null;
        java.lang.Boolean viewModelProgressVisibilityGetValue = null;
        java.lang.Boolean viewModelSendEnabledGetValue = null;

        // 0x1f covers bits 0 to 4, and the inner tests pick which properties to read. For example,
        // after only sendEnabled changes, dirtyFlags is 0x4, so 0x19 and 0x1a give zero and only
        // the sendEnabled block runs; below, only setEnabled is then called.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    // With a null view model the property stays null and the registration at index
                    // 0 is given null. safeUnbox then turns the missing Boolean into false, so the
                    // progress bar ends up GONE.
                    if (viewModel != null) {
                        // read viewModel.progressVisibility
                        viewModelProgressVisibility = viewModel.getProgressVisibility();
                    }
                    updateLiveDataRegistration(0, viewModelProgressVisibility);


                    if (viewModelProgressVisibility != null) {
                        // read viewModel.progressVisibility.getValue()
                        viewModelProgressVisibilityGetValue = viewModelProgressVisibility.getValue();
                    }


                    // read ViewModelProgressVisibility.getValue()
                    viewModelProgressVisibilityGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressVisibilityGetValue);
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelProgressVisibilityGetValueUnboxed) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read ViewModelProgressVisibility.getValue() ? View.VISIBLE : View.GONE
                    viewModelProgressVisibilityViewVISIBLEViewGONE = ((viewModelProgressVisibilityGetValueUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.edtMobile
                        viewModelEdtMobile = viewModel.getEdtMobile();
                    }
                    // Registering the ObservableField under id 1 is what makes its later changes
                    // reach onChangeViewModelEdtMobile and set bit 0x2.
                    updateRegistration(1, viewModelEdtMobile);


                    if (viewModelEdtMobile != null) {
                        // read viewModel.edtMobile.get()
                        viewModelEdtMobileGet = viewModelEdtMobile.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sendEnabled
                        viewModelSendEnabled = viewModel.getSendEnabled();
                    }
                    // A null view model, or a LiveData holding null, leaves the button disabled,
                    // because safeUnbox yields false for a null Boolean.
                    updateLiveDataRegistration(2, viewModelSendEnabled);


                    if (viewModelSendEnabled != null) {
                        // read viewModel.sendEnabled.getValue()
                        viewModelSendEnabledGetValue = viewModelSendEnabled.getValue();
                    }


                    // read ViewModelSendEnabled.getValue()
                    viewModelSendEnableduiSendEnabledObj = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSendEnabledGetValue);
            }
        }
        // This runs for bits 0x2, 0x8 or 0x10; with no view model or no edtMobile, the field is
        // given null text.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberText, viewModelEdtMobileGet);
        }
        // Only the initial-bind bit attaches these, so they are set once per invalidateAll; the
        // watcher feeds typed text back through numberTextandroidTextAttrChanged.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numberText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numberTextandroidTextAttrChanged);
            this.sendButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.progressBar1.setVisibility(viewModelProgressVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.sendButton.setEnabled(viewModelSendEnableduiSendEnabledObj);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.example.mediaplayer.viewModels.RegisterActivityViewModel viewModel = mViewModel;


        // The sourceId is not checked because mCallback1, created with id 1, is the only callback;
        // a click before a view model is set does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.register();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener numberTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reached through the text watcher installed in executeBindings, this writes the field's
        // current text into viewModel.edtMobile and does nothing when the view model or its
        // edtMobile is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.edtMobile.get()
            //         is viewModel.edtMobile.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(numberText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.edtMobile != null
            boolean viewModelEdtMobileJavaLangObjectNull = false;
            // viewModel
            com.example.mediaplayer.viewModels.RegisterActivityViewModel viewModel = mViewModel;
            // viewModel.edtMobile
            androidx.databinding.ObservableField<java.lang.String> viewModelEdtMobile = null;
            // viewModel.edtMobile.set((java.lang.String) callbackArg_0)



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelEdtMobile = viewModel.getEdtMobile();

                viewModelEdtMobileJavaLangObjectNull = (viewModelEdtMobile) != (null);
                if (viewModelEdtMobileJavaLangObjectNull) {




                    // Updating the field notifies its observers, and this binding is one of them
                    // through registration id 1.
                    viewModelEdtMobile.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): viewModel.progressVisibility
        flag 1 (0x2L): viewModel.edtMobile
        flag 2 (0x4L): viewModel.sendEnabled
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): viewModelProgressVisibility.getValue() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): viewModelProgressVisibility.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
