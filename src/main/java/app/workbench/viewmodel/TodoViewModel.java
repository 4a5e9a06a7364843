package app.workbench.viewmodel;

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

import w.j0.h.w_2;
import w.j0.h.z;

public class TodoViewModel extends BaseViewModel {
    public final g.o.o_2<TodoListBean> todoList;
    public boolean firstLoad;

    public TodoViewModel() {
        g.o.o_2<TodoListBean> todoListData = new g.o.o_2<>();
        todoList = todoListData;
        firstLoad = true;
    }

    public g.o.o_2<TodoListBean> getTodoList() {
        return todoList;
    }

    @Override
    public g.o.o_2<Boolean> getLoading() {
        return super.getLoading();
    }

    public void refresh() {
        if (firstLoad) getLoading().l(true);
        TaskExecutors.runOnBackground(this::fetchAccessToken);
    }

    // The todo list is loaded whether or not the token could be fetched.
    public void fetchAccessToken() {
        RouteProvider.getInstance().getService(IDMAuthService.class).getAccessToken(new IDMAuthService.AuthResultListener() {
            @Override
            public void onSuccess(String str) {
                SpUtils.putString("ossToken", str);
                loadTodoList();
            }

            @Override
            public void onFailure(String str, String str2) {
                loadTodoList();
            }
        });
    }

    public final void loadTodoList() {
        w_2 jsonParams = NetRequests.jsonParams(ApiUrls.todoUrl);
        jsonParams.i("channelCode", AppConfig.getInstance().getChannelCode());
        jsonParams.i("type", 1);
        jsonParams.i("status", 0);
        HttpHelper.requestRx(this, (z) jsonParams, new ApiCallback<TodoListBean>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().l(false);
                }
                LogUtils2.logFailure("获取工作台待办数据失败");
                todoList.l(new TodoListBean());
            }

            @Override
            public void onSuccess(TodoListBean todoListBean) {
                if (firstLoad) {
                    firstLoad = false;
                    getLoading().l(false);
                }
                todoList.l(todoListBean);
            }
        });
    }
}
