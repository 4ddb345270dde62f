/*
 * Holds one selected Category in LiveData that observers read through getSelected. select replaces
 * the value with setValue, which must run on the main thread and notifies active observers.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class CategoryTransferViewModel extends ViewModel {
    private final MutableLiveData<Category> selected = new MutableLiveData<>();

    public final LiveData<Category> getSelected() {
        return this.selected;
    }

    public final void select(Category category) {
        this.selected.setValue(category);
    }
}
