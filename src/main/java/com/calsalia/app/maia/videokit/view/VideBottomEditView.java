/*
 * A bottom bar holding an edit image button and two text buttons, submit and retake. newInstance
 * builds it from its layout through ViewUtils and casts the result, so that layout's root must be
 * this class. onFinishInflate then finds the three children, and the getters hand them to callers,
 * who attach the click handling.
 */
package com.calsalia.app.maia.videokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.videokit.R;

public class VideBottomEditView extends LinearLayout {
    private ImageView mEditView;
    private TextView mSubmitView;
    private TextView mRetakeView;

    public VideBottomEditView(Context context) {
        super(context);
    }

    public VideBottomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideBottomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static VideBottomEditView newInstance(ViewGroup parent) {
        return (VideBottomEditView) ViewUtils.newInstance(parent, R.layout.maia_videokit_bottom_edit_view);
    }

    public ImageView getEditView() {
        return mEditView;
    }

    public TextView getRetakeView() {
        return mRetakeView;
    }

    public TextView getSubmitView() {
        return mSubmitView;
    }

    /**
     * The getters return null until this runs, or if the layout lacks one of these ids.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The lookups happen here rather than in the constructors because the XML children exist
        // only once inflation has finished.
        mEditView = findViewById(R.id.btn_edit);
        mSubmitView = findViewById(R.id.tv_submit_video_no_edit);
        mRetakeView = findViewById(R.id.tv_retake_video);
    }
}
