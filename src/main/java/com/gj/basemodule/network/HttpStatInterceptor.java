/*
 * Times each HTTP call that passes through the client chain and reports its duration, status code
 * and path to OperationHelper. Requests to the stat host itself are skipped.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.OperationHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 访问统计
 */
public class HttpStatInterceptor implements Interceptor{
    private OperationHelper operationHelper;

    public HttpStatInterceptor() {
        operationHelper = OperationHelper.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Dividing nanoTime by 1,000,000 gives milliseconds, and only the difference t2 - t1 is
        // used. For example, a call that takes 1,250 ms reports 1250.
        long t1 = System.nanoTime() / 1000000;
        Response response = chain.proceed(request);
        long t2 = System.nanoTime() / 1000000;

        try {
            // Requests to Consts.BASE_STAT_DOMAIN are not counted, so the reporting traffic does
            // not report itself. An exception from the report is dropped and the response still
            // returns. If proceed throws, nothing is recorded and the IOException passes up.
            if (!request.url().host().equals(Consts.BASE_STAT_DOMAIN)) {
                operationHelper.onEventHttp( (t2 - t1),response.code(), request.url().encodedPath());
            }
        } catch (Exception ignored) {

        }

        return response;
    }
}
