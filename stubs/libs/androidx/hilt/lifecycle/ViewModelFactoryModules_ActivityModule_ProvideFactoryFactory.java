// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (not served): the activity's default
// ViewModel factory, a SavedStateViewModelFactory over the activity's intent extras.
package androidx.hilt.lifecycle;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Map;

public final class ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory {
    private ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory() {
    }

    public static ViewModelProvider.Factory provideFactory(Activity activity, Application application,
            Map<String, ?> viewModelFactories) {
        // Ignores viewModelFactories, which the library uses to build @ViewModelInject models
        // around this factory.
        return new SavedStateViewModelFactory(application, (SavedStateRegistryOwner) activity,
                activity.getIntent() != null ? activity.getIntent().getExtras() : null);
    }
}
