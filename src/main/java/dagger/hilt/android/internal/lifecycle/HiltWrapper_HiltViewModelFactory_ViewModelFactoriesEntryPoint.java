package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

/**
 * Generated wrapper that installs HiltViewModelFactory.ViewModelFactoriesEntryPoint in ViewModelComponent.
 */
@OriginatingElement(
    topLevelClass = HiltViewModelFactory.class
)
@InstallIn(ViewModelComponent.class)
public interface HiltWrapper_HiltViewModelFactory_ViewModelFactoriesEntryPoint extends HiltViewModelFactory.ViewModelFactoriesEntryPoint {
}
