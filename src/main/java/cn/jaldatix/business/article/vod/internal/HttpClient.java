/*
 * Provides one process-wide OkHttp client for the video module. getInstance creates the single
 * instance lazily, and request enqueues a call on OkHttp's threads. Each outcome (network failure,
 * non-2xx status, body read error or body text) is posted to the main looper, so IRequestCallback
 * methods run on the main thread.
 */
package cn.jaldatix.business.article.vod.internal;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 视频模块共用的 OkHttp 客户端。请求在 OkHttp 的线程上执行，结果回到主线程交给 IRequestCallback，
 * 回调里可以直接操作界面。
 */
public class HttpClient {

    private static HttpClient sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    /**
     * 异步发送请求。HTTP 状态码非 2xx 与网络异常一样按失败回调。
     */
    public void request(final Request request, final IRequestCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Passes the caller's request object rather than OkHttp's argument, matching what
                // the success path hands back.
                deliverFail(request, e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The unread body is closed before the failure is reported, which releases the
                    // connection.
                    response.body().close();
                    deliverFail(request, new IOException("HTTP " + response.code()), callback);
                    return;
                }
                final String body;
                try {
                    // The whole body is read here on OkHttp's thread, so the main thread only
                    // receives a finished string.
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFail(request, e, callback);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestSuccess(request, body);
                    }
                });
            }
        });
    }

    private void deliverFail(final Request request, final Exception e, final IRequestCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFail(request, e);
            }
        });
    }
}
