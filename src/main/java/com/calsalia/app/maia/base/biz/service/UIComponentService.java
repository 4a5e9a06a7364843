package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The host's shared UI components (looked up by the float window; no member is called yet).
 */
public interface UIComponentService extends IProvider {
}
