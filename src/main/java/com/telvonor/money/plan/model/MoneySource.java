/*
 * Holds one money source: a balance, a limit, a reminder flag, an id, a name, an integer type, two
 * date strings and a note. The no-arg constructor takes the type from AppConstants' default mode
 * and sets every string to empty. A fresh instance therefore has no null fields, and its JSON and
 * map forms carry every key. toMap builds the map by round-tripping through toString.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;

import com.telvonor.money.plan.util.AppConstants;

import java.util.Map;

public final class MoneySource {
    private double nAmount;
    /**
     * The field keeps its "is" prefix while the accessors are isRemind and setRemind, so the JSON
     * and map key is isRemind.
     */
    private boolean isRemind;
    private java.lang.String sID;
    private java.lang.String sName;
    private int nType;
    private java.lang.String sDateSaoKe;
    private java.lang.String sDateThanhToan;
    private double nAmountLimit;
    private java.lang.String note;

    public final double getNAmount() {
        return this.nAmount;
    }

    public final void setNAmount(double nAmount) {
        this.nAmount = nAmount;
    }

    public final boolean isRemind() {
        return this.isRemind;
    }

    public final void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public final java.lang.String getSID() {
        return this.sID;
    }

    public final void setSID(java.lang.String sID) {
        this.sID = sID;
    }

    public final java.lang.String getSName() {
        return this.sName;
    }

    public final void setSName(java.lang.String sName) {
        this.sName = sName;
    }

    public final int getNType() {
        return this.nType;
    }

    public final void setNType(int nType) {
        this.nType = nType;
    }

    public final java.lang.String getSDateSaoKe() {
        return this.sDateSaoKe;
    }

    public final void setSDateSaoKe(java.lang.String sDateSaoKe) {
        this.sDateSaoKe = sDateSaoKe;
    }

    public final java.lang.String getSDateThanhToan() {
        return this.sDateThanhToan;
    }

    public final void setSDateThanhToan(java.lang.String sDateThanhToan) {
        this.sDateThanhToan = sDateThanhToan;
    }

    public final double getNAmountLimit() {
        return this.nAmountLimit;
    }

    public final void setNAmountLimit(double nAmountLimit) {
        this.nAmountLimit = nAmountLimit;
    }

    public final java.lang.String getNote() {
        return this.note;
    }

    public final void setNote(java.lang.String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        String json = (new Gson()).toJson(this);
        return json;
    }

    public final Map<String, Object> toMap() {
        // Keys are the raw field names, for example sDateSaoKe and nAmountLimit; any string later
        // set to null disappears from the map.
        Object result = (new Gson()).fromJson(this.toString(), (new MoneySourceMapToken()).getType());
        return (Map)result;
    }

    public MoneySource() {
        super();
        // Read from AppConstants at construction time, so each new instance takes the default mode
        // current at that moment.
        this.nType = AppConstants.INSTANCE.getDefaultMode();
        this.sDateThanhToan = "";
        this.sDateSaoKe = "";
        this.sID = "";
        this.sName = "";
        this.note = "";
    }
}
