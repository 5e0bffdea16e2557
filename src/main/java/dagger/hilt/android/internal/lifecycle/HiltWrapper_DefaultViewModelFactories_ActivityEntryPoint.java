package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;

/**
 * Generated wrapper that installs DefaultViewModelFactories.ActivityEntryPoint in ActivityComponent.
 */
@OriginatingElement(
    topLevelClass = DefaultViewModelFactories.class
)
@InstallIn(ActivityComponent.class)
public interface HiltWrapper_DefaultViewModelFactories_ActivityEntryPoint extends DefaultViewModelFactories.ActivityEntryPoint {
}
