/*
 * Shows the signed-in user's name, email and avatar from the application-wide user, and lets the
 * user change the avatar, save a new name, open the password screen or sign out. Changing the
 * avatar starts in pickAvatarImage. If the storage permission is missing, it asks for it and runs
 * again from onRequestPermissionsResult once granted. onActivityResult then keeps the returned
 * bitmap as Base64 in avatarData. saveProfile writes a copy of the user with the trimmed name and
 * any new avatar to Firestore, and replaces the shared user only after the write succeeds. Signing
 * out resets the in-memory account data, empties the local database on a background executor and
 * returns to the intro screen.
 */
package com.telvonor.money.plan.fragment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.facebook.login.LoginManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.IntroActivity
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.alarms.AlarmScheduler
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.database.AppExecutors
import com.telvonor.money.plan.model.User
import com.telvonor.money.plan.model.UserViewModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils

class AccountInfoFragment : KeyboardFragment() {
    /**
     * Base64 text of the avatar picked while this fragment lives; null means no new image was
     * picked, so saveProfile keeps the stored avatar.
     */
    private var avatarData: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadProfile()
    }

    fun loadProfile() {
        val edWalletName = requireView().findViewById<EditText>(ViewIdentifiers.edWalletName)
        val user = MyAppication.getInstance()?.user
        edWalletName.setText(user?.first_name)

        val tvEmail = requireView().findViewById<TextView>(ViewIdentifiers.tvEmail)
        tvEmail.setText(user?.email)

        var requestBuilder: RequestBuilder<*>? = null
        val avatar = user?.avatar
        // A stored avatar starting with "http" is loaded as a URL. Any other non-empty value is
        // decoded as Base64 bytes, and Base64.decode throws IllegalArgumentException if the text
        // is not valid Base64. An empty or null avatar shows the placeholder drawable.
        if (!avatar.isNullOrEmpty()) {
            if (avatar.startsWith("http"))
                requestBuilder = Glide.with(this).load(avatar)
            else {
                val decodedString = Base64.decode(avatar, Base64.DEFAULT)
                requestBuilder = Glide.with(this).load(decodedString)
            }
        } else
            requestBuilder = Glide.with(this).load(R.drawable.ic_noimage)

        requestBuilder?.into(requireView().findViewById<RoundedImageView>(ViewIdentifiers.imvAvatar))
        // This is a substring test on the avatar text: for an avatar URL containing "facebook" or
        // "google", the change-password row and its separator view are hidden.
        if (!avatar.isNullOrEmpty() && (avatar.contains("facebook") || avatar.contains("google"))) {
            val tvChangePassword = requireView().findViewById<TextView>(ViewIdentifiers.tvChangePassword)
            tvChangePassword.visibility = View.GONE

            val viewPass = requireView().findViewById<View>(ViewIdentifiers.viewPass)
            viewPass.visibility = View.GONE
        }
        // These four clicks all go to this fragment's onClick, which picks the action by view id.
        requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutSignOut).setOnClickListener(this)
        requireView().findViewById<RoundedImageView>(ViewIdentifiers.imvAvatar).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIdentifiers.tvChangeImage).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIdentifiers.tvChangePassword).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Sign-out only happens after the user confirms; the negative button does nothing.
            R.id.layoutSignOut -> {
                val dialog = ConfirmDialogFragment.FACTORY.newInstance(getString(R.string.title_dialog_signout), getString(R.string.message_sign_out), getString(R.string.title_sign_out), getString(R.string.title_cancel))
                dialog.listener = object : ConfirmDialogFragment.ConfirmListener {
                    override fun onNegativeClick() {
                    }

                    // Order: log out of the auth providers, reset shared in-memory state, empty
                    // the database off the main thread, cancel the scheduled alarm, then open the
                    // intro screen and finish this activity so back navigation cannot return to
                    // it.
                    override fun onPositiveClick() {
                        signOutAll()
                        signOutFirebase()

                        MyAppication.getInstance()?.user = null
                        MyAppication.getInstance()?.balances?.clear()
                        MyAppication.getInstance()?.categoryList?.clear()
                        // The built-in category trees are read again, so the next account starts
                        // without this one's sub-categories.
                        MyAppication.getInstance()?.categories = Gson().fromJson(readAssetAsString(requireContext().assets, "json", "expenseJSON.txt"), MyAppication.getInstance()?.categoryListType)
                        MyAppication.getInstance()?.incomeCategories = Gson().fromJson(readAssetAsString(requireContext().assets, "json", "incomeJSON.txt"), MyAppication.getInstance()?.categoryListType)
                        MyAppication.getInstance()?.moneySources?.clear()

                        // Clearing runs on the disk executor, so the intro screen may start before
                        // the tables are empty.
                        AppExecutors.getInstance().diskIO().execute(ClearDatabaseRunnable)
                        // The host activity must be a LoadingActivity, or this cast throws
                        // ClassCastException.
                        AlarmScheduler(activity as LoadingActivity).cancelAlarm()
                        val intent = Intent(activity, IntroActivity::class.java)
                        startActivity(intent)
                        activity?.finish()
                    }
                }
                // The dialog is shown only while the fragment has a fragment manager; when it has
                // none, the click does nothing.
                fragmentManager?.let {
                    dialog.show(fragmentManager!!, "dialog")
                }
            }
            // The avatar image and the "change image" text start the same picking flow.
            R.id.imvAvatar, R.id.tvChangeImage -> {
                pickAvatarImage()
            }
            R.id.tvChangePassword -> {
                (activity as MainActivity).navigateTo(17, null, getString(R.string.title_change_pass))
            }
        }
    }

    /**
     * Called right after signOutAll, which has already signed out of Firebase, so this is a second
     * signOut call.
     */
    private fun signOutFirebase() {
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Ends the Firebase session and the Facebook login session.
     */
    fun signOutAll() {
        FirebaseAuth.getInstance().signOut()
        LoginManager.getInstance().logOut()
    }

    /*
     * Picking avatar images
     */
    fun pickAvatarImage() {
        // Without the permission this only sends the request and returns.
        // onRequestPermissionsResult calls this method again if the user grants it.
        if (ContextCompat.checkSelfPermission((activity as LoadingActivity), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), AppConstants.storagePermissionRequestCode)
        } else {
            val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            // These extras ask the picker to crop to a square 256 by 256 image and to return the
            // bitmap itself under "data", which onActivityResult reads. A picker that ignores them
            // may return no extras.
            intent.putExtra("crop", "true")
            intent.putExtra("scale", true)
            intent.putExtra("outputX", 256)
            intent.putExtra("outputY", 256)
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)

            // If no app can handle the chooser intent, the exception is swallowed and nothing
            // visible happens.
            try {
                intent.putExtra("return-data", true)
                startActivityForResult(
                        Intent.createChooser(intent, "Complete action using"),
                        AppConstants.requestCode
                )
            } catch (e: ActivityNotFoundException) {
            }

        }
    }

    /*
     * Saves the edited name and avatar of the current user
     */
    fun saveProfile() {
        (activity as MainActivity).hideKeyboard()

        val name = requireView().findViewById<EditText>(ViewIdentifiers.edWalletName).text
        // A name made only of spaces trims to empty, so the user gets a validation toast and
        // nothing is written.
        if (name.trim().isEmpty()) {
            (activity as MainActivity).showToast(getString(R.string.title_valid_name))
        } else {
            (activity as MainActivity).hideKeyboard()
            // This loading overlay stays up until the completion listener hides it.
            requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIdentifiers.tvLoadingContent).text = getString(R.string.title_processing)

            // The edits go into a copy, which replaces the shared user only once the write succeeds.
            val userObj = Gson().fromJson(MyAppication.getInstance()?.user?.toString(), User::class.java)
            // The saved name is trimmed: "  Home  " is stored as "Home".
            userObj?.first_name = requireView().findViewById<EditText>(ViewIdentifiers.edWalletName).text.toString().trim()
            // If no new avatar was picked, the avatar parsed from the current user is kept.
            if (avatarData != null)
                userObj?.avatar = avatarData

            // The document is addressed by the current user's path. A null user or path, or a null
            // copy, throws NullPointerException through the !! operators before any write.
            MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.getInstance()?.user?.path!!)?.
                    update(userObj?.toMap()!!)?.
                    addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            if (task.isSuccessful) {
                                // The shared user is replaced even if the fragment has already
                                // left its screen.
                                MyAppication.getInstance()?.user = userObj
                                // The write finishes asynchronously and may land after the
                                // fragment left its activity or lost its view, so UI work is
                                // skipped in that case.
                                if (activity != null && view != null) {
                                    requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.GONE
                                    (activity as MainActivity).showToast(getString(R.string.title_update_success))
                                    (activity as MainActivity).onBackPressed()
                                    // The updated user is published to the activity-scoped
                                    // UserViewModel, so other screens observing it can refresh.
                                    val model = ViewModelProviders.of((activity as MainActivity)).get(UserViewModel::class.java)
                                    model.select(MyAppication.getInstance()?.user!!)
                                }
                            } else
                                if (activity != null && view != null) {
                                    requireView().findViewById<LinearLayout>(ViewIdentifiers.layoutLoading).visibility = View.GONE
                                    fragmentManager?.let {
                                        // The failure dialog has no title and only a cancel
                                        // button.
                                        val dialog = ConfirmDialogFragment.FACTORY.newInstance("", getString(R.string.title_update_failed), "", getString(R.string.title_cancel))
                                        dialog.show(fragmentManager!!, "dialog")
                                    }
                                }
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.log("onActivityResult : " + requestCode)
        // Only a successful result for the picker request is handled; a cancelled pick leaves the
        // preview and avatarData unchanged.
        if (requestCode == AppConstants.requestCode && resultCode == Activity.RESULT_OK) {
            val extras = data?.extras
            AppUtils.log("extras2 : " + extras)
            if (extras != null) {
                val returnedBitmap = extras.getParcelable<Bitmap>("data")
                // The preview updates at once, but avatarData is only written to Firestore when
                // saveProfile runs; leaving without saving discards it.
                Glide.with(this).load(returnedBitmap).into(requireView().findViewById<RoundedImageView>(ViewIdentifiers.imvAvatar))
                avatarData = if (returnedBitmap != null) AppUtils.bitmapToBase64(returnedBitmap) else null
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppUtils.log("onRequestPermissionsResult : " + requestCode)
        when (requestCode) {
            AppConstants.storagePermissionRequestCode -> {
                // An empty result array or a denial leaves the picker closed.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickAvatarImage()
                }
            }
        }
    }

    /**
     * Does nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
