/*
 * Caches a list of function names from the server in a static field that every instance shares.
 * requestMenus answers from that cache when it is set; otherwise it posts to the function
 * endpoint, stores the reply and then answers. initialize clears the cache, so the next request
 * fetches again. release, refreshMenus and loadMenus each delegate one call to the shared state
 * holder or the device bridge.
 */
package com.calsalia.wii.home.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IFunctionService;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.net.HttpHelper;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.bridge.workorder.DeviceBridgeHandler;
import app.state.StateHolder;

@Route(path = "/home/functionService")
public class FunctionService implements IFunctionService {

    public static List<String> functions;

    public static List getFunctions() {
        return functions;
    }

    public static List setFunctions(List functions) {
        FunctionService.functions = functions;
        return functions;
    }


    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {
        StateHolder.getInstance().resetFlags();
    }

    @Override
    public void initialize() {
        functions = null;
    }

    @Override
    public void refreshMenus() {
        StateHolder.getInstance().reset();
    }

    @Override
    public void loadMenus() {
        DeviceBridgeHandler.clearAppDatabase();
    }

    @Override
    public void requestMenus(ResultCallback callback) {
        // Only null triggers a fetch, and an empty list counts as loaded. Calls made before the
        // first reply arrives each post their own request, because the cache stays null until
        // then.
        if (functions == null) {
            loadFunctions(callback);
            return;
        }
        if (callback != null) {
            callback.onSuccess(functions);
        }
    }

    public final void loadFunctions(ResultCallback callback) {
        HttpHelper.post(ApiUrls.functionUrl, new ApiCallback<List<String>>(false, true) {
            @Override
            public void onSuccess(List<String> data) {
                FunctionService.setFunctions(data);
                // A null reply body is replaced by an empty list. The cache then counts as loaded,
                // and later requestMenus calls do not post again.
                if (FunctionService.getFunctions() == null) {
                    FunctionService.setFunctions(new ArrayList<String>());
                }
                if (callback != null) {
                    callback.onSuccess(FunctionService.getFunctions());
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // On failure the cache stays null and the callback gets an empty list.
                super.onFailure(errorInfo);
                if (callback != null) {
                    callback.onSuccess(new ArrayList<String>());
                }
            }
        });
    }
}
