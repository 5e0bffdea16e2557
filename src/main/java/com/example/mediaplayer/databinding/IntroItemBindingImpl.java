/*
 * Binds an IntroModel to the intro_item layout by copying its title and description into the two
 * text views. setIntro records the model, sets a dirty bit and requests a rebind; executeBindings
 * then takes and clears the bits and writes both texts. The model is read once per pass and is not
 * observed, so later changes to it appear only after setIntro or invalidateAll is called again.
 */
package com.example.mediaplayer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.mediaplayer.BR;
import com.example.mediaplayer.R;

public class IntroItemBindingImpl extends IntroItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the image is found by its resource id, at index 3; the bindings array holds 4 views
        // in all.
        sViewsWithIds.put(R.id.imageSlideIcon, 3);
    }
    private long mDirtyFlags;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public IntroItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IntroItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed local fields, which is why onFieldChange below always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mDirtyFlags = 0xffffffffffffffffL;
        // Initialize Views
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The image view's tag is left as it is; executeBindings writes only the two text views
        // from the model.
        this.mboundView0.setTag(null);
        this.textDescription.setTag(null);
        this.textTitle.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the initial-bind bit. It and the model bit 0x1 share the mask 0x3, so
                // either one rewrites both texts.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.intro is accepted; any other id returns false.
        if (BR.intro == variableId) {
            setIntro((com.example.mediaplayer.models.IntroModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIntro(@Nullable com.example.mediaplayer.models.IntroModel Intro) {
        this.mIntro = Intro;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.intro);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.example.mediaplayer.models.IntroModel intro = mIntro;
        java.lang.String introDescription = null;
        java.lang.String introTitle = null;

        // For example, after setIntro dirtyFlags is 0x1 and 0x1 & 0x3 is nonzero, so title and
        // description are read; a null model leaves both strings null, and the text views are
        // given null text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (intro != null) {
                    // read Intro.description
                    introDescription = intro.getDescription();
                    // read Intro.title
                    introTitle = intro.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDescription, introDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, introTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): Intro
        flag 1 (0x2L): null
    flag mapping end*/
}
