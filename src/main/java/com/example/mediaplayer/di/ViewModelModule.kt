/*
 * Installs the shared ViewModelProvider.Factory and contributes each ViewModel to the factory's
 * class-keyed map in the singleton component.
 */
package com.example.mediaplayer.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.mediaplayer.viewModels.CodeConfirmViewModel
import com.example.mediaplayer.viewModels.RegisterActivityViewModel
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoMap

@Module
@InstallIn(SingletonComponent::class)
abstract class ViewModelModule {

    /**
     * Makes requests for ViewModelProvider.Factory resolve to DaggerViewModelFactory.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: DaggerViewModelFactory): ViewModelProvider.Factory

    /**
     * Each new ViewModel needs another Binds IntoMap entry like this one, or the factory throws
     * for its class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CodeConfirmViewModel::class)
    abstract fun codeConfirmViewModel(viewModel: CodeConfirmViewModel): ViewModel


    @Binds
    @IntoMap
    @ViewModelKey(RegisterActivityViewModel::class)
    abstract fun registerActivityViewModel(viewModel: RegisterActivityViewModel): ViewModel
}
