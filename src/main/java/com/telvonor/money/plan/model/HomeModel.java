/*
 * Holds one row of display data: a long time value, two amounts, a name and a note, all set
 * together by the only constructor. toString gives JSON of the current fields.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;

public final class HomeModel {
    private long time;
    private double amount1;
    private double amount2;
    private java.lang.String name;
    private java.lang.String note;

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final double getAmount1() {
        return this.amount1;
    }

    public final void setAmount1(double amount1) {
        this.amount1 = amount1;
    }

    public final double getAmount2() {
        return this.amount2;
    }

    public final void setAmount2(double amount2) {
        this.amount2 = amount2;
    }

    public final java.lang.String getName() {
        return this.name;
    }

    public final void setName(java.lang.String name) {
        this.name = name;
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

    /**
     * No no-arg constructor exists, so every caller must supply all five values; a null name or
     * note is accepted and then omitted from toString's JSON.
     */
    public HomeModel(long time, double amount1, double amount2,
                     java.lang.String name, java.lang.String note) {
        super();
        this.time = time;
        this.amount1 = amount1;
        this.amount2 = amount2;
        this.name = name;
        this.note = note;
    }
}
