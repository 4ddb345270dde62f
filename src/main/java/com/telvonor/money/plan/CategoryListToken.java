/*
 * Gives Gson the generic type ArrayList<Category>, which a plain class literal cannot express.
 */
package com.telvonor.money.plan;

import com.google.gson.reflect.TypeToken;
import com.telvonor.money.plan.model.Category;

import java.util.ArrayList;

public final class CategoryListToken extends TypeToken<ArrayList<Category>> {
    CategoryListToken() {
    }
}
