/*
 * Builds the view model in two steps, constructor first and field injection second, so apiService
 * is null until the second step; each get asks the provider for an ApiService and returns a new
 * view model.
 */
package com.example.mediaplayer.viewModels;

import com.example.mediaplayer.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates CodeConfirmViewModel through its @Inject constructor, then injects its fields.
 */
public final class CodeConfirmViewModel_Factory implements Factory<CodeConfirmViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public CodeConfirmViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public CodeConfirmViewModel get() {
    CodeConfirmViewModel instance = newInstance();
    CodeConfirmViewModel_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }

  public static CodeConfirmViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new CodeConfirmViewModel_Factory(apiServiceProvider);
  }

  /**
   * Static, so callers can build an instance without field injection and set apiService later
   * through setApiService.
   */
  public static CodeConfirmViewModel newInstance() {
    return new CodeConfirmViewModel();
  }
}
