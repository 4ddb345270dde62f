/*
 * Implements AppDatabase on Room's runtime classes for one table, trans. createOpenHelper supplies
 * a delegate that creates, drops, opens and checks that table against the expected schema and
 * identity hash. createInvalidationTracker lists trans as the table to watch for changes.
 * clearAllTables deletes every row and then compacts the file. transactionDao hands out one DAO
 * per database object, created on first use.
 */
package com.telvonor.money.plan.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {


    /**
     * Built on first use by transactionDao(). volatile makes the unlocked read there see a fully
     * built object.
     */
    private volatile TransactionDao transactionDao;



    public AppDatabase_Impl() {
        super();
    }



    @Override public void clearAllTables() {
        // Fails when called on the main thread, because the deletes and the VACUUM below block.
        super.assertNotMainThread();


        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        // The delete runs inside a Room transaction, so observers of trans are told once it ends.
        try {
            super.beginTransaction();

            _db.execSQL("DELETE FROM `trans`");

            super.setTransactionSuccessful();


        } finally {
            // Runs even if the delete throws, so the transaction is always closed before any
            // cleanup.
            super.endTransaction();

            // The cursor is closed at once because only the checkpoint side effect is wanted. It
            // flushes the write-ahead log into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();

            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open.
            if (!_db.inTransaction()) {

                _db.execSQL("VACUUM");

            }
        }
    }



    @Override
    protected InvalidationTracker createInvalidationTracker() {

        // There are no shadow tables and no views, so the tracker maps only the trans table
        // itself.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);

        HashMap<String, Set<String>> _viewTables = new HashMap(0);

        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trans");

    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {

        // The 2 passed to Delegate is the schema version and matches version 2 on AppDatabase.
        RoomOpenHelper _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
                    @Override public void createAllTables(SupportSQLiteDatabase _db) {
                        // The column list must match onValidateSchema exactly. tblId is the only
                        // primary key and is filled by AUTOINCREMENT.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `trans` (`tblId` INTEGER PRIMARY KEY AUTOINCREMENT " + "NOT " +
                                        "NULL, `amount` REAL NOT NULL, `childID` INTEGER NOT NULL, `dateCreate` " +
                                        "INTEGER NOT NULL, `moneySourceID` TEXT, `moneySourceName` TEXT, " +
                                        "`moneySourceType` INTEGER NOT NULL, `monthCreate` INTEGER NOT NULL, `name` " +
                                        "TEXT, `note` TEXT, `parentID` INTEGER NOT NULL, `totalAmount` REAL NOT NULL" +
                                        ", `type` INTEGER NOT NULL, `tID` TEXT, `dateEnd` TEXT, `dateRemind` INTEGER" +
                                        " NOT NULL, `nVersion` INTEGER NOT NULL, `sID` TEXT, `isDone` INTEGER NOT " +
                                        "NULL, `isAdded` INTEGER NOT NULL, `isRemind` INTEGER NOT NULL, " +
                                        "`interestRate` REAL NOT NULL, `uid` TEXT NOT NULL, `transfer` INTEGER NOT NULL)");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," + "identity_hash TEXT)");
                        // Row 42 of room_master_table stores the identity hash, which is compared
                        // on later opens against the first hash passed to RoomOpenHelper.
                        _db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash)" + " VALUES(42, '9d3b83ef998337dabd29c3cd72c63e23')");
                    }

                    // Drops the table, then lets each registered callback react to the destructive
                    // migration. mCallbacks is null when none were registered.
                    @Override public void dropAllTables(SupportSQLiteDatabase _db) {
                        _db.execSQL("DROP TABLE IF EXISTS `trans`");
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onDestructiveMigration(_db);
                            }
                        }
                    }

                    // Runs only when the database file is first created, after createAllTables.
                    @Override protected void onCreate(SupportSQLiteDatabase _db) {
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override public void onOpen(SupportSQLiteDatabase _db) {
                        // The open database is stored and the tracker is set up before the
                        // callbacks run, so the tracker is ready when user callbacks get the
                        // database.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    @Override public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // Removes FTS sync triggers before migrating.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }

                    @Override
                    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Holds the expected shape of all 24 columns. In each Column, the boolean
                        // is NOT NULL and the number after it is the primary-key position, so
                        // tblId has position 1 and every other column 0. Nullable TEXT columns
                        // such as name use false, while uid uses true to match its NOT NULL.
                        final HashMap<String, TableInfo.Column> _columnsTrans =
                                new HashMap(24);
                        _columnsTrans.put("tblId", new TableInfo.Column("tblId", "INTEGER", true, 1, null, 1));
                        _columnsTrans.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
                        _columnsTrans.put("childID", new TableInfo.Column("childID", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("dateCreate", new TableInfo.Column("dateCreate", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("moneySourceID", new TableInfo.Column("moneySourceID", "TEXT", false, 0, null
                                , 1));
                        _columnsTrans.put("moneySourceName", new TableInfo.Column("moneySourceName", "TEXT", false, 0,
                                null, 1));
                        _columnsTrans.put("moneySourceType", new TableInfo.Column("moneySourceType", "INTEGER", true, 0
                                , null, 1));
                        _columnsTrans.put("monthCreate", new TableInfo.Column("monthCreate", "INTEGER", true, 0, null,
                                1));
                        _columnsTrans.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                        _columnsTrans.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
                        _columnsTrans.put("parentID", new TableInfo.Column("parentID", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, 1));
                        _columnsTrans.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("tID", new TableInfo.Column("tID", "TEXT", false, 0, null, 1));
                        _columnsTrans.put("dateEnd", new TableInfo.Column("dateEnd", "TEXT", false, 0, null, 1));
                        _columnsTrans.put("dateRemind", new TableInfo.Column("dateRemind", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("nVersion", new TableInfo.Column("nVersion", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("sID", new TableInfo.Column("sID", "TEXT", false, 0, null, 1));
                        _columnsTrans.put("isDone", new TableInfo.Column("isDone", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("isAdded", new TableInfo.Column("isAdded", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("isRemind", new TableInfo.Column("isRemind", "INTEGER", true, 0, null, 1));
                        _columnsTrans.put("interestRate", new TableInfo.Column("interestRate", "REAL", true, 0, null, 1)
                        );
                        _columnsTrans.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
                        _columnsTrans.put("transfer", new TableInfo.Column("transfer", "INTEGER", true, 0, null, 1));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysTrans =
                                new HashSet(0);
                        final HashSet<TableInfo.Index> _indicesTrans = new HashSet(0);
                        final TableInfo _infoTrans = new TableInfo("trans", _columnsTrans, _foreignKeysTrans,
                                _indicesTrans);
                        // Reads the real table from the open database. Any difference in columns,
                        // types, nullability, key positions, foreign keys or indices makes the two
                        // TableInfo objects unequal.
                        final TableInfo _existingTrans = TableInfo.read(_db, "trans");
                        if (!_infoTrans.equals(_existingTrans)) {
                            // The failure message prints both the expected and the found schema,
                            // so a mismatch can be compared column by column.
                            return new RoomOpenHelper.ValidationResult(false, "trans(com.telvonor.money.plan.model" +
                                    ".Transaction).\n" + " Expected:\n" + _infoTrans + "\n Found:\n" + _existingTrans);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "9d3b83ef998337dabd29c3cd72c63e23", "7bc646969bebbaee88dd7dbd906f8cf6");
        // The file name and the open helper factory both come from the configuration built by
        // Room.databaseBuilder. The callback built above drives creation, migration and
        // validation.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper =
                configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }



    @Override
    public TransactionDao transactionDao() {
        // Fast path with no lock once the DAO exists.
        if (transactionDao != null) {
            return transactionDao;
        } else {
            synchronized(this) {
                // Checked again under the lock, so two threads that both saw null still share one
                // TransactionDao_Impl.
                if (transactionDao == null) {
                    transactionDao = new TransactionDao_Impl(this);
                }
                return transactionDao;
            }
        }
    }
}
