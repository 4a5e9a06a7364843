/*
 * Supplies a new presenter; PresenterManager tolerates a null result.
 */
package app.mvp;

public interface PresenterFactory<P extends BasePresenter> {
    P create();
}
