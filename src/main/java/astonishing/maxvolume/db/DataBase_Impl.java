package astonishing.maxvolume.db;

import androidx.room.i;
import androidx.room.o;
import androidx.room.x.f_2;

import astonishing.maxvolume.db.dao.VolumeDao;
import astonishing.maxvolume.db.dao.VolumeDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DataBase_Impl extends DataBase {
  /**
   * Volatile, so a caller on the unlocked fast path sees a fully constructed DAO.
   */
  private volatile VolumeDao volumeDao;

  @Override
  public VolumeDao volumeDao() {
    if (volumeDao != null) {
      return volumeDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two racing first callers never create two DAOs.
        if(volumeDao == null) {
          volumeDao = new VolumeDaoImpl(this);
        }
        return volumeDao;
      }
    }
  }

  @Override
  protected i d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new i(this, _shadowTablesMap, _viewTables, "vc_table");
  }

  @Override
  protected c.p.a.c_2 a(androidx.room.c_2 configuration) {
    final o _openCallback = new o(configuration, new o.a(6) {
      @Override
      public void a(c.p.a.b _db) {
        _db.b("CREATE TABLE IF NOT EXISTS `vc_table` (`id` INTEGER NOT NULL, `currentLevel` INTEGER NOT NULL, `volumeName` TEXT NOT NULL, `minimumLevel` INTEGER NOT NULL, `maximumLevel` INTEGER NOT NULL, `state` TEXT NOT NULL, `rangeMin` INTEGER NOT NULL, `rangeMax` INTEGER NOT NULL, `Priority` INTEGER NOT NULL, `deletedStatus` INTEGER NOT NULL, `profile` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same literal passed to the o constructor below; a schema change must
        // update both.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '944a5124fee67d567c20b6f6411e7843')");
      }

      @Override
      public void b(c.p.a.b _db) {
        // Only vc_table is dropped; room_master_table stays in place.
        _db.b("DROP TABLE IF EXISTS `vc_table`");
        // h may be null; otherwise every entry gets the same handle, in list order.
        if (DataBase_Impl.this.h != null) {
          for (int _i = 0, _size = DataBase_Impl.this.h.size(); _i < _size; _i++) {
            DataBase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(c.p.a.b _db) {
        if (DataBase_Impl.this.h != null) {
          for (int _i = 0, _size = DataBase_Impl.this.h.size(); _i < _size; _i++) {
            DataBase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.p.a.b _db) {
        DataBase_Impl.this.a_4 = _db;
        DataBase_Impl.this.a(_db);
        if (DataBase_Impl.this.h != null) {
          for (int _i = 0, _size = DataBase_Impl.this.h.size(); _i < _size; _i++) {
            DataBase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(c.p.a.b _db) {
      }

      @Override
      public void f(c.p.a.b _db) {
        androidx.room.x.c_2.a(_db);
      }

      @Override
      protected o.b g(c.p.a.b _db) {
        // This map must list the same 11 columns, types and NOT NULL flags as the CREATE TABLE
        // above. Only id has 1 as the fourth argument, matching its role as the sole PRIMARY KEY
        // column.
        final HashMap<String, f_2.a> _columnsVc = new HashMap<String, f_2.a>(11);
        _columnsVc.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsVc.put("currentLevel", new f_2.a("currentLevel", "INTEGER", true, 0, null, 1));
        _columnsVc.put("volumeName", new f_2.a("volumeName", "TEXT", true, 0, null, 1));
        _columnsVc.put("minimumLevel", new f_2.a("minimumLevel", "INTEGER", true, 0, null, 1));
        _columnsVc.put("maximumLevel", new f_2.a("maximumLevel", "INTEGER", true, 0, null, 1));
        _columnsVc.put("state", new f_2.a("state", "TEXT", true, 0, null, 1));
        _columnsVc.put("rangeMin", new f_2.a("rangeMin", "INTEGER", true, 0, null, 1));
        _columnsVc.put("rangeMax", new f_2.a("rangeMax", "INTEGER", true, 0, null, 1));
        _columnsVc.put("Priority", new f_2.a("Priority", "INTEGER", true, 0, null, 1));
        _columnsVc.put("deletedStatus", new f_2.a("deletedStatus", "INTEGER", true, 0, null, 1));
        _columnsVc.put("profile", new f_2.a("profile", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b> _foreignKeysVc = new HashSet<f_2.b>(0);
        final HashSet<f_2.d_2> _indicesVc = new HashSet<f_2.d_2>(0);
        final f_2 _infoVc = new f_2("vc_table", _columnsVc, _foreignKeysVc, _indicesVc);
        final f_2 _existingVc = f_2.a(_db, "vc_table");
        // If the expected description differs from the one read from the open database, the result
        // is a failure whose message shows both.
        if (! _infoVc.equals(_existingVc)) {
          return new o.b(false, "vc_table(astonishing.maxvolume.model.Volume).\n"
                  + " Expected:\n" + _infoVc + "\n"
                  + " Found:\n" + _existingVc);
        }
        return new o.b(true, null);
      }
    }, "944a5124fee67d567c20b6f6411e7843", "59f15cef85611654d8da75fa52aba3cf");
    final c.p.a.c_2.b.a _sqliteConfigBuilder = c.p.a.c_2.b.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final c.p.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final c.p.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }
}
