/*
 * Holds one String in LiveData; select sets it on the main thread and getSelected exposes it
 * read-only to observers.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class NoteTransferViewModel extends ViewModel {
    private final MutableLiveData<String> selected = new MutableLiveData<>();

    public final LiveData<String> getSelected() {
        return this.selected;
    }

    public final void select(String note) {
        this.selected.setValue(note);
    }
}
