/*
 * Fragment base that wires a PresenterManager into the fragment lifecycle. The presenter is
 * attached after the views are set up, receives state saves, and is detached on destroy.
 * Subclasses supply a factory through createPresenter or through a PresenterBinding annotation.
 */
package app.mvp;

import android.os.Bundle;
import android.view.View;

import app.ui.base.BaseFragment;

public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment implements MvpView {

    /**
     * This field initialiser runs before subclass fields are initialised, so an overriding
     * createPresenter cannot rely on subclass fields.
     */
    public PresenterManager<P> presenterManager = new PresenterManager<>(createPresenter());

    /**
     * <p>需要被子类重写，实例化对应Presenter</p>
     */
    public PresenterFactory<P> createPresenter() {
        // Returning null makes PresenterManager fall back to the class's PresenterBinding
        // annotation when it attaches.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(rootView);
        // Attaching between initView and initData2 means initData2 can use both the views and the
        // presenter.
        presenterManager.attach(this, savedInstanceState);
        initData2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterManager.detach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterManager.saveState(outState);
    }

    public void initData2(){
    }

    /**
     * 初始化控件
     *
     * @param view 根视图
     */
    public void initView(View view){
    }
}
