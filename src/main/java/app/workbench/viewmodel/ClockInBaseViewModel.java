package app.workbench.viewmodel;

import com.amap.api.location.AMapLocation;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;

import java.util.List;

import app.ui.base.BaseViewModel;
import g.o.o_2;

/**
 * Base for clock-in screens. The on* methods are empty hooks for subclasses, and loadData only
 * forwards to onLoadData.
 */
public class ClockInBaseViewModel extends BaseViewModel {
    public ClockInOutParams clockParams;
    public final o_2<List<C5MultiPunchResultBean>> multiPunchLiveData = new o_2<>();
    public final o_2<String> errorLiveData = new o_2<>();
    public final o_2<String> punchResultLiveData = new o_2<>();
    public final o_2<Boolean> successLiveData = new o_2<>();

    public o_2<String> getPunchResultLiveData() {
        return punchResultLiveData;
    }

    public o_2<List<C5MultiPunchResultBean>> getMultiPunchLiveData() {
        return multiPunchLiveData;
    }

    public o_2<Boolean> getSuccessLiveData() {
        return successLiveData;
    }

    public o_2<String> getErrorLiveData() {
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
