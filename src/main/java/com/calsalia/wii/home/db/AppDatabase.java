/*
 * Room database behind the app's local tables, reached through one shared instance with one
 * abstract accessor per DAO. These cover devices, params, projects, categories, spaces, sync
 * records, barcodes, increments, work order items, search history, suppliers, work order
 * dictionaries, reported and offline work orders, and user authorities. Room generates the
 * concrete subclass and the DAO implementations. Callers get the database from
 * getInstance(context) and then ask it for a DAO.
 */
package com.calsalia.wii.home.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.dao.BarcodeDao;
import app.db.dao.CategoryDao;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceIncrementDao;
import app.db.dao.OfflineWorkOrderDao;
import app.db.dao.ParamsDao;
import app.db.dao.ProjectDao;
import app.db.dao.ReportWorkOrderDao;
import app.db.dao.SearchHistoryDao;
import app.db.dao.SpaceDao;
import app.db.dao.SupplierDao;
import app.db.dao.SyncDeviceDao;
import app.db.dao.UserAuthDao;
import app.db.dao.WorkOrderDicDao;
import app.db.dao.WorkOrderItemDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Guards creation of instance: getInstance reads and writes instance only while holding this
     * lock, so concurrent first calls build a single database.
     */
    public static final Object instanceLock = new Object();
    public static AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                // The application context keeps the singleton from holding on to an Activity that
                // was passed in. allowMainThreadQueries turns off Room's check that otherwise
                // throws when a query runs on the main thread, so DAO calls may block the UI.
                instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "longfor.db")
                        .allowMainThreadQueries()
                        .build();
            }
            return instance;
        }
    }

    /**
     * Room supplies these implementations; each call returns a DAO bound to this database.
     */
    public abstract DeviceDao deviceDao();
    public abstract ParamsDao paramsDao();
    public abstract ProjectDao projectDao();
    public abstract CategoryDao categoryDao();
    public abstract SpaceDao spaceDao();
    public abstract SyncDeviceDao syncDeviceDao();
    public abstract BarcodeDao barcodeDao();
    public abstract DeviceIncrementDao deviceIncrementDao();
    public abstract WorkOrderItemDao workOrderItemDao();
    public abstract SearchHistoryDao searchHistoryDao();
    public abstract SupplierDao supplierDao();
    public abstract WorkOrderDicDao workOrderDicDao();
    public abstract ReportWorkOrderDao reportWorkOrderDao();
    public abstract OfflineWorkOrderDao offlineWorkOrderDao();
    public abstract UserAuthDao userAuthDao();
}
