/*
 * Uploads every entry of a BeanUpload's data map to the bean's URL, with one multipart POST per
 * entry and up to three attempts for each entry. run() walks the entries and calls upload(), which
 * builds the query string and headers. sendContent() then writes the body, streaming a Bitmap or
 * the file at a path. Start, progress, success, failure and interrupt are posted as message codes
 * 0 to 4 to a main-looper Handler, which calls the bean's listeners. The volatile isRunning flag
 * is set by run() and cleared by interupt(). It is checked between entries, between attempts and
 * between chunks.
 */
package com.youku.laifeng.ugcpub.pub.image.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.FileSteamUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.ugcpub.pub.image.bean.BeanUpload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUploadRunnable implements Runnable{
    private String PREFIX = "--";
    private String LINEND = "\r\n";
    /**
     * One random boundary per instance, shared by every request this runnable sends and by all the
     * part headers inside them.
     */
    private String BOUNDARY = UUID.randomUUID().toString();
    private String MULTIPART_FROM_DATA = "multipart/form-data";
    /**
     * Attempt counter for the current entry only; run() resets it before each entry.
     */
    private int reTry = 0;
    /**
     * Volatile because interupt() is called from a thread other than the one running run().
     */
    private volatile boolean isRunning = false;
    private static final int RETRY_MAX = 3;
    private String uuid;
    public class ServerException extends Exception {

        public ServerException(String detailMessage) {
            super(detailMessage);
        }
    }
    private BeanUpload beanUpload;
    public DataUploadRunnable(BeanUpload beanUpload){
        this.beanUpload = beanUpload;
        this.reTry = 0;
        Random random = new Random();
        // Id returned by getId(): a random string, a dash, then a random long, e.g.
        // "abc-123456789".
        this.uuid = Utils.getRandomStr() + "-"
                + random.nextLong();
    }

    public BeanUpload getBeanUpload() {
        return beanUpload;
    }

    public String getId() {
        return uuid;
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread runs
     * run().
     */
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // start
                    if(beanUpload.getStatusListener() != null){
                        beanUpload.getStatusListener().onUploadStatus(msg.what, beanUpload);
                    }
                    break;
                case 1: // success
                case 3: // failed
                case 4: // interrupted
                    if(beanUpload.getStatusListener() != null){
                        beanUpload.getStatusListener().onUploadStatus(msg.what, beanUpload);
                    }
                    // Success, failure and interrupt are terminal, so the bean is released only
                    // after its status listener has been called.
                    beanUpload.release();
                    break;
                case 2: // progress
                    if(beanUpload.getProgressListener() != null){
                        // obj is the boxed Float passed by publishProgress, unboxed by this cast.
                        float progress = (float) msg.obj;
                        beanUpload.getProgressListener().onProgress(progress, beanUpload);
                    }
                    break;
            }
        }
    };

    private void publishProgress(float progress){
        // Values above 1 are dropped, e.g. a server count of 2 from upload() is never shown.
        if(progress <= 1f){
            handler.sendMessage(handler.obtainMessage(2, progress));
        }
    }

    private void publishStatus(int what){
        handler.sendMessage(handler.obtainMessage(what));
    }

    /**
     * Only clears the flag. A chunk being written finishes, and run() then stops and posts code 4.
     */
    public void interupt(){
        this.isRunning = false;
        MyLog.d("DataUploadRunnable", "interupt");
    }

    public boolean isRunning(){
        return isRunning;
    }

    @Override
    public void run() {
        this.isRunning = true;
        publishStatus(0);
        Iterator<Map.Entry<String, Object>> iterator = beanUpload.getUpData()
                .entrySet().iterator();
        while (iterator.hasNext() && isRunning) {
            this.reTry = 0;
            Map.Entry<String, Object> m = iterator.next();
            // One call per attempt: 3 failures leave reTry at 3. If an interrupt makes upload()
            // return false, reTry becomes 1 and the loop exits on the flag, so the run ends with
            // code 4, not 3.
            while (reTry < RETRY_MAX && isRunning && !upload(m.getKey(), m.getValue())) {
                reTry++;
            }
            // The bitmap is recycled once its attempts end, whether they succeeded or not.
            if (m.getValue() instanceof Bitmap) {
                ((Bitmap) m.getValue()).recycle();
            }
            // Three failed attempts on one entry abort the whole run, and later entries are never
            // sent.
            if (reTry >= RETRY_MAX) {
                publishStatus(3);
                return;
            }
        }
        if (isRunning) {
            publishStatus(1);
        }else{
            publishStatus(4);
        }
    }

    // 上传图片和text
    private boolean upload(String key, Object data) {
        // One attempt for one entry. Returns true only for HTTP 200 with code "SUCCESS" while
        // still running. Any error is stored on the bean.
        String url = beanUpload.getUrl();
        String arg = "";
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            if (beanUpload.getArgs() != null) {
                // 按名称从小到大排序，增加前缀
                SortedMap<String, String> sort = new TreeMap<String, String>();
                List<NameValuePair> nvps_new = new ArrayList<NameValuePair>();
                Set<Map.Entry<String, String>> args = beanUpload.getArgs().entrySet();
                Iterator<java.util.Map.Entry<String, String>> iterator2 = args
                        .iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, String> e = iterator2.next();
                    // A null arg value stands for the current entry key. With args {name:null,
                    // t:"x"} and key "a.jpg", arg becomes "&name=a.jpg&t=x", in the iteration
                    // order of the args map. Only values are URL-encoded.
                    if (e.getValue() == null) {
                        nvps_new.add(new BasicNameValuePair(e.getKey(), key));
                        sort.put(e.getKey(), key);
                        arg += "&" + e.getKey() + "=" + URLEncoder
                                .encode(key, "UTF-8");
                    } else {
                        nvps_new.add(new BasicNameValuePair(e.getKey(), e
                                .getValue()));
                        sort.put(e.getKey(), e.getValue());
                        arg += "&" + e.getKey() + "=" + URLEncoder
                                .encode(e.getValue(), "UTF-8");
                    }
                }
                if (!TextUtils.isEmpty(arg)) {
                    // Turns the leading "&" into "?", e.g. url + "?name=a.jpg&t=x".
                    url = url + arg.replaceFirst("&", "?");
                }
                Utils.sort(sort);
            }
            URL urlNet = new URL(url);
            conn = (HttpURLConnection) urlNet.openConnection();
            // Connect timeout of 120000 ms.
            conn.setConnectTimeout(2 * 60 * 1000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
                    + ";boundary=" + BOUNDARY);
            conn.setRequestProperty("Cookie", LFHttpClient.getInstance().getBaseCookie());
            String uid = UserInfo.getInstance().getUserID();
            // With no logged-in user id, the client info header is built for uid "-1".
            if (Utils.isNull(uid)) {
                uid = "-1";
            }
            conn.setRequestProperty("info", Utils.buildClientInfo(uid));
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream());
            // The part name is the bean's source name when set, else the map key.
            if(TextUtils.isEmpty(beanUpload.getSourceName())){
                sendContent(key, data, dos);
            }else{
                sendContent(beanUpload.getSourceName(), data, dos);
            }
            // Fills the "Upload" part opened by sendContentDetail with the text "Submit Query",
            // then writes the closing "--boundary--".
            byte[] end_data = (("Submit Query" + LINEND)// boundary结束
                    + PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            dos.write(end_data);
            dos.flush();
            int res = conn.getResponseCode();
            // HttpURLConnection throws IOException here for error statuses, which the catch below
            // handles. Only the first line of the body is read as the response.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader sr = new BufferedReader(isr);
            String resData = sr.readLine();
            if (res == 200) {
                // Expected shape: {"response":{"code":...,"message":...,"data":{"i":...}}}.
                JSONObject object = new JSONObject(resData);
                JSONObject resp = object.optJSONObject("response");
                String code = resp.optString("code");
                JSONObject datajso = resp.optJSONObject("data");
                if (code.equals("SUCCESS")) {
                    // Publishes the integer "i" as progress. Returning isRunning makes an
                    // interrupt during this attempt count as a failed attempt in run().
                    publishProgress((float) datajso.optInt("i"));
                    dos.close();
                    conn.disconnect();
                    return isRunning;
                } else {
                    // The server's message is kept on the bean for the status listener.
                    ServerException e = new ServerException("res : " + res + " detail :" + resp.optString("message"));
                    beanUpload.setException(e);
                    return false;
                }
            }else{
                dos.close();
                conn.disconnect();
                ServerException e = new ServerException("res : " + res + " detail :" + resData);
                beanUpload.setException(e);
                return false;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            beanUpload.setException(e1);
        } catch (JSONException e) {
            e.printStackTrace();
            beanUpload.setException(e);
        } finally {
            // Runs on every path, returns included, so the stream and connection are released even
            // if writing throws.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Data of any other type writes no part, so the request carries only the trailing text and
     * closing boundary.
     */
    private void sendContent(String key, Object data, DataOutputStream dos)
            throws IOException {
        if (data instanceof Bitmap) {
            sendContentDetail(key, (Bitmap) data, dos);
        } else if (data instanceof String) {
            sendContentDetail(key, (String) data, dos);
        }
    }

    /**
     * Writes a field part named key whose value is key, then a file part whose filename is key,
     * then the raw bytes. It then opens the "Upload" part, which the caller fills. run() recycles
     * the bitmap once its entry's attempts end, so callers must not use it afterwards.
     */
    private void sendContentDetail(String key, Bitmap bitmap,
                                   DataOutputStream dos) throws IOException {
        // Progress per 1024-byte chunk: for 2500 bytes, 1024/2500 = 0.41, then 0.82, then the
        // 452-byte remainder gives 1.0.
        int bufferSize = 1024;
        String formitembuf = PREFIX + BOUNDARY + LINEND;
        formitembuf += "Content-Disposition: form-data; name=\"" + key + "\""
                + LINEND + LINEND;
        dos.writeBytes(formitembuf);
        // The body of the first part is the key itself, followed by the file part's headers.
        formitembuf = key + LINEND + PREFIX + BOUNDARY + LINEND;
        // ---第一个参数
        formitembuf += "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                + key + "\"" + LINEND;
        formitembuf += "Content-Type: " + MULTIPART_FROM_DATA + LINEND;
        dos.writeBytes(formitembuf + LINEND);
        // ---图片文件参数
        byte[] bp = FileSteamUtils.convertBitmap2Bytes(bitmap);
        int length = bp.length;
        // 分批上传
        int bufferindex = 0;
        while (bufferindex + bufferSize <= length) {
            if(isRunning){
                dos.write(bp, bufferindex, bufferSize);
                bufferindex += bufferSize;
                publishProgress((float) bufferindex / length);
            } else {
                break;
            }
        }
        if (length - bufferindex > 0) {
            dos.write(bp, bufferindex, length - bufferindex);
            publishProgress((float) (bufferindex + (length - bufferindex))
                    / length);
        }
        dos.writeBytes(LINEND);
        formitembuf = PREFIX + BOUNDARY + LINEND;
        formitembuf += "Content-Disposition: form-data; name=\"Upload\""
                + LINEND + LINEND;
        dos.writeBytes(formitembuf);
    }

    /**
     * Here the string is a local file path, and its contents are read in 1024-byte blocks.
     */
    private void sendContentDetail(String key, String filename,
                                   DataOutputStream dos) throws IOException {

        int bufferSize = 1024;
        String formitembuf = PREFIX + BOUNDARY + LINEND;
        formitembuf += "Content-Disposition: form-data; name=\"" + key + "\""
                + LINEND + LINEND;
        dos.writeBytes(formitembuf);
        formitembuf = key + LINEND + PREFIX + BOUNDARY + LINEND;
        // ---第一个参数
        formitembuf += "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                + key + "\"" + LINEND;
        formitembuf += "Content-Type: " + MULTIPART_FROM_DATA + LINEND;
        dos.writeBytes(formitembuf + LINEND);
        // ---图片文件参数
        FileInputStream fis = new FileInputStream(filename);
        try {
            // available() is the total used for progress. For 3000 bytes: 1024/3000 = 0.34, then
            // 0.68, then (2048+952)/3000 = 1.0. After an interrupt, the remaining reads go on but
            // write nothing.
            int st = fis.available();
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            int index = 0;
            // 分批上传
            while ((length = fis.read(buffer)) != -1) {
                if(isRunning){
                    dos.write(buffer, 0, length);
                    if (length >= bufferSize) {
                        index++;
                        publishProgress((float) index * bufferSize / st);
                    } else {
                        publishProgress(((float) index * bufferSize + length) / st);
                    }
                }
            }
        } finally {
            // The file is closed even when a write to the connection throws.
            fis.close();
        }
        dos.writeBytes(LINEND);
        formitembuf = PREFIX + BOUNDARY + LINEND;
        formitembuf += "Content-Disposition: form-data; name=\"Upload\""
                + LINEND + LINEND;
        dos.writeBytes(formitembuf);
    }
}
