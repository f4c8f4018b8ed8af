package com.smartlook.sdk.smartlook.analytic.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the Smartlook session-recording SDK's OkHttp interceptor: passes each request on
 * unchanged and records nothing.
 */
public class SmartlookOkHttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
