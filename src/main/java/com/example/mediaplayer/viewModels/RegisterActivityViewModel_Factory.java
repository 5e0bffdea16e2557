/*
 * Creates the register view model without arguments and then sets apiService through the members
 * injector's static method. A view model from get is usable at once, while one from newInstance
 * still needs setApiService.
 */
package com.example.mediaplayer.viewModels;

import com.example.mediaplayer.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates RegisterActivityViewModel through its @Inject constructor, then injects its fields.
 */
public final class RegisterActivityViewModel_Factory implements Factory<RegisterActivityViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public RegisterActivityViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RegisterActivityViewModel get() {
    RegisterActivityViewModel instance = newInstance();
    // An ApiService is requested from the provider on each get; whether instances are shared
    // depends on that provider.
    RegisterActivityViewModel_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }

  public static RegisterActivityViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new RegisterActivityViewModel_Factory(apiServiceProvider);
  }

  public static RegisterActivityViewModel newInstance() {
    return new RegisterActivityViewModel();
  }
}
