package app.workbench.viewmodel;

import com.amap.api.location.AMapLocation;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;

import java.util.List;

import app.ui.base.BaseViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Base for clock-in screens. The on* methods are empty hooks for subclasses, and loadData only
 * forwards to onLoadData.
 */
public class ClockInBaseViewModel extends BaseViewModel {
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

    /**
     * Returns null until setClockParams has been given a non-null value.
     */
    public String getShiftInfo() {
        if (clockParams == null) {
            return null;
        }
        return clockParams.getShiftInfo();
    }

    public void loadData(){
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
