/*
 * Dagger members injector for BaseFragmentBinding's viewModelFactory field. It holds a Provider
 * given to the constructor or create(), and each injectMembers call takes a value from it. That
 * value goes through the static injectViewModelFactory, which writes the field with a plain
 * assignment, so the field must be accessible within this package.
 */
package com.example.mediaplayer.base;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseFragmentBinding_MembersInjector<T extends ViewDataBinding, V extends ViewModel> implements MembersInjector<BaseFragmentBinding<T, V>> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BaseFragmentBinding_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static <T extends ViewDataBinding, V extends ViewModel> MembersInjector<BaseFragmentBinding<T, V>> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new BaseFragmentBinding_MembersInjector<T, V>(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseFragmentBinding<T, V> instance) {
    // A value is fetched from the Provider per injection, so sharing across fragments follows the
    // binding's scope.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Names the target field for Dagger.
   */
  @InjectedFieldSignature("com.example.mediaplayer.base.BaseFragmentBinding.viewModelFactory")
  public static <T extends ViewDataBinding, V extends ViewModel> void injectViewModelFactory(
      BaseFragmentBinding<T, V> instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
