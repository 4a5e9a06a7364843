/*
 * Overlays a tip view on a target view without changing the target's place in the layout. applyTo
 * puts a TipsViewContainer in the target's parent, at the target's index and with its layout
 * params, moves the target inside, and stacks the tip view on top. Each tip view's id is its
 * TipsType ordinal and its tag is the owning Tips, which is how later calls find and inspect it.
 * hideTipsView removes one tip view and, once only the target is left, puts the target back where
 * the container was.
 */
package com.calsalia.app.maia.webkit.view.tipsview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.calsalia.app.maia.core.util.ViewUtils;

/**
 * Tips
 */
public class Tips {
    private View mTipsView;

    /**
     * Whether the target becomes INVISIBLE while this tip shows; isHideTargetView reads it back
     * through the view tag.
     */
    private boolean mHideTarget;
    private FrameLayout.LayoutParams mLayoutParams;

    public Tips(Context context, int layoutId) {
        this(context, layoutId, true);
    }

    public Tips(Context context, int layoutId, boolean hideTarget) {
        this(ViewUtils.newInstance(context, layoutId), hideTarget);
    }

    public Tips(View tipsView) {
        this(tipsView, true);
    }

    public Tips(View tipsView, boolean hideTarget) {
        mHideTarget = hideTarget;
        mTipsView = tipsView;
        // The tag links the view back to this object, so isHideTargetView can read mHideTarget
        // from any child of a container.
        tipsView.setTag(this);

        ViewGroup.LayoutParams layoutParams = tipsView.getLayoutParams();
        // Params already carried by the supplied view are kept; otherwise the tip fills the
        // container.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            mLayoutParams = (FrameLayout.LayoutParams) layoutParams;
        } else {
            mLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private View addTipsViewToContainer(View target, TipsViewContainer container,
                                        TipsType tipsType) {
        if (container == null || target == null || tipsType == null) return null;

        //1.隐藏或者显示目标View
        target.setVisibility(mHideTarget ? View.INVISIBLE : View.VISIBLE);

        //2.隐藏container中所有的TipsView
        for (TipsType t : TipsType.values()) {
            View childView = findChildViewById(container, t.ordinal());
            // The requested type is skipped so that an existing view of that type is not hidden
            // and then shown again; only one tip type stays visible per container.
            if (childView == null || t == tipsType) continue;
            childView.setVisibility(View.INVISIBLE);
        }

        //3.显示container中新的TipsView
        View containerView = findChildViewById(container, tipsType.ordinal());
        // A container that already holds this type reuses its existing view, and the tip view
        // passed to this Tips object is not added.
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
            containerView.bringToFront();

            return containerView;
        }

        //4. 将TipsView添加到Container
        mTipsView.setId(tipsType.ordinal());
        mTipsView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // When applyTo has just created the container, the target was already removed from its old
        // parent and is not yet a child, so it is added first; in both cases it fills the
        // container.
        if (container.indexOfChild(target) == -1) {
            container.addView(target, params);
        } else {
            target.setLayoutParams(params);
        }

        // It is added after the target, so it draws above it.
        container.addView(mTipsView, mLayoutParams);

        return mTipsView;
    }


    /**
     * 查找父视图中包含ID的子视图
     *
     * @param group    父视图
     * @param targetId 目标ID
     * @return 子视图
     */
    private View findChildViewById(ViewGroup group, int targetId) {
        // Only direct children are scanned, and the first child with a matching id is returned.
        if (group == null) return null;

        final int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt.getId() == targetId) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * 是否隐藏目标View
     *
     * @param target
     * @return
     */
    private boolean isHideTargetView(View target) {
        if (target == null) return false;

        boolean hideTarget = false;

        ViewParent parent = target.getParent();
        if (parent != null && parent instanceof TipsViewContainer) {
            TipsViewContainer container = (TipsViewContainer) parent;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = container.getChildAt(i);

                // Returns true as soon as any visible child tagged with a Tips was created with
                // hideTarget true; invisible tips and untagged children don't count. For example,
                // a visible LOADING tip makes the result true.
                if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                    Object tag = childAt.getTag();
                    if (tag != null && tag instanceof Tips) {
                        Tips tips = (Tips) tag;
                        hideTarget = tips.mHideTarget;
                        if (hideTarget) break;
                    }
                }

            }
        }

        return hideTarget;
    }

    /**
     * 移除Container中的View，并将当前View添加到Container的父容器中
     *
     * @param target    当前View
     * @param container 容器
     */
    private void removeContainerView(View target, TipsViewContainer container) {
        if (container == null || target == null) return;

        //1. 从父容器中移除View
        ViewParent parent = target.getParent();
        // The target is detached first so it can be added to the container's parent.
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(target);
        }

        //2. 将View添加到父容器中
        ViewParent parentContainer = container.getParent();
        if (parentContainer != null && parentContainer instanceof ViewGroup) {
            // 暂存索引位置
            ViewGroup parentContainerView = (ViewGroup) parentContainer;
            // The container's index and layout params are captured before it is removed, so the
            // target takes over the same slot and size.
            int indexOfChild = parentContainerView.indexOfChild(container);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

            // 添加到父容器
            parentContainerView.removeView(container);
            parentContainerView.addView(target, indexOfChild, layoutParams);
        }
    }

    /**
     * 应用提示框
     *
     * @param target  目标View
     * @param tipType 提示框类型
     * @return 提示框对应的View
     */
    public View applyTo(View target, TipsType tipType) {
        if (target == null || tipType == null) return null;

        ViewParent parent = target.getParent();
        // A target with no parent, or with a parent that isn't a ViewGroup, cannot be wrapped, so
        // nothing is shown and null is returned.
        if (parent == null || !(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup group = (ViewGroup) parent;
        // An already wrapped target reuses its container instead of getting a nested one.
        if (group instanceof TipsViewContainer) {
            return addTipsViewToContainer(target, (TipsViewContainer) group, tipType);
        }

        //1. 创建容器，并转化父容器中的View
        TipsViewContainer container = new TipsViewContainer(target.getContext());

        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // The target's index and layout params pass to the container, so the surrounding layout
        // does not shift.
        int index = group.indexOfChild(target);

        // 将target从父容器中移除
        group.removeViewAt(index);
        // 将container添加到父容器中
        group.addView(container, index, layoutParams);

        //2. 继承Target的背景属性
        Drawable background = target.getBackground();
        // The container takes over the target's background so the area behind the tips keeps the
        // same look.
        if (background != null) {
            container.setBackground(background);
        }

        //3. 将Tips添加到容器中
        return addTipsViewToContainer(target, container, tipType);
    }

    /**
     * 隐藏提示框
     *
     * @param target
     * @param tipType
     */
    public void hideTipsView(View target, TipsType tipType) {
        if (target == null || tipType == null) return;
        ViewParent parent = target.getParent();
        if (parent == null || !(parent instanceof TipsViewContainer)) return;

        TipsViewContainer container = (TipsViewContainer) parent;
        View tipsView = findChildViewById(container, tipType.ordinal());
        if (tipsView == null) return;

        container.removeView(tipsView);
        // 移除容器
        if (container.getChildCount() == 1) {
            removeContainerView(target, container);
        }

        // 显示目标View
        target.setVisibility(isHideTargetView(target) ? View.INVISIBLE : View.VISIBLE);
    }

}
