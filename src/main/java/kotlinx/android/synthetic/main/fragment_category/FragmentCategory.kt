// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_category:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_category

import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * view!! throws while the fragment has no view, that is before onCreateView returns or after
 * onDestroyView. The second !! throws if the inflated layout lacks the id.
 */
val Fragment.mRecyclerView1: RecyclerView get() = view!!.findViewById(R.id.mRecyclerView1)!!
