/*
 * Shows the app-wide list of money sources and, depending on the arguments, either picks one or
 * opens it for editing. In select mode a tap hands the source to an activity-scoped view model and
 * pops back, so the opening screen reads the choice from that shared model. Otherwise a tap
 * navigates on with the source's string form and its list index. setupRecyclerView needs the view,
 * so onViewCreated calls it, and it redraws the list whenever MoneySourceViewModel's selection
 * changes.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.adapter.MoneySourceSelectAdapter
import com.telvonor.money.plan.custom.PositionListener
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.model.MoneySourceTransferViewModel
import com.telvonor.money.plan.model.MoneySourceViewModel
import com.telvonor.money.plan.util.AppConstants

class ChooseMoneySourceFragment : KeyboardFragment() {

	private var selectMode: Boolean = false;
	private var transferMode: Boolean = false;
	private var selectedId: String? = null;

	fun setupRecyclerView() {

		// The arguments!! makes an arguments bundle a precondition, and a missing boolean key
		// reads as false, so both modes default to off.
		selectMode = arguments!!.getBoolean(AppConstants.tableMoneySource);
		transferMode = arguments!!.getBoolean(AppConstants.transferMoneyKey)

		selectedId = arguments?.getString(AppConstants.keySid);

		// The !! turns a missing app instance or source list into an exception; the add-more
		// layout shows only when the list is empty.
		val empty = MyAppication.getInstance()?.moneySources?.isEmpty()!!;
		requireView().findViewById<RelativeLayout>(ViewIdentifiers.layoutAddMore).visibility = if (empty) View.VISIBLE else View.GONE

		requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).layoutManager = LinearLayoutManager(activity as LoadingActivity)
		ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1), false)

		// The click handler looks up the source by position in the same app-wide list the adapter
		// was given, so a tapped row maps to its entry.
		requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter = MoneySourceSelectAdapter(activity as LoadingActivity, MyAppication.getInstance()?.moneySources, selectMode, selectedId, object : PositionListener {
			override fun onPositionSelected(position: Int) {
				if (selectMode) {
					if (transferMode) {
						// Transfer mode stores its pick in a separate view model class, keeping it
						// apart from the ordinary pick. Both are scoped to the activity, so they
						// outlive this fragment.
						val viewModel = ViewModelProviders.of(activity as MainActivity).get(MoneySourceTransferViewModel::class.java)
						viewModel.select(MyAppication.getInstance()?.moneySources?.get(position));
					} else {
						val viewModel = ViewModelProviders.of(activity as MainActivity).get(MoneySourceViewModel::class.java)
						viewModel.select(MyAppication.getInstance()?.moneySources?.get(position));
					}
					(activity as MainActivity).onBackPressed()
				} else {
					val bundle = Bundle()
					// The next screen gets the source as its toString text plus its index; for
					// example, a tap on the third row sends index 2.
					bundle.putString(AppConstants.tableMoneySource, MyAppication.getInstance()?.moneySources?.get(position).toString())
					bundle.putInt(AppConstants.keyMoneySourceId, position)

					(activity as MainActivity).navigateTo(21, bundle, getString(R.string.title_edit_moneysource));
				}
			}
		})

		val viewModel = ViewModelProviders.of(activity as MainActivity).get(MoneySourceViewModel::class.java)
		// Only MoneySourceViewModel is watched, so a pick made in transfer mode does not trigger
		// this refresh.
		viewModel.selected.observe(viewLifecycleOwner, object : Observer<MoneySource> {
			override fun onChanged(t: MoneySource?) {
				// Bound to the view's lifecycle, so it is removed when the view is destroyed.
				if (activity != null) {
					requireView().findViewById<RecyclerView>(ViewIdentifiers.mRecyclerView1).adapter?.notifyDataSetChanged();
				}
			}
		})
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_choose_money_source, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		//	setup ui
		setupRecyclerView();
	}
}
