package astonishing.maxvolume.db.dao;

import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.lifecycle.LiveData;
import androidx.room.a;
import androidx.room.d_2;
import androidx.room.e_2;
import androidx.room.l;
import androidx.room.m;
import androidx.room.p;
import androidx.room.t;
import androidx.room.x.b;

import astonishing.maxvolume.db.VolumeStateConverter;
import astonishing.maxvolume.model.Volume;
import astonishing.maxvolume.model.VolumeState;

import c.p.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.a0.c_2;
import kotlin.v;

/**
 * Room DAO for vc_table. Each Volume row is keyed by its stream type, which is stored in the `id`
 * column. Rows whose deletedStatus is not 0 stay in the table but are hidden from every read that
 * filters on deletedStatus == 0.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VolumeDaoImpl extends VolumeDao {
  private final l __db;

  // One converter serves every write and read. The `state` text is produced only by
  // fromVolumeState and read back only by toVolumeState, so the two must round-trip, and the
  // 'NONE' literal in getLockedAndRangedCount must match what it writes.
  private final VolumeStateConverter __volumeStateConverter = new VolumeStateConverter();

  // The INSERT OR IGNORE variant, used by add and both insert methods. When a row would break a
  // uniqueness constraint, SQLite skips it and leaves the stored row as it was.
  private final e_2<Volume> __insertionAdapterOfVolume;

  // The INSERT OR REPLACE variant, used by insertReplace. On a conflict, SQLite deletes the stored
  // row and writes this one, so every column, deletedStatus included, takes the incoming value.
  private final e_2<Volume> __insertionAdapterOfVolume_1;

  private final d_2<Volume> __deletionAdapterOfVolume;

  private final d_2<Volume> __updateAdapterOfVolume;

  private final t __preparedStmtOfRestoreDeletedVolumes;

  private final t __preparedStmtOfDeleteAllVolumes;

  public VolumeDaoImpl(l __db) {
    this.__db = __db;
    this.__insertionAdapterOfVolume = new e_2<Volume>(__db) {
      @Override
      public String c() {
        // The order of the column list fixes the meaning of positions 1 to 11 below. Reordering
        // one side without the other writes values into the wrong columns.
        return "INSERT OR IGNORE INTO `vc_table` (`id`,`currentLevel`,`volumeName`,`minimumLevel`,`maximumLevel`,`state`,`rangeMin`,`rangeMax`,`Priority`,`deletedStatus`,`profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(final f_2 stmt, final Volume value) {
        // The stream type is what goes into `id`.
        stmt.a(1, value.getStreamType());
        stmt.a(2, value.getCurrentLevel());
        // A null name is written as SQL NULL, and getString reads it back as null.
        if (value.getVolumeName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getVolumeName());
        }
        stmt.a(4, value.getMinimumLevel());
        stmt.a(5, value.getMaximumLevel());
        // When the converter returns null, `state` is stored as NULL. In SQL, NULL != 'NONE' is
        // not true, so such a row is left out of getLockedAndRangedCount.
        final String _tmp = __volumeStateConverter.fromVolumeState(value.getState());
        if (_tmp == null) {
          stmt.a(6);
        } else {
          stmt.a(6, _tmp);
        }
        stmt.a(7, value.getRangeMin());
        stmt.a(8, value.getRangeMax());
        stmt.a(9, value.getPriority());
        stmt.a(10, value.getDeletedStatus());
        stmt.a(11, value.getProfileId());
      }
    };
    this.__insertionAdapterOfVolume_1 = new e_2<Volume>(__db) {
      @Override
      public String c() {
        return "INSERT OR REPLACE INTO `vc_table` (`id`,`currentLevel`,`volumeName`,`minimumLevel`,`maximumLevel`,`state`,`rangeMin`,`rangeMax`,`Priority`,`deletedStatus`,`profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(final f_2 stmt, final Volume value) {
        stmt.a(1, value.getStreamType());
        stmt.a(2, value.getCurrentLevel());
        if (value.getVolumeName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getVolumeName());
        }
        stmt.a(4, value.getMinimumLevel());
        stmt.a(5, value.getMaximumLevel());
        final String _tmp = __volumeStateConverter.fromVolumeState(value.getState());
        if (_tmp == null) {
          stmt.a(6);
        } else {
          stmt.a(6, _tmp);
        }
        stmt.a(7, value.getRangeMin());
        stmt.a(8, value.getRangeMax());
        stmt.a(9, value.getPriority());
        stmt.a(10, value.getDeletedStatus());
        stmt.a(11, value.getProfileId());
      }
    };
    this.__deletionAdapterOfVolume = new d_2<Volume>(__db) {
      @Override
      public String c() {
        // Matches on `id` alone. Every other field of the passed Volume is ignored.
        return "DELETE FROM `vc_table` WHERE `id` = ?";
      }

      @Override
      public void a(final f_2 stmt, final Volume value) {
        stmt.a(1, value.getStreamType());
      }
    };
    this.__updateAdapterOfVolume = new d_2<Volume>(__db) {
      @Override
      public String c() {
        // UPDATE OR ABORT: a constraint violation stops this statement and undoes its changes.
        // `id` is assigned too, but from the same value as the WHERE clause.
        return "UPDATE OR ABORT `vc_table` SET `id` = ?,`currentLevel` = ?,`volumeName` = ?,`minimumLevel` = ?,`maximumLevel` = ?,`state` = ?,`rangeMin` = ?,`rangeMax` = ?,`Priority` = ?,`deletedStatus` = ?,`profile` = ? WHERE `id` = ?";
      }

      @Override
      public void a(final f_2 stmt, final Volume value) {
        stmt.a(1, value.getStreamType());
        stmt.a(2, value.getCurrentLevel());
        if (value.getVolumeName() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getVolumeName());
        }
        stmt.a(4, value.getMinimumLevel());
        stmt.a(5, value.getMaximumLevel());
        final String _tmp = __volumeStateConverter.fromVolumeState(value.getState());
        if (_tmp == null) {
          stmt.a(6);
        } else {
          stmt.a(6, _tmp);
        }
        stmt.a(7, value.getRangeMin());
        stmt.a(8, value.getRangeMax());
        stmt.a(9, value.getPriority());
        stmt.a(10, value.getDeletedStatus());
        stmt.a(11, value.getProfileId());
        // The 12th placeholder is the WHERE id. Because position 1 binds the same stream type, an
        // update never moves a row to another id. A Volume with no stored row changes nothing.
        stmt.a(12, value.getStreamType());
      }
    };
    this.__preparedStmtOfRestoreDeletedVolumes = new t(__db) {
      @Override
      public String c() {
        // Clears the soft-delete flag on every row, for all profiles at once.
        final String _query = "UPDATE vc_table SET deletedStatus = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVolumes = new t(__db) {
      @Override
      public String c() {
        // Removes every row, soft-deleted ones included. Nothing is left for restoreDeletedVolumes
        // to bring back.
        final String _query = "DELETE FROM vc_table";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertReplace(final List<? extends Volume> volume) {
    __db.b();
    // o() is reached only after the write returns without throwing, while e() in finally runs on
    // every path. Any new step that belongs to the same write has to sit inside the try, before
    // o(). The same shape repeats in each write method below.
    __db.c();
    try {
      // Uses the OR REPLACE variant, so existing rows are overwritten rather than kept.
      final List<Long> _result = __insertionAdapterOfVolume_1.a(volume);
      __db.o();
      return _result;
    } finally {
      __db.e();
    }
  }

  @Override
  public long insertReplace(final Volume volume) {
    __db.b();
    __db.c();
    try {
      final long _result = __insertionAdapterOfVolume_1.b(volume);
      __db.o();
      return _result;
    } finally {
      __db.e();
    }
  }

  @Override
  public void update(final List<? extends Volume> volume) {
    __db.b();
    __db.c();
    try {
      // Uses UPDATE OR ABORT, matched by id. Volumes with no stored row are passed over without
      // error.
      __updateAdapterOfVolume.a(volume);
      __db.o();
    } finally {
      __db.e();
    }
  }

  @Override
  public void update(final Volume volume) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfVolume.a(volume);
      __db.o();
    } finally {
      __db.e();
    }
  }

  @Override
  public Object add(final Volume volume, final c_2<? super Long> continuation) {
    // Same OR IGNORE adapter as insert(Volume). Adding a stream type that already has a row leaves
    // that row unchanged, even if it is soft-deleted.
    return a.a(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.c();
        try {
          final Long _result = __insertionAdapterOfVolume.b(volume);
          __db.o();
          return _result;
        } finally {
          __db.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllAndInsertAll(final List<Volume> volumes,
      final c_2<? super v> continuation) {
    // The body comes from VolumeDao. This override passes the same arguments through m.a and adds
    // no SQL of its own. updateVolumePriorities, both upserts and addIfNotDeleted follow the same
    // pattern.
    return m.a(__db, new kotlin.c0.c.l<c_2<? super v>, Object>() {
      @Override
      public Object a(final c_2<? super v> p1) {
        return VolumeDaoImpl.super.deleteAllAndInsertAll(volumes, p1);
      }
    }, continuation);
  }

  @Override
  public LiveData<List<Volume>> getAll() {
    // Soft-deleted rows are hidden. `priority` matches the `Priority` column because SQLite column
    // names are case-insensitive. Highest priority comes first, and rows with equal priority have
    // no defined order.
    final String _sql = "SELECT * FROM vc_table WHERE deletedStatus == 0 ORDER BY priority DESC";
    final p _statement = p.b(_sql, 0);
    return __db.h().a(new String[] {"vc_table"}, false, new Callable<List<Volume>>() {
      @Override
      public List<Volume> call() throws Exception {
        final Cursor _cursor = androidx.room.x.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.a(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = b.a(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = b.a(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = b.a(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = b.a(_cursor, "maximumLevel");
          final int _cursorIndexOfState = b.a(_cursor, "state");
          final int _cursorIndexOfRangeMin = b.a(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = b.a(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = b.a(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = b.a(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = b.a(_cursor, "profile");
          // Sized from the row count, so an empty table gives an empty list, not null.
          final List<Volume> _result = new ArrayList<Volume>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Volume _item;
            final int _tmpStreamType;
            // The `id` column is read back into the stream type, mirroring how it is written.
            _tmpStreamType = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentLevel;
            _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
            final String _tmpVolumeName;
            _tmpVolumeName = _cursor.getString(_cursorIndexOfVolumeName);
            final int _tmpMinimumLevel;
            _tmpMinimumLevel = _cursor.getInt(_cursorIndexOfMinimumLevel);
            final int _tmpMaximumLevel;
            _tmpMaximumLevel = _cursor.getInt(_cursorIndexOfMaximumLevel);
            final VolumeState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = __volumeStateConverter.toVolumeState(_tmp);
            final int _tmpRangeMin;
            _tmpRangeMin = _cursor.getInt(_cursorIndexOfRangeMin);
            final int _tmpRangeMax;
            _tmpRangeMax = _cursor.getInt(_cursorIndexOfRangeMax);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpDeletedStatus;
            _tmpDeletedStatus = _cursor.getInt(_cursorIndexOfDeletedStatus);
            final int _tmpProfileId;
            _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
            _item = new Volume(_tmpStreamType,_tmpCurrentLevel,_tmpVolumeName,_tmpMinimumLevel,_tmpMaximumLevel,_tmpState,_tmpRangeMin,_tmpRangeMax,_tmpPriority,_tmpDeletedStatus,_tmpProfileId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    });
  }

  @Override
  public Object getAllAsync(final c_2<? super List<Volume>> continuation) {
    // Same filter and order as getAll. The trailing space does not change the query.
    final String _sql = "SELECT * FROM vc_table WHERE deletedStatus == 0 ORDER BY priority DESC ";
    final p _statement = p.b(_sql, 0);
    return a.a(__db, false, new Callable<List<Volume>>() {
      @Override
      public List<Volume> call() throws Exception {
        final Cursor _cursor = androidx.room.x.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.a(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = b.a(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = b.a(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = b.a(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = b.a(_cursor, "maximumLevel");
          final int _cursorIndexOfState = b.a(_cursor, "state");
          final int _cursorIndexOfRangeMin = b.a(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = b.a(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = b.a(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = b.a(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = b.a(_cursor, "profile");
          final List<Volume> _result = new ArrayList<Volume>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Volume _item;
            final int _tmpStreamType;
            _tmpStreamType = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentLevel;
            _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
            final String _tmpVolumeName;
            _tmpVolumeName = _cursor.getString(_cursorIndexOfVolumeName);
            final int _tmpMinimumLevel;
            _tmpMinimumLevel = _cursor.getInt(_cursorIndexOfMinimumLevel);
            final int _tmpMaximumLevel;
            _tmpMaximumLevel = _cursor.getInt(_cursorIndexOfMaximumLevel);
            final VolumeState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = __volumeStateConverter.toVolumeState(_tmp);
            final int _tmpRangeMin;
            _tmpRangeMin = _cursor.getInt(_cursorIndexOfRangeMin);
            final int _tmpRangeMax;
            _tmpRangeMax = _cursor.getInt(_cursorIndexOfRangeMax);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpDeletedStatus;
            _tmpDeletedStatus = _cursor.getInt(_cursorIndexOfDeletedStatus);
            final int _tmpProfileId;
            _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
            _item = new Volume(_tmpStreamType,_tmpCurrentLevel,_tmpVolumeName,_tmpMinimumLevel,_tmpMaximumLevel,_tmpState,_tmpRangeMin,_tmpRangeMax,_tmpPriority,_tmpDeletedStatus,_tmpProfileId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.b();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllAsyncIncludeDeleted(final c_2<? super List<Volume>> continuation) {
    // Includes soft-deleted rows and orders by id, not priority. Callers cannot assume the same
    // order as getAll.
    final String _sql = "SELECT * FROM vc_table ORDER BY id DESC ";
    final p _statement = p.b(_sql, 0);
    return a.a(__db, false, new Callable<List<Volume>>() {
      @Override
      public List<Volume> call() throws Exception {
        final Cursor _cursor = androidx.room.x.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.a(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = b.a(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = b.a(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = b.a(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = b.a(_cursor, "maximumLevel");
          final int _cursorIndexOfState = b.a(_cursor, "state");
          final int _cursorIndexOfRangeMin = b.a(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = b.a(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = b.a(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = b.a(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = b.a(_cursor, "profile");
          final List<Volume> _result = new ArrayList<Volume>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Volume _item;
            final int _tmpStreamType;
            _tmpStreamType = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentLevel;
            _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
            final String _tmpVolumeName;
            _tmpVolumeName = _cursor.getString(_cursorIndexOfVolumeName);
            final int _tmpMinimumLevel;
            _tmpMinimumLevel = _cursor.getInt(_cursorIndexOfMinimumLevel);
            final int _tmpMaximumLevel;
            _tmpMaximumLevel = _cursor.getInt(_cursorIndexOfMaximumLevel);
            final VolumeState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = __volumeStateConverter.toVolumeState(_tmp);
            final int _tmpRangeMin;
            _tmpRangeMin = _cursor.getInt(_cursorIndexOfRangeMin);
            final int _tmpRangeMax;
            _tmpRangeMax = _cursor.getInt(_cursorIndexOfRangeMax);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpDeletedStatus;
            _tmpDeletedStatus = _cursor.getInt(_cursorIndexOfDeletedStatus);
            final int _tmpProfileId;
            _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
            _item = new Volume(_tmpStreamType,_tmpCurrentLevel,_tmpVolumeName,_tmpMinimumLevel,_tmpMaximumLevel,_tmpState,_tmpRangeMin,_tmpRangeMax,_tmpPriority,_tmpDeletedStatus,_tmpProfileId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.b();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLockedAndRangedCount(final c_2<? super Integer> continuation) {
    // Counts live rows whose stored state text is anything but exactly 'NONE'. A NULL state is not
    // counted, because the comparison yields NULL, and a stored text that differs in case from
    // 'NONE' is counted.
    final String _sql = "SELECT COUNT(*) FROM vc_table WHERE state != 'NONE' AND deletedStatus == 0";
    final p _statement = p.b(_sql, 0);
    return a.a(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = androidx.room.x.c_2.a(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, so an empty table gives 0 here, not null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.b();
        }
      }
    }, continuation);
  }

  @Override
  public Object getVolume(final int streamType, final int deleted,
      final c_2<? super Volume> continuation) {
    // Both arguments are bound now, when the method is called, so later changes to the caller's
    // variables do not affect the query. A row comes back only if its deletedStatus equals
    // `deleted` exactly. For example, deleted = 0 finds only a live row for that stream type.
    final String _sql = "SELECT * FROM vc_table WHERE ? == id AND deletedStatus == ?";
    final p _statement = p.b(_sql, 2);
    int _argIndex = 1;
    _statement.a(_argIndex, streamType);
    _argIndex = 2;
    _statement.a(_argIndex, deleted);
    return a.a(__db, false, new Callable<Volume>() {
      @Override
      public Volume call() throws Exception {
        final Cursor _cursor = androidx.room.x.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.a(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = b.a(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = b.a(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = b.a(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = b.a(_cursor, "maximumLevel");
          final int _cursorIndexOfState = b.a(_cursor, "state");
          final int _cursorIndexOfRangeMin = b.a(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = b.a(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = b.a(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = b.a(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = b.a(_cursor, "profile");
          final Volume _result;
          // Only the first matching row is used. The result is null when the stream type has no
          // row or its deletedStatus does not match.
          if(_cursor.moveToFirst()) {
            final int _tmpStreamType;
            _tmpStreamType = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentLevel;
            _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
            final String _tmpVolumeName;
            _tmpVolumeName = _cursor.getString(_cursorIndexOfVolumeName);
            final int _tmpMinimumLevel;
            _tmpMinimumLevel = _cursor.getInt(_cursorIndexOfMinimumLevel);
            final int _tmpMaximumLevel;
            _tmpMaximumLevel = _cursor.getInt(_cursorIndexOfMaximumLevel);
            final VolumeState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = __volumeStateConverter.toVolumeState(_tmp);
            final int _tmpRangeMin;
            _tmpRangeMin = _cursor.getInt(_cursorIndexOfRangeMin);
            final int _tmpRangeMax;
            _tmpRangeMax = _cursor.getInt(_cursorIndexOfRangeMax);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpDeletedStatus;
            _tmpDeletedStatus = _cursor.getInt(_cursorIndexOfDeletedStatus);
            final int _tmpProfileId;
            _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
            _result = new Volume(_tmpStreamType,_tmpCurrentLevel,_tmpVolumeName,_tmpMinimumLevel,_tmpMaximumLevel,_tmpState,_tmpRangeMin,_tmpRangeMax,_tmpPriority,_tmpDeletedStatus,_tmpProfileId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.b();
        }
      }
    }, continuation);
  }

  @Override
  public Object getVolumeIncludeDeleted(final int streamType,
      final c_2<? super Volume> continuation) {
    // Ignores deletedStatus, so a soft-deleted row is returned as well. The result is null only
    // when no row has this id.
    final String _sql = "SELECT * FROM vc_table WHERE ? == id";
    final p _statement = p.b(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, streamType);
    return a.a(__db, false, new Callable<Volume>() {
      @Override
      public Volume call() throws Exception {
        final Cursor _cursor = androidx.room.x.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b.a(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = b.a(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = b.a(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = b.a(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = b.a(_cursor, "maximumLevel");
          final int _cursorIndexOfState = b.a(_cursor, "state");
          final int _cursorIndexOfRangeMin = b.a(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = b.a(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = b.a(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = b.a(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = b.a(_cursor, "profile");
          final Volume _result;
          if(_cursor.moveToFirst()) {
            final int _tmpStreamType;
            _tmpStreamType = _cursor.getInt(_cursorIndexOfId);
            final int _tmpCurrentLevel;
            _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfCurrentLevel);
            final String _tmpVolumeName;
            _tmpVolumeName = _cursor.getString(_cursorIndexOfVolumeName);
            final int _tmpMinimumLevel;
            _tmpMinimumLevel = _cursor.getInt(_cursorIndexOfMinimumLevel);
            final int _tmpMaximumLevel;
            _tmpMaximumLevel = _cursor.getInt(_cursorIndexOfMaximumLevel);
            final VolumeState _tmpState;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _tmpState = __volumeStateConverter.toVolumeState(_tmp);
            final int _tmpRangeMin;
            _tmpRangeMin = _cursor.getInt(_cursorIndexOfRangeMin);
            final int _tmpRangeMax;
            _tmpRangeMax = _cursor.getInt(_cursorIndexOfRangeMax);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpDeletedStatus;
            _tmpDeletedStatus = _cursor.getInt(_cursorIndexOfDeletedStatus);
            final int _tmpProfileId;
            _tmpProfileId = _cursor.getInt(_cursorIndexOfProfileId);
            _result = new Volume(_tmpStreamType,_tmpCurrentLevel,_tmpVolumeName,_tmpMinimumLevel,_tmpMaximumLevel,_tmpState,_tmpRangeMin,_tmpRangeMax,_tmpPriority,_tmpDeletedStatus,_tmpProfileId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.b();
        }
      }
    }, continuation);
  }

  @Override
  public Object restoreDeletedVolumes(final c_2<? super Integer> continuation) {
    return a.a(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is handed back in the finally below on every path, after e().
        final f_2 _stmt = __preparedStmtOfRestoreDeletedVolumes.a();
        __db.c();
        try {
          final Integer _result = _stmt.f();
          __db.o();
          return _result;
        } finally {
          __db.e();
          __preparedStmtOfRestoreDeletedVolumes.a(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object nukeTable(final c_2<? super v> continuation) {
    return a.a(__db, true, new Callable<v>() {
      @Override
      public v call() throws Exception {
        final f_2 _stmt = __preparedStmtOfDeleteAllVolumes.a();
        __db.c();
        try {
          _stmt.f();
          __db.o();
          return v.a;
        } finally {
          __db.e();
          __preparedStmtOfDeleteAllVolumes.a(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateVolume(final List<Volume> volume, final c_2<? super v> continuation) {
    return a.a(__db, true, new Callable<v>() {
      @Override
      public v call() throws Exception {
        __db.c();
        try {
          // Same matching as update(List): by id, with missing rows passed over.
          __updateAdapterOfVolume.a(volume);
          __db.o();
          return v.a;
        } finally {
          __db.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateVolume(final Volume volume, final c_2<? super v> continuation) {
    return a.a(__db, true, new Callable<v>() {
      @Override
      public v call() throws Exception {
        __db.c();
        try {
          __updateAdapterOfVolume.a(volume);
          __db.o();
          return v.a;
        } finally {
          __db.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateVolumePriorities(final SparseIntArray volume,
      final c_2<? super v> continuation) {
    return m.a(__db, new kotlin.c0.c.l<c_2<? super v>, Object>() {
      @Override
      public Object a(final c_2<? super v> p1) {
        return VolumeDaoImpl.super.updateVolumePriorities(volume, p1);
      }
    }, continuation);
  }

  @Override
  public Object upsert(final List<? extends Volume> value,
      final kotlin.c0.c.l<? super Volume, v> callback, final c_2<? super v> continuation) {
    return m.a(__db, new kotlin.c0.c.l<c_2<? super v>, Object>() {
      @Override
      public Object a(final c_2<? super v> p1) {
        return VolumeDaoImpl.super.upsert(value, callback, p1);
      }
    }, continuation);
  }

  @Override
  public Object upsert(final Volume value, final c_2<? super v> continuation) {
    return m.a(__db, new kotlin.c0.c.l<c_2<? super v>, Object>() {
      @Override
      public Object a(final c_2<? super v> p1) {
        return VolumeDaoImpl.super.upsert(value, p1);
      }
    }, continuation);
  }

  @Override
  public Object addIfNotDeleted(final Volume volume, final c_2<? super Long> continuation) {
    return m.a(__db, new kotlin.c0.c.l<c_2<? super Long>, Object>() {
      @Override
      public Object a(final c_2<? super Long> p1) {
        return VolumeDaoImpl.super.addIfNotDeleted(volume, p1);
      }
    }, continuation);
  }

  @Override
  public Object delete(final Volume[] volume, final c_2<? super v> continuation) {
    return a.a(__db, true, new Callable<v>() {
      @Override
      public v call() throws Exception {
        __db.c();
        try {
          // Each element is removed by its id alone, and these are hard deletes, unlike the
          // deletedStatus flag. Elements with no stored row are skipped without error.
          __deletionAdapterOfVolume.a(volume);
          __db.o();
          return v.a;
        } finally {
          __db.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final List<? extends Volume> volume, final c_2<? super List<Long>> continuation) {
    return a.a(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.c();
        try {
          // OR IGNORE per element. Elements whose stream type is already stored leave that row as
          // it is.
          final List<Long> _result = __insertionAdapterOfVolume.a(volume);
          __db.o();
          return _result;
        } finally {
          __db.e();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final Volume volume, final c_2<? super Long> continuation) {
    return a.a(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.c();
        try {
          final Long _result = __insertionAdapterOfVolume.b(volume);
          __db.o();
          return _result;
        } finally {
          __db.e();
        }
      }
    }, continuation);
  }
}
