/*
 * Describes one currency as read from JSON with snake_case keys such as symbol_native,
 * decimal_digits and name_plural. Every field starts at empty text or zero. Gson uses the implicit
 * no-arg constructor, so keys missing from the input keep those defaults rather than becoming
 * null. toString writes the object back under the same keys.
 */
package com.telvonor.money.plan.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Currency {
    @Expose
    @SerializedName("symbol")
    private String symbol = "";
    @Expose
    @SerializedName("name")
    private java.lang.String name = "";
    @Expose
    @SerializedName("symbol_native")
    private java.lang.String symbolNative = "";
    @Expose
    @SerializedName("decimal_digits")
    private Integer decimalDigits = 0;
    @Expose
    @SerializedName("rounding")
    private Double rounding = 0.0D;
    @Expose
    @SerializedName("code")
    private java.lang.String code = "";
    @Expose
    @SerializedName("name_plural")
    private java.lang.String namePlural = "";

    public final java.lang.String getSymbol() {
        return this.symbol;
    }

    public final void setSymbol(java.lang.String symbol) {
        this.symbol = symbol;
    }

    public final java.lang.String getName() {
        return this.name;
    }

    public final void setName(java.lang.String name) {
        this.name = name;
    }

    public final java.lang.String getSymbolNative() {
        return this.symbolNative;
    }

    public final void setSymbolNative(java.lang.String symbolNative) {
        this.symbolNative = symbolNative;
    }

    public final Integer getDecimalDigits() {
        return this.decimalDigits;
    }

    public final void setDecimalDigits(Integer decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public final Double getRounding() {
        return this.rounding;
    }

    public final void setRounding(Double rounding) {
        this.rounding = rounding;
    }

    public final java.lang.String getCode() {
        return this.code;
    }

    public final void setCode(java.lang.String code) {
        this.code = code;
    }

    public final java.lang.String getNamePlural() {
        return this.namePlural;
    }

    public final void setNamePlural(java.lang.String namePlural) {
        this.namePlural = namePlural;
    }

    @Override
    public String toString() {
        // Output uses the @SerializedName keys, so it matches the input format; for example,
        // symbolNative is written as symbol_native.
        String json = (new Gson()).toJson(this);
        return json;
    }
}
