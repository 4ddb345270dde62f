package com.telvonor.money.plan.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.telvonor.money.plan.model.Transaction;

import java.util.List;

/**
 * Interface TransactionDao defines data access operations for the {@link Transaction} entity in the Room database.
 */
@Dao
public interface TransactionDao {

    /**
     * Inserts a new transaction into the database.
     *
     * @param transaction The transaction to be inserted.
     */
    @Insert
    void insert(Transaction transaction);

    /**
     * Updates an existing transaction in the database.
     *
     * @param transaction The transaction to be updated.
     */
    @Update
    void update(Transaction transaction);

    /**
     * Deletes the transactions whose sID matches the given pattern.
     *
     * @param sIDs The sID pattern of the transactions to be deleted.
     */
    @Query("DELETE FROM trans WHERE sID LIKE :sIDs")
    void deleteBySid(String sIDs);

    /**
     * Retrieves transactions of the specified added status for a specific user.
     *
     * @param add    The added status.
     * @param userId The user ID.
     * @return A LiveData list of transactions of the specified added status for the given user.
     */
    @Query("SELECT * FROM trans WHERE isAdded = :add AND uid LIKE :userId")
    LiveData<List<Transaction>> observeAddedByUid(boolean add, String userId);

    /**
     * Retrieves transactions of the specified type and child category for a specific user.
     *
     * @param cateType    The category type of the transactions.
     * @param childCateID The child category ID to filter transactions.
     * @param userId      The user ID.
     * @return A LiveData list of transactions of the specified type and child category for the given user.
     */
    @Query("SELECT * FROM trans WHERE type = :cateType  AND childID = :childCateID AND uid LIKE :userId")
    LiveData<List<Transaction>> observeByTypeAndChild(int cateType, int childCateID, String userId);

    /**
     * Retrieves transactions of the specified type and parent category for a specific user.
     *
     * @param cateType     The category type of the transactions.
     * @param parentCateID The parent category ID to filter transactions.
     * @param userId       The user ID.
     * @return A LiveData list of transactions of the specified type and parent category for the given user.
     */
    @Query("SELECT * FROM trans WHERE type = :cateType  AND parentID = :parentCateID AND uid LIKE :userId")
    LiveData<List<Transaction>> observeByTypeAndParent(int cateType, int parentCateID, String userId);

    /**
     * Retrieves transactions of the specified type and parent category that have no child category,
     * for a specific user.
     *
     * @param cateType     The category type of the transactions.
     * @param parentCateID The parent category ID to filter transactions.
     * @param userId       The user ID.
     * @return A LiveData list of transactions of the specified type and parent category without a child category.
     */
    @Query("SELECT * FROM trans WHERE type = :cateType  AND childID = 0 AND parentID = :parentCateID AND uid LIKE :userId")
    LiveData<List<Transaction>> observeTopLevelByType(int cateType, int parentCateID, String userId);

    /**
     * Retrieves transactions with a reminder date for a specific user.
     *
     * @param userId The user ID.
     * @return A LiveData list of transactions with a reminder date for the given user.
     */
    @Query("SELECT * FROM trans WHERE dateRemind > 0 AND uid LIKE :userId")
    LiveData<List<Transaction>> observeRemindersByUid(String userId);

    /**
     * Retrieves transactions with a reminder date and the given reminder status for a specific user.
     *
     * @param userId The user ID.
     * @param remind The reminder status.
     * @return A LiveData list of transactions with a reminder date and the given reminder status for the given user.
     */
    @Query("SELECT * FROM trans WHERE dateRemind > 0 AND isRemind = :remind AND uid LIKE :userId")
    LiveData<List<Transaction>> observeRemindersByRemindFlag(String userId, boolean remind);

    /**
     * Retrieves the transaction whose sID matches the given pattern.
     *
     * @param sIDs The sID pattern of the transaction to be retrieved.
     * @return The matching transaction.
     */
    @Query("SELECT * FROM trans WHERE sID LIKE :sIDs")
    Transaction findBySid(String sIDs);
}
