/*
 * Shares one selected Transaction between observers through LiveData; select publishes it, and
 * getSelected exposes it read-only.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class TransactionViewModel extends ViewModel {
    private final MutableLiveData<Transaction> selected = new MutableLiveData<>();

    public final LiveData<Transaction> getSelected() {
        return this.selected;
    }

    /**
     * setValue must be called on the main thread, and null is passed on unchecked.
     */
    public final void select(Transaction transaction) {
        this.selected.setValue(transaction);
    }
}
