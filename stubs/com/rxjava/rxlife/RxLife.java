// Stand-in for RxLife (com.rxjava.rxlife.RxLife), which no registry here serves: ties an Observable's subscription to
// a lifecycle owner or a scope.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class RxLife {

    public static <T> ObservableConverter<T, ObservableLife<T>> as(LifecycleOwner owner) {
        return as(new LifecycleScope(owner));
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> as(Scope scope) {
        return upstream -> new ObservableLife<>(upstream, scope);
    }
}
