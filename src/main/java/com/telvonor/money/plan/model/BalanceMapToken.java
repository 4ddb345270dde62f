/*
 * Supplies Gson with the Map<String, ?> type for balance data. The constructor is package-private,
 * so only code in this package can create the token.
 */
package com.telvonor.money.plan.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Subclassing TypeToken keeps the generic Map type that erasure would drop.
 */
public final class BalanceMapToken extends TypeToken<Map<String, ? extends Object>> {
    BalanceMapToken() {
    }
}
