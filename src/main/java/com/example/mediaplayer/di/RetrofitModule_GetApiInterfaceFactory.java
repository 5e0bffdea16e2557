/*
 * Supplies the ApiService by taking a context and a client from their providers on every get and
 * passing them to the module method, which must not return null. get keeps no instance itself, so
 * each call builds a new Retrofit and ApiService; sharing one needs a caching wrapper around this
 * factory.
 */
package com.example.mediaplayer.di;

import android.content.Context;

import com.example.mediaplayer.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Calls RetrofitModule.getApiInterface for Dagger.
 */
public final class RetrofitModule_GetApiInterfaceFactory implements Factory<ApiService> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitModule_GetApiInterfaceFactory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    // The providers are read at call time, not at construction, so each dependency is resolved
    // only when the service is asked for.
    return getApiInterface(contextProvider.get(), okHttpClientProvider.get());
  }

  public static ApiService getApiInterface(Context context, OkHttpClient okHttpClient) {
    // @Provides methods may not return null.
    return Preconditions.checkNotNull(RetrofitModule.INSTANCE.getApiInterface(context, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
