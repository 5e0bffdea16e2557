package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;

/**
 * Generated wrapper that installs DefaultViewModelFactories.FragmentEntryPoint in FragmentComponent.
 */
@OriginatingElement(
    topLevelClass = DefaultViewModelFactories.class
)
@InstallIn(FragmentComponent.class)
public interface HiltWrapper_DefaultViewModelFactories_FragmentEntryPoint extends DefaultViewModelFactories.FragmentEntryPoint {
}
