/*
 * Drives a clock-in screen. It loads today's punch schedule and the punch rules for a project and
 * major, decides whether a punch should be sent, checks the device location against rule
 * geofences, and submits the punch. requestPunch is the entry point: without rules it fetches them
 * and re-enters itself. It then either reports success without punching when isPunchWindowOpen is
 * true, or calls punch. After a successful punch the schedule is reloaded quietly, refreshing the
 * cached multiPunchResults that the window check reads.
 */
package app.workbench.viewmodel;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.workbench.bean.ClockInOutParams;
import com.calsalia.wii.workbench.bean.MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.PunchResultBean;
import com.calsalia.wii.workbench.bean.PunchRuleBean;
import com.calsalia.wii.workbench.bean.PunchRuleDataBean;

import java.util.List;

import app.ui.base.BaseViewModel;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.CollectionUtil;
import app.common.util.DateUtil;
import app.common.util.LogUtils2;
import app.workbench.res.StringIds;
import workbench.api.ApiUrls;
import androidx.lifecycle.MutableLiveData;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class ClockInOutViewModel extends BaseViewModel {

    public final MutableLiveData<List<MultiPunchResultBean>> multiPunchLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> punchResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();
    /**
     * Needed by every request; each loader and punch returns at once while it is null.
     */
    public ClockInOutParams clockParams;
    public String locationName; // 位置名称
    /**
     * Set only by a successful loadPunchRule and never cleared, so requestPunch asks for rules
     * once per view model.
     */
    public PunchRuleDataBean punchRuleData; // 规则数据
    /**
     * Last schedule from loadSchedule, read by isPunchWindowOpen, which treats null or empty as
     * closed.
     */
    public List<MultiPunchResultBean> multiPunchResults; // 获取到的数据
    public AMapLocation currentLocation;

    public MutableLiveData<String> getPunchResultLiveData() {
        return punchResultLiveData;
    }

    public MutableLiveData<List<MultiPunchResultBean>> getMultiPunchLiveData() {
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

    public void setClockParams(ClockInOutParams params) {
        clockParams = params;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setCurrentLocation(AMapLocation location) {
        currentLocation = location;
    }

    public boolean isInPunchRange() {
        if (currentLocation == null) {
            return false;
        }
        if (punchRuleData == null) {
            return false;
        }
        List<PunchRuleBean> punchRules = punchRuleData.getPunchRules();
        if (CollectionUtil.isNullOrEmpty(punchRules)) {
            // No rules means no geofence, so any known location counts as in range.
            return true;
        }
        LatLng currentLatlng = new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude());
        for (PunchRuleBean punchRuleBean : punchRules) {
            if (punchRuleBean != null) {
                LatLng punchRuleLocation = new LatLng(punchRuleBean.getLatitude(), punchRuleBean.getLongitude());
                LogUtils2.debug("ClockInOutViewModel", "punchRuleLocation : "+punchRuleLocation.toString());
                // Straight-line distance from the device to this rule's point. The first rule
                // whose punch range covers it wins: for example, a distance of 120 against a range
                // of 200 returns true.
                float distance = AMapUtils.calculateLineDistance(currentLatlng, punchRuleLocation);
                LogUtils2.debug("ClockInOutViewModel", "distance : "+distance);
                LogUtils2.debug("ClockInOutViewModel", "punchRuleBean.getPunchRange() : "+punchRuleBean.getPunchRange());
                if (distance <= punchRuleBean.getPunchRange()){
                    return true;
                }
            }
        }
        // Also reached when every rule entry is null.
        return false;
    }

    public void loadSchedule(boolean showDialog){

        if (clockParams == null) {
            return;
        }
        // showDialog only controls raising the spinner; both callbacks clear it regardless, and
        // the reload after a punch passes false.
        if (showDialog){
            getLoading().setValue(true);
        }
        String scheduleDate = DateUtil.getCurrentDate();
        RxHttp params = NetRequests.jsonParams(ApiUrls.punchResultUrl);
        params.add("scheduleDate", scheduleDate);
        params.add("majorId", clockParams.getMajorId());
        params.add("projectId", clockParams.getProjectId());
        HttpHelper.requestRx(this, (RxHttpJsonParam) params, new ApiCallback<List<MultiPunchResultBean>>(true, false) {
            @Override
            public void onSuccess(List<MultiPunchResultBean> list) {
                getLoading().setValue(false);
                // Cached before posting so isPunchWindowOpen sees the same list observers get.
                multiPunchResults = list;
                multiPunchLiveData.postValue(list);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
                LogUtils2.error("获取 打卡 数据失败");
            }
        });
    }

    public void loadPunchRule() {

        if (clockParams == null) {
            return;
        }
        getLoading().postValue(true);
        // Project id and then major id are appended as path segments.
        String url = ApiUrls.punchRuleUrl + "/" + clockParams.getProjectId() + "/" + clockParams.getMajorId();
        HttpHelper.postRx(this, url, new ApiCallback<PunchRuleDataBean>(true, false) {
            @Override
            public void onSuccess(PunchRuleDataBean bean) {
                getLoading().setValue(false);
                if (bean != null) {
                    punchRuleData = bean;
                    // punchRuleData is now set, so requestPunch goes on to the window check
                    // instead of asking for rules again. A null bean or a failure ends the chain
                    // with no punch.
                    requestPunch();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
                LogUtils2.error("获取 loadPunchRule 数据失败");
            }
        });
    }

    public void requestPunch() {
        // Without cached rules this defers to loadPunchRule, whose success calls back here. If the
        // rules never load, no punch is sent.
        if (punchRuleData == null) {
            loadPunchRule();
            return;
        }

        // A true window result skips the punch and only posts true to successLiveData. If the
        // schedule was never loaded the check gives false and the punch goes ahead.
        if (isPunchWindowOpen()) {
            successLiveData.postValue(true);
            return;
        }

        punch();
    }

    public void punch(){
        if (clockParams == null){
            return;
        }

        // Out of range posts the outOfPunchRange string and clears loading without any request; a
        // missing location also ends here.
        if (!isInPunchRange()){
            String message = CoreApplication.getInstance().getString(StringIds.outOfPunchRange);
            getLoading().setValue(false);
            errorLiveData.postValue(message);
            return;
        }

        getLoading().setValue(true);
        RxHttp params = NetRequests.jsonParams(ApiUrls.punchUrl);
        // Sends the value last given to setLocationName, or null if it was never set.
        params.add("locationName", locationName);
        params.add("projectId", clockParams.getProjectId());
        params.add("workDutyId", clockParams.getWorkDutyId());
        HttpHelper.requestRx(this, (RxHttpJsonParam) params, new ApiCallback<String>(true, false) {
            @Override
            public void onSuccess(String s) {
                getLoading().setValue(false);
                punchResultLiveData.postValue(s);
                // Reloads the schedule without the spinner so multiPunchResults reflects the new
                // punch.
                loadSchedule(false);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
                LogUtils2.error("punch 数据失败");
            }
        });
    }

    public boolean isPunchWindowOpen() {
        if (CollectionUtil.isNullOrEmpty(multiPunchResults)) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int currentPeriodIdx = -1;
        List<PunchResultBean> punchDetailResultModelList = null;
        PunchResultBean currentBean = null;
        // Searches the groups in order for the first period with punchStatus 2. currentPeriodIdx
        // is its index inside its own group, not across groups.
        for (MultiPunchResultBean resultBean : multiPunchResults) {
            if (resultBean != null){
                punchDetailResultModelList = resultBean.getPunchDetailResultModelList();
                if (CollectionUtil.isNullOrEmpty(punchDetailResultModelList)) {
                    continue;
                }
                int periodIdx = 0;
                for (PunchResultBean item: punchDetailResultModelList) {
                    if (item.getPunchStatus() == 2) {
                        currentPeriodIdx = periodIdx;
                        currentBean = item;
                        break;
                    }
                    periodIdx++;
                }
            }
            if (currentBean != null) {
                break;
            }
        }
        // After the loop this list is the group that held the match, or with no match the last
        // non-null group's list. An empty list ends the check as closed.
        if (CollectionUtil.isNullOrEmpty(punchDetailResultModelList)) {
            return false;
        }

        long afterPunchTime = 0;
        long beforePunchTime = 0;
        if (punchRuleData != null) {
            // Rule offsets are in minutes and converted to millis, so 30 becomes 1,800,000.
            afterPunchTime = punchRuleData.getAfterPunchTime() * 60 * 1000;
            beforePunchTime = punchRuleData.getBeforePunchTime() * 60 * 1000;
        }
        if (currentBean == null) { // 未找到 punchStatus 为 2 的时段，以最后一个时段为准
            PunchResultBean lastBean = punchDetailResultModelList.get(punchDetailResultModelList.size() - 1);
            String standardPunchTime = lastBean.getStandardPunchTime();
            long standardTimeMillis = DateUtil.parseToMillis(standardPunchTime, "yyyy-MM-dd HH:mm:ss");
            // With no status-2 period, the window is open while now is before the last period's
            // standard time minus the before offset. For example, a standard time of 18:00 with 30
            // minutes before gives open until 17:30.
            return currentTimeMillis < standardTimeMillis - beforePunchTime;
        }
        // periodType 1 needs the period before it in the same group. At index 0 there is none, and
        // the result is false.
        if (currentBean.getPeriodType() == 1) {
            String standardPunchTime = currentBean.getStandardPunchTime();
            long standardTimeMillis = DateUtil.parseToMillis(standardPunchTime, "yyyy-MM-dd HH:mm:ss");
            PunchResultBean lastBean = CollectionUtil.getItemAt(punchDetailResultModelList, currentPeriodIdx - 1);
            if (lastBean == null) {
                return false;
            }
            String lastStandardPunchTime = lastBean.getStandardPunchTime();
            long lastStandardTimeMillis = DateUtil.parseToMillis(lastStandardPunchTime, "yyyy-MM-dd HH:mm:ss");
            // Open only strictly between the previous standard time plus the after offset and this
            // one minus the before offset. For example, previous 12:00, current 13:30, after 10
            // and before 30 minutes give 12:10 to 13:00.
            return currentTimeMillis < standardTimeMillis - beforePunchTime && currentTimeMillis > lastStandardTimeMillis + afterPunchTime;
        } else {
            // Other period types also need a previous period in the same group.
            PunchResultBean lastBean = CollectionUtil.getItemAt(punchDetailResultModelList, currentPeriodIdx - 1);
            if (lastBean == null) {
                return false;
            }
            String lastStandardPunchTime = lastBean.getStandardPunchTime();
            long lastStandardTimeMillis = DateUtil.parseToMillis(lastStandardPunchTime, "yyyy-MM-dd HH:mm:ss");
            // Open while now is before the previous standard time minus the before offset, so
            // previous 12:00 with before 30 gives until 11:30.
            return currentTimeMillis < lastStandardTimeMillis - beforePunchTime;
        }
    }

    public String formatDuration(long duration) {
        // Takes seconds and splits them into hours, minutes and seconds. Hours are not capped, so
        // 3725 gives 1小时2分5秒 and 90000 gives 25小时0分0秒.
        long second = duration % 60;
        duration = duration / 60;
        long miniute = duration % 60;
        duration = duration / 60;
        long hour = duration;
        return hour + "小时" + miniute + "分" + second + "秒";
    }
}
