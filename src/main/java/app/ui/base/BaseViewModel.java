package app.ui.base;

import g.o.o_2;
import g.o.w_2;

import l.v.a.h_2;

import m.b.a0.a_2;
import m.b.a0.b;

public class BaseViewModel extends w_2 implements h_2 {

    /**
     * BaseFragment observes this through getLoading. True shows the dialog and anything else
     * dismisses it.
     */
    public o_2<Boolean> loading = new o_2<>();
    public a_2 disposables = null;

    @Override
    public void b() {
    }

    @Override
    public void f() {
        super.f();
        clearDisposables();
    }

    public final void addDisposable(b disposable) {
        // The container is created on the first add.
        if (disposables == null) {
            disposables = new a_2();
        }
        disposables.b(disposable);
    }

    public final void clearDisposables() {
        // If nothing was ever added, there is nothing to dispose.
        if (disposables == null) {
            return;
        }
        disposables.dispose();
    }

    public o_2<Boolean> getLoading() {
        return loading;
    }

    @Override
    public void a(b disposable) {
        addDisposable(disposable);
    }
}
