/*
 * Wraps the platform DatePickerDialog so it can be shown as a fragment, taking its initial year,
 * month and day from the arguments set by newInstance. When the user confirms, the platform calls
 * onDateSet on this fragment, which forwards the date to the listener if one is set.
 */
package com.telvonor.money.plan.custom

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.telvonor.money.plan.LoadingActivity

class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var listener: DateSetListener? = null

    fun setDateSetListener(mFDialogFragmentListener: DateSetListener) {
        listener = mFDialogFragmentListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host must be a LoadingActivity, or this cast throws.
        val activity: LoadingActivity = this.activity as LoadingActivity

        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(
                activity, this,
                arguments?.getInt("year")!!,
                arguments?.getInt("month")!!,
                arguments?.getInt("dayOfMonth")!!)
    }

    /**
     * Values arrive exactly as the platform reports them, so month is still 0-based.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        listener?.onDateSelected(year, month, day)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface DateSetListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    companion object Factory {
        /**
         * Stores the initial date under the three keys that onCreateDialog reads.
         */
        fun newInstance(year: Int, month: Int, dayOfMonth: Int): DatePickerFragment {
            val datePickerFragment = DatePickerFragment()
            val args = Bundle()
            args.putInt("year", year)
            args.putInt("month", month)
            args.putInt("dayOfMonth", dayOfMonth)
            datePickerFragment.arguments = args
            return datePickerFragment
        }
    }
}
