/*
 * Shows a centered, short toast built from a custom layout, with a count added to a fixed message.
 * Every constructor calls init, which inflates the layout, creates the Toast if needed and
 * attaches the view. show(count) rewrites the text and then displays the toast.
 */
package com.calsalia.app.maia.videokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalia.app.maia.videokit.R;

public class ToastView extends FrameLayout {
    private Context mContext;

    private TextView mToastText;
    private Toast toast;

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setToastText(int count) {
        // The text is the max-take-count string, then the number, then the unit string, with no
        // spaces added; count 5 puts "5" between the two strings.
        if (mToastText != null) mToastText.setText(mContext.getString(R.string.maia_videokit_max_take_count) + count + mContext.getString(R.string.halo_took_pic_unit));
    }

    public void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.maia_videokit_toast_view, null);
        mToastText = view.findViewById(R.id.tv_toast_text);
        // init is public, so a later call keeps the existing Toast but attaches a newly inflated
        // view to it.
        if (toast == null) {
            toast = new Toast(mContext);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        mToastText.setText(mContext.getString(R.string.maia_videokit_max_take_count));
        toast.setView(view);
    }

    public void show(int count) {
        setToastText(count);
        toast.show();
    }
}
