/*
 * Sends requests with HttpURLConnection and keeps each queued request in mCalls under its id, so
 * it can be aborted alone or together with the others of its Activity. A public method builds a
 * Call, which merges the caller's parameters with the screen's IInterceptor extras and strips the
 * control flags. enqueue registers the Call, reports onStart, runs execute on a four-thread pool
 * and returns to the main thread to deliver the result; the sync methods run execute on the
 * caller's thread instead. The session fields are volatile and are read when a request is sent, so
 * a new session affects only later connections. When the server answers LOGIN_INNEED to a request
 * that carried a cookie, execute posts InValidTokenEventFromLFHttpClient.
 */
package com.youku.laifeng.baselib.support.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.laifeng.baselib.event.user.InValidTokenEventFromLFHttpClient;
import com.youku.laifeng.baselib.support.http.interceptor.IInterceptor;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.SecurityMD5;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;

/**
 * The app's HTTP client. GET sends the parameters as a query string, POST as a url-encoded form,
 * uploads as multipart/form-data; the session travels in the Cookie header (getBaseCookie).
 * Asynchronous requests run on a worker pool and report to their RequestListener on the main
 * thread. Every answer is the envelope {"response":{"code":..,"message":..,"data":..}}; code
 * "SUCCESS" means success, and data is parsed into the listener's type argument.
 */
public class LFHttpClient {

    private static final String TAG = "LFHttpClient";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;
    private static final String SUCCESS = "SUCCESS";
    /**
     * Envelope code for a session the server rejects; see the end of execute.
     */
    private static final String LOGIN_INNEED = "LOGIN_INNEED";
    // Flags that steer a request and are not sent to the server.
    private static final String KEY_UPLOAD = "isUpload";
    private static final String KEY_DOWNLOAD = "isDownload";
    private static final String KEY_DOWNLOAD_DIR = "download_file_dir";

    private static LFHttpClient sInstance;
    /**
     * At most four requests run at once; later ones wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);
    /**
     * Static, so ids start at 1 and are unique across LFHttpClient and LFHttpClientSpec together.
     */
    private static final AtomicLong sRequestId = new AtomicLong(0);

    /**
     * Holds queued calls from enqueue until they are delivered, dropped or aborted; sync calls
     * never enter it.
     */
    private final Map<Long, Call> mCalls = new ConcurrentHashMap<Long, Call>();
    private volatile String mToken = "";
    private volatile String mSecretKey = "";
    private volatile String mYktk = "";
    private volatile String mSToken = "";
    private volatile int mLoginType = -1;

    protected LFHttpClient() {
    }

    public static synchronized LFHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new LFHttpClient();
        }
        return sInstance;
    }

    public void setTokenAndKey(String token, String secretKey, String yktk, int loginType) {
        // Null is stored as "", and an empty value is left out of the cookie.
        mToken = token == null ? "" : token;
        mSecretKey = secretKey == null ? "" : secretKey;
        mYktk = yktk == null ? "" : yktk;
        mLoginType = loginType;
    }

    /**
     * Token and secret key are left unchanged; only stoken, yktk and the login type are
     * overwritten.
     */
    public void setSTokenAndYktk(String sToken, String yktk, int loginType) {
        mSToken = sToken == null ? "" : sToken;
        mYktk = yktk == null ? "" : yktk;
        mLoginType = loginType;
    }

    public String getSToken() {
        return mSToken;
    }

    /**
     * The session cookie sent with every request, e.g. "token=abc; yktk=def". Empty parts are
     * left out, so a logged-out client sends "".
     */
    public String getBaseCookie() {
        StringBuilder sb = new StringBuilder();
        appendCookie(sb, "token", mToken);
        appendCookie(sb, "yktk", mYktk);
        appendCookie(sb, "stoken", mSToken);
        return sb.toString();
    }

    /**
     * The value is URL-encoded, e.g. "a b" becomes "a+b"; the name is written as is.
     */
    private static void appendCookie(StringBuilder sb, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(name).append('=').append(encode(value));
        }
    }

    public <T> void get(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        enqueue(new Call(activity, "GET", url, params, null), listener);
    }

    /**
     * The same as get; both run asynchronously.
     */
    public <T> void getAsync(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        get(activity, url, params, listener);
    }

    public <T> void post(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        enqueue(new Call(activity, "POST", url, params, null), listener);
    }

    public <T> void postAsync(Activity activity, String url, Map<String, String> params, RequestListener<T> listener) {
        post(activity, url, params, listener);
    }

    /**
     * Blocks the calling thread for up to both timeouts, has no listener, is not registered in
     * mCalls and so cannot be aborted; clazz is the parse type. On Android, network access from
     * the main thread throws, which execute catches and returns as code -1.
     */
    public <T> OkHttpResponse<T> getSync(Activity activity, String url, Map<String, String> params, Class<T> clazz) {
        return new Call(activity, "GET", url, params, null).execute(clazz);
    }

    public <T> OkHttpResponse<T> postSync(Activity activity, String url, Map<String, String> params, Class<T> clazz) {
        return new Call(activity, "POST", url, params, null).execute(clazz);
    }

    /**
     * Posts the parts of httpParams (strings and files) as multipart/form-data; with
     * notifyProgress the listener's onUpload reports the file bytes written.
     */
    public void uploadMultiFile(Activity activity, String url, Map<String, String> params, LFHttpParams httpParams,
                                RequestListener<String> listener, boolean notifyProgress) {
        Call call = new Call(activity, "POST", url, params, httpParams);
        // Set before enqueue hands the call to the worker.
        call.notifyProgress = notifyProgress;
        enqueue(call, listener);
    }

    /**
     * Downloads url into params' "download_file_dir" as md5(url) + the url's extension, writing
     * to that name + ".tmp" first. The response is the finished file.
     */
    public void downloadFileAsync(Activity activity, String url, Map<String, String> params, RequestListener<File> listener) {
        Call call = new Call(activity, "GET", url, params, null);
        // Must be set before enqueue, which chooses File as the result type from this flag.
        call.download = true;
        enqueue(call, listener);
    }

    /**
     * Stops a request; its listener hears nothing more.
     */
    public void abort(long requestId) {
        // After removal the delivery step finds the call cancelled and drops its result, even when
        // the answer is already queued on the main thread.
        Call call = mCalls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Aborts every request that was started for this activity.
     */
    public void cancelAll(Activity activity) {
        // A ConcurrentHashMap iterator tolerates workers adding and removing calls while this loop
        // runs.
        Iterator<Map.Entry<Long, Call>> it = mCalls.entrySet().iterator();
        while (it.hasNext()) {
            Call call = it.next().getValue();
            if (call.activity == activity) {
                it.remove();
                call.cancel();
            }
        }
    }

    private <T> void enqueue(final Call call, final RequestListener<T> listener) {
        // Resolved on the calling thread, before the call is queued.
        final Type type = call.download ? File.class : responseType(listener);
        call.listener = listener;
        // Registered before the worker starts, so abort works at once.
        mCalls.put(call.id, call);
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Runs inline when enqueue is called on the main thread; otherwise it is
                    // posted to the main looper. In both cases it runs before the result, which is
                    // delivered through the same looper.
                    listener.onStart(call.id);
                }
            });
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final OkHttpResponse<T> response = call.execute(type);
                // With no listener, or after an abort during execution, the result is discarded
                // and nothing is posted.
                if (listener == null || call.cancelled) {
                    mCalls.remove(call.id);
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Until it is delivered, an answer can still be aborted.
                        mCalls.remove(call.id);
                        if (call.cancelled) {
                            return;
                        }
                        // failed means a non-2xx status or an exception; a 2xx envelope with a
                        // code other than SUCCESS still goes to onCompleted.
                        if (response.failed) {
                            listener.onException(response);
                        } else {
                            listener.onCompleted(response);
                        }
                    }
                });
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Already on the main thread: run now.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * The listener's type argument, e.g. RoomInfo for a RequestListener<RoomInfo>; String when it
     * has none.
     */
    private static Type responseType(Object listener) {
        Class<?> c = listener == null ? null : listener.getClass();
        // Climbs to the class whose direct superclass is RequestListener. For an anonymous new
        // RequestListener<RoomInfo>(){} that class is the listener itself; if none is found, c
        // ends as null and String is used.
        while (c != null && c.getSuperclass() != RequestListener.class) {
            c = c.getSuperclass();
        }
        if (c != null && c.getGenericSuperclass() instanceof ParameterizedType) {
            Type t = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            // A generic subclass such as L<T> extends RequestListener<T> gives a type variable,
            // which cannot be parsed into, so String is used.
            if (!(t instanceof TypeVariable)) {
                return t;
            }
        }
        return String.class;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /**
     * Pairs appear in the map's iteration order, which Call's LinkedHashMap keeps as insertion
     * order.
     */
    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * One request: built on the calling thread, executed on a worker (or on the caller for the
     * sync methods).
     */
    private class Call {
        /**
         * Drawn from the shared static counter, so ids never repeat within the process.
         */
        final long id = sRequestId.incrementAndGet();
        final Activity activity;
        final String method;
        final String url;
        /**
         * A copy, so removing the control flags below leaves the caller's map untouched.
         */
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final LFHttpParams parts;
        String downloadDir;
        boolean download;
        boolean notifyProgress;
        RequestListener<?> listener;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Call(Activity activity, String method, String url, Map<String, String> params, LFHttpParams parts) {
            this.activity = activity;
            this.method = method;
            this.url = url;
            this.parts = parts;
            if (params != null) {
                this.params.putAll(params);
            }
            // A screen that implements IInterceptor adds its extra parameters for the URLs it names.
            if (activity instanceof IInterceptor) {
                Map<String, Map<String, String>> extras = ((IInterceptor) activity).extrasBody();
                if (extras != null && extras.get(url) != null) {
                    // The extras are added after the caller's parameters and replace any of the
                    // same key.
                    this.params.putAll(extras.get(url));
                }
            }
            // Removed after the merge, so these flags never reach the server, even when the
            // interceptor sets them. downloadDir is null when the key is absent.
            downloadDir = this.params.remove(KEY_DOWNLOAD_DIR);
            this.params.remove(KEY_DOWNLOAD);
            this.params.remove(KEY_UPLOAD);
        }

        void cancel() {
            // The flag is set first; disconnecting then makes a blocked read or write on the
            // worker fail, and execute's catch marks the call failed.
            cancelled = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        @SuppressWarnings("unchecked")
        <T> OkHttpResponse<T> execute(Type type) {
            OkHttpResponse<T> r = new OkHttpResponse<T>();
            r.requestId = id;
            r.url = url;
            r.realUrl = url;
            boolean get = "GET".equals(method);
            if (get && !params.isEmpty()) {
                // E.g. url "a/b?x=1" with params {y=2} becomes "a/b?x=1&y=2".
                r.realUrl = url + (url.contains("?") ? "&" : "?") + query(params);
            }
            HttpURLConnection conn = null;
            String cookie = "";
            try {
                conn = (HttpURLConnection) new URL(r.realUrl).openConnection();
                // Published before the cancelled check, so a concurrent cancel either finds this
                // connection and disconnects it or has already set the flag checked next.
                connection = conn;
                if (cancelled) {
                    throw new IOException("aborted");
                }
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestMethod(method);
                // Read once per request and kept for the LOGIN_INNEED check after the response.
                cookie = getBaseCookie();
                if (cookie.length() > 0) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                // A multipart request puts params into its parts; a plain POST sends them as a
                // url-encoded body.
                if (parts != null) {
                    writeMultipart(conn);
                } else if (!get) {
                    byte[] body = query(params).getBytes("UTF-8");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body);
                    os.close();
                }
                r.code = conn.getResponseCode();
                boolean ok = r.code >= 200 && r.code < 300;
                // Only a 2xx download is saved. responseCode is set to SUCCESS by hand, since a
                // file has no envelope. Any other status reads and parses the error body like a
                // normal answer.
                if (download && ok) {
                    r.response = (T) saveFile(conn.getInputStream());
                    r.responseCode = SUCCESS;
                    return r;
                }
                // getErrorStream can be null when the answer has no body, which gives an empty
                // responseBody.
                InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                r.responseBody = in == null ? "" : new String(readAll(in), "UTF-8");
                // Set before parsing, so a non-2xx answer whose body is an envelope still reaches
                // onException with its code and message.
                r.failed = !ok;
                parseEnvelope(r, type);
            } catch (Exception e) {
                // No answer at all (refused, timed out, aborted) gives a negative code; an answer
                // that is not an envelope keeps its HTTP code. Both are failures.
                MyLog.e(TAG, "request failed " + r.realUrl + " : " + e);
                // code is still 0 only if getResponseCode never returned.
                if (r.code == 0) {
                    r.code = -1;
                }
                r.failed = true;
            } finally {
                connection = null;
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Requires that a cookie was sent, so a logged-out request answered LOGIN_INNEED posts
            // nothing. The event is posted from the executing thread.
            if (LOGIN_INNEED.equals(r.responseCode) && cookie.length() > 0) {
                // The server no longer accepts the session that was sent.
                EventBus.getDefault().post(new InValidTokenEventFromLFHttpClient());
            }
            return r;
        }

        private <T> void parseEnvelope(OkHttpResponse<T> r, Type type) throws Exception {
            // Throws when the body is not JSON or lacks "response"; execute's catch then marks the
            // call failed but keeps the HTTP code.
            JSONObject response = new JSONObject(r.responseBody).getJSONObject("response");
            r.responseCode = response.optString("code", "");
            r.responseMessage = response.optString("message", "");
            Object data = response.opt("data");
            // A missing data field and JSON null both become "".
            r.responseData = (data == null || data == JSONObject.NULL) ? "" : data.toString();
            if (r.isSuccess()) {
                // A String listener gets the raw text; other types go through fastjson, and empty
                // data gives null. Without SUCCESS, response stays null.
                r.response = type == String.class ? (T) r.responseData
                        : TextUtils.isEmpty(r.responseData) ? null : JSON.<T>parseObject(r.responseData, type);
            }
        }

        private File saveFile(InputStream in) throws IOException {
            // An extension is kept only when the last dot comes after the last slash:
            // ".../a/b.mp4" gives ".mp4", ".../v1.2/file" gives "".
            String ext = url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.')) : "";
            String name = SecurityMD5.ToMD5(url) + ext;
            // Writing to .tmp and renaming means the final name only ever appears with a complete
            // file; an abort during the copy leaves just the .tmp.
            File tmp = new File(downloadDir, name + ".tmp");
            File file = new File(downloadDir, name);
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out, null);
            } finally {
                out.close();
                in.close();
            }
            // A failed rename becomes an IOException, so the caller gets a failure, not a path to
            // a missing file.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
            return file;
        }

        private void writeMultipart(HttpURLConnection conn) throws IOException {
            String boundary = "----LFHttpClient" + id + System.currentTimeMillis();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Counts only File parts, so string and bitmap bytes are not part of the progress
            // total.
            long total = 0;
            for (Object value : parts.mParts.values()) {
                total += value instanceof File ? ((File) value).length() : 0;
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // params come first, then the parts. A part with the same key as a param replaces its
            // value but keeps the param's position.
            Map<String, Object> all = new LinkedHashMap<String, Object>(params);
            all.putAll(parts.mParts);
            // done[0] is the running count and done[1] the total, shared across all file parts.
            long[] done = {0, total};
            for (Map.Entry<String, Object> e : all.entrySet()) {
                out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                if (e.getValue() instanceof File) {
                    File f = (File) e.getValue();
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + f.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(f);
                    try {
                        copy(in, out, done);
                    } finally {
                        in.close();
                    }
                } else if (e.getValue() instanceof Bitmap) {
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + e.getKey()
                            + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                    ((Bitmap) e.getValue()).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                    out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary, followed by "--", ends the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        }

        /**
         * Copies in to out; with progress set, reports {written, total} to the listener's
         * onUpload on the main thread.
         */
        private void copy(InputStream in, OutputStream out, long[] progress) throws IOException {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                // Checked once per chunk, so an abort stops an upload or download within one 8 KB
                // buffer.
                if (cancelled) {
                    throw new IOException("aborted");
                }
                out.write(buf, 0, n);
                // Progress is reported only for multipart file parts with notifyProgress set;
                // saveFile passes null.
                if (progress != null && notifyProgress && listener != null) {
                    progress[0] += n;
                    // Copied into finals because the array keeps changing after this callback is
                    // posted.
                    final long transferred = progress[0];
                    final long all = progress[1];
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Progress callbacks that were already posted are dropped after an
                            // abort.
                            if (!cancelled) {
                                listener.onUpload(transferred, all);
                            }
                        }
                    });
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Builds the parameter map of a request; null values are left out.
     */
    public static class ParamsBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<String, String>();

        public ParamsBuilder add(String key, Object value) {
            if (value != null) {
                // Values are stored as text, e.g. 3 becomes "3".
                mParams.put(key, String.valueOf(value));
            }
            return this;
        }

        public Map<String, String> build() {
            // A copy, so later add calls do not change maps already built.
            return new LinkedHashMap<String, String>(mParams);
        }
    }

    /**
     * Callbacks of one request, all on the main thread: onStart with its id (for abort), then
     * onCompleted when the server answered 2xx with an envelope (whatever its code), or onException
     * when it did not (code < 0: no connection; otherwise the HTTP code, and the envelope's code and
     * message when the answer carries one).
     */
    public static abstract class RequestListener<T> {
        public void onStart(long requestId) {
        }

        public void onUpload(long transferred, long total) {
        }

        public abstract void onCompleted(OkHttpResponse<T> response);

        public abstract void onException(OkHttpResponse<T> response);
    }

    /**
     * One answer. code is the HTTP status (-1 without a connection); responseCode, responseMessage
     * and responseData are the envelope's code, message and data (as text); response is data
     * parsed into T on success.
     */
    public static class OkHttpResponse<T> implements Serializable {
        private static final long serialVersionUID = 1L;
        public long requestId;
        public String url;
        public String realUrl;
        public int code;
        public String responseCode;
        public String responseMessage;
        public String responseData;
        public String responseBody;
        public T response;
        /**
         * Transient, so a deserialized response reads as not failed.
         */
        transient boolean failed;

        public boolean isSuccess() {
            // Compares only the envelope code and ignores the HTTP status; a finished download has
            // SUCCESS set by execute.
            return SUCCESS.equals(responseCode);
        }

        @Override
        public String toString() {
            return code + " " + responseCode + " " + responseMessage + " " + realUrl;
        }
    }
}
