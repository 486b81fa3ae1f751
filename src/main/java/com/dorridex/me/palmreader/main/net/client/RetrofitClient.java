/*
 * Lazily builds and caches two Retrofit instances, one for the main API and one for statistics,
 * each behind double-checked locking. The API instance uses long timeouts and leaves OkHttp's
 * connection retry off. The stats instance uses short timeouts and a RetryInterceptor, and keeps
 * its OkHttp client in a static field. Both use RxJava2 call adapters and the package's Gson
 * converter, and take their base URLs from system properties with built-in defaults.
 */
package com.dorridex.me.palmreader.main.net.client;

import com.dorridex.me.palmreader.main.net.converter.GsonConverterFactory;
import com.dorridex.me.palmreader.main.net.retry.RetryInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    /**
     * volatile so the unsynchronized first check sees a fully built instance published by another
     * thread.
     */
    private static volatile Retrofit apiRetrofit = null;
    private static volatile Retrofit statRetrofit = null;
    /**
     * Assigned only inside getStatRetrofit, when the stats instance is first built.
     */
    private static OkHttpClient okHttpClient;

    public static Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            // Both getters lock the same class monitor, so first-time builds of the two instances
            // never run at the same time.
            synchronized (RetrofitClient.class) {
                // Second check: another thread may have built the instance while this one waited
                // for the lock.
                if (apiRetrofit == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    // 60-second timeouts. With OkHttp's own reconnect on failure off, a failed
                    // connection surfaces straight to the caller.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(false)
                            .build();
                    // Overriding the property requires a URL that Retrofit accepts: any path it
                    // has must end in a slash.
                    apiRetrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("palmreader.api.url", "https://api.service.example/"))
                            .client(client)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return apiRetrofit;
    }

    public static Retrofit getStatRetrofit() {
        if (statRetrofit == null) {
            synchronized (RetrofitClient.class) {
                if (statRetrofit == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    // Interceptors run in the order added, so RetryInterceptor wraps logging and
                    // the network. Each retry attempt therefore passes through the logging
                    // interceptor again, which is left at its default level.
                    okHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(new RetryInterceptor(new RetryInterceptor.Builder()))
                            .addInterceptor(loggingInterceptor)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                    // Both instances register the same kinds of adapter and converter but use
                    // different clients and base URLs.
                    statRetrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("palmreader.stat.url", "https://stat.service.example"))//配置域名
                            .client(okHttpClient)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return statRetrofit;
    }

}
