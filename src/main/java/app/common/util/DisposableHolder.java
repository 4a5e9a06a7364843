package app.common.util;

import m.b.a0.a_2;

public class DisposableHolder {
    /**
     * Container of the held disposables.
     */
    public final a_2 compositeDisposable = new a_2();

    /**
     * Adds a disposable to the held container.
     * @param disposable the disposable to add
     */
    public void add(m.b.a0.b disposable) {
        if(compositeDisposable != null) {
            compositeDisposable.b(disposable);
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
