/*
 * Builds presenters by calling the no-argument constructor of a class, which fromAnnotation reads
 * from a view's PresenterBinding. Any failure is logged and returns null instead of throwing.
 */
package app.mvp;

import app.common.util.LogUtils2;

public class ReflectionPresenterFactory<P extends BasePresenter> implements PresenterFactory<P> {
    public Class<P> presenterClass;

    public ReflectionPresenterFactory(Class<P> clazz) {
        presenterClass = clazz;
    }

    @SuppressWarnings("unchecked")
    public static <P extends BasePresenter> ReflectionPresenterFactory<P> fromAnnotation(Class<?> viewClass){
        PresenterBinding binding = viewClass.getAnnotation(PresenterBinding.class);
        // With no annotation the factory is null, which leaves PresenterManager without a
        // presenter.
        if(binding==null) return null;
        return new ReflectionPresenterFactory(binding.value());
    }

    @Override
    public P create() {
        if(presenterClass==null) return null;
        try {
            return presenterClass.newInstance();
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
            return null;
        }
    }
}
