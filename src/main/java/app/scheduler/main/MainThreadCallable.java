package app.scheduler.main;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

/**
 * Callable whose call returns the main-thread scheduler; INSTANCE is a shared instance.
 */
public final class MainThreadCallable implements Callable {
    public static final MainThreadCallable INSTANCE = new MainThreadCallable();

    @Override
    public Object call() {
        return AndroidSchedulers.mainThread();
    }
}
