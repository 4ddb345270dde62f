/*
 * Keeps the latest String passed to select in LiveData. setValue requires the main thread, and
 * observers get the current value on activation.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class NoteViewModel extends ViewModel {
    private final MutableLiveData<String> selected = new MutableLiveData<>();

    public final LiveData<String> getSelected() {
        return this.selected;
    }

    public final void select(String note) {
        this.selected.setValue(note);
    }
}
