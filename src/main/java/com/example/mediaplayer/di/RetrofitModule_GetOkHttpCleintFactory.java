/*
 * Supplies the OkHttp client by taking an interceptor from its provider and passing it to the
 * module method, and throws if that method returns null. Nothing is cached, so each get builds a
 * new client.
 */
package com.example.mediaplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Calls RetrofitModule.getOkHttpCleint for Dagger.
 */
public final class RetrofitModule_GetOkHttpCleintFactory implements Factory<OkHttpClient> {
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public RetrofitModule_GetOkHttpCleintFactory(
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is fetched on each call, so whether clients share one depends on that
    // provider.
    return getOkHttpCleint(httpLoggingInterceptorProvider.get());
  }

  public static OkHttpClient getOkHttpCleint(HttpLoggingInterceptor httpLoggingInterceptor) {
    // @Provides methods may not return null.
    return Preconditions.checkNotNull(RetrofitModule.INSTANCE.getOkHttpCleint(httpLoggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
