/*
 * Hands Gson a string-keyed map type for category JSON. Only classes in this package can construct
 * it, because the constructor is package-private.
 */
package com.telvonor.money.plan.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The subclass preserves Map<String, ?> at runtime so Gson builds a map.
 */
public final class CategoryMapToken extends TypeToken<Map<String, ? extends Object>> {
    CategoryMapToken() {
    }
}
