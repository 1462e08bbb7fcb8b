/*
 * Runs a network diagnosis over a fixed list of nine host names and shows the report line by line
 * as it arrives. onCreate installs the bundled busybox and traceroute executables and gathers
 * local network facts. It then subscribes to a pipeline that works on an io thread: getIp resolves
 * each name, addPing pings it, and creatMessage streams its traceroute output. On the main thread
 * each emitted line is appended to the shared StringBuilder sb, advances the percentage and
 * becomes a new TextView. When the stream ends or fails, the percentage label becomes a button
 * that copies sb to the clipboard and reports it.
 */
package com.youku.lfvideo.app.modules.user.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.lfvideo.app.modules.user.CheckReporter;
import com.youku.lfvideo.core.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserTracerouteActivity extends Activity {
    private String app_path;
    private String isConnect = "";
    private String ConnType = "";
    private String localIp = "";
    private String networkGateway = "";
    private String localDNS = "";
    private LinearLayout ll_contanter;
    private ScrollView scrollView;
    private TextView tv_percent;
    /**
     * Number of messages received on the main thread so far; divided by count to give the shown
     * percentage.
     */
    private int percent = 0;
    private List<String> urlList;
    /**
     * Expected total number of messages, set in onCreate; a double so the division in the filter
     * is not integer division.
     */
    private double count = 0;
    /**
     * Full report text, written by the filter on the main thread and read by addPing on the io
     * thread, which is why both sides lock on it.
     */
    private StringBuilder sb;
    private LoginDBInfo.UserInfo userInfo;
    /**
     * Kept so onDestroy can stop the pipeline.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_check_traceroute);
        initActionBar();
        // Must be set before varifyFile runs, because the chmod command and the traceroute path
        // are both built from app_path.
        app_path = getApplicationContext().getFilesDir().getAbsolutePath();
        varifyFile(getApplicationContext(), "busybox");
        varifyFile(getApplicationContext(), "traceroute");
        isConnect = NetWorkUtil.isNetworkConnected(getApplicationContext()) ?
                "已连接" : "未连接";
        // Has to run before getLocalIp, which chooses between the Wi-Fi and mobile address lookups
        // by reading ConnType.
        getConnType();
        localIp = getLocalIp();
        localDNS = NetWorkUtil.getDNS();
        networkGateway = NetWorkUtil.getMacAddress(getApplicationContext());

        ll_contanter = (LinearLayout) findViewById(R.id.ll_contanter);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        userInfo = LoginDBInfo.getInstance(this).isAnyLoginInfo();
        // The label is clickable only after the pipeline has finished, so sb then holds the whole
        // report, or everything gathered before an error.
        tv_percent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UserTracerouteActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= 11) {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, sb.toString()));
                } else {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(sb.toString());
                }
                // The report upload runs on its own thread so the click handler returns to the
                // main thread at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CheckReporter.reportCheckResult(userInfo.mUserID, sb.toString());
                    }
                }).start();
            }
        });

        tv_percent.setClickable(false);//初始不能点击
        sb = new StringBuilder();
        urlList = new ArrayList<>();
        urlList.add("node1.service.example");
        urlList.add("node2.service.example");
        urlList.add("node3.service.example");
        urlList.add("node4.service.example");
        urlList.add("node5.service.example");
        urlList.add("node6.service.example");
        urlList.add("node7.service.example");
        urlList.add("node8.service.example");
        urlList.add("node9.service.example");
        // Each host yields at most 7 messages: one ping block plus up to 6 traceroute lines, since
        // the read loop breaks once countLine exceeds 5. Nine hosts therefore give 63, and after
        // 21 messages the label shows 21/63, which is 33%.
        count = 7 * urlList.size();

        // onStart requests one item and each onNext requests one more, so lines are pulled one at
        // a time. The buffer holds lines that the traceroute loop emits faster than that.
        subscription = ObservableFrom(urlList)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        request(1);
                        MyLog.d("TAG", "onStart");
                        Toast.makeText(UserTracerouteActivity.this, "此次检测大约需要十分钟,请耐心等待.谢谢!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                        MyLog.d("TAG", "onCompleted            onCompleted ");
                        tv_percent.setClickable(true);//完成后才能点击
                        tv_percent.setBackgroundColor(Color.parseColor("#ffd855"));
                        tv_percent.setText("提交报告");
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.d("TAG", "onError" + e.getMessage());
                        Toast.makeText(UserTracerouteActivity.this, "检测中断,可提交已有报告.", Toast.LENGTH_SHORT).show();
                        // Reuses onCompleted so the partial report can still be submitted; an
                        // error from one host ends the stream, so the hosts after it are not
                        // checked.
                        onCompleted();
                    }

                    @Override
                    public void onNext(String s) {
                        MyLog.d("MainActivity", "byOnNext" + s);
                        request(1);
                        addTextView(s);
                    }
                });
    }

    private void initActionBar() {
        CommonToolBarLayout mToolBar = (CommonToolBarLayout) findViewById(R.id.id_toolbar);
        mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                finish();
            }

            @Override
            public void rightClick(View v) {

            }
        });
    }

    /**
     * Chains the per-host steps: DNS lookup, ping and traceroute run on the io scheduler, then
     * each resulting line is recorded on the main thread before it reaches the subscriber.
     */
    private Observable<String> ObservableFrom(List<String> list) {
        return Observable.from(list)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Map>() {
                    @Override
                    public Map call(String s) {
                        return getIp(s);
                    }
                })
                .map(new Func1<Map, Map>() {
                    @Override
                    public Map call(Map mapInfos) {
                        return addPing(mapInfos);
                    }
                })
                .concatMap(new Func1<Map, Observable<String>>() {
                    @Override
                    public Observable<String> call(Map map) {
                        return creatMessage(map);
                    }
                })
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        synchronized (sb) {
                            sb.append(s + "\n");
                        }
                        percent++;
                        // Example: after 21 of 63 expected messages, v1 is 0.333 and the label
                        // reads 33%.
                        double v1 = percent / count;
                        tv_percent.setText((int) (100 * v1) + "%");
                        return true;
                    }
                });
    }

    /**
     * Emits the ping block and the first traceroute lines for one host, then completes, or calls
     * onError if reading the process output fails.
     */
    private Observable<String> creatMessage(final Map map) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The tool runs only when varifyFile found it in assets; else the report says so.
                if (!new File(app_path, "traceroute").exists()) {
                    if (map.containsKey("pingInfoString") && !subscriber.isUnsubscribed())
                        subscriber.onNext((String) map.get("pingInfoString"));
                    if (!subscriber.isUnsubscribed()) subscriber.onNext("traceroute不在assets中，未检测路由");
                    subscriber.onCompleted();
                    return;
                }
                // addPing leaves out the "ip" key when the name did not resolve or the ping threw,
                // so only the ping block, if present, is reported and traceroute is skipped.
                if (map.get("ip") == null) {
                    if (map.containsKey("pingInfoString") && !subscriber.isUnsubscribed())
                        subscriber.onNext((String) map.get("pingInfoString"));
                    subscriber.onCompleted();
                    return;
                }
                Runtime runtime = Runtime.getRuntime();
                Process exec = null;
                try {
                    exec =
                            runtime.exec("." + app_path + "/traceroute " + (String) map.get("ip"));

                    InputStream inputStream = exec.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;

                    int countLine = 0;
                    while ((line = br.readLine()) != null) {
                        countLine++;
                        // The ping block goes out just before the first traceroute line and is
                        // then removed from the map, so it appears once per host.
                        if (map.containsKey("pingInfoString")) {
                            if (!subscriber.isUnsubscribed())
                                subscriber.onNext((String) map.get("pingInfoString"));
                            map.remove("pingInfoString");
                        }
                        MyLog.d("TAG", line);
                        if (!subscriber.isUnsubscribed()) subscriber.onNext(line);
                        // Caps traceroute output at six lines per host, matching the seven
                        // messages per host assumed in count.
                        if (countLine > 5) break;
                    }
                    subscriber.onCompleted();
                    inputStream.close();
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    // Kills the traceroute process, which may still be running when the loop
                    // stopped early.
                    if (exec != null) exec.destroy();
                }
            }
        });
    }

    private void addTextView(String s) {
        MyLog.d("TAG", "onNext" + s);
        // The posted scroll runs after this method returns, that is, after the new TextView has
        // been added.
        new Handler().post(mScrollToBottom);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText(s);
        ll_contanter.addView(textView, layoutParams);
        int height = ll_contanter.getHeight();
        MyLog.d("TAG", height + "height");
    }

    //添加ping信息
    private Map addPing(Map mapInfos) {
        // The returned map carries only "ip" and "pingInfoString"; if the ping command throws, it
        // comes back empty.
        Map map = new HashMap();
        StringBuilder stringBuilder = new StringBuilder();
        boolean reportStarted = false;
        if (sb != null) {
            synchronized (sb) {
                // A non-empty report means an earlier host already wrote its block, so a leading
                // newline separates this block from it.
                reportStarted = !sb.toString().equals("");
            }
        }
        if (reportStarted)
            stringBuilder.append("\n"
                    + "开始诊断" + "\n" + "诊断域名 " + mapInfos.get("url") + "\n"
                    + " " + "\n" + "当前是否联网：" + isConnect + "\n" + "当前联网类型：" + ConnType + "\n"
                    + "当前本机IP：" + localIp + "\n" + "本地网关：" + networkGateway + "\n" + "本地DNS：" + localDNS + "\n"
                    + "远端域名：" + mapInfos.get("url") + "\n" + "DNS解析结果：" + mapInfos.get("ip") + " (" + mapInfos.get(
                    "time") + "ms)");
        else stringBuilder.append("开始诊断" + "\n" + "诊断域名 " + mapInfos.get("url") + "\n"
                + " " + "\n" + "当前是否联网：" + isConnect + "\n" + "当前联网类型：" + ConnType + "\n"
                + "当前本机IP：" + localIp + "\n" + "本地网关：" + networkGateway + "\n" + "本地DNS：" + localDNS + "\n"
                + "远端域名：" + mapInfos.get("url") + "\n" + "DNS解析结果：" + mapInfos.get("ip") + " (" + mapInfos.get(
                "time") + "ms)");

        // An unresolved name gets only the header, whose DNS line shows null, and no ping is run.
        if (mapInfos.get("ip") == null) {
            map.put("pingInfoString", stringBuilder.toString());
            return map;
        }
        int totalTime = 0;
        Process p = null;
        int countLine = 0;
        try {
            // Sends four echo requests with a five-second overall deadline; all output is read
            // before it is parsed.
            p = Runtime.getRuntime().exec("ping -c 4 -w 5 " + mapInfos.get("ip"));
            InputStream inputStream = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = in.readLine()) != null) {
                stringBuffer.append(line + "\n");
            }
            String s = stringBuffer.toString();
            String[] split = s.split("\\n");
            for (String s1 : split) {
                if (s1.contains("time=")) {
                    int substring =
                            Double.valueOf(
                                    s1.substring(s1.lastIndexOf("time=") + 5, s1.length() - 3))
                                    .intValue();
                    totalTime += substring;
                    countLine++;
                    if (countLine == 1) stringBuilder.append("\n");
                    stringBuilder.append
                            (countLine + "'s " + "time=" + substring + "ms, ");
                }
            }

            if (totalTime != 0 && countLine != 0) {
                // Integer average. For example, replies of 23, 25, 24 and 26 ms give 98 / 4 = 24.
                int i = totalTime / countLine;
                stringBuilder.append("average=" + i + "ms");
            } else {
                // 此处运行在io线程，Toast需在主线程显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UserTracerouteActivity.this, "网络连接错误,请检测网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            map.put("ip", mapInfos.get("ip"));
            map.put("pingInfoString", stringBuilder.toString());
            inputStream.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }


    private void getConnType() {
        int i = NetWorkUtil.getCurrentNetworkType(getApplicationContext());
        // Maps the codes returned by NetWorkUtil to labels; any other code is labelled unknown.
        switch (i) {
            case 10:
                ConnType = "WIFI";
                break;
            case 11:
                ConnType = "2G";
                break;
            case 12:
                ConnType = "3G";
                break;
            case 13:
                ConnType = "4G";
                break;
            default:
                ConnType = "未知";
        }
    }

    private String getLocalIp() {
        String localIp;
        if (ConnType.equals("WIFI"))
            localIp = NetWorkUtil.getWIFILocalIpAdress(getApplicationContext());
        else
            localIp = NetWorkUtil.getGPRSLocalIpAddress();
        return localIp;
    }

    /**
     * Returns ip, url and the lookup duration in milliseconds as a Long; a name that cannot be
     * resolved gives its url alone, so the check goes on to the next name.
     */
    public Map getIp(String url) {
        // The map is created inside the try but before the lookup, so the catch block can still
        // store the url.
        InetAddress ia = null;
        Map map = null;
        try {
            long startSystemTime = System.currentTimeMillis();
            map = new HashMap();
            ia = InetAddress.getByName(url);
            String hostAddress = ia.getHostAddress();
            long endSystemTime = System.currentTimeMillis();
            map.put("ip", hostAddress);
            map.put("url", url);
            // The elapsed time covers only getByName and getHostAddress and is stored as a Long.
            map.put("time", endSystemTime - startSystemTime);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            map.put("url", url);
        }
        return map;
    }


    /**
     * 判断应用文件目录下名为appname的文件是否存在，不存在则从assets中拷贝一份并赋予执行权限
     */
    private void varifyFile(Context context, String appname) {
        try {
            // Opening and closing the file only tests whether it exists; FileNotFoundException
            // triggers the copy.
            context.openFileInput(appname).close();

        } catch (FileNotFoundException e) {
            try {
                copyFromAssets(context, appname, appname);
                // Gives the owner read, write and execute permission so the copied file can be run
                // as a program.
                String cmd = "chmod 700 " + app_path + "/" + appname;
                exe(cmd);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyFromAssets(Context context, String appname, String outPath)
            throws IOException {
        InputStream is = context.getAssets().open(appname);
        int length = is.available();
        // The buffer is sized from available(), and the asset is read with a single read call.
        byte[] buffer = new byte[length];
        is.read(buffer);
        is.close();

        // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
        FileOutputStream fos = context.openFileOutput(outPath, 0);
        fos.write(buffer);
        fos.close();

    }

    /**
     * 执行命令行命令
     *
     * @param cmd :命令
     * @return :返回命令行解析结果列表
     */
    private List<String> exe(String cmd) {
        List<String> list = new ArrayList<String>();
        try {
            Runtime runtime = Runtime.getRuntime();
            // Reading until the stream ends makes the call wait for the command's output to
            // finish.
            InputStream inputStream = runtime.exec(cmd).getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String string = null;
            while ((string = br.readLine()) != null) {
                list.add(string);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private Runnable mScrollToBottom = new Runnable() {
        @Override
        public void run() {
            // Scrolls so the bottom of the content lines up with the bottom of the viewport. For
            // example, 1500 px of content in a 1000 px view scrolls to 500; a negative offset
            // means everything already fits.
            int off = ll_contanter.getMeasuredHeight()
                    - scrollView.getHeight();
            if (off > 0) {
                scrollView.scrollTo(0, off);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing makes creatMessage's isUnsubscribed checks stop further emissions after
        // the screen is gone.
        if (subscription != null) subscription.unsubscribe();
    }

}
