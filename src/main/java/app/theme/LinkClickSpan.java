/*
 * A clickable text span that passes each click to the listener it was built with, between
 * instrumentation enter and exit calls. It draws its text in one fixed color, with no underline
 * and no shadow. It is also a View.OnClickListener, so the same object can be set directly on a
 * view.
 */
package app.theme;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LinkClickSpan extends ClickableSpan implements View.OnClickListener {
    public final View.OnClickListener clickListener;

    public LinkClickSpan(View.OnClickListener clickListener) {
        // Stored as given with no null check, so a null listener fails on the first click.
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        NBSActionInstrumentation.onClickEventEnter(widget, this);
        clickListener.onClick(widget);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#78BEE9"));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
