// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_create_money_source:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_create_money_source

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * Every property looks its view up again on each read through view!!. Reads before onCreateView
 * returns or after onDestroyView throw, and an id missing from the inflated layout throws at the
 * second !!.
 */
val Fragment.edAmount: EditText get() = view!!.findViewById(R.id.edAmount)!!
val Fragment.edAmountLimit: EditText get() = view!!.findViewById(R.id.edAmountLimit)!!
val Fragment.edName: EditText get() = view!!.findViewById(R.id.edName)!!
/**
 * The property only forwards to R.id.layoutAmoutLimit, so that exact id must exist in R. Renaming
 * the layout id breaks compilation here, while renaming the property alone does not.
 */
val Fragment.layoutAmoutLimit: RelativeLayout get() = view!!.findViewById(R.id.layoutAmoutLimit)!!
val Fragment.layoutDate: RelativeLayout get() = view!!.findViewById(R.id.layoutDate)!!
val Fragment.layoutLoading: LinearLayout get() = view!!.findViewById(R.id.layoutLoading)!!
val Fragment.layoutMoneySource: RelativeLayout get() = view!!.findViewById(R.id.layoutMoneySource)!!
val Fragment.layoutNote: RelativeLayout get() = view!!.findViewById(R.id.layoutNote)!!
val Fragment.layoutRemind: RelativeLayout get() = view!!.findViewById(R.id.layoutRemind)!!
/**
 * switchRemind is typed as android.widget.Switch. If the layout declares a switch class that is
 * not a subclass of it, the read fails with a ClassCastException.
 */
val Fragment.switchRemind: Switch get() = view!!.findViewById(R.id.switchRemind)!!
val Fragment.tvCurrency: TextView get() = view!!.findViewById(R.id.tvCurrency)!!
val Fragment.tvCurrencyLimit: TextView get() = view!!.findViewById(R.id.tvCurrencyLimit)!!
val Fragment.tvDateThanhToan: TextView get() = view!!.findViewById(R.id.tvDateThanhToan)!!
val Fragment.tvNote: TextView get() = view!!.findViewById(R.id.tvNote)!!
val Fragment.tvSave: TextView get() = view!!.findViewById(R.id.tvSave)!!
val Fragment.tvSourceOfMoney: TextView get() = view!!.findViewById(R.id.tvSourceOfMoney)!!
