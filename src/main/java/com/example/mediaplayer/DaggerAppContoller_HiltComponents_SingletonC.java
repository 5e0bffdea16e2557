/*
 * Builds and holds the application-wide object graph for the media player, from which activity,
 * fragment, view, service and view-model components are created. Networking objects are built
 * lazily in a chain: the logging interceptor feeds the OkHttpClient, and that client plus the
 * application context feed the ApiService. The ApiService is set into each
 * RegisterActivityViewModel and CodeConfirmViewModel, which SwitchingProvider creates on demand. A
 * single DaggerViewModelFactory maps view-model classes to those providers and is injected into
 * RegisterActivity and CodeConfirmActivity. Builder.applicationContextModule must be called before
 * build, and each nested builder likewise needs its activity, fragment, view, service or
 * SavedStateHandle set first.
 */
package com.example.mediaplayer;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.example.mediaplayer.activites.CodeConfirmActivity;
import com.example.mediaplayer.activites.RegisterActivity;
import com.example.mediaplayer.base.BaseActivityBinding_MembersInjector;
import com.example.mediaplayer.di.DaggerViewModelFactory;
import com.example.mediaplayer.di.RetrofitModule;
import com.example.mediaplayer.di.RetrofitModule_GetApiInterfaceFactory;
import com.example.mediaplayer.di.RetrofitModule_GetHttpLoggingInterceptorFactory;
import com.example.mediaplayer.di.RetrofitModule_GetOkHttpCleintFactory;
import com.example.mediaplayer.network.ApiService;
import com.example.mediaplayer.viewModels.CodeConfirmViewModel;
import com.example.mediaplayer.viewModels.CodeConfirmViewModel_Factory;
import com.example.mediaplayer.viewModels.CodeConfirmViewModel_MembersInjector;
import com.example.mediaplayer.viewModels.RegisterActivityViewModel;
import com.example.mediaplayer.viewModels.RegisterActivityViewModel_Factory;
import com.example.mediaplayer.viewModels.RegisterActivityViewModel_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class DaggerAppContoller_HiltComponents_SingletonC extends AppContoller_HiltComponents.SingletonC {
  /**
   * Each lazily built singleton starts as a MemoizedSentinel, which means "not built yet", and is
   * replaced by the real object on first use; volatile makes that published value visible to other
   * threads without taking the lock.
   */
  private volatile Object httpLoggingInterceptor = new MemoizedSentinel();
  private volatile Object okHttpClient = new MemoizedSentinel();
  private volatile Object apiService = new MemoizedSentinel();
  private volatile Object daggerViewModelFactory = new MemoizedSentinel();
  /**
   * These start null and are filled on first request without locking; if two threads race, two
   * SwitchingProviders with the same id may be made, but they behave identically because each
   * holds only the id.
   */
  private volatile Provider<RegisterActivityViewModel> registerActivityViewModelProvider;
  private volatile Provider<CodeConfirmViewModel> codeConfirmViewModelProvider;
  /**
   * Source of both the Context used to build ApiService and the Application passed to the default
   * view-model factories.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Private so that instances come only from Builder.build, which has already checked that the
   * module is present.
   */
  private DaggerAppContoller_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder();
  }

  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  /**
   * Does nothing: this graph sets no members on the application object.
   */
  @Override
  public void injectAppContoller(AppContoller appContoller) {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Double-checked locking: the fast path returns without a lock once the field holds a real
   * object; otherwise it locks on that field's own sentinel and re-reads the field, because
   * another thread may have finished building while this one waited. reentrantCheck throws
   * IllegalStateException if a recursive call during creation already stored a different instance,
   * so a cycle cannot leave two "singletons".
   */
  private DaggerViewModelFactory daggerViewModelFactory() {
    Object local = daggerViewModelFactory;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = daggerViewModelFactory;
        if (local instanceof MemoizedSentinel) {
          // The map holds providers, not view models, so it is built once with the factory while
          // each later get still yields a new view model.
          local = new DaggerViewModelFactory(mapOfClassOfAndProviderOfViewModel());
          daggerViewModelFactory = DoubleCheck.reentrantCheck(daggerViewModelFactory, local);
        }
      }
    }
    return (DaggerViewModelFactory) local;
  }

  private HttpLoggingInterceptor httpLoggingInterceptor() {
    Object local = httpLoggingInterceptor;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = httpLoggingInterceptor;
        if (local instanceof MemoizedSentinel) {
          // Built first in the network chain; okHttpClient() calls into this method while holding
          // its own, separate lock.
          local = RetrofitModule_GetHttpLoggingInterceptorFactory.getHttpLoggingInterceptor();
          httpLoggingInterceptor = DoubleCheck.reentrantCheck(httpLoggingInterceptor, local);
        }
      }
    }
    return (HttpLoggingInterceptor) local;
  }

  private OkHttpClient okHttpClient() {
    Object local = okHttpClient;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = okHttpClient;
        if (local instanceof MemoizedSentinel) {
          // Locks nest in a fixed order, client then interceptor, because the interceptor is
          // requested from inside the client's lock; the first call therefore builds both.
          local = RetrofitModule_GetOkHttpCleintFactory.getOkHttpCleint(httpLoggingInterceptor());
          okHttpClient = DoubleCheck.reentrantCheck(okHttpClient, local);
        }
      }
    }
    return (OkHttpClient) local;
  }

  private ApiService apiService() {
    Object local = apiService;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = apiService;
        if (local instanceof MemoizedSentinel) {
          // The first call here can build the whole chain: okHttpClient() in turn builds the
          // interceptor, so after it returns all three fields hold real objects and later calls
          // take the lock-free path.
          local = RetrofitModule_GetApiInterfaceFactory.getApiInterface(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), okHttpClient());
          apiService = DoubleCheck.reentrantCheck(apiService, local);
        }
      }
    }
    return (ApiService) local;
  }

  /**
   * Field injection runs after the no-argument constructor returns, so the view model's apiService
   * is still unset while its constructor runs; every view model shares the one ApiService
   * instance.
   */
  private RegisterActivityViewModel injectRegisterActivityViewModel(
      RegisterActivityViewModel instance) {
    RegisterActivityViewModel_MembersInjector.injectApiService(instance, apiService());
    return instance;
  }

  /**
   * Same pattern as the register view model: construct with no arguments, then set the shared
   * ApiService.
   */
  private CodeConfirmViewModel injectCodeConfirmViewModel(CodeConfirmViewModel instance) {
    CodeConfirmViewModel_MembersInjector.injectApiService(instance, apiService());
    return instance;
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
      ) {
    // Presized for its two entries, keyed by class. The raw Provider casts are needed because
    // Provider<RegisterActivityViewModel> is not a subtype of Provider<ViewModel> under Java
    // generics.
    return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(2).put(RegisterActivityViewModel.class, (Provider) registerActivityViewModelProvider()).put(CodeConfirmViewModel.class, (Provider) codeConfirmViewModelProvider()).build();
  }

  private RegisterActivityViewModel registerActivityViewModel() {
    // Not cached: every call yields a new view model with the shared ApiService set on it.
    return injectRegisterActivityViewModel(RegisterActivityViewModel_Factory.newInstance());
  }

  private Provider<RegisterActivityViewModel> registerActivityViewModelProvider() {
    Provider<RegisterActivityViewModel> local = registerActivityViewModelProvider;
    if (local == null) {
      // Id 0 is the value SwitchingProvider.get switches on to call registerActivityViewModel.
      local = new SwitchingProvider<>(0);
      registerActivityViewModelProvider = local;
    }
    return local;
  }

  private CodeConfirmViewModel codeConfirmViewModel() {
    // Not cached: every call makes a new view model.
    return injectCodeConfirmViewModel(CodeConfirmViewModel_Factory.newInstance());
  }

  private Provider<CodeConfirmViewModel> codeConfirmViewModelProvider() {
    Provider<CodeConfirmViewModel> local = codeConfirmViewModelProvider;
    if (local == null) {
      // Id 1 selects codeConfirmViewModel in SwitchingProvider.get.
      local = new SwitchingProvider<>(1);
      codeConfirmViewModelProvider = local;
    }
    return local;
  }

  /**
   * Collects the one required module; the fields stay null until their setter is called.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull throws NullPointerException at the call site on null, rather than failing
      // later inside build.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder retrofitModule(RetrofitModule retrofitModule) {
      // The argument is only null-checked and then dropped; the network providers are called
      // statically and need no module instance.
      Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public AppContoller_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule if its setter was never
      // called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAppContoller_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  /**
   * Non-static inner class, so each built component reaches the singleton graph's fields through
   * the outer instance.
   */
  public final class ActivityRetainedCBuilder implements AppContoller_HiltComponents.ActivityRetainedC.Builder {
    private ActivityRetainedCBuilder() {
    }

    @Override
    public AppContoller_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl();
    }
  }

  /**
   * One per retained activity scope; its lifecycle object is created lazily and then reused for
   * that scope.
   */
  public final class ActivityRetainedCImpl extends AppContoller_HiltComponents.ActivityRetainedC {
    private volatile Object lifecycle = new MemoizedSentinel();

    private ActivityRetainedCImpl() {

    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycle();
    }

    /**
     * Same sentinel-and-lock scheme as the singleton fields, but scoped to this retained component
     * instead of the application.
     */
    private Object lifecycle() {
      Object local = lifecycle;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = lifecycle;
          if (local instanceof MemoizedSentinel) {
            local = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            lifecycle = DoubleCheck.reentrantCheck(lifecycle, local);
          }
        }
      }
      return (Object) local;
    }

    /**
     * Needs a SavedStateHandle before build; a missing one makes build throw
     * IllegalStateException.
     */
    public final class ViewModelCBuilder implements AppContoller_HiltComponents.ViewModelC.Builder {
      private SavedStateHandle savedStateHandle;

      private ViewModelCBuilder() {
      }

      @Override
      public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

      @Override
      public AppContoller_HiltComponents.ViewModelC build() {
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        return new ViewModelCImpl(savedStateHandle);
      }
    }

    /**
     * The handle is accepted but not stored, since nothing here consumes it.
     */
    public final class ViewModelCImpl extends AppContoller_HiltComponents.ViewModelC {
      private ViewModelCImpl(SavedStateHandle savedStateHandleParam) {

      }

      @Override
      public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Empty map: no view model is registered under a string key on this path, so view models
        // come from the DaggerViewModelFactory injected into activities.
        return Collections.<String, Provider<ViewModel>>emptyMap();
      }
    }

    /**
     * Each call to activityComponentBuilder returns a fresh builder, so builders are not shared
     * between activities.
     */
    public final class ActivityCBuilder implements AppContoller_HiltComponents.ActivityC.Builder {
      private Activity activity;

      private ActivityCBuilder() {
      }

      @Override
      public ActivityCBuilder activity(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public AppContoller_HiltComponents.ActivityC build() {
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityCImpl(activity);
      }
    }

    public final class ActivityCImpl extends AppContoller_HiltComponents.ActivityC {
      private final Activity activity;

      private ActivityCImpl(Activity activityParam) {

        this.activity = activityParam;
      }

      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Arguments are the application, an empty key set, a fresh ViewModelCBuilder, this
        // activity's default factory set, and an empty fragment factory set, because no fragment
        // exists at activity level.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppContoller_HiltComponents_SingletonC.this.applicationContextModule), Collections.emptySet(), new ViewModelCBuilder(), defaultActivityViewModelFactorySetOfViewModelProviderFactory(), Collections.emptySet());
      }

      private Set<ViewModelProvider.Factory> defaultActivityViewModelFactorySetOfViewModelProviderFactory() {
        return Collections.singleton(provideFactory());
      }

      private ViewModelProvider.Factory provideFactory() {
        // Built anew on each call, bound to this activity and the application, with an empty map
        // so that no extra view-model factories are attached.
        return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppContoller_HiltComponents_SingletonC.this.applicationContextModule), Collections.emptyMap());
      }

      @Override
      public void injectRegisterActivity(RegisterActivity registerActivity) {
        // Delegates to a private helper that returns the instance; the result is discarded here.
        injectRegisterActivity2(registerActivity);
      }

      @Override
      public void injectCodeConfirmActivity(CodeConfirmActivity codeConfirmActivity) {
        injectCodeConfirmActivity2(codeConfirmActivity);
      }

      private CodeConfirmActivity injectCodeConfirmActivity2(CodeConfirmActivity instance) {
        // Every CodeConfirmActivity receives the same singleton factory, taken from the outer
        // graph.
        BaseActivityBinding_MembersInjector.injectViewModelFactory(instance, DaggerAppContoller_HiltComponents_SingletonC.this.daggerViewModelFactory());
        return instance;
      }

      private RegisterActivity injectRegisterActivity2(RegisterActivity instance) {
        // Shares that same factory with CodeConfirmActivity, so both activities resolve view
        // models through one map.
        BaseActivityBinding_MembersInjector.injectViewModelFactory(instance, DaggerAppContoller_HiltComponents_SingletonC.this.daggerViewModelFactory());
        return instance;
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentCBuilder();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        return new ViewCBuilder();
      }

      /**
       * Requires a Fragment before build; null is rejected when it is set.
       */
      public final class FragmentCBuilder implements AppContoller_HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        private FragmentCBuilder() {
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public AppContoller_HiltComponents.FragmentC build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCImpl(fragment);
        }
      }

      /**
       * Requires a View before build; build throws IllegalStateException if view was never set.
       */
      public final class ViewCBuilder implements AppContoller_HiltComponents.ViewC.Builder {
        private View view;

        private ViewCBuilder() {
        }

        @Override
        public ViewCBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public AppContoller_HiltComponents.ViewC build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl(view);
        }
      }

      /**
       * The view is accepted but not stored: this component provides nothing.
       */
      public final class ViewCImpl extends AppContoller_HiltComponents.ViewC {
        private ViewCImpl(View view) {

        }
      }

      /**
       * Keeps its fragment so each call to provideFactory can bind a new default factory to it.
       */
      public final class FragmentCImpl extends AppContoller_HiltComponents.FragmentC {
        private final Fragment fragment;

        private FragmentCImpl(Fragment fragmentParam) {

          this.fragment = fragmentParam;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
          // Unlike the activity version, both sets are filled: the enclosing activity's default
          // factory and this fragment's own default factory.
          return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppContoller_HiltComponents_SingletonC.this.applicationContextModule), Collections.emptySet(), new ViewModelCBuilder(), ActivityCImpl.this.defaultActivityViewModelFactorySetOfViewModelProviderFactory(), defaultFragmentViewModelFactorySetOfViewModelProviderFactory());
        }

        private Set<ViewModelProvider.Factory> defaultFragmentViewModelFactorySetOfViewModelProviderFactory() {
          return Collections.singleton(provideFactory());
        }

        private ViewModelProvider.Factory provideFactory() {
          // Bound to this fragment rather than the activity; a new factory is built each call,
          // again with an empty map.
          return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment, ApplicationContextModule_ProvideApplicationFactory.provideApplication(DaggerAppContoller_HiltComponents_SingletonC.this.applicationContextModule), Collections.emptyMap());
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          return new ViewWithFragmentCBuilder();
        }

        /**
         * Requires a View before build; null is rejected when set, and a missing view fails in
         * build.
         */
        public final class ViewWithFragmentCBuilder implements AppContoller_HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          private ViewWithFragmentCBuilder() {
          }

          @Override
          public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
          }

          @Override
          public AppContoller_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(view);
          }
        }

        /**
         * The view is discarded, since this component supplies nothing.
         */
        public final class ViewWithFragmentCImpl extends AppContoller_HiltComponents.ViewWithFragmentC {
          private ViewWithFragmentCImpl(View view) {

          }
        }
      }
    }
  }

  /**
   * Requires a Service before build; a missing one makes build throw IllegalStateException.
   */
  public final class ServiceCBuilder implements AppContoller_HiltComponents.ServiceC.Builder {
    private Service service;

    private ServiceCBuilder() {
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public AppContoller_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(service);
    }
  }

  /**
   * The service is accepted but not kept; no members are provided to services.
   */
  public final class ServiceCImpl extends AppContoller_HiltComponents.ServiceC {
    private ServiceCImpl(Service serviceParam) {

    }
  }

  /**
   * One provider class serves both view models, each selected by a fixed id; for example, new
   * SwitchingProvider<>(1).get() calls codeConfirmViewModel() and returns a new
   * CodeConfirmViewModel.
   */
  public final class SwitchingProvider<T> implements Provider<T> {
    private final int id;

    public SwitchingProvider(int id) {
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // The cast to T is unchecked; it holds only because each id is stored in the field whose
      // type matches the case it selects, and any other id throws AssertionError.
      switch (id) {
        case 0: // com.example.mediaplayer.viewModels.RegisterActivityViewModel 
        return (T) registerActivityViewModel();

        case 1: // com.example.mediaplayer.viewModels.CodeConfirmViewModel 
        return (T) codeConfirmViewModel();

        default: throw new AssertionError(id);
      }
    }
  }
}
