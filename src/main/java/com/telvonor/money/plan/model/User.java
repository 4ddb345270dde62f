/*
 * Holds a user profile as a plain mutable bean that Gson turns into JSON and then into a map. The
 * constructor gives every String field a non-null value, expenseLitmit 0.0 and device "Android".
 * toString produces the JSON and toMap parses that JSON, so a change to toString changes toMap
 * too.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class User {
    private String avatar;
    private String currency;
    private String currencySymbol;
    private String device;
    private String email;
    /**
     * Boxed, so a setter call can store null. Gson then leaves this key out of the JSON and the
     * map.
     */
    private Double expenseLitmit;
    private String first_name;
    private String language;
    private String last_name;
    private String middle_name;
    private String password;
    private String path;
    private String uid;

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public final String getDevice() {
        return this.device;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Double getExpenseLitmit() {
        return this.expenseLitmit;
    }

    public final String getFirst_name() {
        return this.first_name;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final String getLast_name() {
        return this.last_name;
    }

    public final String getMiddle_name() {
        return this.middle_name;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getUid() {
        return this.uid;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public final void setDevice(String device) {
        // Only setDevice rejects null, and it throws on it; the other setters store whatever they
        // receive.
        Intrinsics.checkParameterIsNotNull(device, "<set-?>");
        this.device = device;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setExpenseLitmit(Double expenseLitmit) {
        this.expenseLitmit = expenseLitmit;
    }

    public final void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public final void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Every field gets a value here, so toString on a fresh User emits all thirteen keys, with
     * expenseLitmit written as 0.0.
     */
    public User() {
        this.currency = "";
        this.currencySymbol = "";
        this.email = "";
        this.first_name = "";
        this.last_name = "";
        this.middle_name = "";
        this.password = "";
        this.language = "";
        this.uid = "";
        this.avatar = "";
        this.path = "";
        this.expenseLitmit = Double.valueOf(0.0d);
        this.device = "Android";
    }

    /**
     * Parses the toString JSON into a map keyed by field names such as first_name. expenseLitmit
     * comes back as a Double and the String fields as Strings, and fields that hold null are
     * absent.
     */
    public final Map<String, Object> toMap() {
        return (Map) new Gson().fromJson(toString(), new TypeToken<Map<String, ? extends Object>>() {
        }.getType());
    }

    @Override
    public String toString() {
        // Gson reads every field by reflection and keys each by its own name, so renaming a field
        // renames its JSON and map key.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
