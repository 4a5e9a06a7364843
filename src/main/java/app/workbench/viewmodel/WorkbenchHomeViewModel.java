/*
 * Backs a workbench home screen by requesting index data, the menu list, a backlog count, task
 * statistics and work areas over HTTP, then posting each result to its own LiveData for observers.
 * Index data is published only after the menu list has been stored, so permission checks through
 * containsFunction see the current menus by the time the bean arrives. The refresh flag decides
 * whether a load drives the general loading indicator or the refresh state, and finishRefresh
 * clears both. Backlog and task-stat requests are throttled by stored timestamps. Shift text and
 * clock-in parameters are built from the last work-area list that loaded successfully.
 */
package app.workbench.viewmodel;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.service.IFunctionService;
import com.calsalia.wii.workbench.bean.BacklogNumBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;
import com.calsalia.wii.workbench.bean.TaskStatsBean;
import com.calsalia.wii.workbench.bean.WorkAreaBean;
import com.calsalia.wii.workbench.bean.WorkbenchIndexBean;

import java.util.Iterator;
import java.util.List;

import app.plugin.core.ServiceLocator;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.common.util.CollectionUtil;
import app.common.util.DateUtil;
import app.common.util.LogUtils2;
import app.common.util.SpUtils;
import app.concurrent.TaskExecutors;
import app.config.AppConfig;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

import androidx.lifecycle.MutableLiveData;
import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

    public class WorkbenchHomeViewModel extends BaseViewModel {
        /**
         * Every LiveData here is set with postValue from network callbacks, so updates can come
         * from any thread and reach observers on the main thread.
         */
        public final MutableLiveData<WorkbenchIndexBean> workbenchIndexLiveData = new MutableLiveData();
        public final MutableLiveData<BacklogNumBean> backlogNumLiveData = new MutableLiveData();
        public final MutableLiveData<List<WorkAreaBean>> workAreaLiveData = new MutableLiveData();
        public final MutableLiveData<TaskStatsBean> taskStatsLiveData = new MutableLiveData();
        public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData();
        /**
         * Last work-area list from a successful loadWorkAreas. It is null until then, and a failed
         * request leaves the old list in place.
         */
        public List<WorkAreaBean> workAreas;
        /**
         * Menu identifiers from the last successful loadFunctions. While this is null,
         * containsFunction returns false.
         */
        public List<String> functionList;
        /**
         * Throttle timestamps in epoch milliseconds. They start at 0, so the first call always
         * passes the throttle check.
         */
        public long lastTaskStatsRequestTime;
        public long lastBacklogRequestTime;
        /**
         * Set by refresh and cleared by finishRefresh. While it is true, loadWorkbenchData leaves
         * the general loading flag alone and ends through finishRefresh.
         */
        public boolean refreshing = false;

        public WorkbenchHomeViewModel() {
            // created but never used
            new MutableLiveData<>();
        }

        /**
         * Looked up from the user service on every call. The result may be null, so callers check
         * it before use.
         */
        public SpaceInfoBean getSpaceInfo() {
            return ServiceLocator.getInstance().getUserService().getSpaceInfo();
        }

        /**
         * Exposes loadingLiveData, which finishRefresh sets to false at the end of a
         * pull-to-refresh.
         */
        public MutableLiveData<Boolean> getRefreshState() {
            return this.loadingLiveData;
        }

        public MutableLiveData<TaskStatsBean> getTaskStats() {
            return this.taskStatsLiveData;
        }

        public MutableLiveData<List<WorkAreaBean>> getWorkAreas() {
            return this.workAreaLiveData;
        }

        public MutableLiveData<WorkbenchIndexBean> getIndexData() {
            return this.workbenchIndexLiveData;
        }

        public MutableLiveData<BacklogNumBean> getBacklogNum() {
            return this.backlogNumLiveData;
        }

        /**
         * Runs on a background executor: it fetches the access token, and that callback then
         * requests the backlog count.
         */
        public void preloadData() {
            TaskExecutors.runOnBackground(this::fetchAccessToken);
        }

        public void loadWorkbenchData() {
            // A refresh shows its own indicator, so the general loading flag is raised only for a
            // normal load.
            if (!this.refreshing) {
                this.getLoading().postValue(true);
            }

            HttpHelper.postRx(this, ApiUrls.workbenchUrl, new ApiCallback<WorkbenchIndexBean>(true, false) {
                @Override
                public void onSuccess(final WorkbenchIndexBean bean) {
                    // The loading state ends and the bean is posted only inside onDone, so both
                    // wait until the menu request reports success.
                    WorkbenchHomeViewModel.this.loadFunctions(() -> {
                        if (WorkbenchHomeViewModel.this.refreshing) {
                            WorkbenchHomeViewModel.this.finishRefresh();
                        } else {
                            WorkbenchHomeViewModel.this.getLoading().postValue(false);
                        }
                        WorkbenchHomeViewModel.this.workbenchIndexLiveData.postValue(bean);
                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    super.onFailure(errorInfo);
                    // Ends the same loading state as the success path but posts nothing, so
                    // observers keep the previous index bean.
                    if (WorkbenchHomeViewModel.this.refreshing) {
                        WorkbenchHomeViewModel.this.finishRefresh();
                    } else {
                        WorkbenchHomeViewModel.this.getLoading().postValue(false);
                    }
                    LogUtils2.log("获取工作台数据失败");
                }
            });
        }

        /**
         * Stores the menu list first and then runs onDone, which may be null. Only the success
         * callback is handled, so onDone never runs when the menus do not arrive.
         */
        public final void loadFunctions(Runnable onDone) {
            ServiceLocator.getInstance().getFunctionService().requestMenus(new IFunctionService.ResultCallback() {
                @Override
                public void onSuccess(List<String> registeredMenuList) {
                    WorkbenchHomeViewModel.this.functionList = registeredMenuList;
                    if (onDone != null) {
                        onDone.run();
                    }

                }
            });
        }

        public void loadBacklogNum() {
            //防抖限流
            long now = System.currentTimeMillis();
            // Example: calls at 1000 and 1300 ms give a gap of 300, so the second call returns
            // early. A call at 1600 ms gives a gap of 600 and proceeds. The timestamp is stored
            // before the request, so a failed request still blocks retries for 500 ms.
            if (now - lastBacklogRequestTime < 500) {
                return; // 限流，500毫秒内只允许请求一次
            }
            lastBacklogRequestTime = now;
            // The channel code from AppConfig is sent as a query parameter. The request uses
            // callback flags that differ from the other loads.
            HttpHelper.postRx(this, workbench.api.ApiUrls.unreadRemindUrl + "?channelCode=" + AppConfig.getInstance().getChannelCode(), new ApiCallback<BacklogNumBean>(false, false) {
                @Override
                public void onSuccess(BacklogNumBean bean) {
                    WorkbenchHomeViewModel.this.backlogNumLiveData.postValue(bean);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    super.onFailure(errorInfo);
                    LogUtils2.log("获取待办待阅数量失败");
                }
            });
        }

        public void loadTaskStats() {
            //没有项目ID时不请求
            if (ServiceLocator.getInstance().getUserService().getSpaceInfo() == null ||
                    ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId() == null ||
                    ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId().isEmpty()) {
                return;
            }
            //防抖限流
            long now = System.currentTimeMillis();
            // Works like the backlog throttle with a 3000 ms window. A call made 2999 ms after the
            // last one is dropped.
            if (now - lastTaskStatsRequestTime < 3000) {
                return; // 限流，3秒内只允许请求一次
            }
            lastTaskStatsRequestTime = now;
            // 正常发起请求
            RxHttp taskStatsParam = NetRequests.jsonParams(ApiUrls.pendingOrderUrl);
            // The JSON body carries the current space id under the key projectId.
            taskStatsParam.add(
                    "projectId",
                    ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId()
            );
            // The cast relies on jsonParams returning a JSON-param builder.
            HttpHelper.requestRx(this, (RxHttpJsonParam) taskStatsParam, new ApiCallback<TaskStatsBean>(true, false) {
                @Override
                public void onSuccess(TaskStatsBean bean) {
                    WorkbenchHomeViewModel.this.taskStatsLiveData.postValue(bean);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    super.onFailure(errorInfo);
                    LogUtils2.log("loadTaskStats");
                }
            });
        }

        /**
         * Unlike the count and stats loads, this request has no throttle, so every call with a
         * valid space id goes out.
         */
        public void loadWorkAreas() {
            // Today's date is sent as scheduleDate, so the list covers only the current day's
            // schedule.
            String scheduleDate = DateUtil.getCurrentDate();
            //没有项目ID时不请求
            if (ServiceLocator.getInstance().getUserService().getSpaceInfo() == null ||
                    ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId() == null ||
                    ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId().isEmpty()) {
                return;
            }
            RxHttp listWorkAreaParam = NetRequests.jsonParams(ApiUrls.workAreaUrl);
            listWorkAreaParam.add(
                    "projectId",
                    ServiceLocator.getInstance().getUserService().getSpaceInfo().getSpaceId()
            );
            listWorkAreaParam.add("scheduleDate", scheduleDate);
            HttpHelper.requestRx(this, (RxHttpJsonParam) listWorkAreaParam, new ApiCallback<List<WorkAreaBean>>(true, false) {
                @Override
                public void onSuccess(List<WorkAreaBean> workAreaBeans) {
                    // The list is cached before it is published, so observers calling
                    // getShiftInfo or getClockInOutParams see the new list.
                    WorkbenchHomeViewModel.this.workAreas = workAreaBeans;
                    WorkbenchHomeViewModel.this.workAreaLiveData.postValue(workAreaBeans);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // The cached workAreas and the LiveData keep their previous values when this
                    // fails.
                    super.onFailure(errorInfo);
                    LogUtils2.log("获取loadWorkarea数据失败");
                }
            });
        }

        /**
         * Clears both flags together. The next loadWorkbenchData call then raises the loading flag
         * again unless refresh sets refreshing first.
         */
        public final void finishRefresh() {
            this.refreshing = false;
            this.loadingLiveData.postValue(false);
        }

        /**
         * Derived from the menu list, so it returns false until loadFunctions has succeeded at
         * least once.
         */
        public boolean hasAttendancePermission() {
            return this.containsFunction("attendanceTaskBoard");
        }

        public boolean containsFunction(String functionName) {
            List<String> functions = this.functionList;
            // An exact, case-sensitive match against the stored identifiers.
            return functions != null && functions.contains(functionName);
        }

        /**
         * refreshing must be set before loadWorkbenchData runs, or loadWorkbenchData raises the loading
         * flag as well.
         */
        public void refresh() {
            this.refreshing = true;
            this.loadWorkbenchData();
        }

        /**
         * Joins each non-null duty time as start-end with a full-width comma. A line break follows
         * the comma before the third entry only. Example: 08:00/12:00, 13:00/17:00 and 18:00/20:00
         * give "08:00-12:00，13:00-17:00，\n18:00-20:00". A null start or end leaves just its side
         * of the dash. A null bean is skipped and does not advance the counter.
         */
        public static String formatWorkTimes(WorkAreaBean bean) {
            if (bean == null) {
                return "";
            } else {
                StringBuilder workTimesBuilder = new StringBuilder();
                List<WorkAreaBean.WorkDutyTimesBean> workTimes = bean.getWorkDutyTimes();
                if (!CollectionUtil.isNullOrEmpty(workTimes)) {
                    int j = 0;
                    for(Iterator iterator = workTimes.iterator(); iterator.hasNext(); ) {
                        WorkAreaBean.WorkDutyTimesBean timesBean = (WorkAreaBean.WorkDutyTimesBean)iterator.next();
                        if (timesBean != null) {
                            if (j > 0) {
                                workTimesBuilder.append("，");
                                if (j == 2) {
                                    workTimesBuilder.append("\n");
                                }
                            }

                            String workTimeStart = timesBean.getWorkTimeStart();
                            if (workTimeStart != null) {
                                workTimesBuilder.append(workTimeStart);
                            }

                            workTimesBuilder.append("-");
                            String workTimeEnd = timesBean.getWorkTimeEnd();
                            if (workTimeEnd != null) {
                                workTimesBuilder.append(workTimeEnd);
                            }
                            ++j;
                        }
                    }
                }

                return workTimesBuilder.toString();
            }
        }

        /**
         * Builds dutyName(times) for each non-null area, each followed by a full-width comma. The
         * comma is one character, so removing the last character drops the trailing separator.
         * Example: areas A and B give "A(…)，B(…)". A null duty name is appended as the text null
         * by StringBuilder. If every entry is null, the builder stays empty and "" is returned.
         */
        public String formatShiftInfo(List<WorkAreaBean> workAreas) {
            if (workAreas != null && !workAreas.isEmpty()) {
                StringBuilder builder = new StringBuilder();

                for(Iterator iterator = workAreas.iterator(); iterator.hasNext(); ) {
                    WorkAreaBean workAreaBean = (WorkAreaBean)iterator.next();
                    if (workAreaBean != null) {
                        String workTimeFormatted = formatWorkTimes(workAreaBean);
                        builder.append(workAreaBean.getDutyName());
                        builder.append("(");
                        builder.append(workTimeFormatted);
                        builder.append(")");
                        builder.append("，");
                    }
                }

                if (builder.length() > 0) {
                    return builder.substring(0, builder.length() - 1);
                } else {
                    return builder.toString();
                }
            } else {
                return "";
            }
        }

        /**
         * Same layout as formatShiftInfo, but one area per line, taken from the cached workAreas.
         */
        public String getShiftInfo() {
            if (this.workAreas != null && !this.workAreas.isEmpty()) {
                StringBuilder builder = new StringBuilder();

                for(Iterator iterator = this.workAreas.iterator(); iterator.hasNext(); ) {
                    WorkAreaBean workAreaBean = (WorkAreaBean)iterator.next();
                    if (workAreaBean != null) {
                        String workTimeFormatted = formatWorkTimes(workAreaBean);
                        builder.append(workAreaBean.getDutyName());
                        builder.append("(");
                        builder.append(workTimeFormatted);
                        builder.append(")");
                        builder.append("\n");
                    }
                }

                // Drops the trailing newline left by the last area.
                if (builder.length() > 0) {
                    return builder.substring(0, builder.length() - 1);
                } else {
                    return builder.toString();
                }
            } else {
                return "";
            }
        }

        /**
         * Returns null only when there is no space or no space id. An empty id passes here,
         * although the loaders reject it. The cached workAreas, which may be null, goes to
         * ClockInOutParams.from as is.
         */
        public ClockInOutParams getClockInOutParams() {
            SpaceInfoBean spaceInfoBean = this.getSpaceInfo();
            String spaceId = null;
            if (spaceInfoBean != null) {
                spaceId = spaceInfoBean.getSpaceId();
            }

            return spaceId == null ? null : ClockInOutParams.from(spaceId, this.workAreas);
        }

        /**
         * The backlog count is requested whether or not a token arrives. "ossToken" is written
         * only on success. preloadData runs this on a background executor.
         */
        public void fetchAccessToken() {
            RouteProvider.getInstance().getService(IDMAuthService.class).getAccessToken(new IDMAuthService.AuthResultListener() {
                @Override
                public void onSuccess(String token) {
                    SpUtils.putString("ossToken", token);
                   WorkbenchHomeViewModel.this.loadBacklogNum();
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    WorkbenchHomeViewModel.this.loadBacklogNum();
                }
            });
        }
    }
