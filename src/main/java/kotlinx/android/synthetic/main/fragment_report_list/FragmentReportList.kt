// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_report_list:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_report_list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvonor.money.plan.custom.LoadingDialog
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * Each getter calls findViewById on the fragment's current view and caches no reference. Reads are
 * valid only between onCreateView and onDestroyView, and an absent id throws rather than returning
 * null.
 */
val Fragment.loadingDialog: LoadingDialog get() = view!!.findViewById(R.id.loadingDialog)!!
val Fragment.mRecyclerView: RecyclerView get() = view!!.findViewById(R.id.mRecyclerView)!!
/**
 * SwipeRefreshLayout and RecyclerView come from their AndroidX packages, so the layout must use
 * those classes or the cast at the call site fails.
 */
val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.mSwipeRefreshLayout)!!
val Fragment.tvAllTitle: TextView get() = view!!.findViewById(R.id.tvAllTitle)!!
val Fragment.tvExpense: TextView get() = view!!.findViewById(R.id.tvExpense)!!
val Fragment.tvExpenseTitle: TextView get() = view!!.findViewById(R.id.tvExpenseTitle)!!
val Fragment.tvIncomTitle: TextView get() = view!!.findViewById(R.id.tvIncomTitle)!!
val Fragment.tvIncome: TextView get() = view!!.findViewById(R.id.tvIncome)!!
