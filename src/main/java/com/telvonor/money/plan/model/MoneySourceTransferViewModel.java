/*
 * Keeps the selected MoneySource in LiveData exposed read-only through getSelected. select updates
 * it with setValue, so callers must be on the main thread.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class MoneySourceTransferViewModel extends ViewModel {
    private final MutableLiveData<MoneySource> selected = new MutableLiveData<>();

    public final LiveData<MoneySource> getSelected() {
        return this.selected;
    }

    public final void select(MoneySource source) {
        this.selected.setValue(source);
    }
}
