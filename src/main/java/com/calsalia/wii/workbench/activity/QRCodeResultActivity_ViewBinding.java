/*
 * Connects QRCodeResultActivity's title views and its back, cancel and rescan handlers to the
 * views of an inflated layout. The constructor finds each required view by id and assigns tvTitle
 * and titleLine on the target. It then installs one debouncing listener per button, which forwards
 * to the matching handler between tracing enter and exit calls. The three button views are kept so
 * that unbind() can remove the listeners and drop the target's view references. After the first
 * unbind() the binding cannot be used again.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.workbench.res.ViewIds;

public class QRCodeResultActivity_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind(). Setting it to null is what guards against a
     * second release.
     */
    public QRCodeResultActivity target;

    public View backView;
    public View cancelView;
    /**
     * Held for unbind(), which removes the rescan listener so that it no longer calls into the
     * target.
     */
    public View rescanView;

    public QRCodeResultActivity_ViewBinding(final QRCodeResultActivity target, View source)
    {
        this.target = target;

        View view;

        // Each lookup throws if its id is absent from source, and the quoted text identifies which
        // field or method needed that view.
        target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.tv_title, "field 'tvTitle'", TextView.class);
        target.titleLine = Utils.findRequiredView(source, ViewIds.title_line, "field 'titleLine'");
        view = Utils.findRequiredView(source, ViewIds.back, "method 'onBackClick'");
        backView = view;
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
        // As with back and cancel, clicks on this view reach onRescanClick only through the
        // listener installed here.
        view = Utils.findRequiredView(source, ViewIds.rescan, "method 'onRescanClick'");
        rescanView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                NBSActionInstrumentation.onClickEventEnter(clicked, this);
                target.onRescanClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind()
    {
        QRCodeResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the views are released, so any later unbind() hits the
        // guard above.
        this.target = null;

        target.tvTitle = null;
        target.titleLine = null;

        backView.setOnClickListener(null);
        backView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        rescanView.setOnClickListener(null);
        rescanView = null;
    }
}
