/*
 * Gathers the category IDs, transaction type codes, request codes and the key, table and channel
 * names used elsewhere, plus one getter for each constant that returns it unchanged. Apart from
 * the INSTANCE object, nothing is created or computed at run time. Because every field is a
 * compile-time constant, javac copies its value into each caller, so a changed value reaches only
 * the classes that are recompiled.
 */
package com.telvonor.money.plan.util;

/**
 * Holds the app's fixed keys, codes and table names as static fields with static getters. Callers
 * reach the same members through AppConstants, AppConstants.Keys and INSTANCE.
 */
public class AppConstants {
    public static final AppConstants INSTANCE = new AppConstants();
    /**
     * Keys adds no members; because it is nested it may call the private constructor, and its own
     * private constructor leaves no way to create a Keys from outside.
     */
    public static final class Keys extends AppConstants { private Keys() {} }
    /**
     * These are plain ints with no enum behind them, so nothing stops a caller from passing a
     * category ID where a type code is expected.
     */
    public static final int debtCategoryId = 6;
    public static final int savingsCategoryId = 504;
    public static final String defaultLanguage = "en";
    /**
     * alertChannelId must hold the same digits as alertId; changing one without the other
     * makes int and string comparisons disagree.
     */
    public static final int alertId = 1008;
    public static final String alertChannelId = "1008";
    /**
     * 24 h × 60 min × 60 s × 1000 ms gives 86,400,000; as a long, day arithmetic such as 30 ×
     * millisPerDay (2,592,000,000) stays in long and does not overflow int.
     */
    public static final long millisPerDay = 86400000L;
    /**
     * requestCode 1002 and storagePermissionRequestCode 111 differ, so a result callback can tell
     * the two requests apart by code.
     */
    public static final int requestCode = 1002;
    public static final int storagePermissionRequestCode = 111;
    public static final String toolbarTitleKey = "toolbar_title";
    public static final String pathSeparator = "/";

    public static final String tableUser = "User";
    public static final String tableBalance = "Balance";
    public static final String tableCategories = "Categories";
    public static final String tableMoneySource = "MoneySource";
    public static final String tableTransaction = "Transaction";

    // Key names
    public static final String keyCurrency = "currency";
    public static final String keyCurrencySymbol = "currencySymbol";
    public static final String keyLanguage = "language";
    /**
     * keyUid, keySid and keyIsAdded hold the same text as the uid, sID and isAdded column names in
     * TransactionDao's queries.
     */
    public static final String keyUid = "uid";
    public static final String keyMoneySourceId = "moneySourceID";
    public static final String keyNote = "note";
    public static final String keyIsRemind = "isRemind";
    public static final String keySid = "sID";
    public static final String keyIsAdded = "isAdded";
    public static final String keyIsDone = "isDone";
    public static final String otherKey = "other";
    public static final String transferMoneyKey = "transfer_moeny";

    /**
     * The type codes are expense 1, income 2 and transfer 3; TransactionDao filters its type
     * column with an int of this kind.
     */
    public static final int expenseType = 1;
    public static final int incomeType = 2;
    public static final int defaultMode = 1;
    public static final int transferType = 3;
    public static final int loanCategoryId = 17;

    /**
     * Private so that INSTANCE (and Keys, which only names the same statics) is the only instance.
     */
    private AppConstants() {
    }

    public static int getDefaultMode() {
        return defaultMode;
    }

    public static String getTransferMoneyKey() {
        return transferMoneyKey;
    }

    public static String getToolbarTitleKey() {
        return toolbarTitleKey;
    }

    public static String getPathSeparator() {
        return pathSeparator;
    }

    public static long getMillisPerDay() {
        return millisPerDay;
    }

    public static int getStoragePermissionRequestCode() {
        return storagePermissionRequestCode;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    public static String getOtherKey() {
        return otherKey;
    }

    public static String getDefaultLanguage() {
        return defaultLanguage;
    }

    public static String getKeyIsAdded() {
        return keyIsAdded;
    }

    public static String getKeyCurrency() {
        return keyCurrency;
    }

    public static String getKeyLanguage() {
        return keyLanguage;
    }

    public static String getKeyCurrencySymbol() {
        return keyCurrencySymbol;
    }

    public static String getKeyIsDone() {
        return keyIsDone;
    }

    public static String getKeyIsRemind() {
        return keyIsRemind;
    }

    public static String getKeyMoneySourceId() {
        return keyMoneySourceId;
    }

    public static String getKeyNote() {
        return keyNote;
    }

    public static String getKeySid() {
        return keySid;
    }

    public static String getKeyUid() {
        return keyUid;
    }

    public static String getTableBalance() {
        return tableBalance;
    }

    public static String getTableCategories() {
        return tableCategories;
    }

    public static String getTableMoneySource() {
        return tableMoneySource;
    }

    public static String getTableTransaction() {
        return tableTransaction;
    }

    public static String getTableUser() {
        return tableUser;
    }

    public static int getDebtCategoryId() {
        return debtCategoryId;
    }

    public static int getExpenseType() {
        return expenseType;
    }

    public static int getLoanCategoryId() {
        return loanCategoryId;
    }

    public static int getIncomeType() {
        return incomeType;
    }

    public static int getSavingsCategoryId() {
        return savingsCategoryId;
    }

    public static int getTransferType() {
        return transferType;
    }

    public static int getAlertId() {
        return alertId;
    }

    public static String getAlertChannelId() {
        return alertChannelId;
    }
}
