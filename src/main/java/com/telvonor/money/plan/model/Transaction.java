/*
 * Holds one record of the Room table "trans" as a mutable bean, and Room reads and writes its
 * private fields through the getters and setters. The constructor gives every String field "" and
 * sets two int fields from AppConstants, so a fresh object holds no null Strings until a setter
 * stores one. toString serialises the whole object to JSON with Gson, and toMap parses that same
 * JSON back into a key-value map, so the two must stay in step.
 */
package com.telvonor.money.plan.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.telvonor.money.plan.util.AppConstants;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

@Entity(tableName = "trans")
public final class Transaction {
    /**
     * Starts true from the constructor, while isDone and isRemind start false.
     */
    private boolean isAdded;
    private double amount;
    private int childID;
    private int dateCreate;
    private String dateEnd;
    private int dateRemind;
    private boolean isDone;
    private double interestRate;
    private String moneySourceID;
    private String moneySourceName;
    private int moneySourceType;
    private int monthCreate;
    private int nVersion;
    private String name;
    private String note;
    private int parentID;
    private boolean isRemind;
    private String sID;
    private String tID;
    /**
     * While this is 0, as it is after construction, Room generates the id on insert. A non-zero
     * value set before insert is used as the id instead.
     */
    @PrimaryKey(autoGenerate = true)
    private int tblId;
    private double totalAmount;
    private int transfer;
    private int type;
    private String uid;

    /**
     * Numeric fields not set here stay 0. Only moneySourceType and type take their starting values
     * from AppConstants.
     */
    public Transaction() {
        moneySourceID = "";
        moneySourceName = "";
        moneySourceType = AppConstants.INSTANCE.getDefaultMode();
        name = "";
        note = "";
        type = AppConstants.INSTANCE.getExpenseType();
        tID = "";
        dateEnd = "";
        sID = "";
        isAdded = true;
        uid = "";
    }

    public final boolean isAdded() {
        return isAdded;
    }

    public final double getAmount() {
        return amount;
    }

    public final int getChildID() {
        return childID;
    }

    public final int getDateCreate() {
        return dateCreate;
    }

    public final String getDateEnd() {
        return dateEnd;
    }

    public final int getDateRemind() {
        return dateRemind;
    }

    public final boolean isDone() {
        return isDone;
    }

    public final double getInterestRate() {
        return interestRate;
    }

    public final String getMoneySourceID() {
        return moneySourceID;
    }

    public final String getMoneySourceName() {
        return moneySourceName;
    }

    public final int getMoneySourceType() {
        return moneySourceType;
    }

    public final int getMonthCreate() {
        return monthCreate;
    }

    public final String getName() {
        return name;
    }

    public final int getNVersion() {
        return nVersion;
    }

    public final String getNote() {
        return note;
    }

    public final int getParentID() {
        return parentID;
    }

    public final String getSID() {
        return sID;
    }

    public final String getTID() {
        return tID;
    }

    public final int getTblId() {
        return tblId;
    }

    public final double getTotalAmount() {
        return totalAmount;
    }

    public final int getTransfer() {
        return transfer;
    }

    public final int getType() {
        return type;
    }

    public final String getUid() {
        return uid;
    }

    public final boolean isRemind() {
        return isRemind;
    }

    public final void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setChildID(int childID) {
        this.childID = childID;
    }

    public final void setDateCreate(int dateCreate) {
        this.dateCreate = dateCreate;
    }

    public final void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public final void setDateRemind(int dateRemind) {
        this.dateRemind = dateRemind;
    }

    public final void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public final void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public final void setMoneySourceID(String moneySourceID) {
        this.moneySourceID = moneySourceID;
    }

    public final void setMoneySourceName(String moneySourceName) {
        this.moneySourceName = moneySourceName;
    }

    public final void setMoneySourceType(int moneySourceType) {
        this.moneySourceType = moneySourceType;
    }

    public final void setMonthCreate(int monthCreate) {
        this.monthCreate = monthCreate;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setNVersion(int nVersion) {
        this.nVersion = nVersion;
    }

    public final void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public final void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public final void setSID(String sID) {
        this.sID = sID;
    }

    public final void setTblId(int tblId) {
        this.tblId = tblId;
    }

    public final void setTID(String tID) {
        this.tID = tID;
    }

    public final void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public final void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUid(String uid) {
        // Only this setter rejects null, and it throws on it. The other String setters store null
        // as given, and Gson then leaves that key out of the JSON and the map.
        Intrinsics.checkParameterIsNotNull(uid, "<set-?>");
        this.uid = uid;
    }

    /**
     * Builds the map by parsing the JSON from toString, so its keys are the field names. Gson
     * turns JSON numbers into Double when the target is Object, so a type of 2 comes back as 2.0
     * and a tblId of 5 as 5.0. The raw Map cast widens Gson's result to Map<String, Object>. Each
     * call creates a new Gson and a new TypeToken.
     */
    public final Map<String, Object> toMap() {
        return (Map) new Gson().fromJson(toString(), new TypeToken<Map<String, ? extends Object>>() {
        }.getType());
    }

    @Override
    public String toString() {
        // Gson reads every field by reflection, tblId and the flags included. A field added to the
        // class therefore also appears in this JSON and in toMap.
        String json = new Gson().toJson(this);
        // Throws rather than return null if Gson yields no string.
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
