// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_report:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_report

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * Each read resolves the id through the fragment's view. It throws through view!! while no view
 * exists, and through the second !! if this layout lacks the id.
 */
val Fragment.adsContainer: RelativeLayout get() = view!!.findViewById(R.id.adsContainer)!!
val Fragment.layoutChart: LinearLayout get() = view!!.findViewById(R.id.layoutChart)!!
val Fragment.layoutList: LinearLayout get() = view!!.findViewById(R.id.layoutList)!!
/**
 * tvCurrency also exists with the same body in several other packages, so only the import chooses
 * which one is used.
 */
val Fragment.tvCurrency: TextView get() = view!!.findViewById(R.id.tvCurrency)!!
val Fragment.tvValue: TextView get() = view!!.findViewById(R.id.tvValue)!!
