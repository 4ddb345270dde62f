/*
 * Shows the user's currency and lets them pick a new one from a list parsed from the currency.json
 * asset. After the view is created, loadCurrencies parses the list with Gson, fills the label and
 * makes the clickable row call onClick. The chosen code and symbol are written to the user's
 * Firestore document. Only when that write succeeds are the in-memory user fields updated and the
 * choice passed to the activity-scoped CurrencyViewModel. View lookups go through findCachedView,
 * whose cache is emptied in onDestroyView so views from a destroyed layout are not handed out.
 */
package com.telvonor.money.plan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.telvonor.money.plan.KeyboardFragment
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.ViewIdentifiers
import com.telvonor.money.plan.activity.MainActivity
import com.telvonor.money.plan.custom.LoadingDialog
import com.telvonor.money.plan.model.Currency
import com.telvonor.money.plan.model.CurrencyViewModel
import com.telvonor.money.plan.util.AppConstants

class CurrencyUnitFragment : KeyboardFragment() {

    /**
     * Maps view ids to views already found; filled lazily by findCachedView and emptied when the
     * view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = HashMap()
    /**
     * Replaced as a whole by loadCurrencies; its order also gives the indexes used by the dialog's
     * item list.
     */
    var currencies: ArrayList<Currency> = ArrayList()
        private set

    fun loadCurrencies() {
        val listType = CurrencyListTypeToken().type
        // Parses the JSON text of the currency.json asset into ArrayList<Currency>, using the type
        // captured by CurrencyListTypeToken; no asset is read while the fragment has no activity.
        currencies = Gson().fromJson(activity?.assets?.let { readAssetAsString(it, "json", "currency.json") }, listType)
        (findCachedView(ViewIdentifiers.tvYourCurrency) as TextView).text =
                getString(R.string.title_your_currency) + ": " + currencies.firstOrNull { isUserCurrency(it) }?.code + " (" + currencies.firstOrNull { isUserCurrency(it) }?.name + ")"
        (findCachedView(ViewIdentifiers.layoutMoneySource) as RelativeLayout).setOnClickListener(this)
    }


    /**
     * Matches on code only. loadCurrencies calls it twice to get the code and the name for the
     * label; if no currency matches, string concatenation prints null in both places.
     */
    fun isUserCurrency(currency: Currency) = currency.code == MyAppication.getInstance()?.user?.currency

    override fun onClick(v: View) {
        super.onClick(v)
        // Ids other than the currency row fall through after the base class has handled the click.
        when (v.id) {
            R.id.layoutMoneySource -> {
                // Items are listed as code - name in currencies order, so the checked position
                // indexes straight into currencies. Item 0 starts checked, not the user's current
                // currency.
                AlertDialog.Builder(activity as MainActivity)
                    .setTitle(getString(R.string.title_choose_an_item))
                    .setSingleChoiceItems(currencies.map {
                        it.code + " - " + it.name
                    }.toTypedArray(), 0, NoOpDialogClickListener)
                    .setPositiveButton("OK") { dialog, _ ->
                        val selectedPosition: Int = (dialog as AlertDialog).listView.checkedItemPosition
                        (findCachedView(ViewIdentifiers.tvYourCurrency) as TextView).text = getString(R.string.title_your_currency) +
                                ": " + currencies[selectedPosition].code + " (" + currencies[selectedPosition].name + ")"
                        (findCachedView(ViewIdentifiers.loadingDialog) as LoadingDialog).visibility = View.VISIBLE
                        // Only code and symbol are sent, so the Firestore update changes just
                        // those two fields of the user document.
                        val map = HashMap<String, Any?>()
                        map[AppConstants.keyCurrency] = currencies[selectedPosition].code
                        map[AppConstants.keyCurrencySymbol] = currencies[selectedPosition].symbol

                        // By now the label shows the new currency and the loading overlay is
                        // visible. The document path comes from the current user, and the !!
                        // throws if there is no application instance, user or path.
                        MyAppication.getInstance()?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.getInstance()?.user?.path!!)?.update(map)
                            ?.addOnCompleteListener {
                                // Local user fields change only after the server has accepted the
                                // update, which keeps them in step with Firestore.
                                if (it.isSuccessful) {
                                    MyAppication.getInstance()?.user?.currency = currencies[selectedPosition].code
                                    MyAppication.getInstance()?.user?.currencySymbol = currencies[selectedPosition].symbol
                                    // The callback can arrive after the fragment has left its
                                    // activity or lost its view. Views and resources are touched
                                    // only while it is attached and has its view.
                                    if(activity!=null && view!=null) {
                                        (findCachedView(ViewIdentifiers.loadingDialog) as LoadingDialog).visibility = View.GONE
                                        (activity as MainActivity).let { mainActivity ->
                                            ViewModelProviders.of(mainActivity).get(CurrencyViewModel::class.java).apply {
                                                // Passes the choice to select on the
                                                // CurrencyViewModel scoped to MainActivity, so code
                                                // that gets the same ViewModel from that activity
                                                // can react to it.
                                                select(currencies[selectedPosition])
                                            }
                                        }
                                    }
                                } else {
                                    // On failure the user fields stay unchanged; under the same
                                    // attached-and-has-view check, the overlay is hidden and a
                                    // toast reports the error.
                                    if(activity!=null && view!=null) {
                                        (findCachedView(ViewIdentifiers.loadingDialog) as LoadingDialog).visibility = View.GONE
                                        (activity as MainActivity).showToast(getString(R.string.title_update_failed))
                                    }
                                }
                            }

                    }
                    .setNegativeButton(getString(R.string.title_cancel), NoOpDialogClickListener).show()

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_currency_unit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views here keeps references to the destroyed layout from outliving
        // it.
        clearViews()
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only once the view exists, because loadCurrencies looks up its views through
        // findCachedView.
        loadCurrencies()
    }

    // Caches view lookups by id until the view is destroyed.
    fun findCachedView(id: Int): View? {
        var v: View? = viewCache!![id]
        // On a miss, findViewById is tried on the current view. If there is no view or no match,
        // null is returned and nothing is cached, so the lookup is tried again next time.
        if (v == null) {
            v = view?.findViewById(id) ?: return null
            viewCache!![id] = v
        }
        return v

    }

}
