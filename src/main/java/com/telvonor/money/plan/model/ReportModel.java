/*
 * Pairs a name, empty by default, with a double amount starting at 0.0, and renders both as JSON
 * in toString. A name set to null is left out of that JSON.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;

public final class ReportModel {
    private java.lang.String name = "";
    private double amount;

    public final java.lang.String getName() {
        return this.name;
    }

    public final void setName(java.lang.String name) {
        this.name = name;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        String json = (new Gson()).toJson(this);
        return json;
    }
}
