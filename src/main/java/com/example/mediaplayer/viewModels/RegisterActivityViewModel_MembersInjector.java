/*
 * Fills the register view model's apiService, either from the provider held since create when
 * injectMembers runs, or from a caller's service through the static method that the factory uses.
 */
package com.example.mediaplayer.viewModels;

import com.example.mediaplayer.network.ApiService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Fills RegisterActivityViewModel.apiService when Dagger injects its members.
 */
public final class RegisterActivityViewModel_MembersInjector implements MembersInjector<RegisterActivityViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public RegisterActivityViewModel_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<RegisterActivityViewModel> create(Provider<ApiService> apiServiceProvider) {
    return new RegisterActivityViewModel_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(RegisterActivityViewModel instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  @InjectedFieldSignature("com.example.mediaplayer.viewModels.RegisterActivityViewModel.apiService")
  public static void injectApiService(RegisterActivityViewModel instance, ApiService apiService) {
    // A direct field write, which replaces any value given earlier to setApiService and needs the
    // field to stay public.
    instance.apiService = apiService;
  }
}
