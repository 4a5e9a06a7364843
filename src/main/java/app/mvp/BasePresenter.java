/*
 * Base for presenters that hold a view reference and a holder of Rx disposables tied to attach and
 * detach. addDisposable only has an effect after attachView, because the holder is created there.
 * detachView disposes the holder and clears the view.
 */
package app.mvp;

import android.os.Bundle;

import app.common.util.DisposableHolder;

public abstract class BasePresenter<V extends MvpView> {
    public DisposableHolder disposables;
    public V view;

    public V getView(){
        return view;
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable){
        if (disposables != null){
            disposables.add(disposable);
        }
    }

    /**
     * attach到View时调用
     * @param view 视图
     * @param savedState 视图保存的状态
     */
    public void attachView(V view, Bundle savedState){
        this.view = view;
        if (disposables != null){
            // Disposes whatever an earlier attach left behind before replacing the holder, so
            // attaching again does not keep older subscriptions alive.
            disposables.dispose();
        }
        disposables = new DisposableHolder();
    }

    /**
     * 从View Detach时调用
     */
    public void detachView(){
        view = null;
        if (disposables != null){
            disposables.dispose();
        }
    }

    public void onResume() {
    }

    /**
     * 视图保存现场
     * @param state 需要保存的现场
     */
    public void onSaveState(Bundle state) {
    }
}
