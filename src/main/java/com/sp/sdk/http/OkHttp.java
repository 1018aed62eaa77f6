/*
 * Sends GET and POST requests through one shared OkHttpClient and hands each outcome to an
 * OKHttpCallback. request() resolves the url with fullUrl, places the parameters in the query or
 * in a form body, and enqueues the call. Each outcome goes through deliver, which parses the body
 * into the callback's type on the main looper: a bad url, an IO error, an error status or the body
 * itself. The raw get skips all of that and passes OkHttp's own Callback straight through.
 */
package com.sp.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sp.sdk.logic.Constant;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client over okhttp3. A url that does not start with "http" is joined to
 * Constant.BASE_URL with exactly one "/" between. OKHttpCallback answers come on the main thread;
 * a non-2xx status or an IO error is a failure.
 */
public class OkHttp {
    /**
     * Created lazily by getInstance. Every caller shares this instance and its single
     * OkHttpClient, along with that client's connection pool and threads.
     */
    private static OkHttp instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that two concurrent first calls still create only one instance. The context
     * argument is not stored or used.
     */
    public static synchronized OkHttp getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttp();
        }
        return instance;
    }

    /**
     * Example with a base of "B": both "/login" and "login" become "B/login", and a base of "B/"
     * gives the same result. Any url that starts with "http", including "https", is used
     * unchanged.
     */
    private static String fullUrl(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        String base = Constant.BASE_URL.endsWith("/") ? Constant.BASE_URL : Constant.BASE_URL + "/";
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    public void get(String url, OkHttpParams params, OKHttpCallback callback) {
        request(url, params, false, callback);
    }

    public void post(String url, OkHttpParams params, OKHttpCallback callback) {
        request(url, params, true, callback);
    }

    private void request(String url, OkHttpParams params, boolean post, final OKHttpCallback callback) {
        try {
            // If the joined url cannot be parsed, HttpUrl.get throws here. The catch below turns
            // that into an onFailure call instead of an exception for the caller.
            HttpUrl.Builder query = HttpUrl.get(fullUrl(url)).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            // Each parameter goes into the query for GET or into the form for POST, never into
            // both. The builder that is not used is simply discarded.
            for (Map.Entry<String, String> e : params.params.entrySet()) {
                if (post) {
                    form.add(e.getKey(), e.getValue());
                } else {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            Request.Builder request = new Request.Builder().url(query.build());
            // enqueue runs the call on OkHttp's worker threads, and both methods below run there
            // too. That is why every result is routed through deliver.
            client.newCall(post ? request.post(form.build()).build() : request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the response on every path, including when the
                    // status check throws. This releases the connection back to the client.
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            // A non-2xx status is turned into an IOException carrying the code and
                            // url. It then follows the same failure path as a network error.
                            throw new IOException("HTTP " + r.code() + " " + call.request().url());
                        }
                        deliver(callback, r.body().string(), null);
                    } catch (IOException e) {
                        deliver(callback, null, e);
                    }
                }
            });
        } catch (Exception e) {
            deliver(callback, null, e);
        }
    }

    /**
     * Raw request: the callback runs on okhttp's thread.
     */
    public void get(String url, Callback callback) {
        // The given Callback receives the raw Response on OkHttp's thread and must close it
        // itself. No status check, parameter handling or parsing happens here.
        client.newCall(new Request.Builder().url(fullUrl(url)).build()).enqueue(callback);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final OKHttpCallback callback, final String body, final Exception error) {
        // Each delivery creates a new Handler on the main looper, so onSuccess and onFailure
        // always run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                    return;
                }
                Object obj;
                try {
                    // parse reads the type argument of the callback's subclass. If Gson throws,
                    // the error is sent to onFailure, so onSuccess only runs after parsing has
                    // returned.
                    obj = callback.parse(body);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(body, obj);
            }
        });
    }
}
