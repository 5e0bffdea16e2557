/*
 * Declares the binding type for the intro_item layout, holding the slide's image view, its title
 * and description text views and the bound IntroModel. Its static methods inflate or bind that
 * layout and return the instance as this type. setIntro is left to the subclass, which stores the
 * model and schedules the view updates.
 */
package com.example.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.mediaplayer.models.IntroModel;

public abstract class IntroItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageSlideIcon;
    @NonNull
    public final TextView textDescription;
    @NonNull
    public final TextView textTitle;
    public IntroItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageSlideIcon
        , TextView textDescription
        , TextView textTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageSlideIcon = imageSlideIcon;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
    }
    public abstract void setIntro(@Nullable IntroModel intro);

    /**
     * Returns the model last passed to setIntro, or null before any was set.
     */
    @Nullable
    public IntroModel getIntro() {
        return mIntro;
    }
    @Bindable
    public IntroModel mIntro;

    @NonNull
    public static IntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The forms without a component use DataBindingUtil's default component; the forms taking
        // root pass root and attachToRoot on to the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (IntroItemBinding)ViewDataBinding.<IntroItemBinding>inflateInternal(inflater, com.example.mediaplayer.R.layout.intro_item, root, attachToRoot, component);
    }
    @NonNull
    public static IntroItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IntroItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IntroItemBinding)ViewDataBinding.<IntroItemBinding>inflateInternal(inflater, com.example.mediaplayer.R.layout.intro_item, null, false, component);
    }
    public static IntroItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IntroItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (IntroItemBinding)bind(component, view, com.example.mediaplayer.R.layout.intro_item);
    }
}
