/*
 * Pairs a title-bar View with a slot number; LayoutPosition defines slots 1 to 4, two on the left
 * and two on the right.
 */
package com.calsalia.app.maia.base.entity;

import android.view.View;

/**
 * 封装布局信息
 */
public class WebTitleButton {
    public class LayoutPosition {
        /**
         * 左边第一个按钮
         */
        public static final int LEFT_FIRST = 1;
        /**
         * 左边第二个按钮
         */
        public static final int LEFT_SECOND = 2;
        /**
         * 右边第一个按钮
         */
        public static final int RIGHT_FIRST = 3;
        /**
         * 右边第二个按钮
         */
        public static final int RIGHT_SECOND = 4;
    }

    private View view;
    /**
     * 位置
     */
    private int position;

    /**
     * The no-argument constructor leaves view null and position 0, which matches no LayoutPosition
     * constant.
     */
    public WebTitleButton() {
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    /**
     * Any int is accepted, and nothing checks it against LayoutPosition.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WebTitleButton(View view, int position) {
        this.view = view;
        this.position = position;
    }
}
