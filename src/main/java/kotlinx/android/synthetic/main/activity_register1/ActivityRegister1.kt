// Stands in for what the Kotlin Android Extensions plugin generated for layout activity_register1:
// one property per view the importing code uses, found by R.id in the activity.
package kotlinx.android.synthetic.main.activity_register1

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.login.widget.LoginButton
import com.telvonor.money.plan.R

/**
 * Every read calls findViewById on the activity again, so nothing is cached. A read before
 * setContentView, or for an id the current layout lacks, ends in a NullPointerException from !!
 * rather than returning null.
 */
val Activity.edEmail: EditText get() = findViewById(R.id.edEmail)!!
val Activity.edPassword: EditText get() = findViewById(R.id.edPassword)!!
/**
 * The LoginButton type is only checked where the property is used: if the view with this id is of
 * another class, the read fails with a ClassCastException.
 */
val Activity.fbLoginButton: LoginButton get() = findViewById(R.id.fbLoginButton)!!
val Activity.imvShowPass: ImageView get() = findViewById(R.id.imvShowPass)!!
val Activity.layoutFacebook: LinearLayout get() = findViewById(R.id.layoutFacebook)!!
val Activity.layoutGoogle: LinearLayout get() = findViewById(R.id.layoutGoogle)!!
val Activity.layoutLoading: LinearLayout get() = findViewById(R.id.layoutLoading)!!
val Activity.tvLoadingContent: TextView get() = findViewById(R.id.tvLoadingContent)!!
val Activity.tvRegister2: TextView get() = findViewById(R.id.tvRegister2)!!
val Activity.tvSignIn: TextView get() = findViewById(R.id.tvSignIn)!!
