/*
 * Builds one shared Retrofit service for the RetrofitService interface when the class loads, so
 * every caller reuses the same configured instance. Responses are parsed with Gson, and the RxJava
 * call adapter lets interface methods return RxJava types instead of plain Call objects.
 */
package app.common;

import com.example.smartgencloud.model.RetrofitService;
import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class ApiClient {
    public static final Companion Companion = new Companion(null);
    public static final RetrofitService service;

    // companion
    public final static class Companion {

        public Companion(Object marker) {
        }
    }


    static {
        // 基础url
        String baseUrlString = "https://203.0.113.10/";
        // Built once in the static initializer, so this field is ready before any other code can
        // read it.
        service = new Retrofit.Builder()
                .baseUrl(baseUrlString)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }
}
