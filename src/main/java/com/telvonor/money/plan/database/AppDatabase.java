/*
 * Declares the Room database over the single Transaction entity. getDatabase lazily builds one
 * shared instance on the application context, and that instance hands out the TransactionDao.
 */
package com.telvonor.money.plan.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.telvonor.money.plan.model.Transaction;

/**
 * Raising this version without a migration makes Room use the destructive fallback set below.
 */
@Database(entities = {Transaction.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {


    public abstract TransactionDao transactionDao();

    // Plain alias of transactionDao().
    public TransactionDao getTransactionDao() { return transactionDao(); }


    private static final String DATABASE_NAME = "transactionList";
    // volatile lets threads that skip the lock still see the fully built instance.
    private static volatile AppDatabase INSTANCE;
    private static final Object LOCK = new Object();


    public static AppDatabase getDatabase(Context context) {

        if (INSTANCE == null) {
            synchronized(AppDatabase.LOCK) {
                // Checked again under the lock, so a thread that waited does not build a second one.
                if (INSTANCE == null) {
                    // The application context keeps the instance from holding an Activity. When no
                    // migration path exists, the destructive fallback drops and recreates the
                    // tables, and their data is lost.
                    INSTANCE =
                            Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                                                 AppDatabase.DATABASE_NAME).fallbackToDestructiveMigration().build();
                }
            }
        }
        return INSTANCE;
    }
}
