/*
 * Holds one String in LiveData that select replaces with setValue on the main thread, notifying
 * active observers of getSelected.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ReportBalanceViewModel extends ViewModel {
    private final MutableLiveData<String> selected = new MutableLiveData<>();

    public final LiveData<String> getSelected() {
        return this.selected;
    }

    public final void select(String note) {
        this.selected.setValue(note);
    }
}
