/*
 * Gives Gson the Map<String, ?> target for money-source JSON. Construction is limited to this
 * package by the package-private constructor.
 */
package com.telvonor.money.plan.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Without this subclass, erasure would leave Gson no Map type to build.
 */
public final class MoneySourceMapToken extends TypeToken<Map<String, ? extends Object>> {
    MoneySourceMapToken() {
    }
}
