package app.common.util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableUtils {

    /**
     * Dispose the compositeDisposable safely to avoid throwing a NullPointerException if compositeDisposable is null.
     */
    public static void disposeComposite(CompositeDisposable compositeDisposable){
        // The isDisposed check makes repeated calls a no-op, so callers need not track earlier
        // disposal.
        if(compositeDisposable != null && !compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
        }
    }

    /**
     * Dispose the disposable safely to avoid throwing a NullPointerException if disposable is null.
     */
    public static void disposeSafely(Disposable disposable){
        // Same guard for a single disposable: null or already disposed is skipped.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }
}
