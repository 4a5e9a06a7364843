/*
 * Shows the doors the user may open for one project. initData reads the projectId and projectName
 * extras from the launching intent, builds the RecyclerView around the shared doors list, and
 * calls loadDoors, which asks DoorManager for the list. The callback waits 500 ms on the list view
 * before renderDoors either swaps the list contents in place or shows the empty text and retry
 * view. The retry view calls loadDoors again. The lifecycle overrides wrap each superclass call
 * with NBS tracing and state hooks.
 */
package com.calsalia.wii.door.permission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.core.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welvetec.opendoor.bean.QDoor;

import app.ui.base.BaseViewModel;
import app.platform.modules.door.LayoutIds;
import app.platform.modules.door.ViewIds;
import door.adapter.DoorAdapter;
import lib.app.module.door.manager.DoorManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/door/userDoorPermission")
@NBSInstrumented
public class UserDoorPermissionActivity extends BaseActivity<BaseViewModel> {

    public NBSTraceUnit _nbs_trace;

    /**
     * The view fields are filled in by the UserDoorPermissionActivity_ViewBinding constructor and
     * set back to null by its unbind, so code that can run after unbind checks for null, as
     * showDoorsDelayed and renderDoors do.
     */
    @BindView(ViewIds.tv_title)
    public TextView tvTitle;

    @BindView(ViewIds.tv_project_name)
    public TextView tvProjectName;

    @BindView(ViewIds.tv_retry)
    public TextView tvRetry;

    @BindView(ViewIds.rv_door_list)
    public RecyclerView rvDoorList;

    @BindView(ViewIds.tv_empty)
    public TextView tvEmpty;

    @BindView(ViewIds.rl_root)
    public RelativeLayout rlRoot;

    /**
     * While this is null, loadDoors returns at once, so no progress is shown and no request is
     * made.
     */
    public String projectId;

    /**
     * The adapter is built over this one list instance; renderDoors changes its contents in place
     * instead of replacing it, so the adapter always reads the current data.
     */
    public List<QDoor> doors;
    public DoorAdapter adapter;

    @Override
    public Class<BaseViewModel> getViewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_user_door_permission;
    }

    @Override
    public void initData() {
        super.initData();

        showDefaultToast();
        tvTitle.setText("我的开门权限");
        // projectId has to be set before loadDoors runs below, because loadDoors returns early
        // when it is null.
        projectId = getIntent().getStringExtra("projectId");

        // The list and adapter must exist before any result is rendered, so initDoorList comes
        // before loadDoors.
        initDoorList();
        showProjectName();
        loadDoors();
    }

    /**
     * Called from initData and from the retry click. Each call shows progress and starts its own
     * getDoorList request, with showDoorsDelayed as the callback that receives the list.
     */
    public final void loadDoors() {
        if (projectId == null) {
            return;
        }
        showProgress();
        DoorManager.getInstance().getDoorList(projectId, this::showDoorsDelayed);
    }

    // The result is shown on the list view 500 ms after it arrives
    private void showDoorsDelayed(List<QDoor> doors) {
        // If unbind has already nulled the view field, the result is dropped.
        if (rvDoorList != null) {
            // postDelayed runs showDoors on the UI thread after 500 ms, whichever thread
            // DoorManager called back on.
            rvDoorList.postDelayed(() -> showDoors(doors), 500);
        }
    }

    /**
     * Creates the list and the adapter once. Calling this again would replace both, and the
     * earlier adapter would no longer be attached.
     */
    public final void initDoorList() {
        doors = new ArrayList<>();
        rvDoorList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DoorAdapter(doors);
        rvDoorList.setAdapter(adapter);
    }

    /**
     * The binding class wires this to the click listener on back_view.
     */
    @OnClick
    public void onBackClick() {
        finish();
    }

    /**
     * Wired to tv_retry, which renderDoors makes visible only when the result is null or empty.
     */
    @OnClick
    public void onRefreshClick() {
        loadDoors();
    }

    public final void showProjectName() {
        String projectName = getIntent().getStringExtra("projectName");
        // When the extra is missing or empty, the layout's own text stays in place.
        if (!TextUtils.isEmpty(projectName)) {
            tvProjectName.setText(projectName);
        }
    }

    private void showDoors(List<QDoor> doors) {
        renderDoors(doors);
    }

    public final void renderDoors(List<QDoor> doors) {
        // Progress is hidden before the null check, so it is also cleared when the view is gone.
        hideProgress();
        if (rvDoorList == null) {
            return;
        }

        // A null result and an empty list are handled the same way: the list is hidden and the
        // empty text and retry view are shown. The previous doors stay in this.doors but are not
        // visible.
        if (doors == null || doors.isEmpty()) {
            rvDoorList.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
            return;
        }

        rvDoorList.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);

        // Clearing and then adding keeps the instance the adapter holds. For example, 3 old doors
        // followed by a result of 2 leaves exactly those 2, and notifyDataSetChanged redraws every
        // row.
        this.doors.clear();
        this.doors.addAll(doors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the superclass's setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the state monitor before the superclass call runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
