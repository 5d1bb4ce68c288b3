/*
 * Maps Volume objects to rows of the vc_table SQLite table and back through Room, offering
 * blocking writes, suspending coroutine methods and one observable LiveData query. The constructor
 * builds four statement adapters and two shared statements once, and every write method runs one
 * of them inside its own database transaction, so a failure partway through a list leaves the
 * table as it was. Reads rebuild each Volume column by column, and the state column passes through
 * the shared VolumeStateConverter in both directions. Rows whose deletedStatus is not 0 are left
 * out of the filtered reads, and restoreDeletedVolumes brings them back. Several suspending
 * methods run the inherited VolumeDao body inside a single withTransaction block.
 */
package astonishing.maxvolume.db.dao;

import android.database.Cursor;
import android.util.SparseIntArray;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import astonishing.maxvolume.db.VolumeStateConverter;
import astonishing.maxvolume.model.Volume;
import astonishing.maxvolume.model.VolumeState;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VolumeDaoImpl extends VolumeDao {
  // Every adapter, shared statement and query here runs against this database, and each begin/end
  // transaction pair below is called on it.
  private final RoomDatabase __db;

  // A single converter instance serves all three writing bind methods and every read loop, so the
  // text written for a VolumeState and the value read back go through the same object.
  private final VolumeStateConverter __volumeStateConverter = new VolumeStateConverter();

  // INSERT OR IGNORE adapter, used by add and both insert overloads: a row whose insert would
  // break a uniqueness constraint is skipped instead of overwriting the stored row.
  private final EntityInsertionAdapter<Volume> __insertionAdapterOfVolume;

  // INSERT OR REPLACE adapter, used only by the two insertReplace overloads; on a conflict SQLite
  // removes the clashing row and writes the new one in its place.
  private final EntityInsertionAdapter<Volume> __insertionAdapterOfVolume_1;

  // Deletes by the id column alone, so only a Volume's stream type decides which row goes, and its
  // other fields play no part.
  private final EntityDeletionOrUpdateAdapter<Volume> __deletionAdapterOfVolume;

  // Rewrites every column of the row whose id matches the Volume's stream type; a Volume with no
  // matching row changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<Volume> __updateAdapterOfVolume;

  // Held once and reused through acquire and release; its SQL has no WHERE clause, so it clears
  // deletedStatus on every row.
  private final SharedSQLiteStatement __preparedStmtOfRestoreDeletedVolumes;

  // Held once and reused; it empties the whole table, including rows with a nonzero deletedStatus.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVolumes;

  // Only creates the six statement holders that the methods below share; the constructor itself
  // runs no statement.
  public VolumeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVolume = new EntityInsertionAdapter<Volume>(__db) {
      @Override
      public String createQuery() {
        // The eleven placeholders follow the column list in order, and bind below fills indexes 1
        // to 11 in that same order. Adding or moving a column means changing both together, or
        // values land in the wrong column.
        return "INSERT OR IGNORE INTO `vc_table` (`id`,`currentLevel`,`volumeName`,`minimumLevel`,`maximumLevel`,`state`,`rangeMin`,`rangeMax`,`Priority`,`deletedStatus`,`profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Volume value) {
        // The Volume's stream type is stored in the id column, and every read loop puts id back
        // into the stream type, so the two stay one-to-one.
        stmt.bindLong(1, value.getStreamType());
        stmt.bindLong(2, value.getCurrentLevel());
        // A null name is stored as SQL NULL through bindNull; only non-null names reach
        // bindString.
        if (value.getVolumeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVolumeName());
        }
        stmt.bindLong(4, value.getMinimumLevel());
        stmt.bindLong(5, value.getMaximumLevel());
        // The state is stored as whatever text the converter returns for it. A null result becomes
        // SQL NULL in column 6, and the read loops pass that column back through toVolumeState.
        final String _tmp = __volumeStateConverter.fromVolumeState(value.getState());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.getRangeMin());
        stmt.bindLong(8, value.getRangeMax());
        stmt.bindLong(9, value.getPriority());
        stmt.bindLong(10, value.getDeletedStatus());
        // The column is named profile but holds the Volume's profile id.
        stmt.bindLong(11, value.getProfileId());
      }
    };
    this.__insertionAdapterOfVolume_1 = new EntityInsertionAdapter<Volume>(__db) {
      @Override
      public String createQuery() {
        // Same column list and bind order as the ignoring adapter above, differing only in the
        // conflict clause. When the new row clashes with a stored one on a unique or primary key,
        // the stored row is removed and the new row, with all eleven new values including
        // deletedStatus, is written instead.
        return "INSERT OR REPLACE INTO `vc_table` (`id`,`currentLevel`,`volumeName`,`minimumLevel`,`maximumLevel`,`state`,`rangeMin`,`rangeMax`,`Priority`,`deletedStatus`,`profile`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Volume value) {
        stmt.bindLong(1, value.getStreamType());
        stmt.bindLong(2, value.getCurrentLevel());
        if (value.getVolumeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVolumeName());
        }
        stmt.bindLong(4, value.getMinimumLevel());
        stmt.bindLong(5, value.getMaximumLevel());
        final String _tmp = __volumeStateConverter.fromVolumeState(value.getState());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.getRangeMin());
        stmt.bindLong(8, value.getRangeMax());
        stmt.bindLong(9, value.getPriority());
        stmt.bindLong(10, value.getDeletedStatus());
        stmt.bindLong(11, value.getProfileId());
      }
    };
    this.__deletionAdapterOfVolume = new EntityDeletionOrUpdateAdapter<Volume>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; deleting a Volume whose id is absent removes nothing.
        return "DELETE FROM `vc_table` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Volume value) {
        // The stream type is bound here because it is the value the id column holds.
        stmt.bindLong(1, value.getStreamType());
      }
    };
    this.__updateAdapterOfVolume = new EntityDeletionOrUpdateAdapter<Volume>(__db) {
      @Override
      public String createQuery() {
        // Indexes 1 to 11 set every column, id included, and index 12 selects the row. OR ABORT
        // makes a constraint violation fail the statement; the exception then skips
        // setTransactionSuccessful in the calling method, so endTransaction rolls the whole batch
        // back.
        return "UPDATE OR ABORT `vc_table` SET `id` = ?,`currentLevel` = ?,`volumeName` = ?,`minimumLevel` = ?,`maximumLevel` = ?,`state` = ?,`rangeMin` = ?,`rangeMax` = ?,`Priority` = ?,`deletedStatus` = ?,`profile` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Volume value) {
        stmt.bindLong(1, value.getStreamType());
        stmt.bindLong(2, value.getCurrentLevel());
        if (value.getVolumeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVolumeName());
        }
        stmt.bindLong(4, value.getMinimumLevel());
        stmt.bindLong(5, value.getMaximumLevel());
        final String _tmp = __volumeStateConverter.fromVolumeState(value.getState());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.getRangeMin());
        stmt.bindLong(8, value.getRangeMax());
        stmt.bindLong(9, value.getPriority());
        stmt.bindLong(10, value.getDeletedStatus());
        stmt.bindLong(11, value.getProfileId());
        // Same value as index 1, so the update finds the row by its current id and writes that id
        // back unchanged; binding a different value here would move the row to a new id.
        stmt.bindLong(12, value.getStreamType());
      }
    };
    this.__preparedStmtOfRestoreDeletedVolumes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets 0 on every row, the value that getAll, getAllAsync and getLockedAndRangedCount
        // treat as present.
        final String _query = "UPDATE vc_table SET deletedStatus = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVolumes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vc_table";
        return _query;
      }
    };
  }

  // Blocking bulk insert-or-replace that returns one row id per input Volume, in input order;
  // either all rows are written or none are.
  @Override
  public List<Long> insertReplace(final List<? extends Volume> volume) {
    // Fails fast when called from inside a suspending withTransaction block; the suspending
    // methods are the ones to use there.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the whole list atomic: if any row throws, setTransactionSuccessful is
    // skipped and endTransaction in the finally block rolls back every row written before it.
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfVolume_1.insertAndReturnIdsList(volume);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row form of the method above; it returns the row id of the written row.
  @Override
  public long insertReplace(final Volume volume) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfVolume_1.insertAndReturnId(volume);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Blocking update of every listed Volume in one transaction; the adapter's count of changed rows
  // is not returned.
  @Override
  public void update(final List<? extends Volume> volume) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVolume.handleMultiple(volume);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-Volume blocking update that finds its row the same way as the list form, by stream
  // type.
  @Override
  public void update(final Volume volume) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVolume.handle(volume);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending insert through the ignoring adapter, so a clashing stored row is left untouched; it
  // runs the same statement as insert(Volume) further down.
  @Override
  public Object add(final Volume volume, final Continuation<? super Long> continuation) {
    // Passing true runs the callable on Room's transaction executor, which handles writes one at a
    // time; the continuation resumes with the returned Long.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfVolume.insertAndReturnId(volume);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the inherited VolumeDao body inside withTransaction, so every DAO call that body makes
  // commits as one unit, or none does if it throws.
  @Override
  public Object deleteAllAndInsertAll(final List<Volume> volumes,
      final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> p1) {
        // Calling super rather than this avoids recursing into this override, and the continuation
        // p1 belongs to the open transaction, so suspending DAO calls made by the body join it.
        return VolumeDaoImpl.super.deleteAllAndInsertAll(volumes, p1);
      }
    }, continuation);
  }

  // Observable list of rows with deletedStatus 0, highest priority first; the query reruns
  // whenever vc_table is marked changed while the LiveData has active observers.
  @Override
  public LiveData<List<Volume>> getAll() {
    // SQLite column names ignore case, so priority here sorts on the Priority column. For example,
    // priorities 1, 5 and 3 come back as 5, 3, 1; rows with equal priority have no defined order.
    final String _sql = "SELECT * FROM vc_table WHERE deletedStatus == 0 ORDER BY priority DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming vc_table makes any write Room tracks on that table, including every write in this
    // class, trigger a fresh call(); false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"vc_table"}, false, new Callable<List<Volume>>() {
      @Override
      public List<Volume> call() throws Exception {
        // The false argument leaves the cursor uncopied, and null means no cancellation signal is
        // passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run, not per row; a renamed or missing column
          // makes getColumnIndexOrThrow throw instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLevel");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRangeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          // Presized to the row count; an empty result gives an empty list, not null.
          final List<Volume> _result = new ArrayList<Volume>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Volume _item;
            final int _tmpStreamType;
            // The id column supplies the stream type, reversing the binding done on insert and
            // update.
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
            // The text read here is the form fromVolumeState produced when the row was written,
            // and a NULL column arrives here as null.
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
            // Values are passed positionally, so this argument order must match Volume's
            // constructor; reordering two int parameters there would swap fields silently.
            _item = new Volume(_tmpStreamType,_tmpCurrentLevel,_tmpVolumeName,_tmpMinimumLevel,_tmpMaximumLevel,_tmpState,_tmpRangeMin,_tmpRangeMax,_tmpPriority,_tmpDeletedStatus,_tmpProfileId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or the converter
          // throws.
          _cursor.close();
        }
      }

      // The query object is released only when this callable is finalized, because the LiveData
      // reruns the same statement on every invalidation and cannot return it after the first run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot form of getAll with the same filter and order; the coroutine resumes with the list.
  @Override
  public Object getAllAsync(final Continuation<? super List<Volume>> continuation) {
    final String _sql = "SELECT * FROM vc_table WHERE deletedStatus == 0 ORDER BY priority DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument makes this read-only call run on Room's query executor without a
    // transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<Volume>>() {
      @Override
      public List<Volume> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLevel");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRangeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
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
          // Released after its single run, unlike getAll's statement, because this query object is
          // never executed again.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every row whatever its deletedStatus, ordered by id descending and not by priority:
  // ids 3, 1 and 2 come back as 3, 2, 1.
  @Override
  public Object getAllAsyncIncludeDeleted(final Continuation<? super List<Volume>> continuation) {
    final String _sql = "SELECT * FROM vc_table ORDER BY id DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<Volume>>() {
      @Override
      public List<Volume> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLevel");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRangeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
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
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLockedAndRangedCount(final Continuation<? super Integer> continuation) {
    // A row whose state is NULL is not counted, because NULL != 'NONE' is not true in SQL. For
    // example, four present rows with states NONE, NULL and two other values give 2.
    final String _sql = "SELECT COUNT(*) FROM vc_table WHERE state != 'NONE' AND deletedStatus == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always produces exactly one row holding a number, so an empty table yields 0
          // here and the null branches are not taken.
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
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one row by stream type and an exact deletedStatus value: 0 finds a present row, and
  // another value finds a row carrying that value. The coroutine resumes with null when nothing
  // matches.
  @Override
  public Object getVolume(final int streamType, final int deleted,
      final Continuation<? super Volume> continuation) {
    final String _sql = "SELECT * FROM vc_table WHERE ? == id AND deletedStatus == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument 1 is the stream type compared with id and argument 2 is the deletedStatus, matching
    // the order of the placeholders in the SQL text.
    _statement.bindLong(_argIndex, streamType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleted);
    return CoroutinesRoom.execute(__db, false, new Callable<Volume>() {
      @Override
      public Volume call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLevel");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRangeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          final Volume _result;
          // Only the first matching row, if any, becomes a Volume.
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
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same lookup without the deletedStatus filter, so a row is returned whatever its deletedStatus;
  // the result is null when the id is absent.
  @Override
  public Object getVolumeIncludeDeleted(final int streamType,
      final Continuation<? super Volume> continuation) {
    final String _sql = "SELECT * FROM vc_table WHERE ? == id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, streamType);
    return CoroutinesRoom.execute(__db, false, new Callable<Volume>() {
      @Override
      public Volume call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLevel");
          final int _cursorIndexOfVolumeName = CursorUtil.getColumnIndexOrThrow(_cursor, "volumeName");
          final int _cursorIndexOfMinimumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumLevel");
          final int _cursorIndexOfMaximumLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumLevel");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRangeMin = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMin");
          final int _cursorIndexOfRangeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "rangeMax");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "Priority");
          final int _cursorIndexOfDeletedStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedStatus");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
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
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the number of rows the UPDATE touched. With no WHERE clause every row counts,
  // including rows already at 0: with 5 rows of which 2 have deletedStatus 1, the result is 5, not
  // 2.
  @Override
  public Object restoreDeletedVolumes(final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire hands out the shared compiled statement, and the release in finally lets the
        // next caller reuse it even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRestoreDeletedVolumes.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRestoreDeletedVolumes.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes every row in one transaction and discards the number of rows removed.
  @Override
  public Object nukeTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVolumes.acquire();
        __db.beginTransaction();
        try {
          // Rows already marked deleted are removed as well, so a later restoreDeletedVolumes has
          // nothing to bring back.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllVolumes.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspending list update in one transaction; rows are matched by stream type, as in the blocking
  // update, and a failure on any Volume rolls back the rest.
  @Override
  public Object updateVolume(final List<Volume> volume, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfVolume.handleMultiple(volume);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Single-Volume suspending update with the same matching rule.
  @Override
  public Object updateVolume(final Volume volume, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfVolume.handle(volume);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the inherited priority-update body inside one withTransaction block, so all its writes
  // commit together or not at all; the SparseIntArray is passed through unchanged.
  @Override
  public Object updateVolumePriorities(final SparseIntArray volume,
      final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> p1) {
        return VolumeDaoImpl.super.updateVolumePriorities(volume, p1);
      }
    }, continuation);
  }

  // The inherited body runs inside one transaction and receives the callback unchanged, so the DAO
  // calls it makes commit together or not at all.
  @Override
  public Object upsert(final List<? extends Volume> value,
      final Function1<? super Volume, Unit> callback, final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> p1) {
        return VolumeDaoImpl.super.upsert(value, callback, p1);
      }
    }, continuation);
  }

  // Single-value upsert, wrapped in a transaction the same way as the list form.
  @Override
  public Object upsert(final Volume value, final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> p1) {
        return VolumeDaoImpl.super.upsert(value, p1);
      }
    }, continuation);
  }

  // The inherited body runs inside one transaction, so every DAO call it makes commits as one
  // unit, or none does if it throws.
  @Override
  public Object addIfNotDeleted(final Volume volume, final Continuation<? super Long> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Long>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Long> p1) {
        return VolumeDaoImpl.super.addIfNotDeleted(volume, p1);
      }
    }, continuation);
  }

  // Deletes the row for each Volume's id; ids with no row remove nothing, and all deletions in the
  // array commit together.
  @Override
  public Object delete(final Volume[] volume, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter's count of deleted rows is discarded, so callers cannot tell how many rows
          // actually went.
          __deletionAdapterOfVolume.handleMultiple(volume);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts through the ignoring adapter and returns one row id per input Volume, in input order;
  // the whole list is written in a single transaction.
  @Override
  public Object insert(final List<? extends Volume> volume, final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfVolume.insertAndReturnIdsList(volume);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Single-Volume ignoring insert that does the same work as add.
  @Override
  public Object insert(final Volume volume, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfVolume.insertAndReturnId(volume);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
