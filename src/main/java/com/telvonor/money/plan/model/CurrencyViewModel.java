/*
 * Stores the most recently selected Currency in LiveData for observers. select must be called on
 * the main thread, because it uses setValue.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class CurrencyViewModel extends ViewModel {
    private final MutableLiveData<Currency> selected = new MutableLiveData<>();

    public final LiveData<Currency> getSelected() {
        return this.selected;
    }

    public final void select(Currency item) {
        this.selected.setValue(item);
    }
}
