package app.common.util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableHolder {
    /**
     * Container of the held disposables.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Adds a disposable to the held container.
     * @param disposable the disposable to add
     */
    public void add(Disposable disposable) {
        if(compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Calls after the first do nothing, because disposeComposite skips a container that already
     * reports isDisposed.
     */
    public void dispose(){
        DisposableUtils.disposeComposite(compositeDisposable);
    }
}
