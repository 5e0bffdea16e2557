package app.scheduler.main;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

/**
 * Callable whose call returns AndroidSchedulers.MainHolder.a; INSTANCE is a shared instance.
 */
public final class MainThreadCallable implements Callable {
    public static final MainThreadCallable INSTANCE = new MainThreadCallable();

    @Override
    public Object call() {
        int ignored = AndroidSchedulers.a;
        return AndroidSchedulers.MainHolder.a;
    }
}
