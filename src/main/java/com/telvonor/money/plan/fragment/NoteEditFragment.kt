/*
 * Edits a single text note and returns it through an activity-scoped view model. loadNote fills
 * the field from the arguments, reads the transfer flag and raises the keyboard. saveNote then
 * picks NoteTransferViewModel or NoteViewModel by that flag, publishes the trimmed text, pops back
 * and hides the keyboard.
 */
package com.telvonor.money.plan.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.model.NoteTransferViewModel
import com.telvonor.money.plan.model.NoteViewModel
import com.telvonor.money.plan.util.AppConstants

class NoteEditFragment : KeyboardFragment() {

	/**
	 * Set in loadNote and read in saveNote, so saveNote relies on loadNote having run.
	 */
	private var transferMode: Boolean = false;
	fun loadNote() {
		val note = arguments?.getString(AppConstants.keyNote);
		if (!note.isNullOrEmpty()) {
			requireView().findViewById<EditText>(ViewIdentifiers.edNote).setText(note);
			// Puts the cursor after the last character; for example, a 4-character note gets
			// selection 4.
			requireView().findViewById<EditText>(ViewIdentifiers.edNote).setSelection(note.length);
		}
		// Requires an arguments bundle; an absent key gives false.
		transferMode = arguments!!.getBoolean(AppConstants.transferMoneyKey);

		//	force show keyboard
		showKeyboard(requireView().findViewById<EditText>(ViewIdentifiers.edNote))
	}

	//	save note
	fun saveNote() {

		if (transferMode) {

			val viewModel = ViewModelProviders.of(activity as MainActivity).get(NoteTransferViewModel::class.java)
			// The text is trimmed before it is published, so "  rent " becomes "rent", and an
			// empty field still publishes an empty string.
			viewModel.select(requireView().findViewById<EditText>(ViewIdentifiers.edNote).text.toString().trim());
		} else {

			val viewModel = ViewModelProviders.of(activity as MainActivity).get(NoteViewModel::class.java)
			viewModel.select(requireView().findViewById<EditText>(ViewIdentifiers.edNote).text.toString().trim());
		}
		(activity as MainActivity).onBackPressed()
		hideKeyboard(this, activity as LoadingActivity, true);
	}

	//	show keyboard
	fun showKeyboard(editText: View) {
		var imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
		// Focus is requested first because the input method shows the soft keyboard for the
		// focused view.
		editText.requestFocus();
		imm.showSoftInput(editText, 0)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_note, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		//	load note
		loadNote();
	}
}
