/*
 * LoadingActivity is a base activity that runs network requests as Rx observables and unwraps a
 * JSON envelope of msgCode, msgContent and result. Successful results go either to ad handling or
 * to the onResponseData hook, and failures go to handleError. Both hooks are empty or log-only
 * here, so subclasses override them. The disposable container is created in onCreate and disposed
 * in onDestroy, and loadData starts nothing until onCreate has run. Ad data is cached on the
 * application instance and under the saveAds preference, and ensureAdsLoaded restores it from that
 * preference or fetches it.
 */
package com.telvonor.money.plan

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import com.google.firebase.auth.FirebaseAuth
import com.telvonor.money.plan.crypto.ApiClient
import com.telvonor.money.plan.model.AdsModel
import com.telvonor.money.plan.util.AppConstants
import com.telvonor.money.plan.util.AppUtils
import com.telvonor.money.plan.util.LocaleContextWrapper
import com.telvonor.money.plan.util.PreferenceHelper
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONObject

open class LoadingActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds every loadData subscription. It is null before onCreate, and loadData then quietly
     * skips the request even when the network is up.
     */
    private var apiManager: CompositeDisposable? = null
    var auth: FirebaseAuth? = null
        private set

    override fun onClick(view: View) {}

    /**
     * Starts the target activity and replaces the default transition with the slide-left enter and
     * exit animations.
     */
    open fun openActivity(act: Class<*>) {
        startActivity(Intent(this, act))
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    /**
     * Runs before onCreate and wraps the base context with the language stored under keyLanguage,
     * so resources for this activity resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleContextWrapper.HELPER.wrap(
                newBase,
                PreferenceHelper.getString(newBase, AppConstants.Keys.keyLanguage)
            )
        )
    }

    fun readAssetAsString(assets: AssetManager, subdirectory: String, filename: String): String {
        return assets.open("$subdirectory/$filename").use { String(it.readBytes(), Charset.defaultCharset()) }
    }

    open fun onResponseData(url: String, data: String) {

    }

    open fun logLoadError(url: String, errorMessage: String, code: Int) {
        AppUtils.log(localClassName + " getError code : " + code)
        AppUtils.log("$localClassName getError url : $url")
        AppUtils.log("$localClassName getError errorMessage : $errorMessage")
    }

    /**
     * isAds picks the path: ad failures only log a marker through logErrorQc, while all other
     * failures log the url, message and code through logLoadError.
     */
    open fun handleError(url: String, errorMessage: String, code: Int, isAds: Boolean) {
        if (isAds) {
            logErrorQc()
        } else {
            logLoadError(url, errorMessage, code)
        }
    }

    open fun logErrorQc() {
        AppUtils.log("$localClassName getErrorQC")
    }

    /**
     * Both payload kinds are logged first. Ad payloads stop at handleAdsResponse and never reach
     * onResponseData.
     */
    open fun handleResponse(url: String, data: String, isAds: Boolean) {
        AppUtils.log(localClassName + " url : " + url)
        AppUtils.log(localClassName + " data : " + data)
        if (isAds) {
            handleAdsResponse(url, data)
            return
        }
        onResponseData(url, data)
    }

    /**
     * Parses the payload into AdsModel on the application instance, then saves the raw string
     * under saveAds so ensureAdsLoaded can rebuild the model later. If parsing throws, the catch
     * swallows it and the string is not saved.
     */
    open fun handleAdsResponse(url: String, data: String) {
        try {
            var app = MyAppication.getInstance()
            if (app != null) {
                app.adsModel = data?.let {
                    Gson().fromJson(it, AdsModel::class.java)
                }
            }
            PreferenceHelper.putString(
                this@LoadingActivity,
                PreferenceHelper.saveAds,
                data
            )
        } catch (ex: Exception) {
        }
    }

    open fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * When fromSource is true, onUrlReady receives the stored source URL before any network check,
     * so it fires even when offline.
     */
    fun loadData(apiCall: Observable<Response<ResponseBody>>, fromSource: Boolean, isAds: Boolean) {
        if (fromSource) {
            onUrlReady(PreferenceHelper.getString(this, PreferenceHelper.source))
        }
        if (AppUtils.isNetworkAvailable(this)) {
            if (apiManager != null) {
                val responseObserver =
                    object : DisposableObserver<Response<ResponseBody>>() {
                        override fun onComplete() {}

                        // Transport failures pass null to ApiClient.setRetrofit. They are reported
                        // against the stored source URL, not the request URL, with code -1.
                        override fun onError(e: Throwable) {
                            ApiClient.INSTANCE.setRetrofit(null)
                            handleError(
                                PreferenceHelper.getString(
                                    this@LoadingActivity,
                                    PreferenceHelper.source
                                ),
                                getString(R.string.title_load_data_error),
                                -1,
                                isAds
                            )
                        }

                        override fun onNext(responseBodyResponse: Response<ResponseBody>) {
                            // The URL of the request that was actually sent. It is the url
                            // argument for every later handleResponse or handleError in this
                            // callback.
                            val source = responseBodyResponse.raw().request().url().toString()
                            try {
                                if (!responseBodyResponse.isSuccessful()) {
                                    handleError(
                                        source,
                                        responseBodyResponse.message(),
                                        responseBodyResponse.code(),
                                        isAds
                                    )
                                    return
                                }
                                if (responseBodyResponse.body() == null) {
                                    handleError(
                                        source,
                                        getString(R.string.title_load_data_error),
                                        responseBodyResponse.code(),
                                        isAds
                                    )
                                    return
                                }
                                // string() reads the whole body. An IOException here is caught by
                                // the outer block and reported with the HTTP status code.
                                val jsonData: String? = responseBodyResponse.body()?.string()
                                if (jsonData == null) {
                                    handleError(
                                        source,
                                        getString(R.string.title_load_data_error),
                                        -1,
                                        isAds
                                    )
                                    return
                                }
                                try {
                                    // Each field re-parses the body, and a missing key throws into
                                    // the catch below. For example,
                                    // {"msgCode":1,"msgContent":"ok","result":{"a":2}} passes
                                    // {"a":2} as text to handleResponse. With msgCode 0,
                                    // handleError receives msgContent as the message and 0 as the
                                    // code.
                                    val msgCode = JSONObject(jsonData).getInt("msgCode")
                                    val msgContent = JSONObject(jsonData).getString("msgContent")
                                    val data = JSONObject(jsonData).get("result")

                                    if (msgCode == 1 && data != null) {
                                        handleResponse(source, data.toString(), isAds)
                                        return
                                    }
                                    handleError(source, msgContent, msgCode, isAds)
                                } catch (ex: java.lang.Exception) {
                                    // Responses from plain text files are passed on unparsed
                                    if (source.endsWith(".txt")) {
                                        // A body that is not JSON but came from a URL ending in
                                        // .txt is passed through whole as data.
                                        handleResponse(source, jsonData, isAds)
                                        return
                                    }
                                    // Any other unparseable body, or a missing envelope key, is
                                    // reported as a generic load error with code -1.
                                    handleError(
                                        source,
                                        getString(R.string.title_load_data_error),
                                        -1,
                                        isAds
                                    )
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                handleError(source, e.message!!, responseBodyResponse.code(), isAds)
                            }
                        }
                    }
                // The request runs on the io scheduler and callbacks arrive on the main thread, so
                // the handlers may touch views. Adding the observer to apiManager lets onDestroy
                // dispose it, so its callbacks stop after the activity is destroyed.
                apiCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseObserver)
                apiManager!!.add(responseObserver)
            }
        } else {
            // With no network, no request is made, and the error is reported with code 404 against
            // the stored source URL.
            val url = PreferenceHelper.getString(this, PreferenceHelper.source)
            val error: String = getString(R.string.message_connection_fail)
            handleError(
                url,
                error,
                404,
                isAds
            )
        }
    }
    /**
     * Requests ApiClient.filePath as an ad load. fromSource is false, so onUrlReady is not called
     * for it.
     */
    fun loadDefaultData() {
        loadData(ApiClient.INSTANCE.createApiService(this).fetchUrl(ApiClient.INSTANCE.filePath), fromSource = false, isAds = true)
    }

    open fun onUrlReady(url: String) {

    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    open fun showToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        apiManager = CompositeDisposable()
        // FirebaseAuth is fetched here, so auth stays null until onCreate runs.
        if (auth == null) {
            auth = FirebaseAuth.getInstance()
        }
    }

    /**
     * Disposing cancels every pending loadData subscription, so no response handler runs on a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (apiManager != null) {
            apiManager!!.dispose()
        }
    }

    /**
     * Acts only when the application has no adsModel. A non-empty saved string is parsed locally,
     * otherwise loadDefaultData fetches from the network. If the application instance is null and
     * a saved string exists, nothing happens. If the application instance is null and nothing is
     * saved, the fetch still starts.
     */
    fun ensureAdsLoaded() {
        val app = MyAppication.getInstance()
        if (app?.adsModel == null) {
            val saved = PreferenceHelper.getString(
                this,
                PreferenceHelper.saveAds
            )
            if (!saved.isNullOrEmpty()) {
                if (app != null) {
                    app.adsModel = PreferenceHelper.getString(
                        this,
                        PreferenceHelper.saveAds
                    )?.let {
                        // Unlike handleAdsResponse, this parse is not wrapped in a try, so a
                        // malformed saved string throws out of ensureAdsLoaded.
                        Gson().fromJson(
                            it,
                            AdsModel::class.java
                        )
                    }
                }
            } else {
                loadDefaultData()
            }
        }
    }

}
