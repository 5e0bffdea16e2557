/*
 * Base class for RegisterActivity that supplies an activity-scoped Hilt component.
 * componentManager() lazily creates a single ActivityComponentManager under a lock, and
 * generatedComponent() exposes its component. The first onCreate call injects the activity through
 * RegisterActivity_GeneratedInjector, then runs the superclass onCreate, so injected fields exist
 * before BaseActivityBinding's setup. getDefaultViewModelProviderFactory returns Hilt's activity
 * factory.
 */
package com.example.mediaplayer.activites;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.example.mediaplayer.base.BaseActivityBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RegisterActivity<VB extends ViewDataBinding, VM extends ViewModel> extends BaseActivityBinding<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Volatile so another thread never sees a partly built manager through the unlocked first check.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Ensures injection happens at most once per activity instance.
   */
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this);
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    if (!injected) {
      // The flag is set first; the cast below requires the runtime object to be a
      // RegisterActivity.
      injected = true;
      ((RegisterActivity_GeneratedInjector) generatedComponent()).injectRegisterActivity(UnsafeCasts.<RegisterActivity>unsafeCast(this));
    }
    super.onCreate(savedInstanceState);
  }
}
