/*
 * Singleton front for the video cache. It sizes the cache from free external storage and builds a
 * local HTTP proxy and a download manager from one Config. It turns scroll-driven lists of
 * CacheVideo into proxy shutdowns, downloads and cancels. start must run first, since proxy and
 * mDownLoadManager stay null until then. The openCache flag gates most entry points, while
 * lastList and currentProxyUrl carry state between calls so each new list is diffed against the
 * last and the url in the proxy is not also pre-downloaded.
 */
package com.youku.laifeng.videocache.session;

import android.content.Context;
import android.text.TextUtils;

import com.youku.laifeng.baseutil.utils.DeviceUtils;
import com.youku.laifeng.videocache.download.LFVideoDownLoadManager;
import com.youku.laifeng.videocache.log.VideoCacheLog;
import com.youku.laifeng.videocache.proxy.HttpProxyCacheServer;
import com.youku.laifeng.videocache.util.ContextManager;
import com.youku.laifeng.videocache.util.StorageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 描述: 代理由于challegn访问与服务器请求视频流的代理类
 */
public class LFVideoCacheServer {
    private HttpProxyCacheServer proxy;// 代理
	/**
	 * 512 MB, computed in int arithmetic as 536870912, which fits without overflow.
	 */
	private static final long DEFAULT_MAX_SIZE = 512 * 1024 * 1024;// 最大的缓存空间(存储空间大于等于此值时,不能无限制的使用此值)
	/**
	 * 100 MB threshold: at or below it, start wipes the cache and url checks refuse both proxy and
	 * download.
	 */
	private static final long AVAILABLE_MIN_SIZE = 100 * 1024 * 1024;
	private LFVideoDownLoadManager mDownLoadManager;// 下载管理器
	private Context mContext;// 上下文
	/**
	 * Deduplicated list from the previous dealUpDownUrls call, diffed against the next list to
	 * find dropped and newly added videos.
	 */
	private ArrayList<CacheVideo> lastList = new ArrayList<>();
	/**
	 * Url most recently handed to the proxy; preDownLoad removes it so it is not queued for
	 * download as well.
	 */
	private String currentProxyUrl;
	private static final String TAG = LFVideoCacheServer.class.getSimpleName();// 标签
	/**
	 * Set through openVideoCacheServer before start, since start builds nothing when it is false.
	 */
	private boolean openCache = true;
	/**
	 * 描述:线程安全的以类内部作为锁的单例模式
	 */
	private static final class LazyHolder {
		private static final LFVideoCacheServer INSTANCE = new LFVideoCacheServer();
	}
	/**
	 * 描述:单例初始化
	 * @return 返回单例对象
	 */
	public static LFVideoCacheServer getInstanceProxy() {
		return LazyHolder.INSTANCE;
	}
	/**
	 * 描述:单例处理初始化
	 */
	private LFVideoCacheServer() {
		mContext = ContextManager.getAppContext();// 上下文
	}
	/**
	 * 描述:设置是否打开缓存功能
	 * @param openCache 是否打开此缓存功能
	 */
	public void openVideoCacheServer(boolean openCache){
		this.openCache = openCache;
	}
	/**
	 * 描述:手机的外部存储空间<=100M，删除代理缓存视频，缓存空间设为清理后的外部空间剩余量，
	 * <=512M，   设置缓存空间为外部空间剩余量
	 * >512M,  设置缓存空间为512M
	 */
	public void start() {
		if(openCache){
			// Worked cases: 80 MB free wipes the cache and then uses whatever is free afterwards;
			// 300 MB free gives a 300 MB cache; 1 GB free is capped at 512 MB.
			long maxCacheSize = DEFAULT_MAX_SIZE;// 最大缓存空间的标志
			long availableSize = DeviceUtils.getAvailableExternalStorageSize();// 外部存储空间的大小,满足条件的情况
			if (availableSize <= AVAILABLE_MIN_SIZE) {
				cleanCache(mContext, null);// 删除所有缓存视频
				availableSize = DeviceUtils.getAvailableExternalStorageSize();// 重新得到外部存储空间
				// If free storage still reads 0 or less after cleaning, the 512 MB default is
				// kept.
				if(availableSize > 0){
					maxCacheSize = availableSize;
				}
			} else if (availableSize > AVAILABLE_MIN_SIZE && availableSize <= DEFAULT_MAX_SIZE) {// 100M< 空间量 <=512M
				maxCacheSize = availableSize;
			} else {// 空间量 >512M
				maxCacheSize = DEFAULT_MAX_SIZE;
			}
			VideoCacheLog.debug(TAG, "maxCacheSize-maxSize:" + maxCacheSize);
			// Proxy and download manager receive the same Config object, so both work from one
			// cache size and setup.
			Config config = new HttpProxyCacheServer.Builder(mContext).maxCacheSize(maxCacheSize).buildConfig();
			proxy = new HttpProxyCacheServer(mContext, config);
			mDownLoadManager = new LFVideoDownLoadManager(config);
		}
	}

	/**
	 * 描述:清理缓存
	 */
	private void cleanCache(Context context, ArrayList<String> excludePath) {
		try {
			VideoCacheLog.debug(TAG, "cleanCache");
			// A null excludePath spares no file; an IOException is only printed, so start carries
			// on.
			StorageUtils
					.cleanDirectory(StorageUtils.getIndividualCacheDirectory(context), excludePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}



	/**
	 * 描述:处理上下滑动对象集合listCur，根据listcur的视频地址来处理自动下载、取消下载、代理关闭
	 * @param listCur 视频对象的list
	 */
	public void dealUpDownUrls(ArrayList<CacheVideo> listCur) {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
		if (listCur != null && listCur.size() > 0) {
			// Dedup follows CacheVideo equality, so one url under two types survives twice. The
			// caller's list is then cleared and refilled in the set's iteration order, not the
			// input order.
			Set<CacheVideo> set = new HashSet<>(listCur);//去重
			listCur.clear();//再加入
			for (CacheVideo cv : set) {
				listCur.add(cv);
			}
			VideoCacheLog.info(TAG, "listCur size :" + listCur.size());
			for (int i = 0, len = listCur.size(); i < len; i++) {
				CacheVideo cv = listCur.get(i);
                // The proxy connection for the playing url is closed before the download is
                // requested. downLoad reruns the url check, so a non-mp4 url or low storage leaves
                // it only shut down.
                if (cv.type == CacheVideo.TYPE_CURRENT_PLAY) {// 当前播放的，要关闭代理，然后开始下载
                    VideoCacheLog.info(TAG, "current,shutdownClient and down,:" + cv.url);
                    shutdownClient(cv.url);
                    downLoad(cv.url);
                }
                if (cv.type == CacheVideo.TYPE_WILL_PLAY) {// 即将播放的，取消该链接的下载，但是不关闭该连接对应的proxy
                    VideoCacheLog.info(TAG, "will play,cancel:" + cv.url);
					cancel(cv.url);
				}
				
			}
			// Example: last = [A down, B down], cur = [B down, C down]; set_cancel is {A}, so A is
			// cancelled, and set_down below is {C}, so only C is downloaded.
			Set<CacheVideo> set_cancel = new HashSet<>(listCur);
			set_cancel.addAll(lastList); // listcur 与 lastList的并集
			set_cancel.removeAll(listCur);// 除去 listcur部分 ，就是被踢出的视频集合，所以取消其下载
			for (CacheVideo cv : set_cancel) {
                // Dropped entries are left running when they were will-play or when their url,
                // compared case-sensitively, still appears in the new list under another type.
                if (cv.type != CacheVideo.TYPE_WILL_PLAY && !containsUrl(listCur, cv.url)) {
                    VideoCacheLog.info(TAG, "old,cancel:" + cv.url);
                    cancel(cv.url);
                }
			}
			Set<CacheVideo> set_down = new HashSet<>(listCur);
			set_down.addAll(lastList); // listcur 与 lastList的并集
			set_down.removeAll(lastList);// 除去 旧的lastList 部分 ，就是旧lastList集合里没有的cv，而是listcur里选出的新的cv，所以去下载
			for (CacheVideo cv : set_down) {
                // Current and will-play entries were already handled in the first loop.
                if (cv.type != CacheVideo.TYPE_CURRENT_PLAY && cv.type != CacheVideo.TYPE_WILL_PLAY) {
                    VideoCacheLog.info(TAG, "new,down:" + cv.url);
					downLoad(cv.url);
				}
			}
			// Keeps the caller's list object itself, now deduplicated, as the baseline for the
			// next call.
			lastList = listCur;
		} else {
			VideoCacheLog.error(TAG, "the video cache listCur size is 0 or null !!");
		}
	}
	/**
	 * 描述:判断列表中是否有该url的视频
	 */
	private boolean containsUrl(ArrayList<CacheVideo> list, String url) {
		// Exact, case-sensitive url match, unlike CacheVideo.equals.
		for (CacheVideo cv : list) {
			if (TextUtils.equals(cv.url, url)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 描述:设置每个文件预下载的大小
	 * @param size 预计大小
	 */
	public void preDownLoadSizeForEveryFile(int size) {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
        if (mDownLoadManager != null) {
            mDownLoadManager.preDownSize(size);
        }
	}
	public void preDownLoad(ArrayList<String> urls) {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
		if (urls != null && urls.size() > 0) {
			// Removes one exact match of the proxied url from the caller's list in place, so it is
			// not downloaded as well.
			if(! TextUtils.isEmpty(currentProxyUrl)){
				 // 去除正在使用代理的
				urls.remove(currentProxyUrl);
			}
			for(int i = 0,len = urls.size();i < len;i++){
				downLoad(urls.get(i));
			}
		}else {
            VideoCacheLog.error(TAG, "the video cache list size is 0 !!");
        }
	}
	/**
	 * 描述: 设置日志的输出模式
	 * @param debugMode
	 */
	public void setDebugMode(boolean debugMode) {
		VideoCacheLog.setDebugMode(debugMode);
	}
	/**
	 * 描述:得到代理地址 ，url能用于下载才会使用代理
	 * @param original_url 原始的地址
	 * @return 代理后的地址
	 */
    public String getProxyUrl(String original_url) {
        // Urls that fail the check come back unchanged.
        String proxyUrl = original_url;
        if (checkUrlValidForDownLoadAndProxy(original_url)) {
			// 如果正在下载这个代理地址，则先将其取消，让代理去使用
			if (mDownLoadManager != null) {
				// Any download of this url is cancelled before the proxy takes it, and the url is
				// recorded so preDownLoad will skip it.
				mDownLoadManager.cancel(original_url);// 应该取消这个url正在下载的项
			}
			currentProxyUrl = original_url;
			if (proxy != null) {
				proxyUrl = proxy.getProxyUrl(original_url);
			}
		}
		return proxyUrl;
	}


	/**
	 * 描述:获取代理和下载都需要检查该url是否合格
	 * @param original_url 视频的url原始地址
	 * @return 是否通过检查，可以去下载或者获取代理
	 */
	private boolean checkUrlValidForDownLoadAndProxy(String original_url){
		boolean urlIsValid = true;
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			urlIsValid = false;
		} else if (TextUtils.isEmpty(original_url)) {
			VideoCacheLog.error(TAG, "input url is invalid！");
			urlIsValid = false;
		}else if(!original_url.startsWith("http://")){
			VideoCacheLog.error(TAG, "input url is invalid ,not start with http:// "+"！");
			urlIsValid = false;
		}else if(!original_url.toLowerCase().endsWith(".mp4")){
			VideoCacheLog.error(TAG, "input url is invalid ,not end  with .mp4 "+"！");
			urlIsValid = false;
		}else if(original_url.toLowerCase().endsWith(".m3u8")){
			VideoCacheLog.error(TAG, "input url is invalid ,end  with .m3u8 "+"！");
			urlIsValid = false;
		}
		else if(DeviceUtils.getAvailableExternalStorageSize() <=AVAILABLE_MIN_SIZE){
			VideoCacheLog.error(TAG, "Device  AvailableExternalStorageSize <  "+AVAILABLE_MIN_SIZE +" size !! not use proxy or down video!");
			urlIsValid = false;
			cleanCache(mContext,mDownLoadManager.getExcludeFilePathList());// 删除所有缓存视频,保留正在被下载的视频
		}
		return urlIsValid;
	}
	/**
	 * 描述: 根据url关闭代理服务
	 * @param url srcurl
	 */
	private void shutdownClient(String url) {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
		if (TextUtils.isEmpty(url)) {
			VideoCacheLog.error(TAG, "input url is invalid！");
		} else {
			if (proxy != null) {
				proxy.shutdownClient(url);
			}
		}
	}
	/**
	 * 描述:  下载功能
	 * @param original_url url
	 */
	private void downLoad(String original_url) {
		// Downloads pass the same url check as the proxy, so a refused url is dropped with only
		// the log line.
		if (checkUrlValidForDownLoadAndProxy(original_url) && mDownLoadManager != null) {
			mDownLoadManager.downLoad(original_url);
		}
	}

	/**
	 * 描述:取消下载管理的所有下载
	 */
	private  void cancelAllDownLoading() {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
		if (mDownLoadManager != null) {
			mDownLoadManager.cancelAll();
		}
	}
	/**
	 * 描述: 取消一个url的下载
	 * @param url
	 */
	private void cancel(String url) {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
			if (TextUtils.isEmpty(url)) {
			VideoCacheLog.error(TAG, "input url is invalid！");
		} else {
			if (mDownLoadManager != null) {
                mDownLoadManager.cancel(url);
            }
		}
	}
	/**
	 * 描述: 停止代理
	 */
	public void stop() {
		if(!openCache){
			VideoCacheLog.error(TAG, "openCache=false,VideoCacheServer not open "+"！!");
			return;
		}
        if (proxy != null) {
            // The proxy is shut down first, then the download manager's cancelAll runs.
            proxy.shutdown();
        }
		cancelAllDownLoading();
	}


}
