/*
 * Shows the application-wide list of money sources in a vertical list with dividers and reports
 * which row the user picks. Callers attach a PositionListener through setCustomAdapterListener;
 * setupViews, run from onViewCreated, builds the list and wires the close icon. Each selection
 * from the adapter passes through an inner listener to whatever listener is set at that moment.
 * The dialog does not dismiss itself on a pick; only the close icon dismisses it.
 */
package com.telvonor.money.plan.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.adapter.MoneySourceSelectAdapter
import com.telvonor.money.plan.util.AppUtils

class CategoryChooserDialog : DialogFragment() {
    /**
     * Checked on every pick, so replacing it later takes effect without rebuilding the list.
     */
    var listener: PositionListener? = null
        private set

    private fun setupViews() {
        // Setup recyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView)
        // Each cast requires the host to be a LoadingActivity and throws otherwise.
        recyclerView.layoutManager = LinearLayoutManager(activity as LoadingActivity)
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        AppUtils.addDivider(recyclerView, activity as LoadingActivity, LinearLayoutManager.VERTICAL)

        // Taken from the application singleton at view creation; it is null when the singleton or
        // its list is null, and it is passed to the adapter unchanged.
        val moneySources = MyAppication.getInstance()?.moneySources
        recyclerView.adapter = MoneySourceSelectAdapter(activity as LoadingActivity, moneySources, true, null, object : PositionListener {
            // The position is forwarded exactly as the adapter reports it.
            override fun onPositionSelected(position: Int) {
                listener?.onPositionSelected(position)
            }
        })

        // Action
        requireView().findViewById<ImageView>(ViewIdentifiers.imvClose).setOnClickListener {
            // Closes without notifying the listener.
            dismiss()
        }
    }

    fun setCustomAdapterListener(customAdapterListener: PositionListener) {
        listener = customAdapterListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_choose_money_source, container, false)
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
