/*
 * Keeps the latest Category passed to select in LiveData. setValue requires the main thread, and
 * observers that become active later still receive the current value.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class CategoryViewModel extends ViewModel {
    private final MutableLiveData<Category> selected = new MutableLiveData<>();

    public final LiveData<Category> getSelected() {
        return this.selected;
    }

    public final void select(Category category) {
        this.selected.setValue(category);
    }
}
