/*
 * Builds a confirmation AlertDialog from a title, a message and button labels stored as string
 * arguments, and reports button presses to an optional listener. The static FACTORY creates
 * instances and fills the argument bundle. onCreateDialog later reads the same keys back and adds
 * each part only when its text is non-empty. The listener is held only in a field and is not part
 * of the arguments, so it must be set on each instance that should receive clicks.
 */
package com.telvonor.money.plan.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

public final class ConfirmDialogFragment extends DialogFragment {
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }
    }

    /**
     * Shared entry point for creating dialogs, for example FACTORY.newInstance(title, message,
     * yes, no).
     */
    public static final ConfirmDialogFragment.ConfirmDialogFactory FACTORY = new ConfirmDialogFragment.ConfirmDialogFactory((kotlin.jvm.internal.DefaultConstructorMarker) null);

    private ConfirmDialogFragment.ConfirmListener listener;

    public final ConfirmDialogFragment.ConfirmListener getListener() {
        return this.listener;
    }

    public final void setListener(ConfirmDialogFragment.ConfirmListener mFDialogFragmentListener) {
        this.listener = mFDialogFragmentListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // Without an arguments bundle every value is null, and the matching part of the dialog is
        // left out.
        CharSequence title = args != null ? args.getString("title") : null;
        args = this.getArguments();
        CharSequence msg = args != null ? args.getString("message") : null;
        args = this.getArguments();
        CharSequence positive = args != null ? args.getString("positive") : null;
        args = this.getArguments();
        CharSequence negative = args != null ? args.getString("negative") : null;
        FragmentActivity activity = this.getActivity();
        AlertDialog.Builder builder = null;
        if(activity != null) {
            // Without an attached activity the builder stays null, so every step below does
            // nothing and the method ends in the NullPointerException further down.
            builder = new AlertDialog.Builder(activity);
        }

        if(title != null && title.length() != 0 && builder != null) {
            builder.setTitle(title);
        }

        if(msg != null && msg.length() != 0 && builder != null) {
            builder.setMessage(msg);
        }

        if(positive != null && positive.length() != 0 && builder != null) {
            // A missing or empty label leaves out that button, so a dialog given only a negative
            // label has a single button.
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // With no listener set, a click does nothing beyond the dialog's own
                    // dismissal.
                    if(ConfirmDialogFragment.this.getListener() != null) {
                        ConfirmDialogFragment.ConfirmListener confirmListener = ConfirmDialogFragment.this.getListener();
                        if(confirmListener != null) {
                            confirmListener.onPositiveClick();
                        }
                    }

                }
            });
        }

        if(negative != null && negative.length() != 0 && builder != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if(ConfirmDialogFragment.this.getListener() != null) {
                        ConfirmDialogFragment.ConfirmListener confirmListener = ConfirmDialogFragment.this.getListener();
                        if(confirmListener != null) {
                            confirmListener.onNegativeClick();
                        }
                    }

                }
            });
        }

        AlertDialog dialog;
        if(builder != null) {
            dialog = builder.create();
        } else {
            dialog = null;
        }

        if(dialog == null) {
            throw new NullPointerException();
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the cache when the view hierarchy is torn down.
        this.clearViewCache();
    }

    /**
     * Callback pair for the two buttons; a dialog built without a given button never calls that
     * method.
     */
    public interface ConfirmListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public static final class ConfirmDialogFactory {
        /**
         * Any null argument is stored as null and leaves that part out of the dialog.
         */
        public final ConfirmDialogFragment newInstance(String title, String message, String positive, String negative) {
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            args.putString("positive", positive);
            args.putString("negative", negative);
            fragment.setArguments(args);
            return fragment;
        }

        private ConfirmDialogFactory() {
        }

        /**
         * The marker argument is ignored; this only calls the private constructor.
         */
        public ConfirmDialogFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
