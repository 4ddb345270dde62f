// Stands in for what the Kotlin Android Extensions plugin generated for layout fragment_change_password:
// one property per view the importing code uses, found by R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_change_password

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telvonor.money.plan.R

/**
 * Each read goes through the fragment's current view, so it throws before onCreateView has
 * returned or after onDestroyView. A view kept in a variable past onDestroyView belongs to the old
 * hierarchy, not the current one.
 */
val Fragment.edNewPassword1: EditText get() = view!!.findViewById(R.id.edNewPassword1)!!
val Fragment.edNewPassword2: EditText get() = view!!.findViewById(R.id.edNewPassword2)!!
val Fragment.edOldPassword: EditText get() = view!!.findViewById(R.id.edOldPassword)!!
val Fragment.imvShowNewPass1: ImageView get() = view!!.findViewById(R.id.imvShowNewPass1)!!
val Fragment.imvShowNewPass2: ImageView get() = view!!.findViewById(R.id.imvShowNewPass2)!!
val Fragment.imvShowOldPass: ImageView get() = view!!.findViewById(R.id.imvShowOldPass)!!
/**
 * layoutLoading and tvSave reuse names, bodies and R.id values declared in other fragment
 * packages, so the import decides which extension a call site binds to.
 */
val Fragment.layoutLoading: LinearLayout get() = view!!.findViewById(R.id.layoutLoading)!!
val Fragment.tvSave: TextView get() = view!!.findViewById(R.id.tvSave)!!
