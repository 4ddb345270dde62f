package com.telvonor.money.plan.util;

/**
 * Holds the app's fixed keys, codes and table names behind one shared instance. The getters are
 * instance methods, so callers reach them through INSTANCE.
 */
public final class AppConstants {
    public static final AppConstants INSTANCE = new AppConstants();
    private static final int DEFAULT_PAGE_COUNT = 6;
    private static final int STATUS_CODE_LIMIT = 504;
    private static final String DEFAULT_LANGUAGE = "en";
    /**
     * ERROR_CODE_STRING must hold the same digits as ERROR_CODE; changing one without the other
     * makes int and string comparisons disagree.
     */
    private static final int ERROR_CODE = 1008;
    private static final String ERROR_CODE_STRING = "1008";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. The long suffix keeps arithmetic
     * built on it in long range.
     */
    private static final long MILLIS_PER_DAY = 86400000L;
    private static final int REQUEST_CODE = 1002;
    private static final int MENU_ITEM_ID = 111;
    private static final String TOOLBAR_TITLE_KEY = "toolbar_title";
    private static final String PATH_SEPARATOR = "/";

    /**
     * These are exact, case-sensitive names, so "User" and "user" are different tables.
     */
    private static final String TABLE_USER = "User";
    private static final String TABLE_BALANCE = "Balance";
    private static final String TABLE_CATEGORIES = "Categories";
    private static final String TABLE_MONEY_SOURCE = "MoneySource";
    private static final String TABLE_TRANSACTION = "Transaction";

    // Key names
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CURRENCY_SYMBOL = "currencySymbol";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_UID = "uid";
    private static final String KEY_MONEY_SOURCE_ID = "moneySourceID";
    private static final String KEY_NOTE = "note";
    private static final String KEY_IS_REMIND = "isRemind";
    private static final String KEY_SID = "sID";
    private static final String KEY_IS_ADDED = "isAdded";
    private static final String KEY_IS_DONE = "isDone";
    private static final String OTHER_KEY = "other";
    private static final String TRANSFER_MONEY_KEY = "transfer_moeny";

    /**
     * Expense, income and transfer are 1, 2 and 3. They must stay distinct, or two kinds of entry
     * can no longer be told apart by type.
     */
    private static final int TYPE_EXPENSE = 1;
    private static final int TYPE_INCOME = 2;
    private static final int MODE_DEFAULT = 1;
    private static final int TYPE_TRANSFER = 3;
    private static final int ICON_SIZE = 17;

    /**
     * Private so that INSTANCE is the only instance.
     */
    private AppConstants() {
    }

    public final int getMODE_DEFAULT() {
        return MODE_DEFAULT;
    }

    public final String getTRANSFER_MONEY_KEY() {
        return TRANSFER_MONEY_KEY;
    }

    public final String getTOOLBAR_TITLE_KEY() {
        return TOOLBAR_TITLE_KEY;
    }

    public final String getPATH_SEPARATOR() {
        return PATH_SEPARATOR;
    }

    public final long getMILLIS_PER_DAY() {
        return MILLIS_PER_DAY;
    }

    public final int getMENU_ITEM_ID() {
        return MENU_ITEM_ID;
    }

    public final int getREQUEST_CODE() {
        return REQUEST_CODE;
    }

    public final String getOTHER_KEY() {
        return OTHER_KEY;
    }

    public final String getDEFAULT_LANGUAGE() {
        return DEFAULT_LANGUAGE;
    }

    public final String getKEY_IS_ADDED() {
        return KEY_IS_ADDED;
    }

    public final String getKEY_CURRENCY() {
        return KEY_CURRENCY;
    }

    public final String getKEY_LANGUAGE() {
        return KEY_LANGUAGE;
    }

    public final String getKEY_CURRENCY_SYMBOL() {
        return KEY_CURRENCY_SYMBOL;
    }

    public final String getKEY_IS_DONE() {
        return KEY_IS_DONE;
    }

    public final String getKEY_IS_REMIND() {
        return KEY_IS_REMIND;
    }

    public final String getKEY_MONEY_SOURCE_ID() {
        return KEY_MONEY_SOURCE_ID;
    }

    public final String getKEY_NOTE() {
        return KEY_NOTE;
    }

    public final String getKEY_SID() {
        return KEY_SID;
    }

    public final String getKEY_UID() {
        return KEY_UID;
    }

    public final String getTABLE_BALANCE() {
        return TABLE_BALANCE;
    }

    public final String getTABLE_CATEGORIES() {
        return TABLE_CATEGORIES;
    }

    public final String getTABLE_MONEY_SOURCE() {
        return TABLE_MONEY_SOURCE;
    }

    public final String getTABLE_TRANSACTION() {
        return TABLE_TRANSACTION;
    }

    public final String getTABLE_USER() {
        return TABLE_USER;
    }

    /**
     * Returns 6 on every call.
     */
    public final int getDefaultPageCount() {
        return DEFAULT_PAGE_COUNT;
    }

    public final int getTYPE_EXPENSE() {
        return TYPE_EXPENSE;
    }

    public final int getICON_SIZE() {
        return ICON_SIZE;
    }

    public final int getTYPE_INCOME() {
        return TYPE_INCOME;
    }

    public final int getSTATUS_CODE_LIMIT() {
        return STATUS_CODE_LIMIT;
    }

    public final int getTYPE_TRANSFER() {
        return TYPE_TRANSFER;
    }

    public final int getERROR_CODE() {
        return ERROR_CODE;
    }

    public final String getERROR_CODE_STRING() {
        return ERROR_CODE_STRING;
    }
}
