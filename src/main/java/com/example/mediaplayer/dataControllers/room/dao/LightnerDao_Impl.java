package com.example.mediaplayer.dataControllers.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LightnerDao_Impl implements LightnerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LightnerEntity> __insertionAdapterOfLightnerEntity;

  private final EntityDeletionOrUpdateAdapter<LightnerEntity> __deletionAdapterOfLightnerEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByEnglish;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDateEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMeaningEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBoxNumber;

  public LightnerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLightnerEntity = new EntityInsertionAdapter<LightnerEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint violation, such as a duplicate id, throw and undo the
        // statement. The column order here must match bind positions 1 to 14 below. The hyphenated
        // names are quoted because `show-time` would otherwise parse as a subtraction.
        return "INSERT OR ABORT INTO `lightnerentity` (`id`,`englishText`,`persianText`,`date`,`repeat`,`time`,`show-time`,`box-number`,`persianMean`,`englishMean`,`example`,`LwKey`,`LwId`,`LeitnerBookId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightnerEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getEnglishText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEnglishText());
        }
        if (value.getPersianText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPersianText());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDate());
        }
        stmt.bindLong(5, value.getRepeat());
        stmt.bindLong(6, value.getTime());
        stmt.bindLong(7, value.getShowTime());
        stmt.bindLong(8, value.getBoxNumber());
        if (value.getPersianMean() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersianMean());
        }
        if (value.getEnglishMean() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEnglishMean());
        }
        if (value.getExample() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExample());
        }
        if (value.getLwKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLwKey());
        }
        if (value.getLwId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLwId());
        }
        if (value.getLeitnerBookId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getLeitnerBookId());
        }
      }
    };
    this.__deletionAdapterOfLightnerEntity = new EntityDeletionOrUpdateAdapter<LightnerEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lightnerentity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightnerEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByEnglish = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lightnerentity WHERE englishText=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDateEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding order is repeat (1), date (2), time (3), id (4). The binds in updateDateEntity
        // follow these positions.
        final String _query = "UPDATE lightnerentity SET `repeat`=?,date=?,time=? WHERE id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMeaningEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The positions of the placeholders decide the binding order in updateMeaningEntity. The
        // persian argument goes into persianMean (1), english into englishMean (2), example (3),
        // leitnerBookId (4), LwId (5), LwKey (6), and englishText selects the rows (7). If a
        // column is reordered here, the binds below must move with it, or values land in the wrong
        // columns with no error.
        final String _query = "UPDATE lightnerentity SET persianMean=?,englishMean=?,example=?,LeitnerBookId=?,LwId=?,LwKey=? WHERE englishText= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBoxNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding order is box-number (1), show-time (2), id (3). Moving a row to a box also
        // resets its show-time in the same statement.
        final String _query = "UPDATE lightnerentity SET `box-number`=?,`show-time`=? WHERE id= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOne(final LightnerEntity... LightnerEntity) {
    // Throws if the calling thread is inside a suspending Room transaction, because these blocking
    // calls must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls back the whole batch.
      __insertionAdapterOfLightnerEntity.insert(LightnerEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LightnerEntity lightnerEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLightnerEntity.handle(lightnerEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByEnglish(final String english) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken here and must be released in the finally block. Until it is
    // released, another caller gets a separate statement instead of reusing this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEnglish.acquire();
    int _argIndex = 1;
    if (english == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, english);
    }
    // Arguments are bound before the transaction starts. Only the execution itself is inside the
    // transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so that the statement stays held until the transaction
      // has fully ended.
      __preparedStmtOfDeleteByEnglish.release(_stmt);
    }
  }

  @Override
  public int updateDateEntity(final Integer id, final int repeat, final String date,
      final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDateEntity.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, repeat);
    _argIndex = 2;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 4;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDateEntity.release(_stmt);
    }
  }

  // Rewrites the meaning fields of every row whose englishText equals englishText, so several rows
  // can change at once. Returns the number of rows changed. A null englishText compares as NULL =
  // NULL, which SQL never treats as true, so the result is 0.
  @Override
  public int updateMeaningEntity(final String LwKey, final int LwId, final int leitnerBookId,
      final String english, final String persian, final String example,
      final String englishText) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMeaningEntity.acquire();
    int _argIndex = 1;
    if (persian == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, persian);
    }
    _argIndex = 2;
    if (english == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, english);
    }
    _argIndex = 3;
    if (example == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, example);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, leitnerBookId);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, LwId);
    _argIndex = 6;
    if (LwKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, LwKey);
    }
    _argIndex = 7;
    if (englishText == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, englishText);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMeaningEntity.release(_stmt);
    }
  }

  @Override
  public LightnerEntity findByEnglish(final String english) {
    final String _sql = "SELECT * FROM lightnerentity where englishText=?";
    // The pooled query is sized for one argument, which matches the single placeholder. It is
    // handed back to the pool in the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (english == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, english);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false asks for the cursor without copying it, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once, before any rows are read. A missing column throws,
      // instead of reading from the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnglishText = CursorUtil.getColumnIndexOrThrow(_cursor, "englishText");
      final int _cursorIndexOfPersianText = CursorUtil.getColumnIndexOrThrow(_cursor, "persianText");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "show-time");
      final int _cursorIndexOfBoxNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "box-number");
      final int _cursorIndexOfPersianMean = CursorUtil.getColumnIndexOrThrow(_cursor, "persianMean");
      final int _cursorIndexOfEnglishMean = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMean");
      final int _cursorIndexOfExample = CursorUtil.getColumnIndexOrThrow(_cursor, "example");
      final int _cursorIndexOfLwKey = CursorUtil.getColumnIndexOrThrow(_cursor, "LwKey");
      final int _cursorIndexOfLwId = CursorUtil.getColumnIndexOrThrow(_cursor, "LwId");
      final int _cursorIndexOfLeitnerBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "LeitnerBookId");
      final LightnerEntity _result;
      // A cursor with no rows makes moveToFirst return false, which leads to a null result rather
      // than an exception.
      if(_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEnglishText;
        if (_cursor.isNull(_cursorIndexOfEnglishText)) {
          _tmpEnglishText = null;
        } else {
          _tmpEnglishText = _cursor.getString(_cursorIndexOfEnglishText);
        }
        final String _tmpPersianText;
        if (_cursor.isNull(_cursorIndexOfPersianText)) {
          _tmpPersianText = null;
        } else {
          _tmpPersianText = _cursor.getString(_cursorIndexOfPersianText);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpShowTime;
        _tmpShowTime = _cursor.getLong(_cursorIndexOfShowTime);
        final int _tmpBoxNumber;
        _tmpBoxNumber = _cursor.getInt(_cursorIndexOfBoxNumber);
        final String _tmpPersianMean;
        if (_cursor.isNull(_cursorIndexOfPersianMean)) {
          _tmpPersianMean = null;
        } else {
          _tmpPersianMean = _cursor.getString(_cursorIndexOfPersianMean);
        }
        final String _tmpEnglishMean;
        if (_cursor.isNull(_cursorIndexOfEnglishMean)) {
          _tmpEnglishMean = null;
        } else {
          _tmpEnglishMean = _cursor.getString(_cursorIndexOfEnglishMean);
        }
        final String _tmpExample;
        if (_cursor.isNull(_cursorIndexOfExample)) {
          _tmpExample = null;
        } else {
          _tmpExample = _cursor.getString(_cursorIndexOfExample);
        }
        final String _tmpLwKey;
        if (_cursor.isNull(_cursorIndexOfLwKey)) {
          _tmpLwKey = null;
        } else {
          _tmpLwKey = _cursor.getString(_cursorIndexOfLwKey);
        }
        final Integer _tmpLwId;
        if (_cursor.isNull(_cursorIndexOfLwId)) {
          _tmpLwId = null;
        } else {
          _tmpLwId = _cursor.getInt(_cursorIndexOfLwId);
        }
        final Integer _tmpLeitnerBookId;
        if (_cursor.isNull(_cursorIndexOfLeitnerBookId)) {
          _tmpLeitnerBookId = null;
        } else {
          _tmpLeitnerBookId = _cursor.getInt(_cursorIndexOfLeitnerBookId);
        }
        _result = new LightnerEntity(_tmpId,_tmpEnglishText,_tmpPersianText,_tmpDate,_tmpRepeat,_tmpTime,_tmpShowTime,_tmpBoxNumber,_tmpPersianMean,_tmpEnglishMean,_tmpExample,_tmpLwKey,_tmpLwId,_tmpLeitnerBookId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LightnerEntity> getBoxData(final int boxNumber) {
    final String _sql = "SELECT * FROM lightnerentity WHERE `box-number`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, boxNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnglishText = CursorUtil.getColumnIndexOrThrow(_cursor, "englishText");
      final int _cursorIndexOfPersianText = CursorUtil.getColumnIndexOrThrow(_cursor, "persianText");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "show-time");
      final int _cursorIndexOfBoxNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "box-number");
      final int _cursorIndexOfPersianMean = CursorUtil.getColumnIndexOrThrow(_cursor, "persianMean");
      final int _cursorIndexOfEnglishMean = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMean");
      final int _cursorIndexOfExample = CursorUtil.getColumnIndexOrThrow(_cursor, "example");
      final int _cursorIndexOfLwKey = CursorUtil.getColumnIndexOrThrow(_cursor, "LwKey");
      final int _cursorIndexOfLwId = CursorUtil.getColumnIndexOrThrow(_cursor, "LwId");
      final int _cursorIndexOfLeitnerBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "LeitnerBookId");
      // The list is presized from the row count so that it does not grow while the rows are being
      // filled in.
      final List<LightnerEntity> _result = new ArrayList<LightnerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightnerEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEnglishText;
        if (_cursor.isNull(_cursorIndexOfEnglishText)) {
          _tmpEnglishText = null;
        } else {
          _tmpEnglishText = _cursor.getString(_cursorIndexOfEnglishText);
        }
        final String _tmpPersianText;
        if (_cursor.isNull(_cursorIndexOfPersianText)) {
          _tmpPersianText = null;
        } else {
          _tmpPersianText = _cursor.getString(_cursorIndexOfPersianText);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpShowTime;
        _tmpShowTime = _cursor.getLong(_cursorIndexOfShowTime);
        final int _tmpBoxNumber;
        _tmpBoxNumber = _cursor.getInt(_cursorIndexOfBoxNumber);
        final String _tmpPersianMean;
        if (_cursor.isNull(_cursorIndexOfPersianMean)) {
          _tmpPersianMean = null;
        } else {
          _tmpPersianMean = _cursor.getString(_cursorIndexOfPersianMean);
        }
        final String _tmpEnglishMean;
        if (_cursor.isNull(_cursorIndexOfEnglishMean)) {
          _tmpEnglishMean = null;
        } else {
          _tmpEnglishMean = _cursor.getString(_cursorIndexOfEnglishMean);
        }
        final String _tmpExample;
        if (_cursor.isNull(_cursorIndexOfExample)) {
          _tmpExample = null;
        } else {
          _tmpExample = _cursor.getString(_cursorIndexOfExample);
        }
        final String _tmpLwKey;
        if (_cursor.isNull(_cursorIndexOfLwKey)) {
          _tmpLwKey = null;
        } else {
          _tmpLwKey = _cursor.getString(_cursorIndexOfLwKey);
        }
        final Integer _tmpLwId;
        if (_cursor.isNull(_cursorIndexOfLwId)) {
          _tmpLwId = null;
        } else {
          _tmpLwId = _cursor.getInt(_cursorIndexOfLwId);
        }
        final Integer _tmpLeitnerBookId;
        if (_cursor.isNull(_cursorIndexOfLeitnerBookId)) {
          _tmpLeitnerBookId = null;
        } else {
          _tmpLeitnerBookId = _cursor.getInt(_cursorIndexOfLeitnerBookId);
        }
        _item = new LightnerEntity(_tmpId,_tmpEnglishText,_tmpPersianText,_tmpDate,_tmpRepeat,_tmpTime,_tmpShowTime,_tmpBoxNumber,_tmpPersianMean,_tmpEnglishMean,_tmpExample,_tmpLwKey,_tmpLwId,_tmpLeitnerBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int rowCount(final int boxNumber) {
    // COUNT(*) always yields exactly one row, even when no row matches. The 0 fallback below only
    // covers a cursor that comes back empty.
    final String _sql = "SELECT COUNT(*) FROM lightnerentity WHERE `box-number` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, boxNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LightnerEntity> getAll() {
    final String _sql = "SELECT * FROM lightnerentity";
    // There are no placeholders, so the pooled query needs zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnglishText = CursorUtil.getColumnIndexOrThrow(_cursor, "englishText");
      final int _cursorIndexOfPersianText = CursorUtil.getColumnIndexOrThrow(_cursor, "persianText");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "show-time");
      final int _cursorIndexOfBoxNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "box-number");
      final int _cursorIndexOfPersianMean = CursorUtil.getColumnIndexOrThrow(_cursor, "persianMean");
      final int _cursorIndexOfEnglishMean = CursorUtil.getColumnIndexOrThrow(_cursor, "englishMean");
      final int _cursorIndexOfExample = CursorUtil.getColumnIndexOrThrow(_cursor, "example");
      final int _cursorIndexOfLwKey = CursorUtil.getColumnIndexOrThrow(_cursor, "LwKey");
      final int _cursorIndexOfLwId = CursorUtil.getColumnIndexOrThrow(_cursor, "LwId");
      final int _cursorIndexOfLeitnerBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "LeitnerBookId");
      final List<LightnerEntity> _result = new ArrayList<LightnerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightnerEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpEnglishText;
        if (_cursor.isNull(_cursorIndexOfEnglishText)) {
          _tmpEnglishText = null;
        } else {
          _tmpEnglishText = _cursor.getString(_cursorIndexOfEnglishText);
        }
        final String _tmpPersianText;
        if (_cursor.isNull(_cursorIndexOfPersianText)) {
          _tmpPersianText = null;
        } else {
          _tmpPersianText = _cursor.getString(_cursorIndexOfPersianText);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final long _tmpShowTime;
        _tmpShowTime = _cursor.getLong(_cursorIndexOfShowTime);
        final int _tmpBoxNumber;
        _tmpBoxNumber = _cursor.getInt(_cursorIndexOfBoxNumber);
        final String _tmpPersianMean;
        if (_cursor.isNull(_cursorIndexOfPersianMean)) {
          _tmpPersianMean = null;
        } else {
          _tmpPersianMean = _cursor.getString(_cursorIndexOfPersianMean);
        }
        final String _tmpEnglishMean;
        if (_cursor.isNull(_cursorIndexOfEnglishMean)) {
          _tmpEnglishMean = null;
        } else {
          _tmpEnglishMean = _cursor.getString(_cursorIndexOfEnglishMean);
        }
        final String _tmpExample;
        if (_cursor.isNull(_cursorIndexOfExample)) {
          _tmpExample = null;
        } else {
          _tmpExample = _cursor.getString(_cursorIndexOfExample);
        }
        final String _tmpLwKey;
        if (_cursor.isNull(_cursorIndexOfLwKey)) {
          _tmpLwKey = null;
        } else {
          _tmpLwKey = _cursor.getString(_cursorIndexOfLwKey);
        }
        final Integer _tmpLwId;
        if (_cursor.isNull(_cursorIndexOfLwId)) {
          _tmpLwId = null;
        } else {
          _tmpLwId = _cursor.getInt(_cursorIndexOfLwId);
        }
        final Integer _tmpLeitnerBookId;
        if (_cursor.isNull(_cursorIndexOfLeitnerBookId)) {
          _tmpLeitnerBookId = null;
        } else {
          _tmpLeitnerBookId = _cursor.getInt(_cursorIndexOfLeitnerBookId);
        }
        _item = new LightnerEntity(_tmpId,_tmpEnglishText,_tmpPersianText,_tmpDate,_tmpRepeat,_tmpTime,_tmpShowTime,_tmpBoxNumber,_tmpPersianMean,_tmpEnglishMean,_tmpExample,_tmpLwKey,_tmpLwId,_tmpLeitnerBookId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateBoxNumber(final Integer id, final long showTime, final int boxNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBoxNumber.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, boxNumber);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, showTime);
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBoxNumber.release(_stmt);
    }
  }

  // Every column maps directly to a String, int, long or Integer, so no type converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
