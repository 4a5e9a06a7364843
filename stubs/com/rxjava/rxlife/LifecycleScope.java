// Stand-in for RxLife (com.rxjava.rxlife.LifecycleScope), which no registry here serves: a scope that disposes its
// subscription when the owner's lifecycle reaches ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

final class LifecycleScope implements Scope, LifecycleEventObserver {
    private final Lifecycle lifecycle;
    private Disposable disposable;

    LifecycleScope(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
    }

    @Override
    public void onScopeStart(Disposable d) {
        this.disposable = d;
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            d.dispose();
            return;
        }
        lifecycle.addObserver(this);
    }

    @Override
    public void onScopeEnd() {
        lifecycle.removeObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Always ends on ON_DESTROY here; RxLife's scope ends on the event the caller chose, such
        // as ON_STOP.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (disposable != null) {
                disposable.dispose();
            }
            lifecycle.removeObserver(this);
        }
    }
}
