/*
 * Static factories for RxJava Disposable handles: empty() wraps a no-op runnable, and
 * fromRunnable() rejects null before delegating to Disposable.fromRunnable, which runs the action
 * when disposed.
 */
package app.rx.disposables;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Objects;

public final class Disposables {
    @NonNull
    public static Disposable empty() {
        return Disposables.fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    @NonNull
    public static Disposable fromRunnable(@NonNull Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return Disposable.fromRunnable(run);
    }
}
