/*
 * Provider contract initialising a database from helper and master classes, a Context and a
 * database name.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DaoService extends IProvider {

    void initDao(Class<?> helperClazz, Class masterClazz, Context context, String dbName);
}
