/*
 * View model exposing a loading flag that BaseFragment observes; as an rxlife Scope it gathers
 * subscriptions passed to onScopeStart into a lazily created CompositeDisposable, which is
 * disposed when the view model is cleared.
 */
package app.ui.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.rxjava.rxlife.Scope;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends ViewModel implements Scope {

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public CompositeDisposable disposables = null;

    @Override
    public void onScopeEnd() {
    }

    @Override
    public void onCleared() {
        super.onCleared();
        clearDisposables();
    }

    public final void addDisposable(Disposable disposable) {
        // Created on first add, so clearDisposables does nothing before any subscription arrives.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public final void clearDisposables() {
        if (disposables == null) {
            return;
        }
        // dispose rather than clear: the composite cannot be reused, and RxJava disposes anything
        // added to it afterwards right away.
        disposables.dispose();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    public void onScopeStart(Disposable disposable) {
        addDisposable(disposable);
    }
}
