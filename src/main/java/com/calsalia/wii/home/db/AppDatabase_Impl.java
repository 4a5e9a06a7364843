/*
 * Describes a fifteen-table SQLite schema to the androidx Room runtime and hands out the
 * data-access objects that read and write it. createOpenHelper() wraps an anonymous
 * RoomOpenHelper.Delegate. For a new file the helper runs createAllTables() and then onCreate(),
 * and onOpen() stores the connection in mDatabase and starts the invalidation tracker before any
 * registered callback sees it. onValidateSchema() is the check the helper uses to compare the
 * file's tables with the expected layout. Each execSQL statement goes through a type check that
 * picks either the plain execSQL() or NBSSQLiteInstrumentation.execSQL(), and clearAllTables()
 * empties the data inside one transaction.
 */
package com.calsalia.wii.home.db;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.dao.BarcodeDao;
import app.db.dao.BarcodeDaoImpl;
import app.db.dao.CategoryDao;
import app.db.dao.CategoryDaoImpl;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceIncrementDao;
import app.db.dao.DeviceIncrementDaoImpl;
import app.db.dao.OfflineWorkOrderDao;
import app.db.dao.OfflineWorkOrderDaoImpl;
import app.db.dao.ParamsDao;
import app.db.dao.ParamsDaoImpl;
import app.db.dao.ProjectDao;
import app.db.dao.ProjectDaoImpl;
import app.db.dao.ReportWorkOrderDao;
import app.db.dao.ReportWorkOrderDaoImpl;
import app.db.dao.SearchHistoryDao;
import app.db.dao.SearchHistoryDaoImpl;
import app.db.dao.SpaceDao;
import app.db.dao.SpaceDaoImpl;
import app.db.dao.SupplierDao;
import app.db.dao.SupplierDaoImpl;
import app.db.dao.SyncDeviceDao;
import app.db.dao.SyncDeviceDaoImpl;
import app.db.dao.UserAuthDao;
import app.db.dao.UserAuthDaoImpl;
import app.db.dao.WorkOrderDicDao;
import app.db.dao.WorkOrderDicDaoImpl;
import app.db.dao.WorkOrderItemDao;
import app.db.dao.WorkOrderItemDaoImpl;

/**
 * Database class holding fifteen tables, with one lazily created DAO per table. Each table is
 * spelled out in four places that must agree: the CREATE statement in createAllTables(), the expected
 * column map in onValidateSchema(), the name list in createInvalidationTracker() and the DELETE in
 * clearAllTables(). Adding or renaming a column or table means
 * editing all four.
 */
@NBSInstrumented
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the fifteen DAO fields starts null and is filled by its getter on the first call.
   * Because the fields are volatile, the unlocked null check at the top of a getter sees an
   * instance that another thread wrote inside the synchronized block.
   */
  public volatile ProjectDao projectDao;

  public volatile SpaceDao spaceDao;

  public volatile CategoryDao categoryDao;

  public volatile BarcodeDao barcodeDao;

  public volatile SupplierDao supplierDao;

  public volatile SyncDeviceDao syncDeviceDao;

  public volatile ParamsDao paramsDao;

  public volatile SearchHistoryDao searchHistoryDao;

  public volatile DeviceDao deviceDao;

  public volatile DeviceIncrementDao deviceIncrementDao;

  public volatile UserAuthDao userAuthDao;

  public volatile WorkOrderDicDao workOrderDicDao;

  public volatile WorkOrderItemDao workOrderItemDao;

  public volatile OfflineWorkOrderDao offlineWorkOrderDao;

  public volatile ReportWorkOrderDao reportWorkOrderDao;

  /**
   * Builds the helper for this database from config, wiring in the callback object defined below
   * and the two literal strings passed after its body. config.context and config.name go to the
   * builder unchanged, and config.sqliteOpenHelperFactory turns the finished configuration into the returned helper.
   */
  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(final androidx.room.DatabaseConfiguration config) {
    // RoomOpenHelper turns the framework's open-helper callbacks into calls on this delegate. The
    // 1 passed to Delegate is the schema version recorded in the file, and files stored at another
    // version go through the base classes' upgrade or downgrade path rather than
    // createAllTables(). The two literals after the delegate body are the identity hash and the
    // legacy hash that RoomOpenHelper checks against the row kept in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // Called for a file that has just been created and, during a destructive migration, again
      // right after dropAllTables(). Because of IF NOT EXISTS, a table that is already present is
      // left exactly as it is, so column changes to an existing table never happen here.
      @Override
      public void createAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Platform databases are routed through the APM instrumentation instead of a direct exec call
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // Text key columns default to '1' in every table except t_project, t_offline_order and
          // t_work_order_dic. onValidateSchema() repeats that default as the string "'1'", quotes included, and
          // the two must match.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_barcode` (`project_id` TEXT NOT NULL DEFAULT '1', `project_name` TEXT, `bar_code` TEXT NOT NULL DEFAULT '1', `barcode_status` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `bar_code`))");
        } else {
          // Each statement is written twice, once per branch, and the two copies must stay
          // identical. Editing only one copy makes the created table depend on which branch runs.
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_barcode` (`project_id` TEXT NOT NULL DEFAULT '1', `project_name` TEXT, `bar_code` TEXT NOT NULL DEFAULT '1', `barcode_status` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `bar_code`))");
        };
        // t_category is keyed by project_id alone. That key defaults to '1', so two inserts that
        // both omit project_id produce the same key '1', and the second one hits the primary-key
        // constraint.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_category` (`project_id` TEXT NOT NULL DEFAULT '1', `category_info` TEXT, PRIMARY KEY(`project_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_category` (`project_id` TEXT NOT NULL DEFAULT '1', `category_info` TEXT, PRIMARY KEY(`project_id`))");
        };
        // t_device is keyed by (user_id, primary_id). user_id is NOT NULL with no default, so
        // every insert must supply it, while primary_id falls back to '1'. primary_type, is_bind,
        // is_deleted, is_dirty, equipment_status, updated_time and manage_degree are NOT NULL
        // without defaults and also need values on every insert.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_device` (`user_id` INTEGER NOT NULL, `primary_id` TEXT NOT NULL DEFAULT '1', `primary_type` INTEGER NOT NULL, `project_id` TEXT, `project_name` TEXT, `zone_name` TEXT, `zone_id1` TEXT, `zone_id2` TEXT, `zone_id3` TEXT, `zone_id4` TEXT, `zone_id5` TEXT, `space_type` TEXT, `category_code` TEXT, `category_name` TEXT, `device_name` TEXT, `is_bind` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_dirty` INTEGER NOT NULL, `barcode` TEXT, `equipment_status` INTEGER NOT NULL, `device_content` TEXT, `updated_time` INTEGER NOT NULL, `manage_degree` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `primary_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_device` (`user_id` INTEGER NOT NULL, `primary_id` TEXT NOT NULL DEFAULT '1', `primary_type` INTEGER NOT NULL, `project_id` TEXT, `project_name` TEXT, `zone_name` TEXT, `zone_id1` TEXT, `zone_id2` TEXT, `zone_id3` TEXT, `zone_id4` TEXT, `zone_id5` TEXT, `space_type` TEXT, `category_code` TEXT, `category_name` TEXT, `device_name` TEXT, `is_bind` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_dirty` INTEGER NOT NULL, `barcode` TEXT, `equipment_status` INTEGER NOT NULL, `device_content` TEXT, `updated_time` INTEGER NOT NULL, `manage_degree` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `primary_id`))");
        };
        // t_project has no defaults at all. user_id and project_id form the key and must both be
        // given, while project_name, city_code and city_name may be NULL.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_project` (`user_id` INTEGER NOT NULL, `project_id` TEXT NOT NULL, `project_name` TEXT, `city_code` TEXT, `city_name` TEXT, PRIMARY KEY(`user_id`, `project_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_project` (`user_id` INTEGER NOT NULL, `project_id` TEXT NOT NULL, `project_name` TEXT, `city_code` TEXT, `city_name` TEXT, PRIMARY KEY(`user_id`, `project_id`))");
        };
        // t_search_history is one of the two tables whose key is an AUTOINCREMENT rowid alias.
        // SQLite keeps the highest id used in its sqlite_sequence table, so the ids of deleted
        // rows are not handed out again.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `search_type` INTEGER NOT NULL, `search_key` TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `search_type` INTEGER NOT NULL, `search_key` TEXT)");
        };
        // t_space has the same shape as t_category: one text key with default '1' and a nullable
        // text column for the payload.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_space` (`project_id` TEXT NOT NULL DEFAULT '1', `space_info` TEXT, PRIMARY KEY(`project_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_space` (`project_id` TEXT NOT NULL DEFAULT '1', `space_info` TEXT, PRIMARY KEY(`project_id`))");
        };
        // t_supplier pairs a defaulted text column with an integer column in its key. supplier_id
        // has no default, so an insert must provide it even when project_id is omitted.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_supplier` (`project_id` TEXT NOT NULL DEFAULT '1', `supplier_id` INTEGER NOT NULL, `supplier_name` TEXT, PRIMARY KEY(`project_id`, `supplier_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_supplier` (`project_id` TEXT NOT NULL DEFAULT '1', `supplier_id` INTEGER NOT NULL, `supplier_name` TEXT, PRIMARY KEY(`project_id`, `supplier_id`))");
        };
        // t_sync_device uses a three-column key. For example, rows (7, 'p', 1) and (7, 'p', 2) can
        // coexist because device_type differs, but a plain insert of (7, 'p', 1) a second time
        // violates the key.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_sync_device` (`user_id` INTEGER NOT NULL, `project_id` TEXT NOT NULL DEFAULT '1', `device_type` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `project_id`, `device_type`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_sync_device` (`user_id` INTEGER NOT NULL, `project_id` TEXT NOT NULL DEFAULT '1', `device_type` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `project_id`, `device_type`))");
        };
        // In t_params the key is (dic_name, dic_type), not id. id is NOT NULL with no default, so
        // every insert must supply it, yet two rows may share an id as long as their name and type
        // pair differs.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_params` (`id` INTEGER NOT NULL, `dic_key` TEXT, `dic_name` TEXT NOT NULL DEFAULT '1', `dic_type` TEXT NOT NULL DEFAULT '1', PRIMARY KEY(`dic_name`, `dic_type`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_params` (`id` INTEGER NOT NULL, `dic_key` TEXT, `dic_name` TEXT NOT NULL DEFAULT '1', `dic_type` TEXT NOT NULL DEFAULT '1', PRIMARY KEY(`dic_name`, `dic_type`))");
        };
        // t_device_increment is keyed by (user_id, device_id) even though project_id is also
        // stored, so one user cannot hold two rows for the same device_id under different
        // projects. request_time, device_type, save_type and have_send need values on every
        // insert.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_device_increment` (`user_id` INTEGER NOT NULL, `request_time` INTEGER NOT NULL, `device_id` TEXT NOT NULL DEFAULT '1', `business_data` TEXT, `project_id` TEXT, `business_increment_data` TEXT, `base_field_and_time` TEXT, `equipment_pro_field_and_time` TEXT, `lift_pro_field_and_time` TEXT, `device_type` INTEGER NOT NULL, `save_type` INTEGER NOT NULL, `have_send` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `device_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_device_increment` (`user_id` INTEGER NOT NULL, `request_time` INTEGER NOT NULL, `device_id` TEXT NOT NULL DEFAULT '1', `business_data` TEXT, `project_id` TEXT, `business_increment_data` TEXT, `base_field_and_time` TEXT, `equipment_pro_field_and_time` TEXT, `lift_pro_field_and_time` TEXT, `device_type` INTEGER NOT NULL, `save_type` INTEGER NOT NULL, `have_send` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `device_id`))");
        };
        // t_user_auth holds only key columns, so a pair is either present or absent. A plain
        // INSERT of the same (user_id, authority) pair twice fails on the key instead of updating
        // anything.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user_auth` (`user_id` INTEGER NOT NULL, `authority` TEXT NOT NULL DEFAULT '1', PRIMARY KEY(`user_id`, `authority`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_user_auth` (`user_id` INTEGER NOT NULL, `authority` TEXT NOT NULL DEFAULT '1', PRIMARY KEY(`user_id`, `authority`))");
        };
        // t_work_order_item is keyed by work_order_item_id alone, with no default on that column.
        // Unlike t_search_history, it declares no AUTOINCREMENT.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_work_order_item` (`work_order_item_id` INTEGER NOT NULL, `form_body` TEXT, `is_completed` INTEGER NOT NULL, `handle_time` TEXT, PRIMARY KEY(`work_order_item_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_work_order_item` (`work_order_item_id` INTEGER NOT NULL, `form_body` TEXT, `is_completed` INTEGER NOT NULL, `handle_time` TEXT, PRIMARY KEY(`work_order_item_id`))");
        };
        // t_offline_order has a three-column key with no defaults, so user_id, work_order_code and
        // project_id must all be non-null on insert. work_order_type, remainder_days and
        // order_state are also NOT NULL without defaults.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_offline_order` (`user_id` INTEGER NOT NULL, `work_order_code` TEXT NOT NULL, `project_id` TEXT NOT NULL, `barcode` TEXT, `work_order_type` INTEGER NOT NULL, `work_order_info` TEXT, `work_order_handle_info` TEXT, `work_order_task_code` TEXT, `work_order_task_name` TEXT, `work_order_icon_title` TEXT, `remainder_days` INTEGER NOT NULL, `off_completed_time` TEXT, `off_execute_time` TEXT, `order_state` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `work_order_code`, `project_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_offline_order` (`user_id` INTEGER NOT NULL, `work_order_code` TEXT NOT NULL, `project_id` TEXT NOT NULL, `barcode` TEXT, `work_order_type` INTEGER NOT NULL, `work_order_info` TEXT, `work_order_handle_info` TEXT, `work_order_task_code` TEXT, `work_order_task_name` TEXT, `work_order_icon_title` TEXT, `remainder_days` INTEGER NOT NULL, `off_completed_time` TEXT, `off_execute_time` TEXT, `order_state` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `work_order_code`, `project_id`))");
        };
        // t_work_order_dic keys on (project_id, report_work_order_dic_id). project_id has no
        // default, so only the second key column can be left out of an insert.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // This is the only integer default in the schema. onValidateSchema() lists it as "1" without quotes,
          // where text defaults are written "'1'".
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_work_order_dic` (`project_id` TEXT NOT NULL, `report_work_order_dic_id` INTEGER NOT NULL DEFAULT 1, `report_work_order_dic_content` TEXT, PRIMARY KEY(`project_id`, `report_work_order_dic_id`))");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_work_order_dic` (`project_id` TEXT NOT NULL, `report_work_order_dic_id` INTEGER NOT NULL DEFAULT 1, `report_work_order_dic_content` TEXT, PRIMARY KEY(`project_id`, `report_work_order_dic_id`))");
        };
        // This is the second AUTOINCREMENT table. user_id is NOT NULL but not part of the key, so
        // many rows may carry the same user_id.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `t_report_work_order` (`report_work_order_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `report_work_order_detail_json` TEXT, `user_id` INTEGER NOT NULL)");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `t_report_work_order` (`report_work_order_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `report_work_order_detail_json` TEXT, `user_id` INTEGER NOT NULL)");
        };
        // room_master_table is created after the fifteen entity tables. It is not in the
        // invalidation tracker list, it is not dropped by dropAllTables() and it is not emptied by
        // clearAllTables(), so its row outlives those calls.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        };
        // INSERT OR REPLACE keyed on id 42 keeps a single hash row. Rerunning this after a
        // destructive migration overwrites that row instead of adding a second one.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          // The hash written here is the same literal passed as the first string to RoomOpenHelper after the
          // callback body. Changing one without the other makes them differ.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '183956c63fd2bbef714d141b1cbec8e7')");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '183956c63fd2bbef714d141b1cbec8e7')");
        };
      }

      // Drops all fifteen tables and then calls b on every registered callback. No table declares
      // a foreign key (every foreign-key set in onValidateSchema() is empty), so the drop order has no effect. IF
      // EXISTS keeps each statement from failing when its table is already gone.
      @Override
      public void dropAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The fifteen drops follow the same table order as the creates in createAllTables(), which
        // keeps the two lists easy to compare when a table is added or removed.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_barcode`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_barcode`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_category`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_category`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_device`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_device`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_project`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_project`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_search_history`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_search_history`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_space`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_space`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_supplier`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_supplier`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_sync_device`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_sync_device`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_params`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_params`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_device_increment`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_device_increment`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_user_auth`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_user_auth`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_work_order_item`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_work_order_item`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_offline_order`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_offline_order`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_work_order_dic`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_work_order_dic`");
        };
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("DROP TABLE IF EXISTS `t_report_work_order`");
        } else {
          NBSSQLiteInstrumentation.execSQL( (SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `t_report_work_order`");
        };
        // mCallbacks is held by the base class and may be null when the database was built without
        // callbacks. In that case the check skips the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // On the destructive-migration path, callbacks hear about it after the tables are gone
            // and before createAllTables() runs again, so they see a schema with none of the
            // fifteen tables.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables() for a new file and only forwards the event to the registered
      // callbacks. No rows are seeded here.
      @Override
      public void onCreate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mDatabase is assigned first, so callback code below that reaches the database through
        // the base class finds the connection already stored.
        mDatabase = _db;
        // The invalidation tracker is set up on this connection before any onOpen callback runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Empty: nothing is done after a migration step.
      @Override
      public void onPostMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Before migration steps run, DBUtil.dropFtsSyncTriggers() removes any FTS content-sync
        // triggers that are present in the file.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's actual layout with the layout this class expects, in the same order
      // as createAllTables(). It returns at the first mismatch, so a failure names only that table, with its
      // bean class and both the Expected and Found descriptions. Tables after it are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes the column name, its declared type, whether it is NOT NULL,
        // its position in the primary key (0 when it is not part of the key) and its default as
        // SQL text. The initial capacity of 4 equals the number of columns put into this map.
        final HashMap<String, TableInfo.Column> _columnsBarcode = new HashMap<String, TableInfo.Column>(4);
        // project_id gets key position 1 and bar_code gets position 2 because PRIMARY
        // KEY(project_id, bar_code) lists them in that order. project_name and barcode_status are
        // outside the key and get 0.
        _columnsBarcode.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 1, "'1'", 1));
        _columnsBarcode.put("project_name", new TableInfo.Column("project_name", "TEXT", false, 0, null, 1));
        _columnsBarcode.put("bar_code", new TableInfo.Column("bar_code", "TEXT", true, 2, "'1'", 1));
        _columnsBarcode.put("barcode_status", new TableInfo.Column("barcode_status", "INTEGER", true, 0, null, 1));
        // Both sets are empty because the CREATE statement declares neither foreign keys nor
        // indices. Adding an index or a reference to the table would need a matching entry here
        // for the comparison to keep matching.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBarcode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBarcode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBarcode = new TableInfo("t_barcode", _columnsBarcode, _foreignKeysBarcode, _indicesBarcode);
        // TableInfo.read() builds the same kind of description from the file itself. A table that
        // does not exist yields no columns, so it cannot equal the expected info.
        final TableInfo _existingBarcode = TableInfo.read(_db, "t_barcode");
        if (!_infoBarcode.equals(_existingBarcode)) {
          // The message starts with the table name and the bean class the table maps to. The class
          // name is plain text here, so renaming the bean does not change this string.
          return new RoomOpenHelper.ValidationResult(false, "t_barcode(com.calsalia.wii.home.db.bean.BarcodeBean).\n"
                  + " Expected:\n" + _infoBarcode + "\n"
                  + " Found:\n" + _existingBarcode);
        }
        // t_category has two columns: project_id at key position 1 with default '1', and
        // category_info, which is nullable and has no default.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(2);
        _columnsCategory.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 1, "'1'", 1));
        _columnsCategory.put("category_info", new TableInfo.Column("category_info", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("t_category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "t_category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "t_category(com.calsalia.wii.home.db.bean.CategoryBean).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // The capacity of 23 matches the 23 columns of t_device. Only user_id (position 1) and
        // primary_id (position 2) carry key positions, and the other 21 columns are 0.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(23);
        // user_id has no DEFAULT in the CREATE statement, so its expected default is null, while
        // primary_id on the next line expects '1'.
        _columnsDevice.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsDevice.put("primary_id", new TableInfo.Column("primary_id", "TEXT", true, 2, "'1'", 1));
        _columnsDevice.put("primary_type", new TableInfo.Column("primary_type", "INTEGER", true, 0, null, 1));
        // In t_device, project_id is nullable, has no default and sits outside the key, unlike the
        // key column of the same name in several other tables.
        _columnsDevice.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, 1));
        _columnsDevice.put("project_name", new TableInfo.Column("project_name", "TEXT", false, 0, null, 1));
        _columnsDevice.put("zone_name", new TableInfo.Column("zone_name", "TEXT", false, 0, null, 1));
        _columnsDevice.put("zone_id1", new TableInfo.Column("zone_id1", "TEXT", false, 0, null, 1));
        _columnsDevice.put("zone_id2", new TableInfo.Column("zone_id2", "TEXT", false, 0, null, 1));
        _columnsDevice.put("zone_id3", new TableInfo.Column("zone_id3", "TEXT", false, 0, null, 1));
        _columnsDevice.put("zone_id4", new TableInfo.Column("zone_id4", "TEXT", false, 0, null, 1));
        _columnsDevice.put("zone_id5", new TableInfo.Column("zone_id5", "TEXT", false, 0, null, 1));
        _columnsDevice.put("space_type", new TableInfo.Column("space_type", "TEXT", false, 0, null, 1));
        _columnsDevice.put("category_code", new TableInfo.Column("category_code", "TEXT", false, 0, null, 1));
        _columnsDevice.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, 1));
        _columnsDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, 1));
        _columnsDevice.put("is_bind", new TableInfo.Column("is_bind", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("is_dirty", new TableInfo.Column("is_dirty", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, 1));
        _columnsDevice.put("equipment_status", new TableInfo.Column("equipment_status", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("device_content", new TableInfo.Column("device_content", "TEXT", false, 0, null, 1));
        _columnsDevice.put("updated_time", new TableInfo.Column("updated_time", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("manage_degree", new TableInfo.Column("manage_degree", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("t_device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "t_device");
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "t_device(com.calsalia.wii.home.db.bean.DeviceBean).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        // In t_project, project_id is a key column with a null default. In t_barcode, t_category,
        // t_space, t_supplier and t_sync_device, the key column of that name defaults to '1'.
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(5);
        _columnsProject.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsProject.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 2, null, 1));
        _columnsProject.put("project_name", new TableInfo.Column("project_name", "TEXT", false, 0, null, 1));
        _columnsProject.put("city_code", new TableInfo.Column("city_code", "TEXT", false, 0, null, 1));
        _columnsProject.put("city_name", new TableInfo.Column("city_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProject = new TableInfo("t_project", _columnsProject, _foreignKeysProject, _indicesProject);
        final TableInfo _existingProject = TableInfo.read(_db, "t_project");
        if (!_infoProject.equals(_existingProject)) {
          return new RoomOpenHelper.ValidationResult(false, "t_project(com.calsalia.wii.home.db.bean.ProjectBean).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(4);
        // The AUTOINCREMENT keyword has no place in the column description: id is recorded only as
        // a NOT NULL INTEGER at key position 1.
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchHistory.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("search_type", new TableInfo.Column("search_type", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("search_key", new TableInfo.Column("search_key", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("t_search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "t_search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "t_search_history(com.calsalia.wii.home.db.bean.SearchHistoryBean).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        // t_space is checked exactly like t_category, differing only in the table name and the
        // name of the payload column.
        final HashMap<String, TableInfo.Column> _columnsSpace = new HashMap<String, TableInfo.Column>(2);
        _columnsSpace.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 1, "'1'", 1));
        _columnsSpace.put("space_info", new TableInfo.Column("space_info", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpace = new TableInfo("t_space", _columnsSpace, _foreignKeysSpace, _indicesSpace);
        final TableInfo _existingSpace = TableInfo.read(_db, "t_space");
        if (!_infoSpace.equals(_existingSpace)) {
          return new RoomOpenHelper.ValidationResult(false, "t_space(com.calsalia.wii.home.db.bean.SpaceBean).\n"
                  + " Expected:\n" + _infoSpace + "\n"
                  + " Found:\n" + _existingSpace);
        }
        // supplier_id is an INTEGER at key position 2 with no default, after project_id at
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsSupplier = new HashMap<String, TableInfo.Column>(3);
        _columnsSupplier.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 1, "'1'", 1));
        _columnsSupplier.put("supplier_id", new TableInfo.Column("supplier_id", "INTEGER", true, 2, null, 1));
        _columnsSupplier.put("supplier_name", new TableInfo.Column("supplier_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupplier = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupplier = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupplier = new TableInfo("t_supplier", _columnsSupplier, _foreignKeysSupplier, _indicesSupplier);
        final TableInfo _existingSupplier = TableInfo.read(_db, "t_supplier");
        if (!_infoSupplier.equals(_existingSupplier)) {
          return new RoomOpenHelper.ValidationResult(false, "t_supplier(com.calsalia.wii.home.db.bean.SupplierBean).\n"
                  + " Expected:\n" + _infoSupplier + "\n"
                  + " Found:\n" + _existingSupplier);
        }
        // Key positions 1, 2 and 3 follow PRIMARY KEY(user_id, project_id, device_type). last_time
        // is the only column outside the key.
        final HashMap<String, TableInfo.Column> _columnsSyncDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsSyncDevice.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsSyncDevice.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 2, "'1'", 1));
        _columnsSyncDevice.put("device_type", new TableInfo.Column("device_type", "INTEGER", true, 3, null, 1));
        _columnsSyncDevice.put("last_time", new TableInfo.Column("last_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncDevice = new TableInfo("t_sync_device", _columnsSyncDevice, _foreignKeysSyncDevice, _indicesSyncDevice);
        final TableInfo _existingSyncDevice = TableInfo.read(_db, "t_sync_device");
        if (!_infoSyncDevice.equals(_existingSyncDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "t_sync_device(com.calsalia.wii.home.db.bean.SyncDeviceBean).\n"
                  + " Expected:\n" + _infoSyncDevice + "\n"
                  + " Found:\n" + _existingSyncDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsParams = new HashMap<String, TableInfo.Column>(4);
        // id is NOT NULL but has position 0, because the key of t_params is dic_name then
        // dic_type, which get positions 1 and 2.
        _columnsParams.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsParams.put("dic_key", new TableInfo.Column("dic_key", "TEXT", false, 0, null, 1));
        _columnsParams.put("dic_name", new TableInfo.Column("dic_name", "TEXT", true, 1, "'1'", 1));
        _columnsParams.put("dic_type", new TableInfo.Column("dic_type", "TEXT", true, 2, "'1'", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParams = new TableInfo("t_params", _columnsParams, _foreignKeysParams, _indicesParams);
        final TableInfo _existingParams = TableInfo.read(_db, "t_params");
        if (!_infoParams.equals(_existingParams)) {
          return new RoomOpenHelper.ValidationResult(false, "t_params(com.calsalia.wii.home.db.bean.ParamsBean).\n"
                  + " Expected:\n" + _infoParams + "\n"
                  + " Found:\n" + _existingParams);
        }
        // The capacity of 12 matches the twelve columns. device_id is the third column in the
        // CREATE statement yet has key position 2, because key positions follow the PRIMARY KEY
        // clause and not the column order.
        final HashMap<String, TableInfo.Column> _columnsDeviceIncrement = new HashMap<String, TableInfo.Column>(12);
        _columnsDeviceIncrement.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsDeviceIncrement.put("request_time", new TableInfo.Column("request_time", "INTEGER", true, 0, null, 1));
        _columnsDeviceIncrement.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 2, "'1'", 1));
        _columnsDeviceIncrement.put("business_data", new TableInfo.Column("business_data", "TEXT", false, 0, null, 1));
        _columnsDeviceIncrement.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, 1));
        _columnsDeviceIncrement.put("business_increment_data", new TableInfo.Column("business_increment_data", "TEXT", false, 0, null, 1));
        _columnsDeviceIncrement.put("base_field_and_time", new TableInfo.Column("base_field_and_time", "TEXT", false, 0, null, 1));
        _columnsDeviceIncrement.put("equipment_pro_field_and_time", new TableInfo.Column("equipment_pro_field_and_time", "TEXT", false, 0, null, 1));
        _columnsDeviceIncrement.put("lift_pro_field_and_time", new TableInfo.Column("lift_pro_field_and_time", "TEXT", false, 0, null, 1));
        _columnsDeviceIncrement.put("device_type", new TableInfo.Column("device_type", "INTEGER", true, 0, null, 1));
        _columnsDeviceIncrement.put("save_type", new TableInfo.Column("save_type", "INTEGER", true, 0, null, 1));
        _columnsDeviceIncrement.put("have_send", new TableInfo.Column("have_send", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceIncrement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceIncrement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceIncrement = new TableInfo("t_device_increment", _columnsDeviceIncrement, _foreignKeysDeviceIncrement, _indicesDeviceIncrement);
        final TableInfo _existingDeviceIncrement = TableInfo.read(_db, "t_device_increment");
        if (!_infoDeviceIncrement.equals(_existingDeviceIncrement)) {
          return new RoomOpenHelper.ValidationResult(false, "t_device_increment(com.calsalia.wii.home.db.bean.DeviceIncrementBean).\n"
                  + " Expected:\n" + _infoDeviceIncrement + "\n"
                  + " Found:\n" + _existingDeviceIncrement);
        }
        // Both columns of t_user_auth are key columns, at positions 1 and 2, so no entry here has
        // position 0.
        final HashMap<String, TableInfo.Column> _columnsUserAuth = new HashMap<String, TableInfo.Column>(2);
        _columnsUserAuth.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsUserAuth.put("authority", new TableInfo.Column("authority", "TEXT", true, 2, "'1'", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAuth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAuth = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAuth = new TableInfo("t_user_auth", _columnsUserAuth, _foreignKeysUserAuth, _indicesUserAuth);
        final TableInfo _existingUserAuth = TableInfo.read(_db, "t_user_auth");
        if (!_infoUserAuth.equals(_existingUserAuth)) {
          return new RoomOpenHelper.ValidationResult(false, "t_user_auth(com.calsalia.wii.home.db.bean.UserAuthBean).\n"
                  + " Expected:\n" + _infoUserAuth + "\n"
                  + " Found:\n" + _existingUserAuth);
        }
        // A single integer key: work_order_item_id is at position 1, and the other three columns
        // are outside the key.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderItem = new HashMap<String, TableInfo.Column>(4);
        _columnsWorkOrderItem.put("work_order_item_id", new TableInfo.Column("work_order_item_id", "INTEGER", true, 1, null, 1));
        _columnsWorkOrderItem.put("form_body", new TableInfo.Column("form_body", "TEXT", false, 0, null, 1));
        _columnsWorkOrderItem.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0, null, 1));
        _columnsWorkOrderItem.put("handle_time", new TableInfo.Column("handle_time", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkOrderItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkOrderItem = new TableInfo("t_work_order_item", _columnsWorkOrderItem, _foreignKeysWorkOrderItem, _indicesWorkOrderItem);
        final TableInfo _existingWorkOrderItem = TableInfo.read(_db, "t_work_order_item");
        if (!_infoWorkOrderItem.equals(_existingWorkOrderItem)) {
          return new RoomOpenHelper.ValidationResult(false, "t_work_order_item(com.calsalia.wii.home.db.bean.WorkOrderItemBean).\n"
                  + " Expected:\n" + _infoWorkOrderItem + "\n"
                  + " Found:\n" + _existingWorkOrderItem);
        }
        // The capacity of 14 matches the fourteen columns. user_id, work_order_code and project_id
        // take positions 1 to 3, all with null defaults.
        final HashMap<String, TableInfo.Column> _columnsOfflineOrder = new HashMap<String, TableInfo.Column>(14);
        _columnsOfflineOrder.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsOfflineOrder.put("work_order_code", new TableInfo.Column("work_order_code", "TEXT", true, 2, null, 1));
        _columnsOfflineOrder.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 3, null, 1));
        _columnsOfflineOrder.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("work_order_type", new TableInfo.Column("work_order_type", "INTEGER", true, 0, null, 1));
        _columnsOfflineOrder.put("work_order_info", new TableInfo.Column("work_order_info", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("work_order_handle_info", new TableInfo.Column("work_order_handle_info", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("work_order_task_code", new TableInfo.Column("work_order_task_code", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("work_order_task_name", new TableInfo.Column("work_order_task_name", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("work_order_icon_title", new TableInfo.Column("work_order_icon_title", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("remainder_days", new TableInfo.Column("remainder_days", "INTEGER", true, 0, null, 1));
        _columnsOfflineOrder.put("off_completed_time", new TableInfo.Column("off_completed_time", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("off_execute_time", new TableInfo.Column("off_execute_time", "TEXT", false, 0, null, 1));
        _columnsOfflineOrder.put("order_state", new TableInfo.Column("order_state", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineOrder = new TableInfo("t_offline_order", _columnsOfflineOrder, _foreignKeysOfflineOrder, _indicesOfflineOrder);
        final TableInfo _existingOfflineOrder = TableInfo.read(_db, "t_offline_order");
        if (!_infoOfflineOrder.equals(_existingOfflineOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "t_offline_order(com.calsalia.wii.home.db.bean.OfflineWorkOrderBean).\n"
                  + " Expected:\n" + _infoOfflineOrder + "\n"
                  + " Found:\n" + _existingOfflineOrder);
        }
        // t_work_order_dic has three columns, two of which are in the key. project_id comes first
        // with a null default.
        final HashMap<String, TableInfo.Column> _columnsWorkOrderDic = new HashMap<String, TableInfo.Column>(3);
        _columnsWorkOrderDic.put("project_id", new TableInfo.Column("project_id", "TEXT", true, 1, null, 1));
        _columnsWorkOrderDic.put("report_work_order_dic_id", new TableInfo.Column("report_work_order_dic_id", "INTEGER", true, 2, "1", 1));
        _columnsWorkOrderDic.put("report_work_order_dic_content", new TableInfo.Column("report_work_order_dic_content", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkOrderDic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkOrderDic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkOrderDic = new TableInfo("t_work_order_dic", _columnsWorkOrderDic, _foreignKeysWorkOrderDic, _indicesWorkOrderDic);
        final TableInfo _existingWorkOrderDic = TableInfo.read(_db, "t_work_order_dic");
        if (!_infoWorkOrderDic.equals(_existingWorkOrderDic)) {
          return new RoomOpenHelper.ValidationResult(false, "t_work_order_dic(com.calsalia.wii.home.db.bean.ReportWorkOrderDicBean).\n"
                  + " Expected:\n" + _infoWorkOrderDic + "\n"
                  + " Found:\n" + _existingWorkOrderDic);
        }
        // user_id is required but has position 0, because the key of t_report_work_order is
        // report_work_order_id alone.
        final HashMap<String, TableInfo.Column> _columnsReportWorkOrder = new HashMap<String, TableInfo.Column>(3);
        _columnsReportWorkOrder.put("report_work_order_id", new TableInfo.Column("report_work_order_id", "INTEGER", true, 1, null, 1));
        _columnsReportWorkOrder.put("report_work_order_detail_json", new TableInfo.Column("report_work_order_detail_json", "TEXT", false, 0, null, 1));
        _columnsReportWorkOrder.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportWorkOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportWorkOrder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportWorkOrder = new TableInfo("t_report_work_order", _columnsReportWorkOrder, _foreignKeysReportWorkOrder, _indicesReportWorkOrder);
        final TableInfo _existingReportWorkOrder = TableInfo.read(_db, "t_report_work_order");
        if (!_infoReportWorkOrder.equals(_existingReportWorkOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "t_report_work_order(com.calsalia.wii.home.db.bean.ReportWorkOrderBean).\n"
                  + " Expected:\n" + _infoReportWorkOrder + "\n"
                  + " Found:\n" + _existingReportWorkOrder);
        }
        // Reached only when all fifteen comparisons match. A valid result carries a null message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "183956c63fd2bbef714d141b1cbec8e7", "27690051bea0f97783f4d32060e7bfd1");
    // The framework-level configuration receives the context, the database name from config and
    // the RoomOpenHelper built above as its callback. Through that callback, the create, open and
    // upgrade events on the file reach the delegate.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // config.sqliteOpenHelperFactory decides which SupportSQLiteOpenHelper implementation is used.
    // This method only hands it the built configuration and returns the result.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists all fifteen tables created in createAllTables(), with empty maps for both shadow tables and views
   * since none are declared. The names must match the CREATE statements exactly.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are sized 0 because nothing is put into them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Passing this lets the tracker work through this database object. The fifteen names appear in
    // the same order as the creates in createAllTables().
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_barcode",
        "t_category","t_device","t_project","t_search_history",
        "t_space","t_supplier","t_sync_device","t_params",
        "t_device_increment","t_user_auth","t_work_order_item","t_offline_order",
        "t_work_order_dic","t_report_work_order");
  }

  /**
   * Empties all fifteen tables while keeping their schema. The deletes run between super.beginTransaction()
   * and super.setTransactionSuccessful(), and super.endTransaction() always runs in the finally block.
   * If any DELETE throws, super.setTransactionSuccessful() is
   * skipped and the exception propagates once the finally block has finished.
   */
  @Override
  public void clearAllTables() {
    // Called first, so a disallowed call on the main thread fails before the database is opened or
    // any transaction starts.
    super.assertNotMainThread();
    // Fetching the writable database may itself open or create the file, which runs the delegate
    // callbacks above before any DELETE is issued.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the base class rather than on _db directly, so the base
      // class can do its own bookkeeping for it.
      super.beginTransaction();
      if (!((Object) _db instanceof SQLiteDatabase)) {
        // The deletes run in the same table order as createAllTables(). With no foreign keys
        // between the tables, any order gives the same result, and all fifteen are rolled back
        // together if one of them fails.
        _db.execSQL("DELETE FROM `t_barcode`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_barcode`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_category`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_category`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_device`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_device`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_project`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_project`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        // DELETE empties t_search_history but leaves its sqlite_sequence entry. Ids after a clear
        // therefore continue from the last one used instead of starting again at 1.
        _db.execSQL("DELETE FROM `t_search_history`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_search_history`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_space`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_space`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_supplier`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_supplier`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_sync_device`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_sync_device`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_params`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_params`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_device_increment`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_device_increment`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_user_auth`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_user_auth`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_work_order_item`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_work_order_item`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_offline_order`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_offline_order`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        _db.execSQL("DELETE FROM `t_work_order_dic`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_work_order_dic`");
      };
      if (!((Object) _db instanceof SQLiteDatabase)) {
        // The same holds for t_report_work_order: its AUTOINCREMENT counter survives the clear.
        _db.execSQL("DELETE FROM `t_report_work_order`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"DELETE FROM `t_report_work_order`");
      };
      // Marking success as the last step inside try means endTransaction() commits only when every
      // DELETE above has completed.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction() commits if the transaction was marked successful and rolls back
      // otherwise. It runs on both paths.
      super.endTransaction();
      // A full WAL checkpoint copies committed pages from the write-ahead log back into the main
      // file. The returned cursor is closed at once because its rows are not read. This runs even
      // after a failed clear, since it sits in finally.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM while a transaction is open. It is attempted only after endTransaction()
      // has run and only when inTransaction() returns false. VACUUM rebuilds the file, releasing the pages freed by
      // the deletes.
      if (!_db.inTransaction()) {
        // When clearAllTables() is itself called inside an outer transaction, endTransaction()
        // above only closes the inner level. inTransaction() then still returns true, so VACUUM is
        // skipped even though the checkpoint has already run.
        if (!((Object) _db instanceof SQLiteDatabase)) {
          _db.execSQL("VACUUM");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db,"VACUUM");
        };
      }
    }
  }

  /**
   * Maps each DAO interface to the list returned by a static method on its implementation class. A
   * new map is built on every call.
   */
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each key is an interface class, and each value comes from the implementation class imported
    // beside it.
    _typeConvertersMap.put(ProjectDao.class, ProjectDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SpaceDao.class, SpaceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BarcodeDao.class, BarcodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SupplierDao.class, SupplierDaoImpl.getRequiredConverters());
    // This entry and the DeviceDao entry call SyncDeviceDaoImpl.noClasses() and
    // DeviceDaoImpl.emptyList() instead of getRequiredConverters().
    _typeConvertersMap.put(SyncDeviceDao.class, SyncDeviceDaoImpl.noClasses());
    _typeConvertersMap.put(ParamsDao.class, ParamsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDaoImpl.emptyList());
    _typeConvertersMap.put(DeviceIncrementDao.class, DeviceIncrementDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserAuthDao.class, UserAuthDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WorkOrderDicDao.class, WorkOrderDicDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WorkOrderItemDao.class, WorkOrderItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OfflineWorkOrderDao.class, OfflineWorkOrderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReportWorkOrderDao.class, ReportWorkOrderDaoImpl.getRequiredConverters());
    // Returned as a mutable HashMap. A caller can change it without affecting later calls, which
    // each build a new map.
    return _typeConvertersMap;
  }

  /**
   * The fast path reads the volatile field without locking. Only when the field is null does the
   * call lock this database and check again, so two threads racing on the first call end up
   * sharing a single ProjectDaoImpl.
   */
  @Override
  public ProjectDao projectDao() {
    if (projectDao != null) {
      return projectDao;
    } else {
      // The second null check inside synchronized stops a thread that waited on the lock from
      // replacing the instance that the first thread has just stored.
      synchronized(this) {
        if(projectDao == null) {
          // The new DAO is given this database object as its only constructor argument.
          projectDao = new ProjectDaoImpl(this);
        }
        return projectDao;
      }
    }
  }

  /**
   * Same two-step lookup as projectDao(): an unlocked read of the volatile field, then a locked
   * re-check before SpaceDaoImpl is constructed.
   */
  @Override
  public SpaceDao spaceDao() {
    if (spaceDao != null) {
      return spaceDao;
    } else {
      // All fifteen getters lock the same object, this, so a thread creating one DAO briefly
      // blocks threads creating any other DAO.
      synchronized(this) {
        if(spaceDao == null) {
          spaceDao = new SpaceDaoImpl(this);
        }
        return spaceDao;
      }
    }
  }

  /**
   * Returns the cached CategoryDaoImpl once it is built. The lock is taken only while the field is
   * null.
   */
  @Override
  public CategoryDao categoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  /**
   * Later calls return the stored BarcodeDaoImpl without entering the synchronized block.
   */
  @Override
  public BarcodeDao barcodeDao() {
    if (barcodeDao != null) {
      return barcodeDao;
    } else {
      synchronized(this) {
        if(barcodeDao == null) {
          barcodeDao = new BarcodeDaoImpl(this);
        }
        return barcodeDao;
      }
    }
  }

  /**
   * This getter builds SupplierDaoImpl at most once, because construction happens only inside the
   * lock and after the second null check.
   */
  @Override
  public SupplierDao supplierDao() {
    if (supplierDao != null) {
      return supplierDao;
    } else {
      synchronized(this) {
        if(supplierDao == null) {
          supplierDao = new SupplierDaoImpl(this);
        }
        return supplierDao;
      }
    }
  }

  /**
   * SyncDeviceDaoImpl is constructed only when this getter is first called while the field is
   * null. If the getter is never called, no instance is created.
   */
  @Override
  public SyncDeviceDao syncDeviceDao() {
    if (syncDeviceDao != null) {
      return syncDeviceDao;
    } else {
      synchronized(this) {
        if(syncDeviceDao == null) {
          syncDeviceDao = new SyncDeviceDaoImpl(this);
        }
        return syncDeviceDao;
      }
    }
  }

  /**
   * Same pattern for ParamsDaoImpl. The return inside the synchronized block reads the field after
   * this thread's own check or write, so it hands back either the instance just stored or the one
   * already there.
   */
  @Override
  public ParamsDao paramsDao() {
    if (paramsDao != null) {
      return paramsDao;
    } else {
      synchronized(this) {
        if(paramsDao == null) {
          paramsDao = new ParamsDaoImpl(this);
        }
        return paramsDao;
      }
    }
  }

  /**
   * Returns the SearchHistoryDaoImpl cached in the volatile field, creating it under the database
   * lock on first use.
   */
  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * DeviceDaoImpl follows the same rule: it is constructed only while the field is null and only
   * while the lock on this is held.
   */
  @Override
  public DeviceDao deviceDao() {
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized(this) {
        if(deviceDao == null) {
          deviceDao = new DeviceDaoImpl(this);
        }
        return deviceDao;
      }
    }
  }

  /**
   * If the DeviceIncrementDaoImpl constructor throws, the assignment never happens, so the field
   * stays null and the next call tries again.
   */
  @Override
  public DeviceIncrementDao deviceIncrementDao() {
    if (deviceIncrementDao != null) {
      return deviceIncrementDao;
    } else {
      synchronized(this) {
        if(deviceIncrementDao == null) {
          deviceIncrementDao = new DeviceIncrementDaoImpl(this);
        }
        return deviceIncrementDao;
      }
    }
  }

  /**
   * The fast path returns any non-null value already held in userAuthDao. Only a null field leads
   * to construction.
   */
  @Override
  public UserAuthDao userAuthDao() {
    if (userAuthDao != null) {
      return userAuthDao;
    } else {
      synchronized(this) {
        if(userAuthDao == null) {
          userAuthDao = new UserAuthDaoImpl(this);
        }
        return userAuthDao;
      }
    }
  }

  /**
   * Both returns hand back the field itself, so callers after initialisation share one
   * WorkOrderDicDaoImpl.
   */
  @Override
  public WorkOrderDicDao workOrderDicDao() {
    if (workOrderDicDao != null) {
      return workOrderDicDao;
    } else {
      synchronized(this) {
        if(workOrderDicDao == null) {
          workOrderDicDao = new WorkOrderDicDaoImpl(this);
        }
        return workOrderDicDao;
      }
    }
  }

  /**
   * Same double-checked creation for WorkOrderItemDaoImpl, with this database passed in as its
   * only constructor argument.
   */
  @Override
  public WorkOrderItemDao workOrderItemDao() {
    if (workOrderItemDao != null) {
      return workOrderItemDao;
    } else {
      synchronized(this) {
        if(workOrderItemDao == null) {
          workOrderItemDao = new WorkOrderItemDaoImpl(this);
        }
        return workOrderItemDao;
      }
    }
  }

  /**
   * OfflineWorkOrderDaoImpl is created on first request under the shared lock. Concurrent first
   * requests wait on that lock instead of each building their own.
   */
  @Override
  public OfflineWorkOrderDao offlineWorkOrderDao() {
    if (offlineWorkOrderDao != null) {
      return offlineWorkOrderDao;
    } else {
      synchronized(this) {
        if(offlineWorkOrderDao == null) {
          offlineWorkOrderDao = new OfflineWorkOrderDaoImpl(this);
        }
        return offlineWorkOrderDao;
      }
    }
  }

  /**
   * This is the last of the fifteen getters. As in the others, construction is guarded by a second
   * null check inside synchronized(this).
   */
  @Override
  public ReportWorkOrderDao reportWorkOrderDao() {
    if (reportWorkOrderDao != null) {
      return reportWorkOrderDao;
    } else {
      synchronized(this) {
        if(reportWorkOrderDao == null) {
          reportWorkOrderDao = new ReportWorkOrderDaoImpl(this);
        }
        return reportWorkOrderDao;
      }
    }
  }
}
