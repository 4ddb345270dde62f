/*
 * Maps rows of the trans table to Transaction objects and back, on top of one RoomDatabase. Writes
 * use three statement objects built once in the constructor: an insert adapter and an update
 * adapter that bind all 24 columns from a Transaction, and a shared delete statement keyed on sID.
 * Each write runs inside its own database transaction. Reads acquire a pooled query, bind the
 * caller's filters, and either run it at once (findBySid) or pass it to the invalidation tracker,
 * which returns LiveData that re-runs the query whenever the trans table changes. Every read
 * builds a fresh Transaction from each cursor row, finding all 24 columns by name.
 */
package com.telvonor.money.plan.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.telvonor.money.plan.model.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TransactionDao over the database passed to the constructor. The adapters and the
 * shared delete statement are created once per instance and reused by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransactionDao_Impl implements TransactionDao {
  // Database that every statement compiles against. Transactions, queries and the invalidation
  // tracker all come from it. It is fixed at construction.
  private final RoomDatabase __db;

  // Holds the INSERT text and rebinds it for each entity. Only insert uses it.
  private final EntityInsertionAdapter<Transaction> __insertionAdapterOfTransaction;

  // Binds all 24 columns plus the key for the WHERE clause. Only update uses it.
  private final EntityDeletionOrUpdateAdapter<Transaction> __updateAdapterOfTransaction;

  // Compiled delete-by-sID statement. Each acquire must be paired with a release, as deleteBySid
  // does, so the compiled form can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  // Only builds statement objects and runs no SQL. Each statement's text is compiled when it is
  // first acquired on the database.
  public TransactionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. bind writes the entity's fields to the placeholders in exactly the order of
    // the column list in createQuery, so adding or moving a column means editing both the list and
    // bind together.
    this.__insertionAdapterOfTransaction = new EntityInsertionAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict throw and undo just this statement. The
        // nullif(?, 0) wrapper writes a tblId of 0 as NULL: tblId 0 inserts NULL, while tblId 7
        // inserts 7. If tblId is an integer primary key, a NULL there lets SQLite choose the key.
        return "INSERT OR ABORT INTO `trans` (`tblId`,`amount`,`childID`,`dateCreate`,`moneySourceID`,`moneySourceName`,`moneySourceType`,`monthCreate`,`name`,`note`,`parentID`,`totalAmount`,`type`,`tID`,`dateEnd`,`dateRemind`,`nVersion`,`sID`,`isDone`,`isAdded`,`isRemind`,`interestRate`,`uid`,`transfer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        // Position 1 feeds nullif, so an entity still holding tblId 0 is not stored under key 0.
        stmt.bindLong(1, value.getTblId());
        stmt.bindDouble(2, value.getAmount());
        stmt.bindLong(3, value.getChildID());
        stmt.bindLong(4, value.getDateCreate());
        // A nullable String field gets an explicit bindNull because the platform's bindString
        // rejects null. The same branch repeats for positions 6, 9, 10, 14, 15, 18 and 23.
        if (value.getMoneySourceID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMoneySourceID());
        }
        if (value.getMoneySourceName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMoneySourceName());
        }
        // Primitive int fields are passed to bindLong, which widens them to long without loss.
        stmt.bindLong(7, value.getMoneySourceType());
        stmt.bindLong(8, value.getMonthCreate());
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        if (value.getNote() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNote());
        }
        stmt.bindLong(11, value.getParentID());
        // amount, totalAmount and interestRate travel as doubles through bindDouble, so they are
        // stored as floating-point values.
        stmt.bindDouble(12, value.getTotalAmount());
        stmt.bindLong(13, value.getType());
        if (value.getTID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTID());
        }
        if (value.getDateEnd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDateEnd());
        }
        stmt.bindLong(16, value.getDateRemind());
        stmt.bindLong(17, value.getNVersion());
        if (value.getSID() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSID());
        }
        // Booleans are stored as integers: isDone true binds 1 and false binds 0. The readers turn
        // any non-zero stored value back into true.
        final int _tmp;
        _tmp = value.isDone() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdded() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRemind() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        stmt.bindDouble(22, value.getInterestRate());
        if (value.getUid() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUid());
        }
        // Position 24 is the last placeholder and must stay aligned with the 24th column named in
        // createQuery, which is transfer.
        stmt.bindLong(24, value.getTransfer());
      }
    };
    // Deletion adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trans` WHERE `tblId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        stmt.bindLong(1, value.getTblId());
      }
    };
    // Update adapter. It uses the same field-to-position mapping as the insert adapter, and binds
    // the entity's tblId again at position 25 for the WHERE clause.
    this.__updateAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites every column of the row whose tblId matches. A constraint
        // conflict aborts the statement and throws. If no row has that tblId, nothing changes and
        // no error is raised.
        return "UPDATE OR ABORT `trans` SET `tblId` = ?,`amount` = ?,`childID` = ?,`dateCreate` = ?,`moneySourceID` = ?,`moneySourceName` = ?,`moneySourceType` = ?,`monthCreate` = ?,`name` = ?,`note` = ?,`parentID` = ?,`totalAmount` = ?,`type` = ?,`tID` = ?,`dateEnd` = ?,`dateRemind` = ?,`nVersion` = ?,`sID` = ?,`isDone` = ?,`isAdded` = ?,`isRemind` = ?,`interestRate` = ?,`uid` = ?,`transfer` = ? WHERE `tblId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transaction value) {
        // Position 1 sets tblId to its own current value, so the key does not change. With tblId 7
        // this runs "SET tblId = 7, ... WHERE tblId = 7". Unlike insert, 0 is not turned into NULL
        // here, so an entity with tblId 0 can only update a row keyed 0.
        stmt.bindLong(1, value.getTblId());
        stmt.bindDouble(2, value.getAmount());
        stmt.bindLong(3, value.getChildID());
        stmt.bindLong(4, value.getDateCreate());
        if (value.getMoneySourceID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMoneySourceID());
        }
        if (value.getMoneySourceName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMoneySourceName());
        }
        stmt.bindLong(7, value.getMoneySourceType());
        stmt.bindLong(8, value.getMonthCreate());
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        if (value.getNote() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNote());
        }
        stmt.bindLong(11, value.getParentID());
        stmt.bindDouble(12, value.getTotalAmount());
        stmt.bindLong(13, value.getType());
        if (value.getTID() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTID());
        }
        if (value.getDateEnd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDateEnd());
        }
        stmt.bindLong(16, value.getDateRemind());
        stmt.bindLong(17, value.getNVersion());
        if (value.getSID() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSID());
        }
        final int _tmp;
        _tmp = value.isDone() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdded() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRemind() ? 1 : 0;
        stmt.bindLong(21, _tmp_2);
        stmt.bindDouble(22, value.getInterestRate());
        if (value.getUid() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUid());
        }
        stmt.bindLong(24, value.getTransfer());
        // Binding the key a second time, at position 25, selects the row to rewrite.
        stmt.bindLong(25, value.getTblId());
      }
    };
    // Shared statement used by deleteBySid. Its single placeholder is bound on each call.
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE rather than = makes the argument a pattern. Under SQLite's default rules, % and _
        // are wildcards and ASCII letters match regardless of case. For example, 'ab%' deletes
        // every row whose sID starts with ab, AB, aB or Ab.
        final String _query = "DELETE FROM trans WHERE sID LIKE ?";
        return _query;
      }
    };
  }

  // Writes one entity inside its own transaction, so a failure leaves the table as it was.
  @Override
  public void insert(Transaction transaction) {
    // Throws if called inside a suspending Room transaction. This call blocks the calling thread
    // for the whole write.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps the single insert so that commit or rollback is decided in one place.
    __db.beginTransaction();
    try {
      // Binds the entity through the insert adapter and executes it. An ABORT conflict throws
      // here, which skips setTransactionSuccessful.
      __insertionAdapterOfTransaction.insert(transaction);
      // Marks the work for commit. Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path: it commits if success was marked, and rolls back if
      // the insert threw.
      __db.endTransaction();
    }
  }

  // Rewrites one existing row matched by tblId, inside its own transaction. The row count from
  // handle is not returned, so the caller cannot tell whether any row matched.
  @Override
  public void update(Transaction transaction) {
    // Same blocking-call check as insert.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 25 positions from this one entity and runs the UPDATE once.
      __updateAdapterOfTransaction.handle(transaction);
      // Reached only if handle did not throw, so a failed update is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether success was marked above.
      __db.endTransaction();
    }
  }

  // Removes every row whose sID matches the pattern. That can be zero, one or many rows, and the
  // count is not returned.
  @Override
  public void deleteBySid(String sid) {
    // Checked before the statement is acquired, so a rejected call leaves nothing to release.
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. It is handed back in the finally block so the next
    // call can reuse it instead of compiling a new one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySid.acquire();
    // A null sid binds SQL NULL. "sID LIKE NULL" is never true, so a null argument deletes
    // nothing.
    if (sid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sid);
    }
    // Binding happens before the transaction begins, and only the execute runs inside it.
    __db.beginTransaction();
    try {
      // Runs the DELETE. The returned count of deleted rows is ignored.
      _stmt.executeUpdateDelete();
      // Commits the delete only if execute did not throw.
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is released.
      __db.endTransaction();
      // Returning the statement in finally keeps it reusable even when execute threw.
      __preparedStmtOfDeleteBySid.release(_stmt);
    }
  }

  // Returns a live list of rows with the given type and childID whose uid matches the uid pattern.
  // The bound statement is captured by the callable and reused for every refresh, so the filter
  // values stay as they were at this call.
  @Override
  public LiveData<List<Transaction>> observeByTypeAndChild(int type, int childID, String uid) {
    final String _sql = "SELECT * FROM trans WHERE type = ?  AND childID = ? AND uid LIKE ?";
    // Takes a pooled query sized for three arguments. It goes back to the pool only from finalize
    // below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // type and childID are compared with =. For example, type 2 and childID 5 keep only rows
    // holding exactly those two values.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, childID);
    // uid is matched with LIKE. A null uid binds NULL, so every refresh yields an empty list. A
    // uid containing % or _ can match other uid values too.
    _argIndex = 3;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Watches only the trans table. Any insert, update or delete touching trans, including those
    // made through this class, marks the query stale and re-runs call while the LiveData has
    // active observers. The false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trans"}, false, new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        // Runs on the database's query executor, not on the caller's thread. false asks for no
        // cursor copy, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter. A missing
          // column makes getColumnIndexOrThrow throw IllegalArgumentException, which fails this
          // refresh.
          final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
          final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
          final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
          final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
          final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
          final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
          final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
          final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
          final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
          final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
          final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
          final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
          // Sized to the row count up front. No matching rows gives an empty list, never null.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transaction _item;
            // Each row becomes a new Transaction filled only through setters, so no object is
            // shared between refreshes.
            _item = new Transaction();
            final int _tmpTblId;
            _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
            _item.setTblId(_tmpTblId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpChildID;
            _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
            _item.setChildID(_tmpChildID);
            final int _tmpDateCreate;
            _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
            _item.setDateCreate(_tmpDateCreate);
            final String _tmpMoneySourceID;
            _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
            _item.setMoneySourceID(_tmpMoneySourceID);
            final String _tmpMoneySourceName;
            _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
            _item.setMoneySourceName(_tmpMoneySourceName);
            final int _tmpMoneySourceType;
            _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
            _item.setMoneySourceType(_tmpMoneySourceType);
            final int _tmpMonthCreate;
            _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
            _item.setMonthCreate(_tmpMonthCreate);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final int _tmpParentID;
            _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
            _item.setParentID(_tmpParentID);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            _item.setTotalAmount(_tmpTotalAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTID;
            _tmpTID = _cursor.getString(_cursorIndexOfTID);
            _item.setTID(_tmpTID);
            final String _tmpDateEnd;
            _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
            _item.setDateEnd(_tmpDateEnd);
            final int _tmpDateRemind;
            _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
            _item.setDateRemind(_tmpDateRemind);
            final int _tmpNVersion;
            _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
            _item.setNVersion(_tmpNVersion);
            final String _tmpSID;
            _tmpSID = _cursor.getString(_cursorIndexOfSID);
            _item.setSID(_tmpSID);
            // Stored integers map back to booleans by a non-zero test: 0 gives false, while 1 or
            // any other value gives true.
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            _item.setDone(_tmpDone);
            final boolean _tmpAdded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAdded);
            _tmpAdded = _tmp_1 != 0;
            _item.setAdded(_tmpAdded);
            final boolean _tmpRemind;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRemind);
            _tmpRemind = _tmp_2 != 0;
            _item.setRemind(_tmpRemind);
            final double _tmpInterestRate;
            _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
            _item.setInterestRate(_tmpInterestRate);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpTransfer;
            _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
            _item.setTransfer(_tmpTransfer);
            // Rows are added in cursor order. The SQL has no ORDER BY, so SQLite decides that
            // order.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on both normal return and exception, so each refresh releases its cursor.
          _cursor.close();
        }
      }

      // Releases the pooled query once the callable itself is garbage collected. Every refresh
      // needs the same bound arguments, so the query is not released after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping and refresh behaviour as observeByTypeAndChild, but filters on parentID instead
  // of childID.
  @Override
  public LiveData<List<Transaction>> observeByTypeAndParent(int type, int parentID, String uid) {
    final String _sql = "SELECT * FROM trans WHERE type = ?  AND parentID = ? AND uid LIKE ?";
    // Three arguments: type, parentID and the uid pattern, bound in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // parentID is compared with =. For example, type 2, parentID 5 and uid 'u1' returns rows of
    // type 2 under parent 5 whose uid is u1 in any ASCII case.
    _statement.bindLong(_argIndex, parentID);
    _argIndex = 3;
    // As in the other readers, a null uid binds NULL and so matches no row.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Re-runs whenever trans is invalidated, so writes through insert, update or deleteBySid reach
    // observers of this list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trans"}, false, new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        // Reuses the statement bound above on every refresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name on each refresh, because a new cursor is opened every time.
          final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
          final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
          final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
          final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
          final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
          final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
          final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
          final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
          final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
          final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
          final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
          final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
          // Gives an empty list when no rows match.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transaction _item;
            _item = new Transaction();
            final int _tmpTblId;
            _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
            _item.setTblId(_tmpTblId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpChildID;
            _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
            _item.setChildID(_tmpChildID);
            final int _tmpDateCreate;
            _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
            _item.setDateCreate(_tmpDateCreate);
            final String _tmpMoneySourceID;
            _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
            _item.setMoneySourceID(_tmpMoneySourceID);
            final String _tmpMoneySourceName;
            _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
            _item.setMoneySourceName(_tmpMoneySourceName);
            final int _tmpMoneySourceType;
            _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
            _item.setMoneySourceType(_tmpMoneySourceType);
            final int _tmpMonthCreate;
            _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
            _item.setMonthCreate(_tmpMonthCreate);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final int _tmpParentID;
            _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
            _item.setParentID(_tmpParentID);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            _item.setTotalAmount(_tmpTotalAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTID;
            _tmpTID = _cursor.getString(_cursorIndexOfTID);
            _item.setTID(_tmpTID);
            final String _tmpDateEnd;
            _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
            _item.setDateEnd(_tmpDateEnd);
            final int _tmpDateRemind;
            _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
            _item.setDateRemind(_tmpDateRemind);
            final int _tmpNVersion;
            _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
            _item.setNVersion(_tmpNVersion);
            final String _tmpSID;
            _tmpSID = _cursor.getString(_cursorIndexOfSID);
            _item.setSID(_tmpSID);
            // isDone, isAdded and isRemind are each rebuilt from their stored integer with a
            // non-zero test.
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            _item.setDone(_tmpDone);
            final boolean _tmpAdded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAdded);
            _tmpAdded = _tmp_1 != 0;
            _item.setAdded(_tmpAdded);
            final boolean _tmpRemind;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRemind);
            _tmpRemind = _tmp_2 != 0;
            _item.setRemind(_tmpRemind);
            final double _tmpInterestRate;
            _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
            _item.setInterestRate(_tmpInterestRate);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpTransfer;
            _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
            _item.setTransfer(_tmpTransfer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a column lookup or a read throws.
          _cursor.close();
        }
      }

      // The query goes back to the pool only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking one-shot lookup by sID pattern. It returns the first matching row, or null when none
  // match. LIKE can match several rows and the SQL has no ORDER BY, so which row comes first is up
  // to SQLite.
  @Override
  public Transaction findBySid(String sid) {
    final String _sql = "SELECT * FROM trans WHERE sID LIKE ?";
    // Pooled query with one argument, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sid binds NULL, which matches no row, so the method then returns null.
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    // Checked after binding but before any database work, and it blocks the calling thread for the
    // query.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread, unlike the LiveData readers.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name column lookup as the list readers. A missing column throws before any row is
      // read.
      final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
      final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
      final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
      final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
      final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
      final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
      final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
      final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
      final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
      final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
      final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
      final Transaction _result;
      // moveToFirst is false on an empty cursor, which leads to the null branch. Any rows after
      // the first are never read.
      if(_cursor.moveToFirst()) {
        _result = new Transaction();
        final int _tmpTblId;
        _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
        _result.setTblId(_tmpTblId);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        _result.setAmount(_tmpAmount);
        final int _tmpChildID;
        _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
        _result.setChildID(_tmpChildID);
        final int _tmpDateCreate;
        _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
        _result.setDateCreate(_tmpDateCreate);
        final String _tmpMoneySourceID;
        _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
        _result.setMoneySourceID(_tmpMoneySourceID);
        final String _tmpMoneySourceName;
        _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
        _result.setMoneySourceName(_tmpMoneySourceName);
        final int _tmpMoneySourceType;
        _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
        _result.setMoneySourceType(_tmpMoneySourceType);
        final int _tmpMonthCreate;
        _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
        _result.setMonthCreate(_tmpMonthCreate);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result.setNote(_tmpNote);
        final int _tmpParentID;
        _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
        _result.setParentID(_tmpParentID);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        _result.setTotalAmount(_tmpTotalAmount);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpTID;
        _tmpTID = _cursor.getString(_cursorIndexOfTID);
        _result.setTID(_tmpTID);
        final String _tmpDateEnd;
        _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        _result.setDateEnd(_tmpDateEnd);
        final int _tmpDateRemind;
        _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
        _result.setDateRemind(_tmpDateRemind);
        final int _tmpNVersion;
        _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
        _result.setNVersion(_tmpNVersion);
        final String _tmpSID;
        _tmpSID = _cursor.getString(_cursorIndexOfSID);
        _result.setSID(_tmpSID);
        // Booleans are decoded with the same non-zero rule used by the list readers.
        final boolean _tmpDone;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDone);
        _tmpDone = _tmp != 0;
        _result.setDone(_tmpDone);
        final boolean _tmpAdded;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAdded);
        _tmpAdded = _tmp_1 != 0;
        _result.setAdded(_tmpAdded);
        final boolean _tmpRemind;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRemind);
        _tmpRemind = _tmp_2 != 0;
        _result.setRemind(_tmpRemind);
        final double _tmpInterestRate;
        _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
        _result.setInterestRate(_tmpInterestRate);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final int _tmpTransfer;
        _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
        _result.setTransfer(_tmpTransfer);
      } else {
        // null is the only way this method reports "not found".
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed whether mapping succeeded or threw.
      _cursor.close();
      // Unlike the LiveData readers, the statement returns to the pool right after its single run,
      // since nothing reuses it.
      _statement.release();
    }
  }

  // Like observeByTypeAndParent, but the SQL also fixes childID = 0. For example, with type 1 and
  // parentID 3, a matching row with childID 0 is included and one with childID 4 is not.
  @Override
  public LiveData<List<Transaction>> observeTopLevelByType(int type, int parentID, String uid) {
    // childID = 0 is a literal in the SQL, so only three placeholders are bound.
    final String _sql = "SELECT * FROM trans WHERE type = ?  AND childID = 0 AND parentID = ? AND uid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // type goes to position 1 and parentID to position 2, matching the placeholder order in the
    // SQL.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, parentID);
    _argIndex = 3;
    // A null uid yields an empty list on every refresh.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Refreshed on every change to trans, like the other live readers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trans"}, false, new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        // Runs the statement bound once at call time. Changing the filter means calling the method
        // again for a new LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
          final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
          final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
          final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
          final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
          final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
          final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
          final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
          final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
          final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
          final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
          final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
          // No matching rows gives an empty list, never null.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transaction _item;
            _item = new Transaction();
            final int _tmpTblId;
            _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
            _item.setTblId(_tmpTblId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpChildID;
            _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
            _item.setChildID(_tmpChildID);
            final int _tmpDateCreate;
            _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
            _item.setDateCreate(_tmpDateCreate);
            final String _tmpMoneySourceID;
            _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
            _item.setMoneySourceID(_tmpMoneySourceID);
            final String _tmpMoneySourceName;
            _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
            _item.setMoneySourceName(_tmpMoneySourceName);
            final int _tmpMoneySourceType;
            _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
            _item.setMoneySourceType(_tmpMoneySourceType);
            final int _tmpMonthCreate;
            _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
            _item.setMonthCreate(_tmpMonthCreate);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final int _tmpParentID;
            _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
            _item.setParentID(_tmpParentID);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            _item.setTotalAmount(_tmpTotalAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTID;
            _tmpTID = _cursor.getString(_cursorIndexOfTID);
            _item.setTID(_tmpTID);
            final String _tmpDateEnd;
            _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
            _item.setDateEnd(_tmpDateEnd);
            final int _tmpDateRemind;
            _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
            _item.setDateRemind(_tmpDateRemind);
            final int _tmpNVersion;
            _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
            _item.setNVersion(_tmpNVersion);
            final String _tmpSID;
            _tmpSID = _cursor.getString(_cursorIndexOfSID);
            _item.setSID(_tmpSID);
            // Flags are restored from their integer form with the non-zero test.
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            _item.setDone(_tmpDone);
            final boolean _tmpAdded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAdded);
            _tmpAdded = _tmp_1 != 0;
            _item.setAdded(_tmpAdded);
            final boolean _tmpRemind;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRemind);
            _tmpRemind = _tmp_2 != 0;
            _item.setRemind(_tmpRemind);
            final double _tmpInterestRate;
            _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
            _item.setInterestRate(_tmpInterestRate);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpTransfer;
            _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
            _item.setTransfer(_tmpTransfer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the list is delivered or the exception propagates.
          _cursor.close();
        }
      }

      // The pooled query is held for the life of this callable and released when it is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live list of rows for the uid pattern whose dateRemind is positive. Rows with dateRemind 0 or
  // below are left out whatever their isRemind flag is, so dateRemind 0 works as "no reminder" in
  // this filter.
  @Override
  public LiveData<List<Transaction>> observeRemindersByUid(String uid) {
    // dateRemind > 0 is literal, so only the uid is bound. A row with dateRemind 1 qualifies,
    // while one with 0 does not.
    final String _sql = "SELECT * FROM trans WHERE dateRemind > 0 AND uid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null uid binds NULL, which matches nothing.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Any write to trans, including one that changes dateRemind, reruns this query so rows enter
    // or leave the list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trans"}, false, new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        // Executes on the query executor with the single bound uid.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
          final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
          final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
          final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
          final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
          final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
          final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
          final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
          final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
          final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
          final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
          final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
          // An empty result stays an empty list.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transaction _item;
            _item = new Transaction();
            final int _tmpTblId;
            _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
            _item.setTblId(_tmpTblId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpChildID;
            _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
            _item.setChildID(_tmpChildID);
            final int _tmpDateCreate;
            _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
            _item.setDateCreate(_tmpDateCreate);
            final String _tmpMoneySourceID;
            _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
            _item.setMoneySourceID(_tmpMoneySourceID);
            final String _tmpMoneySourceName;
            _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
            _item.setMoneySourceName(_tmpMoneySourceName);
            final int _tmpMoneySourceType;
            _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
            _item.setMoneySourceType(_tmpMoneySourceType);
            final int _tmpMonthCreate;
            _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
            _item.setMonthCreate(_tmpMonthCreate);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final int _tmpParentID;
            _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
            _item.setParentID(_tmpParentID);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            _item.setTotalAmount(_tmpTotalAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTID;
            _tmpTID = _cursor.getString(_cursorIndexOfTID);
            _item.setTID(_tmpTID);
            final String _tmpDateEnd;
            _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
            _item.setDateEnd(_tmpDateEnd);
            final int _tmpDateRemind;
            _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
            _item.setDateRemind(_tmpDateRemind);
            final int _tmpNVersion;
            _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
            _item.setNVersion(_tmpNVersion);
            final String _tmpSID;
            _tmpSID = _cursor.getString(_cursorIndexOfSID);
            _item.setSID(_tmpSID);
            // Booleans are rebuilt from stored integers by the non-zero test.
            final boolean _tmpDone;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp != 0;
            _item.setDone(_tmpDone);
            final boolean _tmpAdded;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAdded);
            _tmpAdded = _tmp_1 != 0;
            _item.setAdded(_tmpAdded);
            final boolean _tmpRemind;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRemind);
            _tmpRemind = _tmp_2 != 0;
            _item.setRemind(_tmpRemind);
            final double _tmpInterestRate;
            _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
            _item.setInterestRate(_tmpInterestRate);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpTransfer;
            _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
            _item.setTransfer(_tmpTransfer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on both exit paths.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Narrows observeRemindersByUid further by the isRemind flag. The result holds rows with a
  // positive dateRemind whose stored isRemind equals the flag and whose uid matches.
  @Override
  public LiveData<List<Transaction>> observeRemindersByRemindFlag(String uid, boolean isRemind) {
    // Argument order is isRemind first and uid second, the reverse of this method's parameters.
    final String _sql = "SELECT * FROM trans WHERE dateRemind > 0 AND isRemind = ? AND uid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0. Because the comparison is =, a stored value other than 0 or
    // 1, such as 2, matches neither call.
    _tmp = isRemind ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null uid binds NULL, so no row passes the filter.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Refreshed on every change to trans while the list is observed.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trans"}, false, new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        // Reuses the statement with both arguments bound at call time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
          final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
          final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
          final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
          final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
          final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
          final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
          final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
          final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
          final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
          final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
          final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
          // No rows gives an empty list.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transaction _item;
            _item = new Transaction();
            final int _tmpTblId;
            _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
            _item.setTblId(_tmpTblId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpChildID;
            _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
            _item.setChildID(_tmpChildID);
            final int _tmpDateCreate;
            _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
            _item.setDateCreate(_tmpDateCreate);
            final String _tmpMoneySourceID;
            _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
            _item.setMoneySourceID(_tmpMoneySourceID);
            final String _tmpMoneySourceName;
            _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
            _item.setMoneySourceName(_tmpMoneySourceName);
            final int _tmpMoneySourceType;
            _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
            _item.setMoneySourceType(_tmpMoneySourceType);
            final int _tmpMonthCreate;
            _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
            _item.setMonthCreate(_tmpMonthCreate);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final int _tmpParentID;
            _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
            _item.setParentID(_tmpParentID);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            _item.setTotalAmount(_tmpTotalAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTID;
            _tmpTID = _cursor.getString(_cursorIndexOfTID);
            _item.setTID(_tmpTID);
            final String _tmpDateEnd;
            _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
            _item.setDateEnd(_tmpDateEnd);
            final int _tmpDateRemind;
            _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
            _item.setDateRemind(_tmpDateRemind);
            final int _tmpNVersion;
            _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
            _item.setNVersion(_tmpNVersion);
            final String _tmpSID;
            _tmpSID = _cursor.getString(_cursorIndexOfSID);
            _item.setSID(_tmpSID);
            // Stored flags are decoded with the non-zero rule. So a row stored with isRemind 2
            // would read back as true here, even though the = 1 filter above excludes it.
            final boolean _tmpDone;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp_1 != 0;
            _item.setDone(_tmpDone);
            final boolean _tmpAdded;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAdded);
            _tmpAdded = _tmp_2 != 0;
            _item.setAdded(_tmpAdded);
            final boolean _tmpRemind;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemind);
            _tmpRemind = _tmp_3 != 0;
            _item.setRemind(_tmpRemind);
            final double _tmpInterestRate;
            _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
            _item.setInterestRate(_tmpInterestRate);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpTransfer;
            _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
            _item.setTransfer(_tmpTransfer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether mapping succeeded or not.
          _cursor.close();
        }
      }

      // The query returns to the pool only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live list of rows whose isAdded flag equals the argument and whose uid matches the pattern.
  // Unlike the reminder queries, it applies no dateRemind filter.
  @Override
  public LiveData<List<Transaction>> observeAddedByUid(boolean isAdded, String uid) {
    // Both filters are bound, in SQL order: the isAdded flag, then the uid pattern.
    final String _sql = "SELECT * FROM trans WHERE isAdded = ? AND uid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0. The match uses =, so only stored values of exactly 1 or 0
    // are found.
    _tmp = isAdded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null uid binds NULL, which gives an empty list on every refresh.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Any change to trans, for example insert storing isAdded 1, reruns this query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"trans"}, false, new Callable<List<Transaction>>() {
      @Override
      public List<Transaction> call() throws Exception {
        // Runs the statement bound at call time, off the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTblId = CursorUtil.getColumnIndexOrThrow(_cursor, "tblId");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfChildID = CursorUtil.getColumnIndexOrThrow(_cursor, "childID");
          final int _cursorIndexOfDateCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreate");
          final int _cursorIndexOfMoneySourceID = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceID");
          final int _cursorIndexOfMoneySourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceName");
          final int _cursorIndexOfMoneySourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "moneySourceType");
          final int _cursorIndexOfMonthCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthCreate");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTID = CursorUtil.getColumnIndexOrThrow(_cursor, "tID");
          final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
          final int _cursorIndexOfDateRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "dateRemind");
          final int _cursorIndexOfNVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "nVersion");
          final int _cursorIndexOfSID = CursorUtil.getColumnIndexOrThrow(_cursor, "sID");
          final int _cursorIndexOfDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdded");
          final int _cursorIndexOfRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemind");
          final int _cursorIndexOfInterestRate = CursorUtil.getColumnIndexOrThrow(_cursor, "interestRate");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer");
          // An empty result gives an empty list, never null.
          final List<Transaction> _result = new ArrayList<Transaction>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transaction _item;
            _item = new Transaction();
            final int _tmpTblId;
            _tmpTblId = _cursor.getInt(_cursorIndexOfTblId);
            _item.setTblId(_tmpTblId);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpChildID;
            _tmpChildID = _cursor.getInt(_cursorIndexOfChildID);
            _item.setChildID(_tmpChildID);
            final int _tmpDateCreate;
            _tmpDateCreate = _cursor.getInt(_cursorIndexOfDateCreate);
            _item.setDateCreate(_tmpDateCreate);
            final String _tmpMoneySourceID;
            _tmpMoneySourceID = _cursor.getString(_cursorIndexOfMoneySourceID);
            _item.setMoneySourceID(_tmpMoneySourceID);
            final String _tmpMoneySourceName;
            _tmpMoneySourceName = _cursor.getString(_cursorIndexOfMoneySourceName);
            _item.setMoneySourceName(_tmpMoneySourceName);
            final int _tmpMoneySourceType;
            _tmpMoneySourceType = _cursor.getInt(_cursorIndexOfMoneySourceType);
            _item.setMoneySourceType(_tmpMoneySourceType);
            final int _tmpMonthCreate;
            _tmpMonthCreate = _cursor.getInt(_cursorIndexOfMonthCreate);
            _item.setMonthCreate(_tmpMonthCreate);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final int _tmpParentID;
            _tmpParentID = _cursor.getInt(_cursorIndexOfParentID);
            _item.setParentID(_tmpParentID);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            _item.setTotalAmount(_tmpTotalAmount);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpTID;
            _tmpTID = _cursor.getString(_cursorIndexOfTID);
            _item.setTID(_tmpTID);
            final String _tmpDateEnd;
            _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
            _item.setDateEnd(_tmpDateEnd);
            final int _tmpDateRemind;
            _tmpDateRemind = _cursor.getInt(_cursorIndexOfDateRemind);
            _item.setDateRemind(_tmpDateRemind);
            final int _tmpNVersion;
            _tmpNVersion = _cursor.getInt(_cursorIndexOfNVersion);
            _item.setNVersion(_tmpNVersion);
            final String _tmpSID;
            _tmpSID = _cursor.getString(_cursorIndexOfSID);
            _item.setSID(_tmpSID);
            // Flags are decoded from integers with the same non-zero test as the other readers.
            final boolean _tmpDone;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDone);
            _tmpDone = _tmp_1 != 0;
            _item.setDone(_tmpDone);
            final boolean _tmpAdded;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAdded);
            _tmpAdded = _tmp_2 != 0;
            _item.setAdded(_tmpAdded);
            final boolean _tmpRemind;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemind);
            _tmpRemind = _tmp_3 != 0;
            _item.setRemind(_tmpRemind);
            final double _tmpInterestRate;
            _tmpInterestRate = _cursor.getDouble(_cursorIndexOfInterestRate);
            _item.setInterestRate(_tmpInterestRate);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpTransfer;
            _tmpTransfer = _cursor.getInt(_cursorIndexOfTransfer);
            _item.setTransfer(_tmpTransfer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the result is returned or an exception escapes.
          _cursor.close();
        }
      }

      // The pooled query is released only once this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
