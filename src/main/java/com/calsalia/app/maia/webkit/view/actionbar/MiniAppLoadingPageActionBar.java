/*
 * Fixed-height title bar for the mini-app loading page. Each constructor inflates the same layout
 * into this view and binds a back icon and text, a right-side button container, and more and close
 * icons. All four clicks are routed through one onClick, which dispatches to the nested
 * OnClickListener set by the caller and does nothing when none is set. The back text is chosen
 * from the bridge configuration during construction.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 小程序加载页面actionbar
 * @hide
 */
@NBSInstrumented
public class MiniAppLoadingPageActionBar extends ConstraintLayout implements View.OnClickListener{
    private ImageView mIvBack;
    private TextView mTvBack;
    private LinearLayout mBtnContainer;
    private ImageView mIvMiniMore;
    private ImageView mIvMiniClose;
    private Context mContext;
    private OnClickListener mOnClickListener;

    public MiniAppLoadingPageActionBar(Context context) {
        super(context);

        mContext = context;
        initView();
    }

    public MiniAppLoadingPageActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
    }

    public MiniAppLoadingPageActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the loading-actionbar dimension whatever the parent asks;
        // the width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                mContext.getResources().getDimensionPixelSize(R.dimen.maia_webkit_loading_actionbar_height),
                MeasureSpec.EXACTLY));
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children of this
        // ConstraintLayout, so findViewById below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.maia_webkit_mini_app_loading_actionbar, this);

        mIvBack = (ImageView) findViewById(R.id.maia_webkit_mini_app_actionbar_back);
        mTvBack = (TextView) findViewById(R.id.maia_webkit_mini_app_actionbar_back_name);

        mBtnContainer = (LinearLayout) findViewById(R.id.actionbar_btn_container);
        mIvMiniMore = (ImageView) findViewById(R.id.actionbar_iv_mini_more);
        mIvMiniClose = (ImageView) findViewById(R.id.actionbar_iv_mini_close);

        // All four views share this class as their listener, and onClick tells them apart by id.
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mIvMiniMore.setOnClickListener(this);
        mIvMiniClose.setOnClickListener(this);
        // The global config is read once here, so changing the flag later does not update an
        // existing bar.
        if (BridgeManager.getInstance().getWebKitConfig().isShowBackTextForTitleBar){
            mTvBack.setText("返回");
        }else {
            mTvBack.setText("");
        }
    }

    /**
     * The nested OnClickListener type shadows View.OnClickListener here, so this overload only
     * stores the callback and sets no click listener on the bar itself.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Icon and text are hidden together because both trigger back.
     */
    public void hideBack() {
        mIvBack.setVisibility(View.GONE);
        mTvBack.setVisibility(View.GONE);
    }

    public void showBack() {
        mIvBack.setVisibility(View.VISIBLE);
        mTvBack.setVisibility(View.VISIBLE);
    }

    /**
     * This hides the whole container that holds the more and close icons.
     */
    public void hideRightButton() {
        mBtnContainer.setVisibility(View.GONE);
    }

    public void showRightButton() {
        mBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Exit is called before the early return so that each enter call is matched.
        if (null == mOnClickListener) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // The icon and the text both count as back; any other id falls through with no callback.
        if (id == R.id.maia_webkit_mini_app_actionbar_back ||
                id == R.id.maia_webkit_mini_app_actionbar_back_name) {
            mOnClickListener.onClickBack();
        }
        else if (id == R.id.actionbar_iv_mini_more) {
            mOnClickListener.onClickMore();
        }
        else if (id == R.id.actionbar_iv_mini_close) {
            mOnClickListener.onClickClose();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 标题栏回调接口
     */
    public interface OnClickListener {
        void onClickBack();
        void onClickMore();
        void onClickClose();
    }
}
