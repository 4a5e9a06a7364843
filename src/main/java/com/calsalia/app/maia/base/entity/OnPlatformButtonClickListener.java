package com.calsalia.app.maia.base.entity;

/**
 * A click on a platform button of the float page's bottom sheet.
 */
public interface OnPlatformButtonClickListener<T> {
    void onClick(T bean, int position);
}
