/*
 * A bottom bar with an edit image button and a submit text button. newInstance builds it from its
 * own layout through ViewUtils and casts the result, so that layout's root must be this class.
 * onFinishInflate finds both children for the getters, which return null before inflation
 * finishes.
 */
package com.calsalia.app.maia.videokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.videokit.R;

public class VideBottomPreviewView extends RelativeLayout {
    private ImageView mEditView;
    private TextView mSubmitView;


    public VideBottomPreviewView(Context context) {
        super(context);
    }

    public VideBottomPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideBottomPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static VideBottomPreviewView newInstance(ViewGroup parent) {
        return (VideBottomPreviewView) ViewUtils.newInstance(parent, R.layout.maia_videokit_bottom_preview_view);
    }

    public ImageView getEditView() {
        return mEditView;
    }

    public TextView getSubmitView() {
        return mSubmitView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This uses the same edit id as the edit bar, but the submit id here is tv_submit_video
        // rather than the no-edit id.
        mEditView = findViewById(R.id.btn_edit);
        mSubmitView = findViewById(R.id.tv_submit_video);
    }
}
