/*
 * Captures the generic type ArrayList<Currency> so Gson can deserialize a JSON list of currencies.
 */
package com.telvonor.money.plan.fragment

import com.google.gson.reflect.TypeToken
import com.telvonor.money.plan.model.Currency

internal class CurrencyListTypeToken : TypeToken<ArrayList<Currency>>()
