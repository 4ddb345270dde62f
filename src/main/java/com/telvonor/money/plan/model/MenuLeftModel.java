/*
 * Holds one menu entry with a name and an icon, plus whichever extra value its constructor sets.
 * That value is a long prompt, currency and language text, passcode and notification flags, an int
 * value, or a double amount. Fields a constructor does not touch keep their defaults: empty text,
 * zero or false. No constructor sets type, so it stays 0 until setType is called.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;

public final class MenuLeftModel {
    private int icon;
    private int value;
    private int type;
    private java.lang.String name = "";
    private double amount;
    private java.lang.String currency = "";
    private java.lang.String language = "";
    private long prompt;
    private boolean passcode;
    private boolean notification;

    public final int getIcon() {
        return this.icon;
    }

    public final void setIcon(int icon) {
        this.icon = icon;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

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

    public final java.lang.String getCurrency() {
        return this.currency;
    }

    public final void setCurrency(java.lang.String currency) {
        this.currency = currency;
    }

    public final java.lang.String getLanguage() {
        return this.language;
    }

    public final void setLanguage(java.lang.String language) {
        this.language = language;
    }

    public final long getPrompt() {
        return this.prompt;
    }

    public final void setPrompt(long prompt) {
        this.prompt = prompt;
    }

    public final boolean getPasscode() {
        return this.passcode;
    }

    public final void setPasscode(boolean passcode) {
        this.passcode = passcode;
    }

    public final boolean getNotification() {
        return this.notification;
    }

    public final void setNotification(boolean notification) {
        this.notification = notification;
    }

    @Override
    public String toString() {
        // Primitive fields always appear in the JSON, defaults included; text fields appear unless
        // they hold null.
        String json = (new Gson()).toJson(this);
        return json;
    }

    public MenuLeftModel(java.lang.String name, int icon, long prompt) {
        super();
        this.name = name;
        this.prompt = prompt;
        this.icon = icon;
    }

    public MenuLeftModel(java.lang.String name, int icon, java.lang.String currency,
                         java.lang.String language) {
        super();
        this.name = name;
        this.currency = currency;
        this.language = language;
        this.icon = icon;
    }

    public MenuLeftModel(java.lang.String name, int icon, boolean passcode, boolean notification) {
        super();
        this.name = name;
        this.passcode = passcode;
        this.notification = notification;
        this.icon = icon;
    }

    /**
     * The overload is chosen by the third argument's static type. An int literal such as 5 selects
     * this constructor, 5L selects the long prompt one, and 5.0 the double amount one.
     */
    public MenuLeftModel(java.lang.String name, int icon, int value) {
        super();
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    public MenuLeftModel(java.lang.String name, int icon, double amount) {
        super();
        this.name = name;
        this.amount = amount;
        this.icon = icon;
    }
}
