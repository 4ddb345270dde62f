/*
 * Holds one Integer in LiveData that select replaces on the main thread. Active observers of
 * getSelected are notified on each call, even with an equal value.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class DateCreateViewModel extends ViewModel {
    private final MutableLiveData<Integer> selected = new MutableLiveData<>();

    public final LiveData<Integer> getSelected() {
        return this.selected;
    }

    public final void select(Integer date) {
        this.selected.setValue(date);
    }
}
