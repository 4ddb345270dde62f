/*
 * Builds and caches the one Retrofit instance used for HTTP calls, and records a file path as a
 * side effect. A static initializer prepares one OkHttpClient with 60-second connect, read and
 * write timeouts before any method can run, so getRetrofit always has a client to attach.
 * getRetrofit recomputes filePath on each call from a stored preference and two app-supplied
 * segments. It builds Retrofit only the first time, so the base URL is fixed by the preference
 * value present at that first call until setRetrofit replaces the cached instance.
 * createApiService goes through getRetrofit, so it refreshes filePath too.
 */
package com.telvonor.money.plan.crypto;

import android.content.Context;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.telvonor.money.plan.MyAppication;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.PreferenceHelper;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiClient {
    private static String baseUrl;
    private static String filePath;
    private static Retrofit retrofit;
    private static OkHttpClient httpClient;
    public static final ApiClient INSTANCE;

    /**
     * Each call creates a new ApiService proxy over the cached Retrofit, and updates filePath as a
     * side effect of getRetrofit.
     */
    public final ApiService createApiService(Context context) {
        ApiService service = this.getRetrofit(context).create(ApiService.class);
        return service;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final Retrofit getRetrofit(Context context) {
        // The file path is rebuilt on every call.
        StringBuilder builder = new StringBuilder();
        PreferenceHelper helper = PreferenceHelper.INSTANCE;
        // The preference value stored under the helper's source key is the leading segment of both
        // the file path and the base URL.
        builder = builder.append(helper.getString(context, helper.getSource()));
        MyAppication app = MyAppication.getInstance();
        builder = builder.append(app != null ? app.apdung() : null).append(AppConstants.INSTANCE.getPathSeparator());
        app = MyAppication.getInstance();
        filePath = builder.append(app != null ? app.quangcao() : null).append(".txt").toString();
        // The Retrofit instance is created only once.
        if(retrofit == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            builder = new StringBuilder();
            helper = PreferenceHelper.INSTANCE;
            builder = builder.append(helper.getString(context, helper.getSource()));
            app = MyAppication.getInstance();
            builder = builder.append(app != null ? app.iphone() : null).append(AppConstants.INSTANCE.getPathSeparator());
            app = MyAppication.getInstance();
            // The base URL joins the same preference value, app.iphone(), the path separator and
            // app.ungdung(). Retrofit's builder throws IllegalArgumentException if this text does
            // not parse as an HTTP URL or does not end in a slash.
            retrofitBuilder.baseUrl(builder.append(app != null ? app.ungdung() : null).toString());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // httpClient is already set here, because the static initializer completes before any
            // instance method runs.
            retrofitBuilder.client(httpClient);
            retrofit = retrofitBuilder.build();
        }

        Retrofit current = retrofit;
        return current;
    }

    public final String getFilePath() {
        return filePath;
    }

    // Joins the parts in the order 1, 3, 2, 0.
    public final String joinShuffled(List<String> parts) {
        // Example: ["a","b","c","d"] gives "bdca". A list with fewer than four entries throws
        // IndexOutOfBoundsException, and entries past index 3 are ignored.
        return "" + parts.get(1) + parts.get(3) + parts.get(2) + parts.get(0);
    }

    public final void setBaseUrl(String value) {
        baseUrl = value;
    }

    // The value is not stored.
    public final void setUnusedValue(String value) {
    }

    /**
     * Setting null makes the next getRetrofit call rebuild from the current preference and app
     * values. Otherwise the first-built instance and its base URL stay in use.
     */
    public final void setRetrofit(Retrofit value) {
        retrofit = value;
    }

    // Joins the parts in the order 2, 1, 0.
    public final String joinReversed(List<String> parts) {
        // Example: ["a","b","c"] gives "cba". The list needs at least three entries, and any
        // further ones are ignored.
        return "" + parts.get(2) + parts.get(1) + parts.get(0);
    }

    private ApiClient() {
    }
    static {
        baseUrl = "";
        filePath = "";
        INSTANCE = new ApiClient();
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }
}
