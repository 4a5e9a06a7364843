/*
 * Owns one presenter for a view and builds it lazily from a factory. When no factory was given, it
 * falls back to the view's PresenterBinding annotation. detach drops the presenter, so the next
 * attach builds a fresh instance.
 */
package app.mvp;

import android.os.Bundle;

public class PresenterManager<P extends BasePresenter> {
    public P presenter;
    public PresenterFactory<P> factory;

    public PresenterManager(PresenterFactory<P> presenterFactory) {
        factory = presenterFactory;
    }

    public P getPresenter() {
        // Creates the presenter only once; later calls return the cached one until detach clears
        // it.
        if(factory!=null && presenter==null) {
            presenter = factory.create();
        }
        return presenter;
    }

    public <V extends MvpView> void attach(V mvpView, Bundle bundle){
        if(factory==null)
            factory = ReflectionPresenterFactory.fromAnnotation(mvpView.getClass());
        getPresenter();
        if(presenter!=null)
            presenter.attachView(mvpView, bundle);
    }

    public void detach(){
        if(presenter!=null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public void pause(){
        if(presenter!=null)
            presenter.onResume();
    }

    public void saveState(Bundle bundle){
        if(presenter!=null)
            presenter.onSaveState(bundle);
    }
}
