/*
 * Shows a full-screen six-digit PIN pad with two modes, chosen by the "count" argument. Below 2,
 * one entry is checked against the passcode stored in preferences. At 2 or more, a new PIN must be
 * typed twice and match, and the close icon is made visible. setupViews runs from onViewCreated:
 * it reads the mode, loads the user's avatar with Glide and wires the pad's completion callback.
 * The fields confirming and pinCode carry the first entry over to the second. The listener
 * receives the PIN only when verification or confirmation succeeds. Mismatches show a message and
 * leave the dialog open.
 */
package com.telvonor.money.plan.custom

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.util.PreferenceHelper

class PinCodeDialog : DialogFragment() {
    var listener: PinSetListener? = null
        private set
    /**
     * The default is replaced in setupViews by the "count" argument; a missing key there yields 0,
     * which selects verify mode.
     */
    var step = 1
        private set
    /**
     * Once true, it stays true for this instance, so after a failed confirmation the next entry is
     * compared against the same first PIN.
     */
    var confirming = false
    var pinCode: String = ""

    fun setupViews() {
        // Throws if the fragment was created without arguments, that is, without newInstance.
        step = arguments?.getInt("count")!!

        // Display avatar
        val avatar: String? = MyAppication.getInstance()?.user?.avatar
        val builder: RequestBuilder<Drawable>
        // A value starting with "http" is loaded as a URL; any other non-empty value is treated as
        // Base64 image bytes, and null or empty falls back to the placeholder drawable.
        if (!avatar.isNullOrEmpty()) {
            if (avatar.startsWith("http")) {
                builder = Glide.with(this).load(avatar)
            } else {
                builder = Glide.with(this).load(Base64.decode(avatar, Base64.DEFAULT))
            }
        } else {
            builder = Glide.with(this).load(R.drawable.ic_noimage)
        }
        builder.into(requireView().findViewById<ImageView>(ViewIdentifiers.imvAvatar))

        // Only set mode makes the close icon visible; verify mode leaves the layout's own
        // visibility.
        if (step >= 2) {
            requireView().findViewById<ImageView>(ViewIdentifiers.imvClose).visibility = View.VISIBLE
        }

        val mPinLockView = requireView().findViewById<PinLockView>(ViewIdentifiers.mPinLockView)
        val mIndicatorDots = requireView().findViewById<IndicatorDots>(ViewIdentifiers.mIndicatorDots)

        mPinLockView.attachIndicatorDots(mIndicatorDots)
        mPinLockView.setPinLockListener(object : PinLockListener {
            override fun onPinChange(position: Int, value: String?) {

            }

            override fun onEmpty() {

            }

            override fun onComplete(pin: String?) {
                if (step < 2) {
                    // Verify mode: a PIN that differs from the stored passcode shows the error
                    // text and returns without notifying the listener.
                    if (!pin.equals(PreferenceHelper.getString(activity as LoadingActivity, PreferenceHelper.passcode))) {
                        requireView().findViewById<TextView>(ViewIdentifiers.tvMessage).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIdentifiers.tvMessage).text = getString(R.string.message_re_pincode_error1)
                        return
                    }
                } else {
                    if (!confirming) {
                        // First entry in set mode: the PIN is kept, the pad is cleared and the
                        // title asks for it again; the listener is not called yet.
                        confirming = true
                        pinCode = pin!!
                        requireView().findViewById<PinLockView>(ViewIdentifiers.mPinLockView).resetPinLockView()
                        requireView().findViewById<TextView>(ViewIdentifiers.tvTitle).text = getString(R.string.title_re_enter_pincode)
                        return
                    } else {
                        // Second entry that differs from the first only reveals the message; the
                        // pad is not cleared here.
                        if (!pin.equals(pinCode)) {
                            requireView().findViewById<TextView>(ViewIdentifiers.tvMessage).visibility = View.VISIBLE
                            return
                        }
                    }
                }
                // Reached only on a correct verification or a matching confirmation.
                listener?.onPinSet(pin)
            }
        })
        // The completion callback above compares entries of this length.
        mPinLockView.setPinLength(6)
        mPinLockView.setTextColor(ContextCompat.getColor(activity as LoadingActivity, R.color.white))

        mIndicatorDots.setIndicatorType(2)

        // Action buttons
        requireView().findViewById<ImageView>(ViewIdentifiers.imvClose).setOnClickListener {
            dismiss()
        }
    }

    fun setPinSetListener(pinSetListener: PinSetListener) {
        listener = pinSetListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the full-screen theme is in place before onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applied here because the dialog window exists by this point.
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_pin_code, container, false)
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface PinSetListener {
        fun onPinSet(pinCode: String?)
    }

    companion object Factory {
        /**
         * count selects the mode read in setupViews: below 2 verifies, 2 or more sets a new PIN.
         */
        fun newInstance(count: Int): PinCodeDialog {
            val fragment = PinCodeDialog()
            val args = Bundle()
            args.putInt("count", count)
            fragment.arguments = args
            return fragment
        }
    }
}
