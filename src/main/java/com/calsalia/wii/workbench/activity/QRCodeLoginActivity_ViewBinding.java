/*
 * Connects QRCodeLoginActivity's annotated fields and click handlers to the views of an inflated
 * layout. The constructor looks up each required view by id, assigns the title views to the
 * target, and wraps the three click handlers in debouncing listeners that report click entry and
 * exit to the tracing agent. It keeps the clickable views so that unbind() can detach their
 * listeners and clear the target's references. unbind() may be called only once.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.workbench.res.ViewIds;

public class QRCodeLoginActivity_ViewBinding implements Unbinder
{
    /**
     * Cleared by unbind(). A null value marks the binding as already released.
     */
    public QRCodeLoginActivity target;

    /**
     * Retained only so that unbind() can remove the listener installed on it.
     */
    public View backView;
    public View cancelView;
    public View loginView;

    public QRCodeLoginActivity_ViewBinding(final QRCodeLoginActivity target, View source)
    {
        this.target = target;

        View view;

        // findRequiredView throws an exception naming the description string if the id is missing
        // from source, so the layout must contain every one of these ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.tv_title, "field 'tvTitle'", TextView.class);
        target.titleLine = Utils.findRequiredView(source, ViewIds.title_line, "field 'titleLine'");
        view = Utils.findRequiredView(source, ViewIds.back, "method 'onBackClick'");
        backView = view;
        // The listener reports the click to the tracing agent before and after calling the
        // handler, so the measured span covers the handler only.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                NBSActionInstrumentation.onClickEventEnter(clicked, this);
                target.onBackClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, ViewIds.cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                NBSActionInstrumentation.onClickEventEnter(clicked, this);
                target.onCancelClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, ViewIds.login, "method 'onLoginClick'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                NBSActionInstrumentation.onClickEventEnter(clicked, this);
                target.onLoginClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind()
    {
        QRCodeLoginActivity target = this.target;
        // A second unbind() fails here instead of dereferencing views that were already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.titleLine = null;

        backView.setOnClickListener(null);
        backView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
