/*
 * Runs an OkHttp call with back-off retries on behalf of a RetryRequestHandler, which builds the
 * request and turns outcomes into listener callbacks. request calls the handler's onRequest, which
 * must end by calling call or onError. call enqueues the request; any HTTP response goes to
 * onSuccess, while a network failure goes to onFailed. onFailed sleeps, advances the counters and
 * calls request again, so the counters carry over and one instance serves one logical request.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetryRequest<T> {

    public interface RetryRequestHandler<T> {
        void onRequest(int reqId, NetworkListener<T> listener, RetryRequest retry);
        void onSuccess(int reqId, NetworkListener<T> listener, Response response);
        void onTimeout(int reqId, NetworkListener<T> listener);
        void onError(int reqId, NetworkListener<T> listener, Exception e);
        void onRetry(int reqId, int retryCount);
    }

    private RetryRequestHandler<T> mHandler;
    private int mReqId;
    private Context mContext;
    private NetworkListener<T> mListener;

    /**
     * Delays in milliseconds, indexed by failure. With 5 retries the waits are 0, 2000, 4000, 8000
     * and 16000, so the last entry is reached only if retries are raised.
     */
    private int[] mIntervals = new int[]{0, 2000, 4000, 8000, 16000, 32000};
    private int mCurrentInterval = 0;
    private int mRetries = 5;
    private int mRetryCount = 0;

    public RetryRequest(int reqId, Context ctx, NetworkListener<T> listener, RetryRequestHandler<T> handler) {
        this.mReqId = reqId;
        this.mContext = ctx;
        this.mListener = listener;
        this.mHandler = handler;
    }

    public void setIntervals(int[] intervals) {
        this.mIntervals = intervals;
    }

    public void setRetries(int retries) {
        this.mRetries = retries;
    }

    public void request() {
        mHandler.onRequest(mReqId, mListener, this);
    }

    public void call(Request request) {
        final OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onSuccess(response);
            }
        });
    }

    public void onError(Exception e) {
        mHandler.onError(mReqId, mListener, e);
    }

    public void onSuccess(Response response) {
        mHandler.onSuccess(mReqId, mListener, response);
    }

    public void onFailed(Exception e) {
        if (mRetryCount < mRetries) {
            mRetryCount += 1;
            try {
                // On the third failure NetworkUtil.connectivityReported is asked first. If it
                // returns true, this request stops here with no further retry and no timeout from
                // this class.
                if (mRetryCount == 3) {
                    if (NetworkUtil.connectivityReported(mContext, mHandler, mReqId, mListener))
                        return;
                }
                // Past the end of the array the last delay is reused, so a shorter array from
                // setIntervals repeats its final value.
                if(mCurrentInterval >= mIntervals.length) {
                    mCurrentInterval = mIntervals.length - 1;
                }
                // The sleep blocks the OkHttp callback thread. An interrupt cuts the wait short,
                // and the retry still goes ahead.
                Thread.sleep(mIntervals[mCurrentInterval++]);
            } catch (InterruptedException err) {
                err.printStackTrace();
            }
            mHandler.onRetry(mReqId, mRetryCount);
            request();

        } else {
            // After mRetries failures the handler's onTimeout is called instead of another retry.
            // By default that means six attempts in all.
            e.printStackTrace();
            mHandler.onTimeout(mReqId, mListener);
        }
    }
}
