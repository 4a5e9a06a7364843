/*
 * Declares what a sync screen must provide: its activity, click blocking, progress display, load
 * result reporting and two barcode messages.
 */
package app.device.sync;

import androidx.fragment.app.FragmentActivity;

import app.mvp.MvpView;

public interface SyncView extends MvpView {
    FragmentActivity getPageContext();

    void disableAllClick();

    void showSynchronizing();

    void hideSynchronizing();

    void loadSuccess();

    void loadFail();

    void showNotFound(String barcode);

    void showUnUsedBarcode(String barcode, String equipmentCode);
}
