/*
 * OkHttp interceptor that re-sends a request while the response is missing or not 2xx, sleeping a
 * fixed delay between attempts, for at most maxRetries extra attempts. Its settings come from the
 * nested Builder, which defaults to 10 retries and 1 ms and has no setters, so every instance gets
 * those defaults.
 */
package com.dorridex.me.palmreader.main.net.retry;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetries;//最大重试次数
    private long retryDelay;

    public RetryInterceptor(Builder builder) {
        maxRetries = builder.maxRetries;
        retryDelay = builder.retryDelay;
    }

    public long getRetryDelay() {

        return retryDelay;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //拿到Response
        Response response = chain.proceed(request);
        // Example: with maxRetries 10 and an endpoint that keeps failing, the request is sent 11
        // times and the 11th response is returned as is.
        int retries = 0;
        //判断Response是否成功，以及是否达到最大重试次数
        while ((response == null || !response.isSuccessful()) && (retries < maxRetries)) {
            //重试间隔时间
            long delay = getRetryDelay();
            try {
                //线程等待时间
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can see it; the method then ends by
                // throwing InterruptedIOException instead of continuing to retry.
                Thread.currentThread().interrupt();
                //重新发起请求
                chain.proceed(request);
                throw new InterruptedIOException();
            }
            retries++;
            if (response != null) {
                // The earlier response is closed before the next attempt, since only the last one
                // is returned and left open for the caller.
                response.close();
            }
            response = chain.proceed(request);
        }
        return response;
    }
    //构造器
    public static final class Builder {
        //默认重试次数
        private int maxRetries = 10;
        //默认重试间隔时间(毫秒)
        private long retryDelay = 1;

    }
}
