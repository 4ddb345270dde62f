/*
 * Holds a balance record with an id, a total and an int date value, and converts itself to JSON
 * text or to a key–value map.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;

import java.util.Map;

public final class Balance {
    private long nID;
    private double nTotalBalance;
    private int dateCreate;

    public final long getNID() {
        return this.nID;
    }

    public final void setNID(long nID) {
        this.nID = nID;
    }

    public final double getNTotalBalance() {
        return this.nTotalBalance;
    }

    public final void setNTotalBalance(double nTotalBalance) {
        this.nTotalBalance = nTotalBalance;
    }

    public final int getDateCreate() {
        return this.dateCreate;
    }

    public final void setDateCreate(int dateCreate) {
        this.dateCreate = dateCreate;
    }

    @Override
    public String toString() {
        String json = (new Gson()).toJson(this);
        return json;
    }

    public final Map<String, Object> toMap() {
        // The map comes from a JSON round trip, so its keys are the field names nID, nTotalBalance
        // and dateCreate.
        Object result = (new Gson()).fromJson(this.toString(), (new BalanceMapToken()).getType());
        return (Map)result;
    }
}
