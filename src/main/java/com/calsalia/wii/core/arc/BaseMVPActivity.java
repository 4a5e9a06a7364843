/*
 * Adds a presenter to the base activity through a PresenterManager built from
 * createPresenterHolder. The delegate attaches only after BaseActivity.onCreate has already run
 * the layout, view model and init hooks, and onPresenterReady fires right after that. Presenter
 * state is saved into the activity's bundle, and the delegate detaches after the base onDestroy.
 */
package com.calsalia.wii.core.arc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalia.wii.core.base.BaseActivity;

import app.mvp.BasePresenter;
import app.mvp.MvpView;
import app.mvp.PresenterFactory;
import app.mvp.PresenterManager;

public abstract class BaseMVPActivity<P extends BasePresenter> extends BaseActivity implements MvpView {

    /**
     * Initialized while the object is constructed, before subclass field initializers run, so an
     * overriding createPresenterHolder must not depend on the subclass's own fields.
     */
    public PresenterManager<P> presenterDelegate = new PresenterManager<>(createPresenterHolder());

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    public void onPresenterReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs initData, initObServer and initListener first, so those hooks run
        // before onPreCreate and before the presenter is attached.
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        presenterDelegate.attach(this, savedInstanceState);
        onPresenterReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterDelegate.detach();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenterDelegate.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterDelegate.saveState(outState);
    }

    public Context getContext() {
        return this;
    }

    public void onPreCreate(Bundle savedInstanceState) {
    }

    public PresenterFactory<P> createPresenterHolder() {
        return null;
    }

}
