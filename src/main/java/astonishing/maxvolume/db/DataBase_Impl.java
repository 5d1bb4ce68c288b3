/*
 * Room database backing a single table, vc_table, which the validation message maps to
 * astonishing.maxvolume.model.Volume. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates that table at schema version 6 and records an identity hash for
 * Room to check on open. When the database opens, the delegate stores it and starts the
 * invalidation tracker, which watches only vc_table, before it notifies the registered callbacks.
 * volumeDao hands out one VolumeDao that is created lazily and shared by all callers.
 * clearAllTables empties the table, then checkpoints and compacts the file.
 */
package astonishing.maxvolume.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import astonishing.maxvolume.db.dao.VolumeDao;
import astonishing.maxvolume.db.dao.VolumeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DataBase_Impl extends DataBase {
  /**
   * Volatile so that the double-checked locking in volumeDao publishes a fully constructed DAO to
   * other threads.
   */
  private volatile VolumeDao volumeDao;

  @Override
  public VolumeDao volumeDao() {
    // Fast path: once the DAO exists it is returned without taking the lock.
    if (volumeDao != null) {
      return volumeDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and entering the block, so only one instance is ever stored.
        if(volumeDao == null) {
          volumeDao = new VolumeDaoImpl(this);
        }
        return volumeDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are used, so both maps stay empty and the tracker observes only
    // vc_table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vc_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 6 is the schema version; when a stored database has a different version, Room either
    // migrates it or falls back to dropAllTables and createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vc_table` (`id` INTEGER NOT NULL, `currentLevel` INTEGER NOT NULL, `volumeName` TEXT NOT NULL, `minimumLevel` INTEGER NOT NULL, `maximumLevel` INTEGER NOT NULL, `state` TEXT NOT NULL, `rangeMin` INTEGER NOT NULL, `rangeMax` INTEGER NOT NULL, `Priority` INTEGER NOT NULL, `deletedStatus` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room reads the single row of room_master_table on open and compares its hash with the
        // one passed to RoomOpenHelper to detect a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '944a5124fee67d567c20b6f6411e7843')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping the data table discards all stored volumes, and registered callbacks are told
        // this was a destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `vc_table`");
        if (DataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker is initialised before the callbacks run, so any
        // query a callback makes sees a ready database.
        DataBase_Impl.this.mDatabase = _db;
        DataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (DataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column records the name, type, not-null flag, primary-key position, default value
        // and where the column was defined; only id has a nonzero position (1), which makes it the
        // sole primary key.
        final HashMap<String, TableInfo.Column> _columnsVc = new HashMap<String, TableInfo.Column>(11);
        _columnsVc.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVc.put("currentLevel", new TableInfo.Column("currentLevel", "INTEGER", true, 0, null, 1));
        _columnsVc.put("volumeName", new TableInfo.Column("volumeName", "TEXT", true, 0, null, 1));
        _columnsVc.put("minimumLevel", new TableInfo.Column("minimumLevel", "INTEGER", true, 0, null, 1));
        _columnsVc.put("maximumLevel", new TableInfo.Column("maximumLevel", "INTEGER", true, 0, null, 1));
        _columnsVc.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsVc.put("rangeMin", new TableInfo.Column("rangeMin", "INTEGER", true, 0, null, 1));
        _columnsVc.put("rangeMax", new TableInfo.Column("rangeMax", "INTEGER", true, 0, null, 1));
        _columnsVc.put("Priority", new TableInfo.Column("Priority", "INTEGER", true, 0, null, 1));
        _columnsVc.put("deletedStatus", new TableInfo.Column("deletedStatus", "INTEGER", true, 0, null, 1));
        _columnsVc.put("profile", new TableInfo.Column("profile", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVc = new TableInfo("vc_table", _columnsVc, _foreignKeysVc, _indicesVc);
        // Reads the real schema from the file; any difference from the expected one, such as a
        // nullable column or an extra index, fails validation with both descriptions in the
        // message.
        final TableInfo _existingVc = TableInfo.read(_db, "vc_table");
        if (! _infoVc.equals(_existingVc)) {
          return new RoomOpenHelper.ValidationResult(false, "vc_table(astonishing.maxvolume.model.Volume).\n"
                  + " Expected:\n" + _infoVc + "\n"
                  + " Found:\n" + _existingVc);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "944a5124fee67d567c20b6f6411e7843", "59f15cef85611654d8da75fa52aba3cf");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `vc_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction closes so the WAL contents are written into the main file
      // before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
