/*
 * Declares the app's HTTP calls for Retrofit. Each method names a relative path, passes the
 * caller's cookie string as the Cookie header, and returns an RxJava 1 Observable of the bean the
 * response body is parsed into.
 */
package com.example.smartgencloud.model;

import com.example.smartgencloud.model.bean.BannerBean;
import com.example.smartgencloud.model.bean.StartProductBean;
import com.example.smartgencloud.model.bean.WelcomeBean;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface RetrofitService {

    /**
     * 开机页面信息
     */
    @GET("startproductjson")
    Observable<StartProductBean> getStartProduct(@Header("Cookie") String cookie);


    /**
     * 欢迎页接口
     */
    @GET("welcomjson")
    Observable<WelcomeBean> getWelcome(@Header("Cookie") String cookie);

    @GET("carouseljson")
    Observable<BannerBean> getAdvertising(@Header("Cookie") String cookie);

    /**
     * Form-encoded POST: utoken and devicetoken travel in the request body as form fields, and the
     * reply is parsed as a WelcomeBean.
     */
    @FormUrlEncoded
    @POST("phonelogoutjson")
    Observable<WelcomeBean> phoneLogOut(@Header("Cookie") String cookie, @Field("utoken") String utoken, @Field("devicetoken") String devicetoken);


    // 反馈
    @FormUrlEncoded
    @POST("feedbackaddjson")
    Observable<WelcomeBean> feedBack(@Header("Cookie") String cookie, @Field("utoken") String utoken, @Field("info") String info);


}
