/*
 * Stores one MoneySource in LiveData. Each select call on the main thread replaces it and notifies
 * active observers of getSelected.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class MoneySourceViewModel extends ViewModel {
    private final MutableLiveData<MoneySource> selected = new MutableLiveData<>();

    public final LiveData<MoneySource> getSelected() {
        return this.selected;
    }

    public final void select(MoneySource source) {
        this.selected.setValue(source);
    }
}
