/*
 * Requests a Firebase Authentication password-reset email for the address typed on this screen.
 * onCreate registers the activity as click handler for the send and sign-in labels, and onClick
 * checks the address format, then connectivity, and only then sends the reset request. Success
 * relabels the send button and opens a confirmation dialog; failure marks the email field.
 */
package com.telvonor.money.plan.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.util.AppUtils

class ResetPasswordActivity : LoadingActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reset_password)

    val tvSend = findViewById<TextView>(ViewIdentifiers.tvSend)
    tvSend.setOnClickListener(this)

    val tvSignIn = findViewById<TextView>(ViewIdentifiers.tvSignIn)
    tvSignIn.setOnClickListener(this)
  }

  override fun onClick(view: View) {
    super.onClick(view)

    when (view.id) {
      R.id.tvSend -> {
        hideKeyboard()

        val email = findViewById<EditText>(ViewIdentifiers.edEmail).text.trim()
        // An empty or malformed address stops here, before any network check or send.
        if (email.isEmpty() || !AppUtils.isValidEmail(
            findViewById<EditText>(
              ViewIdentifiers.edEmail
            ).text.trim()
          )
        ) {
          findViewById<EditText>(ViewIdentifiers.edEmail).error =
            getString(R.string.title_invalid_email)
          return
        }

        if (!AppUtils.isNetworkAvailable(this)) {
          showToast(getString(R.string.message_connection_fail))
          return
        }
        // The old error is cleared only after both checks pass, so going offline leaves an earlier
        // invalid-address error showing.
        findViewById<EditText>(ViewIdentifiers.edEmail).error = null

        val auth = FirebaseAuth.getInstance()
        // The result arrives asynchronously; the field is read again and trimmed when the request
        // is built.
        auth.sendPasswordResetEmail(findViewById<EditText>(ViewIdentifiers.edEmail).text.toString().trim())
          .addOnCompleteListener { task ->
            if (task.isSuccessful) {
              AppUtils.log("Email sent.")
              // Pressing the relabelled button repeats the whole validation and send path.
              findViewById<TextView>(ViewIdentifiers.tvSend).text =
                getString(R.string.title_resend)

              ConfirmDialogFragment.FACTORY.newInstance(
                getString(R.string.title_send_email_succes),
                getString(R.string.message_send_email_succes),
                "",
                getString(R.string.title_close)
              ).show(supportFragmentManager, "forgot")

            } else {
              findViewById<EditText>(ViewIdentifiers.edEmail).error =
                getString(R.string.message_send_email_error)
            }
          }
      }
      R.id.tvSignIn -> {
        // Sign-in returns to the previous screen instead of opening a new one.
        onBackPressed()
      }
    }
  }
}
