/*
 * Lists what the home page view must provide: a FragmentActivity for context, success and failure
 * results for the index button list, announcement data, and a request to show the market dialog.
 */
package app.home.presenter;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.wii.home.bean.AnnouncementInfoBean;
import com.calsalia.wii.home.bean.IndexButton;

import java.util.List;

import app.mvp.MvpView;
import app.network.error.ErrorInfo;

public interface HomeView extends MvpView {

    FragmentActivity getPageContext();

    void loadSuccess(List<IndexButton> list);

    void loadFail(ErrorInfo errorInfo);

    void onAnnouncementLoad(List<AnnouncementInfoBean> announcementInfoBeans);

    void showMarketDialog();
}
