/*
 * Shared base for clock-in screens: it holds the ClockInOutParams and exposes punch-related
 * LiveData. setClockParams must run before getShiftInfo or loadSchedule do anything, since both
 * return early on null params. loadData forwards to onLoadData. onLoadData and the location,
 * switch and message hooks have empty bodies here.
 */
package app.workbench.viewmodel;

import com.amap.api.location.AMapLocation;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;

import java.util.List;

import app.ui.base.BaseViewModel;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.DateUtil;
import workbench.api.ApiUrls;
import androidx.lifecycle.MutableLiveData;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class ClockInBaseViewModel extends BaseViewModel {
    /**
     * Null until setClockParams is called; supplies the project and major ids to the schedule
     * request.
     */
    public ClockInOutParams clockParams;
    public final MutableLiveData<List<C5MultiPunchResultBean>> multiPunchLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> punchResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();

    public MutableLiveData<String> getPunchResultLiveData() {
        return punchResultLiveData;
    }

    public MutableLiveData<List<C5MultiPunchResultBean>> getMultiPunchLiveData() {
        return multiPunchLiveData;
    }

    public MutableLiveData<Boolean> getSuccessLiveData() {
        return successLiveData;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public String getShiftInfo() {
        if (clockParams == null) {
            return null;
        }
        return clockParams.getShiftInfo();
    }

    /**
     * Today's punch groups of the params' project and major, posted to multiPunchLiveData; nothing
     * is asked without params.
     */
    public void loadSchedule() {
        if (clockParams == null) {
            return;
        }
        getLoading().setValue(true);
        RxHttp params = NetRequests.jsonParams(ApiUrls.punchResultUrl);
        params.add("scheduleDate", DateUtil.getCurrentDate());
        params.add("majorId", clockParams.getMajorId());
        params.add("projectId", clockParams.getProjectId());
        HttpHelper.requestRx(this, (RxHttpJsonParam) params, new ApiCallback<List<C5MultiPunchResultBean>>(true, false) {
            // On success the list is posted as received, even if it is null. Failure only clears
            // loading and leaves multiPunchLiveData unchanged.
            @Override
            public void onSuccess(List<C5MultiPunchResultBean> list) {
                getLoading().setValue(false);
                multiPunchLiveData.postValue(list);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
            }
        });
    }

    public void loadData(){
        // Only delegates to onLoadData, so without an override nothing happens.
        onLoadData();
    }

    public void onLoadData() {

    }

    public void setClockParams(ClockInOutParams params) {
        clockParams = params;
    }

    public void onLocationChanged(AMapLocation location){

    }

    public void onSwitchChanged(boolean checked) {
    }

    public void onMessageReceived(String ssid) {

    }
}
