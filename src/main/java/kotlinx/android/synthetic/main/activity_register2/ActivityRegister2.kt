// Stands in for what the Kotlin Android Extensions plugin generated for layout activity_register2:
// one property per view the importing code uses, found by R.id in the activity.
package kotlinx.android.synthetic.main.activity_register2

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.telvonor.money.plan.R

/**
 * Each property is looked up in the activity's content view on every read. An id missing from the
 * layout shown, or a read before setContentView, throws through !! instead of yielding null.
 */
val Activity.edWalletName: EditText get() = findViewById(R.id.edWalletName)!!
val Activity.imvAvatar: ImageView get() = findViewById(R.id.imvAvatar)!!
val Activity.layoutChangeLanguage: LinearLayout get() = findViewById(R.id.layoutChangeLanguage)!!
/**
 * The activity_register1 package declares properties with these same names and bodies, so a file
 * that imports both must pick one by import or by alias.
 */
val Activity.layoutLoading: LinearLayout get() = findViewById(R.id.layoutLoading)!!
val Activity.spnCurrency: Spinner get() = findViewById(R.id.spnCurrency)!!
val Activity.tvChangeImage: TextView get() = findViewById(R.id.tvChangeImage)!!
val Activity.tvContinue: TextView get() = findViewById(R.id.tvContinue)!!
val Activity.tvLoadingContent: TextView get() = findViewById(R.id.tvLoadingContent)!!
val Activity.tvValue: TextView get() = findViewById(R.id.tvValue)!!
