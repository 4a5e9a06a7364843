package app.mvp;

/**
 * Marker type with no methods; presenters constrain V to it.
 */
public interface MvpView{
    //用于标记
    //视图部分如果需要
    //只要根据需要设置范型约束即可
}
