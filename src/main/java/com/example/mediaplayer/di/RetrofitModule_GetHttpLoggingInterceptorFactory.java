/*
 * Supplies the logging interceptor, which has no dependencies, by calling the module method anew
 * on each get; the static method lets other code call the module without an instance.
 */
package com.example.mediaplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Calls RetrofitModule.getHttpLoggingInterceptor for Dagger.
 */
public final class RetrofitModule_GetHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  public RetrofitModule_GetHttpLoggingInterceptorFactory() {
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The factory holds no state, so every instance behaves the same.
    return getHttpLoggingInterceptor();
  }

  public static HttpLoggingInterceptor getHttpLoggingInterceptor() {
    // @Provides methods may not return null.
    return Preconditions.checkNotNull(RetrofitModule.INSTANCE.getHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
