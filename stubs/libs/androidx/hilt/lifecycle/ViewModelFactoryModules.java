// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel (1.0.0-alpha), which the registry does not serve:
// the modules the app's generated Hilt component names, with no @ViewModelInject factories.
package androidx.hilt.lifecycle;

public final class ViewModelFactoryModules {
    private ViewModelFactoryModules() {
    }

    public abstract static class ActivityModule {
        private ActivityModule() {
        }
    }

    public abstract static class FragmentModule {
        private FragmentModule() {
        }
    }
}
