package app.workbench.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.workbench.bean.TodoListBean;

import app.common.util.LogUtils2;
import app.common.util.SpUtils;
import app.concurrent.TaskExecutors;
import app.config.AppConfig;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class TodoViewModel extends BaseViewModel {
    public final MutableLiveData<TodoListBean> todoList;
    public boolean firstLoad;

    public TodoViewModel() {
        MutableLiveData<TodoListBean> todoListData = new MutableLiveData<>();
        todoList = todoListData;
        firstLoad = true;
    }

    public MutableLiveData<TodoListBean> getTodoList() {
        return todoList;
    }

    @Override
    public MutableLiveData<Boolean> getLoading() {
        return super.getLoading();
    }

    public void refresh() {
        // postValue rather than setValue, so refresh can be called from any thread.
        if (firstLoad) getLoading().postValue(true);
        TaskExecutors.runOnBackground(this::fetchAccessToken);
    }

    // The todo list is loaded whether or not the token could be fetched.
    public void fetchAccessToken() {
        RouteProvider.getInstance().getService(IDMAuthService.class).getAccessToken(new IDMAuthService.AuthResultListener() {
            @Override
            public void onSuccess(String token) {
                // A fresh token is stored under "ossToken" before the list request. On failure,
                // whatever value was stored before stays in place.
                SpUtils.putString("ossToken", token);
                loadTodoList();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                loadTodoList();
            }
        });
    }

    public final void loadTodoList() {
        RxHttp jsonParams = NetRequests.jsonParams(ApiUrls.todoUrl);
        jsonParams.add("channelCode", AppConfig.getInstance().getChannelCode());
        jsonParams.add("type", 1);
        jsonParams.add("status", 0);
        HttpHelper.requestRx(this, (RxHttpJsonParam) jsonParams, new ApiCallback<TodoListBean>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().postValue(false);
                }
                LogUtils2.logFailure("获取工作台待办数据失败");
                // Observers receive an empty bean instead of no update, so the list can render as
                // empty after a failure.
                todoList.postValue(new TodoListBean());
            }

            @Override
            public void onSuccess(TodoListBean todoListBean) {
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().postValue(false);
                }
                todoList.postValue(todoListBean);
            }
        });
    }
}
