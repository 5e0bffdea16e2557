/*
 * Declares typed handles for the code confirmation screen's views and a bindable
 * CodeConfirmViewModel slot, plus static factories for activity_code_confirm. Every factory
 * without a component argument fetches DataBindingUtil's default component and forwards to the
 * matching overload, which hands the layout id to the base class. The inflate overloads build a
 * new view tree, while bind attaches to a view that already shows this layout. A concrete subclass
 * such as ActivityCodeConfirmBindingImpl supplies setViewModel and the logic that pushes
 * view-model values into these views.
 */
package com.example.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chaos.view.PinView;
import com.example.mediaplayer.R;
import com.example.mediaplayer.viewModels.CodeConfirmViewModel;

public abstract class ActivityCodeConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnActCodeConfirmChangeMobile;

  @NonNull
  public final AppCompatButton btnActCodeConfirmSend;

  @NonNull
  public final AppCompatButton btnActCodeConfirmSendAgain;

  @NonNull
  public final PinView codeConfirm;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textRetrySendCode;

  @NonNull
  public final TextView textTimeLeft;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView200;

  @Bindable
  public CodeConfirmViewModel mViewModel;

  /**
   * _localFieldCount sizes the base class's table of observable registrations; the implementation
   * passes 5, one slot per observed view-model property.
   */
  public ActivityCodeConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnActCodeConfirmChangeMobile, AppCompatButton btnActCodeConfirmSend,
      AppCompatButton btnActCodeConfirmSendAgain, PinView codeConfirm, ProgressBar progressBar,
      TextView textRetrySendCode, TextView textTimeLeft, TextView textView, TextView textView200) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActCodeConfirmChangeMobile = btnActCodeConfirmChangeMobile;
    this.btnActCodeConfirmSend = btnActCodeConfirmSend;
    this.btnActCodeConfirmSendAgain = btnActCodeConfirmSendAgain;
    this.codeConfirm = codeConfirm;
    this.progressBar = progressBar;
    this.textRetrySendCode = textRetrySendCode;
    this.textTimeLeft = textTimeLeft;
    this.textView = textView;
    this.textView200 = textView200;
  }

  public abstract void setViewModel(@Nullable CodeConfirmViewModel viewModel);

  @Nullable
  public CodeConfirmViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCodeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCodeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and the
    // caller must add getRoot() to the hierarchy itself.
    return ViewDataBinding.<ActivityCodeConfirmBinding>inflateInternal(inflater, R.layout.activity_code_confirm, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityCodeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCodeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCodeConfirmBinding>inflateInternal(inflater, R.layout.activity_code_confirm, root, attachToRoot, bindingComponent);
  }

  public static ActivityCodeConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCodeConfirmBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Reuses a view that already shows activity_code_confirm instead of inflating a new one; the
    // lookup is keyed by that layout id, which is what lets the result be cast to this type.
    return (ActivityCodeConfirmBinding)bind(bindingComponent, view, R.layout.activity_code_confirm);
  }
}
