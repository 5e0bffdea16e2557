/*
 * Dagger members injector that fills BaseActivityBinding's viewModelFactory field. The Provider is
 * captured at construction or through create(). Each injectMembers call fetches a value from the
 * Provider and passes it to the static injectViewModelFactory, which assigns the field directly.
 * That direct assignment means the field must be reachable from this package.
 */
package com.example.mediaplayer.base;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BaseActivityBinding_MembersInjector<VB extends ViewDataBinding, VM extends ViewModel> implements MembersInjector<BaseActivityBinding<VB, VM>> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BaseActivityBinding_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static <VB extends ViewDataBinding, VM extends ViewModel> MembersInjector<BaseActivityBinding<VB, VM>> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new BaseActivityBinding_MembersInjector<VB, VM>(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseActivityBinding<VB, VM> instance) {
    // The Provider is queried on every call; whether each activity gets the same factory depends
    // on how the factory binding is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * The annotation records which field this static setter writes.
   */
  @InjectedFieldSignature("com.example.mediaplayer.base.BaseActivityBinding.viewModelFactory")
  public static <VB extends ViewDataBinding, VM extends ViewModel> void injectViewModelFactory(
      BaseActivityBinding<VB, VM> instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
