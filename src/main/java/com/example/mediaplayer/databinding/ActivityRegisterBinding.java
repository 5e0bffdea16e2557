/*
 * Declares typed handles for the registration screen's views and a bindable
 * RegisterActivityViewModel slot, plus static factories for activity_register. The inflate
 * overloads without a component fetch DataBindingUtil's default component and pass the layout id
 * to ViewDataBinding.inflateInternal, while bind attaches to a view that already shows that
 * layout. The view fields are set once through the constructor and never change. mViewModel
 * changes only through the abstract setViewModel and is read back by getViewModel.
 */
package com.example.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.mediaplayer.R;
import com.example.mediaplayer.viewModels.RegisterActivityViewModel;

public abstract class ActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonGoDemo;

  @NonNull
  public final AppCompatEditText numberText;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextView textView20;

  @Bindable
  public RegisterActivityViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots that the concrete binding reserves in the
   * base class.
   */
  public ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonGoDemo, AppCompatEditText numberText, ProgressBar progressBar1,
      Button sendButton, TextView textView20) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonGoDemo = buttonGoDemo;
    this.numberText = numberText;
    this.progressBar1 = progressBar1;
    this.sendButton = sendButton;
    this.textView20 = textView20;
  }

  public abstract void setViewModel(@Nullable RegisterActivityViewModel viewModel);

  @Nullable
  public RegisterActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent and attachToRoot false, so the returned root stays detached until the caller adds
    // it to a hierarchy.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When a parent is given with attachToRoot false, the parent only supplies layout parameters
    // and the root is not added to it.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, bindingComponent);
  }

  public static ActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds to an existing view of activity_register instead of inflating; the lookup is keyed by
    // that layout id.
    return (ActivityRegisterBinding)bind(bindingComponent, view, R.layout.activity_register);
  }
}
