// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_home:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_home

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvonor.money.plan.custom.LoadingDialog
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * All properties read the fragment's view afresh on every access. Before onCreateView returns or
 * after onDestroyView, view!! throws, so code running once the view is gone must not touch any of
 * them.
 */
val Fragment.fabAdd: ImageView get() = view!!.findViewById(R.id.fabAdd)!!
val Fragment.imvAvatar: ImageView get() = view!!.findViewById(R.id.imvAvatar)!!
val Fragment.layoutNoTransaction: LinearLayout get() = view!!.findViewById(R.id.layoutNoTransaction)!!
val Fragment.layoutReports: LinearLayout get() = view!!.findViewById(R.id.layoutReports)!!
/**
 * loadingDialog is found with findViewById like the other entries, so LoadingDialog must be a View
 * subclass for this to compile. It is a view inside this layout, not a separate window.
 */
val Fragment.loadingDialog: LoadingDialog get() = view!!.findViewById(R.id.loadingDialog)!!
/**
 * mRecyclerView, mSwipeRefreshLayout, loadingDialog and the income, expense and title text views
 * share names and ids with the fragment_report_list package. A file importing both must choose one
 * by import or alias.
 */
val Fragment.mRecyclerView: RecyclerView get() = view!!.findViewById(R.id.mRecyclerView)!!
val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.mSwipeRefreshLayout)!!
val Fragment.tvAllTitle: TextView get() = view!!.findViewById(R.id.tvAllTitle)!!
val Fragment.tvBalance: TextView get() = view!!.findViewById(R.id.tvBalance)!!
val Fragment.tvBalanceTitle: TextView get() = view!!.findViewById(R.id.tvBalanceTitle)!!
val Fragment.tvCurrency: TextView get() = view!!.findViewById(R.id.tvCurrency)!!
val Fragment.tvExpense: TextView get() = view!!.findViewById(R.id.tvExpense)!!
val Fragment.tvExpenseTitle: TextView get() = view!!.findViewById(R.id.tvExpenseTitle)!!
val Fragment.tvIncomTitle: TextView get() = view!!.findViewById(R.id.tvIncomTitle)!!
val Fragment.tvIncome: TextView get() = view!!.findViewById(R.id.tvIncome)!!
val Fragment.tvName: TextView get() = view!!.findViewById(R.id.tvName)!!
val Fragment.tvReports: TextView get() = view!!.findViewById(R.id.tvReports)!!
val Fragment.tvTime: TextView get() = view!!.findViewById(R.id.tvTime)!!
