/*
 * Binds the upload screen's views into the activity's fields and routes clicks on six controls to
 * its handlers, then undoes all of it in unbind. The constructor looks up each id in the source
 * view; the required-view helpers fail on a missing view or a wrong type. Each clickable view is
 * kept in a field so that unbind can later detach its listener. unbind may run only once: it
 * clears the target reference first, so a second call throws.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.workbench.res.ViewIds;

public class FileUploadActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the binding as released.
     */
    public FileUploadActivity target;

    public FileUploadActivity_ViewBinding(FileUploadActivity target, View source) {
        this.target = target;


		target.layoutEmpty = Utils.findRequiredView(source, ViewIds.layoutEmpty, "field 'layoutEmpty'");
		View view2;
		// The back control is bound only for its click, so only this binding keeps a reference to
		// it.
		view2 = Utils.findRequiredView(source, ViewIds.titleBack, "method 'onBackClick'");
		backView = view2;
		// Clicks are debounced, and each handler call is wrapped in the tracing agent's enter and
		// exit calls.
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onBackClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		target.ivEmptyImage = Utils.findRequiredViewAsType(source, ViewIds.ivEmptyImage, "field 'ivEmptyImage'", ImageView.class);
		// The view is looked up once, then cast for the field and kept for listener removal; the
		// description names both uses for the error message.
		view2 = Utils.findRequiredView(source, ViewIds.btnCommit, "field 'btnCommit' and method 'onCommitClick'");
		target.btnCommit = Utils.castView(view2, ViewIds.btnCommit, "field 'btnCommit'", Button.class);
		commitView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onCommitClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		view2 = Utils.findRequiredView(source, ViewIds.btnAddFile, "field 'btnAddFile' and method 'onAddFileClick'");
		target.btnAddFile = Utils.castView(view2, ViewIds.btnAddFile, "field 'btnAddFile'", Button.class);
		addFileView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onAddFileClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		target.layoutTitleMiddle = Utils.findRequiredView(source, ViewIds.layoutTitleMiddle, "field 'layoutTitleMiddle'");
		target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.titleText, "field 'tvTitle'", TextView.class);
		// Same lookup and cast as the others, written as one nested assignment so view2 still
		// holds the view for clearListView.
		target.tvClearList = Utils.castView(view2 = Utils.findRequiredView(source, ViewIds.tvClearList, "field 'tvClearList' and method 'onClearListClick'"), ViewIds.tvClearList, "field 'tvClearList'", TextView.class);
		clearListView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onClearListClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		target.infoRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.infoRecyclerView, "field 'infoRecyclerView'", RecyclerView.class);
		target.layoutList = Utils.findRequiredView(source, ViewIds.layoutList, "field 'layoutList'");
		view2 = Utils.findRequiredView(source, ViewIds.ivListMode, "field 'ivListMode' and method 'onListModeClick'");
		target.ivListMode = Utils.castView(view2, ViewIds.ivListMode, "field 'ivListMode'", ImageView.class);
		listModeView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onListModeClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		target.tvEmptyTip = Utils.findRequiredViewAsType(source, ViewIds.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
		view2 = Utils.findRequiredView(source, ViewIds.ivGridMode, "field 'ivGridMode' and method 'onGridModeClick'");
		target.ivGridMode = Utils.castView(view2, ViewIds.ivGridMode, "field 'ivGridMode'", ImageView.class);
		gridModeView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onGridModeClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        // The target is read into a local before the field is cleared, so its fields can still be
        // nulled.
        FileUploadActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
		// Every bound field is nulled, so the activity no longer holds views from this layout.
		target.layoutEmpty = null;
		target.ivEmptyImage = null;
		target.btnCommit = null;
		target.btnAddFile = null;
		target.layoutTitleMiddle = null;
		target.tvTitle = null;
		target.tvClearList = null;
		target.infoRecyclerView = null;
		target.layoutList = null;
		target.ivListMode = null;
		target.tvEmptyTip = null;
		target.ivGridMode = null;
		target.recyclerView = null;
		// Listeners are removed before the stored views are dropped.
		backView.setOnClickListener(null);
		backView = null;
		commitView.setOnClickListener(null);
		commitView = null;
		addFileView.setOnClickListener(null);
		addFileView = null;
		clearListView.setOnClickListener(null);
		clearListView = null;
		listModeView.setOnClickListener(null);
		listModeView = null;
		gridModeView.setOnClickListener(null);
		gridModeView = null;

    }

    /**
     * Clickable views kept only so unbind can detach their listeners; they are non-null only
     * between the constructor and unbind.
     */
    public View backView;
    public View commitView;
    public View addFileView;
    public View clearListView;
    public View listModeView;
    public View gridModeView;

}
