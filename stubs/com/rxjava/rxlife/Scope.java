// Stand-in for RxLife (com.rxjava.rxlife.Scope), which no registry here serves: something that a subscription lives
// inside; it is told when one starts and when one ends.
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;

public interface Scope {
    void onScopeStart(Disposable d);

    void onScopeEnd();
}
