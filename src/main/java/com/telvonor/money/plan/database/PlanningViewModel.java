/*
 * Builds, once per view model, five Room LiveData queries for the signed-in user's transactions
 * and hands out the same instances through plain getters. Every query is keyed by the uid read
 * from MyAppication at construction time. The type and category arguments come from AppConstants,
 * the same constants the screens use to recognise loan, debt and savings rows. The view model must
 * therefore be created only after sign-in, and it keeps that user's queries for its whole life.
 */
package com.telvonor.money.plan.database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvonor.money.plan.MyAppication;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.util.AppConstants;

import java.util.List;
import java.util.Objects;

/**
 * Exposes five live queries for the current user. They are built once per view model and re-emit
 * when `trans` changes.
 */
public final class PlanningViewModel extends AndroidViewModel {




    /**
     * Income-type rows whose parent is the debt category id.
     */
    private final LiveData<List<Transaction>> debtTransactions;

    /**
     * Rows whose added flag is false.
     */
    private final LiveData<List<Transaction>> unaddedTransactions;

    /**
     * Reminder rows for the uid, as the DAO query selects them.
     */
    private final LiveData<List<Transaction>> reminderTransactions;

    /**
     * Expense-type top-level rows under the loan category id.
     */
    private final LiveData<List<Transaction>> loanTransactions;

    /**
     * Expense-type rows whose child is the savings category id.
     */
    private final LiveData<List<Transaction>> savingsTransactions;

    /**
     * Every call returns the instance built in the constructor, so all observers share one query.
     */
    public final LiveData<List<Transaction>> getDebtTransactions() {
        return debtTransactions;
    }

    public final LiveData<List<Transaction>> getUnaddedTransactions() {
        return unaddedTransactions;
    }

    public final LiveData<List<Transaction>> getReminderTransactions() {
        return reminderTransactions;
    }

    public final LiveData<List<Transaction>> getLoanTransactions() {
        return loanTransactions;
    }

    public final LiveData<List<Transaction>> getSavingsTransactions() {
        return savingsTransactions;
    }




    /**
     * All five queries are built from this in the constructor.
     */
    private final AppDatabase database;




    /**
     * The uid is read separately for each query, so all five queries depend on one signed-in user
     * being present throughout construction.
     */
    public PlanningViewModel(Application application) {
        super(application);




        // getDatabase switches to the application context itself, so passing the Application here
        // adds no extra lifetime.
        database = AppDatabase.getDatabase(application);



        // A missing user uid throws NullPointerException here. This model must only be created
        // once the app has a signed-in user with a uid. The second argument is the same constant
        // the adapter maps to the loans icon.
        loanTransactions = database.transactionDao()
                                        .observeTopLevelByType(AppConstants.INSTANCE.getExpenseType(),
                                                               AppConstants.INSTANCE.getLoanCategoryId(),
                                                               Objects.requireNonNull(
                                                                       MyAppication.getInstance()
                                                                                             .user
                                                                                             .getUid()));

        // Pairs with the adapter's debt branch through getDebtCategoryId.
        debtTransactions = database.transactionDao()
                                         .observeByTypeAndParent(
                                                 AppConstants.INSTANCE.getIncomeType(),
                                                 AppConstants.INSTANCE.getDebtCategoryId(),
                                                 Objects.requireNonNull(
                                                         MyAppication.getInstance().user.getUid()));

        // Pairs with the adapter's save-money branch through getSavingsCategoryId.
        savingsTransactions = database.transactionDao().observeByTypeAndChild(
                AppConstants.INSTANCE.getExpenseType(), AppConstants.INSTANCE.getSavingsCategoryId(),
                Objects.requireNonNull(MyAppication.getInstance().user.getUid()));

        // false selects only rows whose added flag is not set.
        unaddedTransactions =
                database.transactionDao().observeAddedByUid(
                        false,
                        Objects.requireNonNull(MyAppication.getInstance().user.getUid()));

        // Filtered here by uid alone; any further row selection is decided by this DAO query.
        reminderTransactions = database.transactionDao().observeRemindersByUid(
                Objects.requireNonNull(MyAppication.getInstance().user.getUid()));
    }
}
