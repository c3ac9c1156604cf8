/*
 * Keeps one lazily created, process-wide Retrofit instance that builds RetrofitServiceSY proxies
 * whose responses pass through StringConverterFactory. init creates the logging interceptor, then
 * an OkHttp client that uses it, then the Retrofit instance bound to the base URL from AppHelper.
 * reset runs init again, so the URL and debug flag are read afresh for services created
 * afterwards. getService(int) derives a one-off Retrofit that keeps the base URL and converter but
 * gets its own client with the given timeouts.
 */
package com.dradafen.radar.iot.http;

import com.dradafen.radar.common.app.AppHelper;
import com.telink.ble.mesh.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitManager {

    private static RetrofitManager instance = null;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit = null;
    private HttpLoggingInterceptor loggingInterceptor;
    /**
     * Timeout in seconds for connect, read and write on the default client.
     */
    private int httpTimeout=60;

    private RetrofitManager() {
        init();
    }

    /**
     * Synchronized so that concurrent first callers cannot build two instances.
     */
    public synchronized static RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }


    private void init() {
        // Must be assigned before initOkHttp runs, because initOkHttp adds this interceptor to the
        // client and sets its level.
        loggingInterceptor = new HttpLoggingInterceptor();
        mOkHttpClient = initOkHttp(httpTimeout);
        mRetrofit = new Retrofit.Builder()
                .baseUrl(AppHelper.getHttpURL())
                .client(mOkHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .build();
    }

    private OkHttpClient initOkHttp(int time) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);
        // Every client built here shares this interceptor, so the level also applies to the
        // per-call clients from getService(int): full bodies in debug builds and nothing
        // otherwise.
        setLogEnable();
        // With retryOnConnectionFailure(false), OkHttp does not silently repeat a request after a
        // connection failure, so the failure reaches the caller's callback.
        return builder.dns(new XDns(7000L)).retryOnConnectionFailure(false)
                .connectTimeout(time, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .build();
    }

    public void reset() {
        init();
    }

    public void clearConnect(){
        // Closes only idle pooled connections, so the next request opens a new one; the client and
        // Retrofit instance stay as they are.
        mOkHttpClient.connectionPool().evictAll();
        LogUtil.d("RequestCallbcak","onFailure() called with: RetrofitManager reset");
    }

    public void setLogEnable() {
        loggingInterceptor.setLevel(AppHelper.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    public RetrofitServiceSY getService() {
        return mRetrofit.create(RetrofitServiceSY.class);
    }

    /**
     * Each call builds a new OkHttpClient with its own connection pool; for example, time 10 gives
     * 10-second connect, read and write timeouts.
     */
    public RetrofitServiceSY getService(int time) {
        return mRetrofit.newBuilder()
                .client(initOkHttp(time))
                .build()
                .create(RetrofitServiceSY.class);
    }

}
