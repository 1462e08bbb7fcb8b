/*
 * Shows one short-video card, with cover image, play count, anchor avatar, nickname and location,
 * filled by setData from a ShortVideoModel.ArcModel. setData must run before any click, since both
 * click handlers read the stored model. The cover height is recomputed from the given width and
 * the image's own size. Clicking the cover posts an event that opens the room link, carrying the
 * room list and scm from two optional listeners; clicking the avatar posts an event for the
 * anchor's page. Without a network connection a click only shows a toast.
 */
package com.youku.crazytogether.lobby.components.home.widget.shortvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.crazytogether.lobby.components.home.R;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.model.LinkInfoModel;
import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.support.model.ShortVideoModel;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyShortVideoFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 小视频卡片
 *
 */
public class ShortVideoCardView extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = "ShortVideoCardView";
	private ImageView mShortVideoBigPic;
	private TextView mPlayTime;
	private ImageView mAnchorIcon;
	private TextView mAnchorNick;
	private TextView mAnchorCity;
	private Context mContext;
	/**
	 * Set by setData and dereferenced by onClick and both handlers.
	 */
	private ShortVideoModel.ArcModel model;
	private View mShortVideoIcon;
	/**
	 * Optional; when unset, entering a room passes an empty room list and does not update the
	 * recommend count.
	 */
	private IGetRecommendRoomInfoList mGetRoomInfoListener;
	/**
	 * Optional; supplies the scm used both for click logging and in the link info.
	 */
	private IGetScm mGetScmListener;

	public ShortVideoCardView(Context context) {
		this(context, null);
	}

	public ShortVideoCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShortVideoCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// 加载布局
		LayoutInflater.from(mContext).inflate(R.layout.lf_layout_short_video, this);

		mShortVideoBigPic = (ImageView) findViewById(R.id.image_video);
		mPlayTime = (TextView) findViewById(R.id.tv_play_time);
		mAnchorIcon = (ImageView) findViewById(R.id.image_icon);
		mAnchorNick = (TextView) findViewById(R.id.tv_user_name);
		mAnchorCity = (TextView) findViewById(R.id.tv_location);
		mShortVideoIcon = findViewById(R.id.shortvideo_icon);

		if (LFBaseWidget.isGarbetoVideo()) {
			mShortVideoIcon.setVisibility(GONE);
		} else {
			mShortVideoIcon.setVisibility(VISIBLE);
		}

		// Only the cover and the avatar react to taps; onClick tells them apart by view id.
		mShortVideoBigPic.setOnClickListener(this);
		mAnchorIcon.setOnClickListener(this);
	}

	public void setGetRoomInfoListener(IGetRecommendRoomInfoList l) {
		mGetRoomInfoListener = l;
	}

	public void setGetScmListener(IGetScm l) {
		mGetScmListener = l;
	}

	public void setData(ShortVideoModel.ArcModel model, int picWidth) {
		this.model = model;
		// loadImage skips the load when the view's tag already holds the same url, so rebinding
		// the same model does not restart the download.
		loadImage(mAnchorIcon, model.faceUrlSmall, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
		// The cover height is fixed before its image loads; picWidth is the width the cover is
		// sized to.
		resetVideoPic(mShortVideoBigPic, picWidth, model.faceUrlBigWidth, model.faceUrlBigHeight);
		loadImage(mShortVideoBigPic, model.faceUrlBig, LFImageLoaderTools.getInstance().getRectOptionFadeIn());
		setText(model.nickName, mAnchorNick);
		setText(model.location, mAnchorCity);
		setText(model.playNumStr, mPlayTime);
	}

	/**
	 * @param v
	 * @param screenWidth
	 *            控制小视频封面图宽高
	 * @param imageWidth
	 * @param imageHeight
	 */
	private void resetVideoPic(ImageView v, int screenWidth, int imageWidth, int imageHeight) {
		// A non-positive width leaves the layout params untouched.
		if (screenWidth <= 0)
			return;
		float scale = 1;
		if (imageWidth > 0) {
			if (imageHeight > 0) {
				float ratio = (imageWidth * 1.0f) / (imageHeight * 1.0f);
				// Covers at least 16:9 wide take a fixed height instead; e.g. 1920x1080 gives
				// ratio about 1.78, so a width of 720 yields height 720 * 0.75 = 540.
				if (ratio >= 16 * 1.0f / 9) {
					resetVideoScale(v, screenWidth, imageWidth, imageHeight);
					return;
				}
			}
			// Otherwise the image is scaled to fill the width: e.g. 600x800 at width 720 gives
			// scale 1.2 and height floor(800 * 1.2) = 960.
			scale = (screenWidth * 1.0f) / (imageWidth * 1.0f);
		}

		// With unknown image height the view becomes square; with a known height but unknown width
		// the scale stays 1, so the view takes the image's own height.
		int height = screenWidth;
		if (imageHeight > 0) {
			height = (int) Math.floor(imageHeight * scale);
		}

		resetVideoHeight(v, height);
	}

	private void resetVideoScale(ImageView v, int screenWidth, int imageWidth, int imageHeight) {
		float scale = 0.75f;
		// 调整imageView
		int height = (int) (screenWidth * scale);
		resetVideoHeight(v, height);
		MyLog.e("MRZ", "resetPic:scale:" + scale + " screenWidth:" + screenWidth + " imageWidth:" + imageWidth + " imageHeight:" + imageHeight + " height:" + height);
	}

	private void resetVideoHeight(ImageView v, int height) {
		// Requires the view to already have layout params, which it gets from the inflated layout.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}

	private void loadImage(ImageView v, String url, DisplayImageOptions options) {
		// An empty url clears the image and the tag, so the next non-empty url is always loaded.
		if (TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(null, v, options);
			v.setTag(null);
		} else {
			// The tag remembers the last requested url; a new load starts only when the tag is
			// empty or differs from the url.
			if (v.getTag() == null || (!TextUtils.isEmpty(url) && !url.equals(v.getTag()))) {
				v.setTag(url);
				ImageLoader.getInstance().displayImage(url, v, options);
			}
		}
	}

	/**
	 * 设置文字
	 *
	 * @param str
	 * @param tv
	 */
	private void setText(String str, TextView tv) {
		// Empty text clears the view, so it never keeps whatever it showed before.
		if (tv != null) {
			tv.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(getContext());
		// 没有网络
		if (!isNetworkConnected) {
			ToastUtil.showToast(getContext(), "网络连接失败，请稍后重试");
		} else {
			MyLog.d(TAG, model.toString());

			// Views are told apart by id; a click on any other view does nothing.
			if (v.getId() == mShortVideoBigPic.getId()) {
				handleEnterRoom();
			} else if (v.getId() == mAnchorIcon.getId()) {
				handleEnterUserPage();
			}
		}
	}

	/**
	 * 跳直播间处理
	 */
	private void handleEnterRoom() {
		// Without a link nothing happens: no click report and no event.
		if(model.link != null) {
			GarbetoService.getService(ILobbyShortVideoFragment.class).short_video_item_click();

			if(mGetScmListener != null && !TextUtils.isEmpty(mGetScmListener.getScm())) {
				UTManager.HOME_VIDEO.page_laifenghome_video_pageclick(mGetScmListener.getScm());
			    MyLog.d("ShortVideoCardView", "page click scm is :" + mGetScmListener.getScm());
			}

			ArrayList<RecommendRoomInfo> list = null;

			if(mGetRoomInfoListener != null) {
				list = mGetRoomInfoListener.getList();
				// The listener's count is stored through LFBaseWidget before the event is posted.
				LFBaseWidget.setRequestRecommendCount(mGetRoomInfoListener.getCount());
			}

			// A missing listener or a null list becomes an empty list, so tabList is never null.
			if(list == null) {
				list = new ArrayList<>();
			}

			// The link info bundles tab type 1, the anchor id, the card model, the room list and,
			// when present, the scm.
			LinkInfoModel linkInfoModel = new LinkInfoModel();
			linkInfoModel.mTabType = 1;
			linkInfoModel.mAnchorId = model.anchorId;
			linkInfoModel.mArcModel = model;
			linkInfoModel.tabList = list;
			if(mGetScmListener != null && !TextUtils.isEmpty(mGetScmListener.getScm()))
			    linkInfoModel.mScm = mGetScmListener.getScm();
			//1.跳转直播间链接包裹直播间类型 2.直播间fb对其的数据
			AppEvents.AppProtocolEvent e = new AppEvents.AppProtocolEvent(getContext(),model.link,linkInfoModel);
			// Navigation is not done here; the event carrying model.link goes out on the default
			// EventBus for a subscriber to handle.
			EventBus.getDefault().post(e);

			MyLog.e("ZZZ","width:"+model.faceUrlBigWidth+" height:"+model.faceUrlBigHeight);
		}
	}

	/**
	 * 跳个人主页处理
	 */
	private void handleEnterUserPage() {
		// Joins the outer someone-page prefix and the anchor id with a slash; e.g. anchorId 42
		// gives the prefix followed by "/42".
		String protocol = GarbetoProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER + "/" + model.anchorId;
		AppEvents.AppProtocolEvent e = new AppEvents.AppProtocolEvent(getContext(), protocol);
		EventBus.getDefault().post(e);
	}

	/**
	 * Supplies the room list and count passed along when a cover click enters a room.
	 */
	public interface IGetRecommendRoomInfoList {
		ArrayList<RecommendRoomInfo> getList();

		int getCount();
	}

	/**
	 * Supplies the scm string; a null or empty value is treated as absent.
	 */
	public interface IGetScm {
		String getScm();
	}
}
