/*
 * Runs after an earlier Firestore write from EditTransactionFragment succeeds, then adds the
 * transaction as a new document in the balance's transaction collection. When that add succeeds it
 * stores the generated document id on the transaction, lets the fragment add it to its money
 * source, closes the screen and selects the transaction in the activity-scoped
 * TransactionViewModel. When the add fails it hides the loading layout and shows a toast.
 */
package com.telvonor.money.plan.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Transaction
import com.telvonor.money.plan.model.TransactionViewModel
import com.telvonor.money.plan.util.AppConstants

/**
 * The balance's dateCreate becomes the document id the transaction is stored under; a null balance
 * turns the template into the id "null".
 */
internal class SaveTransactionListener(private val fragment: EditTransactionFragment, private val balance: Balance?, private val transaction: Transaction) :
    OnSuccessListener<Void> {

    override fun onSuccess(nothing: Void?) {
        val reference = MyAppication.instance?.firestore?.collection(AppConstants.Keys.tableUser)
            ?.document(MyAppication.instance?.user!!.path!!)
            ?.collection(AppConstants.Keys.tableBalance)?.document("${balance?.dateCreate}")
            ?.collection(AppConstants.Keys.tableTransaction)

        // add lets Firestore generate the document id; a null toMap result throws here before
        // anything is written.
        val addTask = reference?.add(transaction.toMap()!!)
        addTask?.addOnSuccessListener(object : OnSuccessListener<DocumentReference> {
            override fun onSuccess(documentReference: DocumentReference) {
                // The detail screen and the local copy act on the new document from now on.
                transaction.tid = documentReference.id
                // Updates the money source before the activity check, so it changes even if the
                // fragment has already been detached.
                fragment.moneySource?.let {
                    fragment.addTransactionToSource(it, transaction)
                }
                if (fragment.activity != null) {
                    fragment.requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility =
                        View.GONE
                    (fragment.activity as MainActivity).onBackPressed()
                    // Selecting after going back lets observers of the selected transaction, such
                    // as the expense limit screen's progress refresh, react to the new document.
                    ViewModelProviders.of(fragment.activity as MainActivity)
                        .get(TransactionViewModel::class.java)
                        .select(transaction)
                }
            }
        })
        addTask?.addOnFailureListener(object : OnFailureListener {
            // On failure the transaction keeps no tid and the money source is not touched.
            override fun onFailure(p0: java.lang.Exception) {
                if (fragment.activity != null) {
                    fragment.requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility =
                        View.GONE
                    (fragment.activity as MainActivity).showToast(fragment.getString(R.string.message_update_transaction_fail))
                }
            }
        })
    }
}
