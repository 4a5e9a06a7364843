/*
 * An MvpView base whose constructor takes a Context; createPresenterHolder returns null unless a
 * subclass overrides it.
 */
package com.calsalia.wii.core.base.baseview;

import android.content.Context;
import android.view.LayoutInflater;

import app.mvp.BasePresenter;
import app.mvp.MvpView;
import app.mvp.PresenterFactory;

public abstract class BaseViewArea<P extends BasePresenter> implements MvpView {

    public BaseViewArea(Context pContext) {
        createPresenterHolder();
        LayoutInflater.from(pContext);
    }

    public PresenterFactory<P> createPresenterHolder() {
        return null;
    }

}
