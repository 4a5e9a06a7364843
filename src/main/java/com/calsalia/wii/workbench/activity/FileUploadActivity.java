/*
 * Lets the user pick images or files, uploads them through a manager shared per QR business code,
 * and then submits the finished attachments as a record for that QR code. initData reads the QR
 * info extra, builds the info list and both attachment adapters, subscribes to task updates and to
 * the submit result, reloads tasks the manager already holds, and sets up the picker. Picked items
 * go from onActivityResult through filtering into addFiles, which appends them to the shown
 * adapter and enqueues them. Manager updates come back through onTaskUpdated, which redraws single
 * rows. After initData, currentAdapter is either the list or the grid adapter, and
 * updateEmptyState switches between the empty and list layouts.
 */
package com.calsalia.wii.workbench.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.base.bean.QRCodeParamsBean;
import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;
import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.lib_view.CommonDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.common.util.CollectionUtil;
import app.common.util.LogUtils2;
import app.common.util.ToastUtil;
import app.transfer.UploadManager;
import app.transfer.UploadTask;
import app.workbench.res.DrawableIds;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.adapter.AttachmentAdapter;
import app.workbench.adapter.ImageAttachmentAdapter;
import app.workbench.adapter.ProgressAttachmentAdapter;
import app.workbench.adapter.QrCodeParamAdapter;
import app.workbench.image.ImagePickerHelper;
import app.workbench.image.PreviewHelper;
import app.workbench.viewmodel.QrUploadViewModel;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

/**
 * Activity：如何上传文件
 */
@Route(path = "/qrCode/uploadFile")
@NBSInstrumented
public class FileUploadActivity extends BaseActivity<QrUploadViewModel> implements com.chad.library.adapter.base.listener.OnItemClickListener {

    /**
     * Field for the tracing instrumentation; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(ViewIds.titleText)
    public TextView tvTitle;

    @BindView(ViewIds.layoutEmpty)
    public View layoutEmpty;
    @BindView(ViewIds.ivListMode)
    public ImageView ivListMode;
    @BindView(ViewIds.ivGridMode)
    public ImageView ivGridMode;
    @BindView(ViewIds.tvClearList)
    public TextView tvClearList;
    @BindView(ViewIds.infoRecyclerView)
    public RecyclerView infoRecyclerView;
    @BindView(ViewIds.recyclerView)
    public RecyclerView recyclerView;
    @BindView(ViewIds.layoutList)
    public View layoutList;
    @BindView(ViewIds.layoutTitleMiddle)
    public View layoutTitleMiddle;
    @BindView(ViewIds.ivEmptyImage)
    public ImageView ivEmptyImage;
    @BindView(ViewIds.tvEmptyTip)
    public TextView tvEmptyTip;
    @BindView(ViewIds.btnAddFile)
    public Button btnAddFile;
    @BindView(ViewIds.btnCommit)
    public Button btnCommit;

    /**
     * The list adapter backs the linear layout and the grid adapter backs the two-column layout;
     * both hold UploadTask items and share one listener.
     */
    public ProgressAttachmentAdapter listAdapter;
    public ImageAttachmentAdapter gridAdapter;
    /**
     * Whichever of the two adapters is attached to recyclerView; it is null until switchLayoutMode
     * first runs.
     */
    public AttachmentAdapter currentAdapter;

    /**
     * Configured at the end of initData with request code 390, which onActivityResult matches.
     */
    public ImagePickerHelper imagePicker;
    /**
     * Must be set before addFiles runs, because addFiles enqueues into it.
     */
    public UploadManager uploader;
    /**
     * Read from the launching intent and passed to every view model call on this screen.
     */
    public SimpleQRCodeInfoBean qrCodeInfo;

    @Override
    public int getLayoutId() {
        return LayoutIds.activityFileUpload;
    }

    @Override
    public Class<QrUploadViewModel> getViewModelClass() {
        return QrUploadViewModel.class;
    }

    @Override
    public void initData() {
        super.initData();
        showDefaultToast();

        tvTitle.setText(StringIds.uploadFileTitle);

        layoutEmpty.setVisibility(View.VISIBLE);
        layoutList.setVisibility(View.GONE);

        /******************* 接收传递参数 START *******************/
        Intent intent = getIntent();
        // The extra must be present: qrCodeInfo is dereferenced below through getQrBusinessCode
        // and passed to the view model.
        qrCodeInfo = intent.getParcelableExtra("key_qr_code_info");
        /******************* 接收传递参数 end *******************/


        // 加载文件后缀
        viewModel.loadSupportPath(qrCodeInfo);

        // The parameter list is set once here and never refreshed.
        initInfoList();

        // 初始化数据
        initAdapters();

        // 显示
        ivListMode.setSelected(true);
        ivGridMode.setSelected(false);
        // initAdapters must run first, otherwise a null adapter would be attached; on this first
        // call there is no previous adapter, so nothing is copied.
        switchLayoutMode(false);

        // The adapters are still empty here, so this shows the empty layout with the plain
        // wording, not the post-submit one.
        updateEmptyState(false);

        // 订阅
        uploader = UploadManager.getOrCreate(qrCodeInfo.getQrBusinessCode());
        // The manager is looked up by business code, so tasks from an earlier visit can still be
        // held. The observers are tied to this activity's lifecycle.
        uploader.getObservable().observe(this, (task)-> onTaskUpdated(task));
        viewModel.getUploadResult().observe(this, (success)-> onUploadStateChanged(success));


        // Restores tasks the manager already holds; addFiles skips any already in the adapter and
        // enqueues the rest again.
        List<UploadTask> allTasks = uploader.getAllTasks();
        if (!CollectionUtil.isNullOrEmpty(allTasks)){
            addFiles(allTasks);
        }

        // 初始化图片选择器
        ImagePickerHelper picker = ImagePickerHelper.of(this);
        picker.setRequestCode(390);
        // The allowed file types depend on the QR info.
        picker.setSelectedPaths(viewModel.getFileTypes(qrCodeInfo));
        this.imagePicker = picker;
    }

    /**
     * Fills the upper recycler view with the QR code's parameters from the view model.
     */
    public final void initInfoList() {
        List<QRCodeParamsBean> list = viewModel.getContentParams(qrCodeInfo);
        QrCodeParamAdapter adapter = new QrCodeParamAdapter();
        adapter.setList(list);
        infoRecyclerView.setAdapter(adapter);
    }

    /**
     *  UploadManager：检测网络和数据变化，执行调度上传
     */
    public final void addFiles(List<UploadTask> files) {
        if (CollectionUtil.isNullOrEmpty(files)){
            return;
        }
        // Before initAdapters and switchLayoutMode have run there is no adapter, and the files are
        // dropped without being enqueued.
        AttachmentAdapter currentAdapter = this.currentAdapter;
        if (currentAdapter == null){
            return;
        }
        // 增加文件前是否单独
        boolean isSingle = currentAdapter.isSingleItem();

        // 去除重复
        List<UploadTask> allData = currentAdapter.getData();
        // Removes items from the caller's list, so the list must be mutable; contains uses
        // UploadTask equality. Example: the adapter holds A and files is [A, B], so files becomes
        // [B] and only B is added and enqueued.
        Iterator<UploadTask> iterator = files.iterator();
        while (iterator.hasNext()){
            UploadTask task = iterator.next();
            if (allData.contains(task)){
                iterator.remove();
            }
        }
        currentAdapter.addItems(files);

        uploader.enqueueAll(files);

        // isSingle was read before adding, so the empty-to-list switch happens only on that
        // change; updateEmptyState checks the adapter again, so a batch that was all duplicates
        // stays empty.
        if (isSingle){
            updateEmptyState(false);
        }
    }



    /******************* 选择照片start *******************/


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled; any other result goes only to super.
        if (requestCode == 390) {
            // 解析数据
            List<ImagePickerHelper.PickedItem> items =
                    imagePicker.onActivityResult(requestCode, resultCode, data);
            if (CollectionUtil.isNullOrEmpty(items)){
                return;
            }
            // Picked files are filtered by extension and size; images skip the filter and go
            // through toUploadItemsMarked.
            if (imagePicker.isFileMode()) {
                // 过滤不支持的文件
                Iterator<ImagePickerHelper.PickedItem> iterator = items.iterator();
                boolean isFileTypeError = false;
                boolean isFileSizeError = false;
                // Failures only set flags, so at most one toast per error kind is shown, however
                // many items fail.
                while (iterator.hasNext()){
                    ImagePickerHelper.PickedItem pickedItem = iterator.next();
                    String path = pickedItem.getPath();
                    // 处理支持的文件后缀
                    if (!viewModel.isSupportedExtension(path)){
                        isFileTypeError = true;
                        iterator.remove();
                        continue;
                    }
                    // 处理文件大小是否合适
                    long maxFileSize = 50000000;
                    // File.length() is in bytes, so the limit is 50,000,000 bytes: a
                    // 52,428,800-byte file is removed and a 40,000,000-byte file stays. A path
                    // that doesn't exist reports length 0 and passes.
                    if (new File(path).length() > maxFileSize) {
                        isFileSizeError = true;
                        iterator.remove();
                        continue;
                    }
                }
                if (isFileTypeError) {
                    // 提示文件类型限制
                    ToastUtil.showToastRes(StringIds.unsupportedFileType);
                }
                if (isFileSizeError) {
                    // 提示文件大小超过50MB
                    ToastUtil.showToastRes(StringIds.fileTooLarge);
                }
                // addFiles ignores a null or empty result, so a batch that was fully filtered
                // changes nothing.
                List<UploadTask> fileList = viewModel.toUploadItems(items);
                addFiles(fileList);
                return;
            }
            List<UploadTask> imageList = viewModel.toUploadItemsMarked(items);
            addFiles(imageList);

        }
    }
    /******************* 选择照片end *******************/


    @OnClick(ViewIds.titleBack)
    public void onBackClick() {
        finish();
    }

    /**
     * Also reached from the adapters' onAdd callback. requestEachCombined emits one combined
     * result, granted only when both storage and camera are granted; errors are ignored.
     */
    @OnClick(ViewIds.btnAddFile)
    public void onAddFileClick() {
        // 检查选择权限
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(result -> {
                    onPermissionResult(result);
                }, throwable -> {});
    }

    /**
     * On denial the picker sheet is not opened and a toast is shown instead.
     */
    private void onPermissionResult(Permission result) throws Throwable {
        if (result.granted) {
            // 打开Sheet选择文件
            imagePicker.showSheet();
        } else {
            ToastUtil.showToast(getString(StringIds.permissionDenied));
        }
    }

    @OnClick(ViewIds.ivListMode)
    public void onListModeClick() {
        // A tap on the mode that is already selected returns early, so the adapter is not rebuilt.
        if (ivListMode.isSelected()) {
            return;
        }
        ivListMode.setSelected(true);
        ivGridMode.setSelected(false);
        switchLayoutMode(false);
    }

    @OnClick(ViewIds.ivGridMode)
    public void onGridModeClick() {
        if (ivGridMode.isSelected()) {
            return;
        }
        ivListMode.setSelected(false);
        ivGridMode.setSelected(true);
        switchLayoutMode(true);
    }

    /**
     * Moves the data of the adapter being left into the one being shown, so both modes show the
     * same tasks; grid mode uses two columns.
     */
    public final void switchLayoutMode(boolean gridMode) {
        List<UploadTask> data = null;
        if (currentAdapter != null) {
            data = currentAdapter.getData();
        }
        if (gridMode) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            currentAdapter = gridAdapter;
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            currentAdapter = listAdapter;
        }
        // With no previous data, for example on the first call, the new adapter keeps what it
        // already holds.
        if (!CollectionUtil.isNullOrEmpty(data)) {
            currentAdapter.setList(data);
        }
        recyclerView.setAdapter(currentAdapter);
    }

    @OnClick(ViewIds.tvClearList)
    public void onClearListClick() {
        // Clearing happens only after the user confirms the dialog.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(StringIds.clearListTitle);
        builder.setContent(StringIds.clearListMessage);
        builder.setOnConfirmListener(this::onClearConfirmed);
        builder.show();
    }
    private void onClearConfirmed(View view) {
        resetUploadState();
    }


    @OnClick(ViewIds.btnCommit)
    public void onCommitClick() {
        // Submission needs every item to be uploaded; otherwise it stops with a toast.
        if (!currentAdapter.allUploaded()){
            ToastUtil.showToastRes(StringIds.noFileSelected);
            return;
        }
        // The outcome comes back through getUploadResult into onUploadStateChanged.
        viewModel.submitQrRecord(qrCodeInfo, currentAdapter.getAttachmentItems());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UploadTask item = currentAdapter.getItem(position);
        // Positions with no item, and entries that are not attachments, are ignored.
        if (item == null || !currentAdapter.isAttachmentItem(item)){
            return;
        }
        if (item.isImage()) {
            // 查看图片
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.getChildViewHolder(view);
            View imageView = viewHolder.getViewOrNull(ViewIds.ivThumbnail);
            Rect rect = new Rect();
            if (imageView != null) {
                imageView.getGlobalVisibleRect(rect);
            } else {
                // Without a thumbnail the rect collapses to the item's centre point: bounds left
                // 100, right 300, top 40, bottom 200 give a zero-size rect at (200, 120).
                view.getGlobalVisibleRect(rect);
                int center = (rect.left + rect.right) / 2;
                rect.left = center;
                rect.right = center;
                rect.top = (rect.top + rect.bottom) / 2;
                rect.bottom = rect.top;
            }
            PreviewHelper.previewImageWithRect(this, item.getFileName(), rect);
            return;
        }
        // 查看文件
        PreviewHelper.openFile(this, item.getFileName());
    }

    /**
     * 上传状态变化updated
     */
    public final void onUploadStateChanged(Boolean uploadSuccess){
        // Null and false are ignored; only true resets the screen.
        if (uploadSuccess == null) {
            return;
        }
        // 显示结果
        if (uploadSuccess) {
            // 上传成功
            // 重置
            resetUploadState();

            // resetUploadState leaves the plain empty state, and this call replaces it with the
            // post-submit image and texts.
            updateEmptyState(true);
        }
    }

    /**
     * 重置Uploader
     */
    public final void resetUploadState() {
        // Both adapters are reset, not just the shown one: switchLayoutMode copies nothing from an
        // empty adapter, so stale items in the other adapter would reappear.
        uploader.clearAll();
        listAdapter.resetItems();
        gridAdapter.resetItems();
        updateEmptyState(false);
    }

    /**
     * Static bridge that the anonymous listener in initAdapters uses.
     */
    public static void setEmptyStateVisible(FileUploadActivity self, boolean success) {
        self.updateEmptyState(success);
    }

    /**
     * With no adapter, or when isSingleItem() is true, it shows the empty layout and hides the
     * mode and clear controls; success picks the post-submit image and texts and hides the middle
     * title area. Otherwise it shows the list and its controls.
     */
    public final void updateEmptyState(boolean success) {
        // 是否显示空
        if (currentAdapter == null || currentAdapter.isSingleItem()) {

            layoutList.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
            ivGridMode.setVisibility(View.GONE);
            ivListMode.setVisibility(View.GONE);
            tvClearList.setVisibility(View.GONE);
            if (success) {
                layoutTitleMiddle.setVisibility(View.INVISIBLE);
                ivEmptyImage.setImageResource(DrawableIds.ic_empty_upload);
                tvEmptyTip.setText(StringIds.emptyUploadTip);
                btnAddFile.setText(StringIds.addFileNow);
            } else {
                layoutTitleMiddle.setVisibility(View.VISIBLE);
                ivEmptyImage.setImageResource(DrawableIds.ic_empty_file);
                tvEmptyTip.setText(StringIds.emptyTip);
                btnAddFile.setText(StringIds.addFile);
            }
            return;
        }
        layoutTitleMiddle.setVisibility(View.VISIBLE);
        layoutList.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        ivGridMode.setVisibility(View.VISIBLE);
        ivListMode.setVisibility(View.VISIBLE);
        tvClearList.setVisibility(View.VISIBLE);
    }



    public final void initAdapters() {
        // One listener shared by both adapters, so remove, edit and add behave the same in list
        // and grid mode.
        AttachmentAdapter.AttachmentListener listener = new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onRemove(UploadTask task) {
                /* 删除了, 显示状态
                 */
                getUploader(FileUploadActivity.this).cancelTask(task);
                FileUploadActivity.setEmptyStateVisible(FileUploadActivity.this, false);

            }

            @Override
            public void onEdit(UploadTask task) {
                // Edit puts the task back on the upload queue.
                getUploader(FileUploadActivity.this).enqueueTask(task);
            }

            @Override
            public void onAdd() {
                onAddFileClick();
            }
        };
        listAdapter = new ProgressAttachmentAdapter();
        listAdapter.setListener(listener);
        gridAdapter = new ImageAttachmentAdapter();
        gridAdapter.setListener(listener);
        // Both adapters report taps to onItemClick, which reads from currentAdapter.
        listAdapter.setOnItemClickListener(this);
        gridAdapter.setOnItemClickListener(this);
    }

    public static UploadManager getUploader(FileUploadActivity self){
        return self.uploader;
    }
    /**
     * Finds the task by equality in the shown adapter and redraws only that row; a task not found
     * (index -1) is ignored. The other adapter is not notified, but it gets the data again when
     * the mode switches.
     */
    public final void onTaskUpdated(UploadTask updated) {
        // 更新指定位置
        AttachmentAdapter adapter = currentAdapter;
        if (adapter == null){
            return;
        }

        List<UploadTask> datas = adapter.getData();
        int index = datas.indexOf(updated);
        LogUtils2.log("MultiTaskUploader", "updateTask index : " + index);
        if (index != -1) {
            // 存在
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so that creation runs inside the trace; the other
        // lifecycle overrides wrap their super call with begin and end hooks in the same way.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes straight through to the superclass.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is reported before super.onStop and has no end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
