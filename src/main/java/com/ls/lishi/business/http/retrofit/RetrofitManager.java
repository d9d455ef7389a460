package com.ls.lishi.business.http.retrofit;

import com.ls.lishi.business.http.Api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit of the app, on the shop's host, with Gson replies and rx calls.
 */
public class RetrofitManager {
    private static RetrofitManager instance;

    private final Retrofit retrofit;

    private RetrofitManager() {
        // The trailing "/" lets relative paths such as "top250" resolve from the host root.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://" + Api.HOST + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
