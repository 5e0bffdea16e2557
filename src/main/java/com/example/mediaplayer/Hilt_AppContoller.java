/*
 * Holds the application-wide dependency component for AppContoller and injects the application's
 * own fields at start-up. The component manager wraps a supplier that builds the singleton
 * component from this application context. generatedComponent always goes through that manager, so
 * every caller reaches the same component that onCreate injects from.
 */
package com.example.mediaplayer;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for AppContoller that owns the singleton component and injects the application before
 * AppContoller.onCreate runs.
 */
public abstract class Hilt_AppContoller extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The singleton component is built on first use, from the application context.
      return DaggerAppContoller_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_AppContoller.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    // The manager keeps the component it first built and returns it on every later call.
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so members are set when the application starts.
    ((AppContoller_GeneratedInjector) generatedComponent()).injectAppContoller(UnsafeCasts.<AppContoller>unsafeCast(this));
    super.onCreate();
  }
}
