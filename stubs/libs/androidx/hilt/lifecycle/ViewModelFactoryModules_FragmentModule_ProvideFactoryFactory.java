// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (not served): the fragment's default
// ViewModel factory, a SavedStateViewModelFactory over the fragment's arguments.
package androidx.hilt.lifecycle;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public final class ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory {
    private ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory() {
    }

    public static ViewModelProvider.Factory provideFactory(Fragment fragment, Application application,
            Map<String, ?> viewModelFactories) {
        // Ignores viewModelFactories, unlike the library, which builds @ViewModelInject models
        // from that map.
        return new SavedStateViewModelFactory(application, fragment, fragment.getArguments());
    }
}
