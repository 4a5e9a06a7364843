/*
 * Callbacks a page implements: loading start and end, login success or failure, countdown seconds,
 * and its FragmentActivity context.
 */
package app.ui.page;

import androidx.fragment.app.FragmentActivity;

import app.mvp.MvpView;

public interface LoadingView extends MvpView {

    FragmentActivity getPageContext();

    void onLoadingStart();
    void onLoadingEnd();

    void onLoginFail();
    void onLoginSuccess();

    void updateCountSeconds(int second);


}
