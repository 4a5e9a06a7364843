// Stand-in for RxLife (com.rxjava.rxlife.ObservableLife), which no registry here serves: subscribes within a scope,
// which holds the subscription until it ends.
package com.rxjava.rxlife;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final Scope scope;

    ObservableLife(Observable<T> upstream, Scope scope) {
        this.upstream = upstream;
        this.scope = scope;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        AtomicBoolean ended = new AtomicBoolean();
        Runnable end = () -> {
            if (ended.compareAndSet(false, true)) {
                scope.onScopeEnd();
            }
        };
        Disposable disposable = upstream
                .doFinally(end::run)
                .subscribe(onNext, onError);
        // RxLife tells the scope in onSubscribe; this stub does so only after subscribing, and not
        // for sources that already ended.
        if (!ended.get()) {
            scope.onScopeStart(disposable);
        }
        return disposable;
    }
}
