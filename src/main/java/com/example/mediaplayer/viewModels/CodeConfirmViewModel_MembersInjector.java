/*
 * Sets the public apiService field on an existing view model, either through injectMembers with
 * the stored provider or through the static method with a given service; the factory uses the
 * static form right after construction.
 */
package com.example.mediaplayer.viewModels;

import com.example.mediaplayer.network.ApiService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Fills CodeConfirmViewModel.apiService when Dagger injects its members.
 */
public final class CodeConfirmViewModel_MembersInjector implements MembersInjector<CodeConfirmViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public CodeConfirmViewModel_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<CodeConfirmViewModel> create(Provider<ApiService> apiServiceProvider) {
    return new CodeConfirmViewModel_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(CodeConfirmViewModel instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  @InjectedFieldSignature("com.example.mediaplayer.viewModels.CodeConfirmViewModel.apiService")
  public static void injectApiService(CodeConfirmViewModel instance, ApiService apiService) {
    // Writes the public field directly, overwriting any value set earlier through setApiService.
    instance.apiService = apiService;
  }
}
