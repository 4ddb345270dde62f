// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_transfer_transaction:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_transfer_transaction

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * Each property runs findViewById on the fragment's view at every read. view!! throws while the
 * fragment has no view, and the trailing !! throws when the id is missing, so nothing here ever
 * returns null.
 */
val Fragment.edAmount: EditText get() = view!!.findViewById(R.id.edAmount)!!
val Fragment.layoutChooseCategory: RelativeLayout get() = view!!.findViewById(R.id.layoutChooseCategory)!!
val Fragment.layoutChooseCategoryIncome: RelativeLayout get() = view!!.findViewById(R.id.layoutChooseCategoryIncome)!!
val Fragment.layoutDate: RelativeLayout get() = view!!.findViewById(R.id.layoutDate)!!
val Fragment.layoutLoading: LinearLayout get() = view!!.findViewById(R.id.layoutLoading)!!
/**
 * layoutMoneySourceRecieve and tvMoneySourceRecieve are spelled exactly as their R.id entries are.
 * The properties must keep forwarding to exactly those ids for the lookups to compile.
 */
val Fragment.layoutMoneySourceRecieve: RelativeLayout get() = view!!.findViewById(R.id.layoutMoneySourceRecieve)!!
val Fragment.layoutMoneySourceTransfer: RelativeLayout get() = view!!.findViewById(R.id.layoutMoneySourceTransfer)!!
val Fragment.layoutNote: RelativeLayout get() = view!!.findViewById(R.id.layoutNote)!!
val Fragment.tvCategory: TextView get() = view!!.findViewById(R.id.tvCategory)!!
val Fragment.tvCategoryIncome: TextView get() = view!!.findViewById(R.id.tvCategoryIncome)!!
/**
 * edAmount, layoutDate, layoutLoading, layoutNote, tvCurrency and tvNote also exist with identical
 * bodies in the fragment_create_money_source package, so a file importing both needs an alias.
 */
val Fragment.tvCurrency: TextView get() = view!!.findViewById(R.id.tvCurrency)!!
val Fragment.tvDateCreate: TextView get() = view!!.findViewById(R.id.tvDateCreate)!!
val Fragment.tvMoneySourceRecieve: TextView get() = view!!.findViewById(R.id.tvMoneySourceRecieve)!!
val Fragment.tvMoneySourceTransfer: TextView get() = view!!.findViewById(R.id.tvMoneySourceTransfer)!!
val Fragment.tvNote: TextView get() = view!!.findViewById(R.id.tvNote)!!
