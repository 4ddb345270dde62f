/*
 * Shares one selected User between observers through LiveData; select publishes it, and
 * getSelected exposes it read-only.
 */
package com.telvonor.money.plan.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class UserViewModel extends ViewModel {
    private final MutableLiveData<User> selected = new MutableLiveData<>();

    public final LiveData<User> getSelected() {
        return this.selected;
    }

    public final void select(User item) {
        // Throws on null, so this method never hands observers a null User.
        Intrinsics.checkParameterIsNotNull(item, "item");
        this.selected.setValue(item);
    }
}
