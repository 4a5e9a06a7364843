/*
 * Binds the message detail screen's views into the activity and routes the back control to
 * onBackClick, then undoes both in unbind. Lookups fail on a missing view or a wrong type. The
 * back view is kept only so that unbind can detach its listener.
 */
package com.calsalia.wii.workbench.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.workbench.res.ViewIds;

public class MessageDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; a second unbind throws.
     */
    public MessageDetailActivity target;

    public MessageDetailActivity_ViewBinding(MessageDetailActivity target, View source) {
        this.target = target;


		target.tvMessageTitle = Utils.findRequiredViewAsType(source, ViewIds.tvMessageTitle, "field 'tvMessageTitle'", TextView.class);
		target.tvMessageTime = Utils.findRequiredViewAsType(source, ViewIds.tvMessageTime, "field 'tvMessageTime'", TextView.class);
		target.tvMessgaeContent = Utils.findRequiredViewAsType(source, ViewIds.tvMessageContent, "field 'tvMessgaeContent'", TextView.class);
		target.tvMessageTip = Utils.findRequiredViewAsType(source, ViewIds.tvMessageTip, "field 'tvMessageTip'", TextView.class);
		target.textContainer = Utils.findRequiredView(source, ViewIds.textContainer, "field 'textContainer'");
		target.titleLine = Utils.findRequiredView(source, ViewIds.titleLine, "field 'titleLine'");
		target.webContainer = Utils.findRequiredViewAsType(source, ViewIds.webContainer, "field 'webContainer'", LinearLayout.class);
		View view2;
		view2 = Utils.findRequiredView(source, ViewIds.titleBack, "method 'onBackClick'");
		backView = view2;
		// A debounced click whose handler call is wrapped in the tracing agent's enter and exit
		// calls.
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				target.onBackClick();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		target.tvTitle = Utils.findRequiredViewAsType(source, ViewIds.titleText, "field 'tvTitle'", TextView.class);
    }


    @Override
    public void unbind() {
        MessageDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a repeated call fails the check above.
        this.target = null;
		target.tvMessageTitle = null;
		target.tvMessageTime = null;
		target.tvMessgaeContent = null;
		target.tvMessageTip = null;
		target.textContainer = null;
		target.titleLine = null;
		target.webContainer = null;
		target.tvTitle = null;
		// Detaches the back listener, the only listener this binding sets.
		backView.setOnClickListener(null);
		backView = null;

    }

    /**
     * Held only for unbind.
     */
    public View backView;

}
