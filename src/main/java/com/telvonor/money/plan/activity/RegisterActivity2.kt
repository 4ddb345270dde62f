/*
 * Second registration step: on creation it writes a default cash money source to the user's
 * Firestore document, fills a currency spinner from an asset JSON file, and selects the saved
 * language (and VND when that language is Vietnamese). Continue checks the wallet name, copies
 * language, name and currency onto the shared application user, and updates that user's Firestore
 * document. On success, three reads are chained, each callback starting the next: money sources,
 * then categories, then balances, and finally MainActivity. All state is shared through
 * MyAppication.instance, whose user path is force-unwrapped, so it must be set before this screen
 * opens.
 */
package com.telvonor.money.plan.activity

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.telvonor.money.plan.LoadingActivity
import com.telvonor.money.plan.MyAppication
import com.telvonor.money.plan.R
import com.telvonor.money.plan.custom.ConfirmDialogFragment
import com.telvonor.money.plan.model.Balance
import com.telvonor.money.plan.model.Category
import com.telvonor.money.plan.model.Currency
import com.telvonor.money.plan.model.MoneySource
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.PreferenceHelper

import kotlinx.android.synthetic.main.activity_register2.*

import java.util.ArrayList

class RegisterActivity2 : LoadingActivity() {
    /**
     * Position of the saved language code in list_languages_code; it is the checked item in the
     * language dialog and is compared against the tapped item to detect a real change.
     */
    var languageIndex = 0

    /**
     * Parsed from currency.json in initViews; spinner positions follow this list's order, so
     * selectedItemPosition indexes it directly.
     */
    private var currencies: ArrayList<Currency> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register2)
        initViews()
    }

    /**
     * Uses the fixed document id "0", so set() overwrites the same document on every run instead
     * of adding another cash source; the write's result is not observed.
     */
    private fun saveDefaultCashSource(){
        var cashSource =MoneySource()
        cashSource.sid="0"
        cashSource.isRemind = false
        cashSource.nAmount = 0.0
        cashSource.nType = AppConstants.expenseType
        // The localized title is used only when the saved language is "vi"; every other language
        // gets the literal "Cash".
        cashSource.sName = if(PreferenceHelper.getString(this@RegisterActivity2, AppConstants.keyLanguage)== "vi") getString(R.string.title_cash) else "Cash"
        // Throws a NullPointerException if there is no current user or its path is null.
        val userRef = MyAppication.instance?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.instance?.user?.path!!)
        userRef?.collection(AppConstants.tableMoneySource)?.document(cashSource.sid!!)?.set(cashSource.toMap()!!)
    }

    private fun initViews(){
        AppUtils.log("curent useser1: "+ MyAppication.instance?.user)
        AppUtils.log("curent useser2: "+ MyAppication.instance?.categories)
        AppUtils.log("curent useser3: "+ MyAppication.instance?.incomeCategories)
        // Runs on every creation, including the restart that follows a language change, so the
        // overwrite by fixed id is what keeps it to one document.
        saveDefaultCashSource()
        val type = object : TypeToken<ArrayList<Currency>>() {}
        // The anonymous TypeToken keeps the generic element type at runtime, so Gson builds
        // Currency objects instead of maps.
        currencies = Gson().fromJson<ArrayList<Currency>>(readAssetAsString(assets, "json", "currency.json"), type.type)
        AppUtils.log("listCurrency: " +currencies)
        val listCurrency: ArrayList<String> = ArrayList()
        // Each label is "code - name"; a currency with code X and name Y shows as "X - Y".
        for(currency: Currency in currencies){
            listCurrency.add("${currency.code} - ${currency.name}")
        }

       AppUtils.setupSpinner(spnCurrency, listCurrency, this)
        val name = MyAppication.instance?.user?.first_name
        // Prefills the wallet name only when the user already has a non-empty first name, leaving
        // the field empty otherwise.
        if(!name.isNullOrEmpty()){
            edWalletName.setText(MyAppication.instance?.user?.first_name)
        }
        // list_languages_code and list_languages are read as parallel arrays, so index i in one
        // must match index i in the other.
        val languageCodes = resources.getStringArray( R.array.list_languages_code)
        var index = 0
        for(code: String in languageCodes){
            if(code == PreferenceHelper.getString(this, AppConstants.keyLanguage)){
                languageIndex = index
                tvValue.text = resources.getStringArray( R.array.list_languages)[index]
                // If several entries have code VND, the last one found wins, because every match
                // calls setSelection.
                if(code == "vi") currencies.forEachIndexed { i, currency ->
                    if(currency.code.equals("VND")){
                        spnCurrency.setSelection(i)
                    }
                }
            }
            // Counted on every iteration, matched or not, so index stays aligned with the array
            // position.
            index++
        }
        // All four views share this activity's onClick, which dispatches on the view id.
        tvContinue.setOnClickListener(this)
        layoutChangeLanguage.setOnClickListener(this)
        tvChangeImage.setOnClickListener(this)
        imvAvatar.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.tvContinue -> {
                hideKeyboard()
                // Trimming first means a name of only spaces is rejected the same way as an empty
                // one.
                val fullName = edWalletName.text.trim()
                if (fullName.isEmpty()) {
                    showToast(getString(R.string.title_valid_name))
                    return
                }
                hideKeyboard()
                layoutLoading.visibility = View.VISIBLE
                tvLoadingContent.text=getString(R.string.title_creating_account)
                // These fields are set on the shared user before toMap() so that the update sends
                // them.
                MyAppication.instance?.user?.language = PreferenceHelper.getString(this, AppConstants.keyLanguage)
                MyAppication.instance?.user?.first_name = edWalletName.text.toString().trim()
                MyAppication.instance?.user?.currency = currencies[spnCurrency.selectedItemPosition].code
                MyAppication.instance?.user?.currencySymbol = currencies[spnCurrency.selectedItemPosition].symbol
                val userRef = MyAppication.instance?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.instance?.user?.path!!)
                val update = MyAppication.instance?.user?.toMap()
                // The completion listener acts only on success; a failed update is handled in the
                // failure listener, which hides the loading overlay and shows a dialog.
                userRef?.update(update!!)?.addOnCompleteListener {
                    if (it.isSuccessful) {
                        AppUtils.log("task update: ${it.result}")
                        showToast(getString(R.string.title_reg_successfully))
                        // Starts the money sources, categories, balances chain, which ends by
                        // opening MainActivity.
                        loadMoneySources()
                    }
                }?.addOnFailureListener {
                    layoutLoading.visibility = View.GONE
                    ConfirmDialogFragment.FACTORY.newInstance(
                        "", it.message!!, "",
                        getString(R.string.title_false_to_register)
                    ).show(supportFragmentManager, "dialog")
                }
            }

            R.id.layoutChangeLanguage ->{
                var builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.title_choose_source_money))
                // The current languageIndex is shown checked; tapping the same entry only
                // dismisses, while a different entry stores the new code and restarts the screen.
                builder.setSingleChoiceItems(R.array.list_languages, languageIndex, DialogInterface.OnClickListener { dialogInterface, i ->
                    if(i != languageIndex){
                        val languageCodes = resources.getStringArray( R.array.list_languages_code)
                        val languageCode = languageCodes[i]
                        PreferenceHelper.putString(this, AppConstants.keyLanguage, languageCode)
                        // Restart this screen so the new language is applied
                        val refresh = intent
                        // The activity is finished and relaunched with its own intent so resources
                        // reload in the new language; NO_ANIMATION hides the transition.
                        finish()
                        refresh?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        refresh?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(refresh)
                    }
                    // Set on every tap so the next dialog opens with this entry checked.
                    languageIndex = i
                    AppUtils.log("langugage1: $i")
                    AppUtils.log("langugage2: ${resources.getStringArray( R.array.list_languages)[i]}")
                    dialogInterface?.dismiss()
                })
                    .setNegativeButton(getString(R.string.title_cancel)) { _, _ -> }

                val alert: Dialog? = builder.create()
                alert?.show()
            }
            R.id.imvAvatar, R.id.tvChangeImage -> {pickImage()}
            else -> {}
        }
    }
    /**
     * Calls pickImage again only when the storage request came back with its first permission
     * granted; a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AppConstants.storagePermissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage()
        }
    }

    /**
     * When permission is missing, the request is made and nothing else happens;
     * onRequestPermissionsResult calls back here once it is granted. Otherwise a gallery chooser
     * opens with extras asking for a 1:1 crop at 256 by 256 pixels, returned inline.
     */
    fun pickImage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), AppConstants.storagePermissionRequestCode)
        } else {
            val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setType("image/*");

            intent.putExtra("crop", "true");

            intent.putExtra("scale", true);

            intent.putExtra("outputX", 256);

            intent.putExtra("outputY", 256);

            intent.putExtra("aspectX", 1);

            intent.putExtra("aspectY", 1);

            try {

                intent.putExtra("return-data", true);

                // The chooser's result arrives in onActivityResult under AppConstants.requestCode;
                // if no app can handle it, the exception is caught and nothing happens.
                startActivityForResult(Intent.createChooser(intent, "Complete action using"), AppConstants.requestCode);

            } catch (e: ActivityNotFoundException) {
                //Acitvity not found on device.

            }
        }
    }

    /**
     * Reads the inline bitmap from the "data" extra, shows it in the avatar view, and stores its
     * Base64 form on the shared user; a missing bitmap leaves avatar null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConstants.requestCode && resultCode == RESULT_OK) {
            val extras = data?.extras
            if (extras != null) {
                val bm = extras.getParcelable<Bitmap>("data")
                Glide.with(this).load(bm).into(imvAvatar)
                MyAppication.instance?.user?.avatar = bm?.let { AppUtils.bitmapToBase64(it) }
            }
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    /**
     * Replaces the shared money source list only when the query succeeds with at least one
     * document; otherwise the previous list is kept.
     */
    fun loadMoneySources() {
        MyAppication.instance?.firestore?.collection(AppConstants.tableUser)
            ?.document(MyAppication.instance?.user?.path!!)?.collection(
            AppConstants.tableMoneySource)?.get()?.addOnCompleteListener {
                if(it.isSuccessful && it.result != null && !it.result?.isEmpty!!){
                    MyAppication.instance?.moneySources?.clear()
                    it.result?.forEach { queryDocumentSnapshot ->
                        var moneySource = queryDocumentSnapshot?.toObject(MoneySource::class.java)
                        // isRemind is taken from the raw document field named by keyIsRemind, not
                        // from the object mapping.
                        moneySource?.isRemind = queryDocumentSnapshot?.data?.get(AppConstants.keyIsRemind) as Boolean
                        if (moneySource != null) MyAppication.instance?.moneySources?.add(moneySource)
                    }
                    AppUtils.log("moneysource : ${MyAppication.instance?.moneySources}")

                }
                // Runs whether the query succeeded or not, so the chain always goes on.
                loadCategories()
        }
    }

    fun loadCategories(){
        MyAppication.instance?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.instance?.user?.path!!)?.collection(AppConstants.tableCategories)
            ?.get()
            ?.addOnCompleteListener {
                if (it.isSuccessful) {
                    if(it.result != null && !it.result?.isEmpty!!){
                        // Each entry in categoryList whose parentID equals a parent's id is
                        // appended to that parent's subList. Parents in categories receive
                        // expenseType children, and parents in incomeCategories receive
                        // incomeType children.
                        MyAppication.instance?.categoryList = it.result?.toObjects(Category::class.java) as java.util.ArrayList<Category>
                        // addAll appends to each parent's existing subList; it does not replace
                        // it.
                        MyAppication.instance?.categories?.forEach { cate->
                            MyAppication.instance?.categoryList?.filter { it1 -> it1.parentType == AppConstants.expenseType && it1.parentID == cate.id }
                                ?.let { subCategories -> cate.subList?.addAll(subCategories) }
                        }

                        MyAppication.instance?.incomeCategories?.forEach { cate->
                            MyAppication.instance?.categoryList?.filter { it1 -> it1.parentType == AppConstants.incomeType && it1.parentID == cate.id }
                                ?.let { subCategories -> cate.subList?.addAll(subCategories) }
                        }
                    }
                }
                // Runs after success, failure or an empty result, so balances always load next.
                loadBalances()
            }
    }

    /**
     * Replaces the shared balances only when the query succeeds with data; otherwise the previous
     * list is kept.
     */
    fun loadBalances(){
        MyAppication.instance?.firestore?.collection(AppConstants.tableUser)?.document(MyAppication.instance?.user?.path!!)?.collection(
            AppConstants.tableBalance)
            ?.get()
            ?.addOnCompleteListener {
                if (it.isSuccessful) {
                    if(it.result != null && !it.result?.isEmpty!!){
                        MyAppication.instance?.let { it1 ->  
                            it1.balances = it.result?.toObjects(Balance::class.java) as ArrayList<Balance>
                        }
                        AppUtils.log("balance: ${MyAppication.instance?.balances}")
                    }
                }
                // Runs whatever the query outcome, so the user always reaches the main screen.
                goToMain()
            }
    }
    /**
     * finish() removes this screen, so back from the main screen does not return to registration.
     */
    fun goToMain(){
        startActivity(Intent(this,MainActivity::class.java))
        finish()
    }
}
