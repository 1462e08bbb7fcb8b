/*
 * Binds each search result to a reusable list row and routes taps on that row to a profile or room
 * page. The constructor measures the two type labels once, so that `convert` can cap the nickname
 * width in each row. `convert` uses the result's `type` to choose which badges, labels and texts
 * to show. Values of -1 (`TYPE_PUBLIC_NUM`) and 9 each get their own layout, and every other value
 * shares a third. Taps post protocol events on the default `EventBus`. Live-status animations are
 * started through a shared `Handler`, whose pending posts `release` drops.
 */
package com.youku.crazytogether.lobby.components.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.crazytogether.lobby.components.home.R;
import com.youku.crazytogether.lobby.components.search.bean.SearchResult.SearchBean;
import com.youku.laifeng.baselib.constant.GarbetoProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.city.CityDataToolBox;
import com.youku.laifeng.baseutil.widget.adapter.CommonAdapter;
import com.youku.laifeng.baseutil.widget.adapter.CommonViewHolder;
import com.youku.laifeng.lib.diff.service.lobby.home.ILobbyHomeFragment;

import de.greenrobot.event.EventBus;

public class SearchContentAdapter extends CommonAdapter<SearchBean>{

	private int mLayoutRightW;
	private int mTextWidth_1;
	private int mTextWidth_2;
    private static final int TYPE_PUBLIC_NUM = -1;
	/**
	 * Created with the looper of the thread that constructs the adapter; it is used only to defer
	 * starting the live animation.
	 */
	private Handler mHandler = new Handler();
    /**
     * Fixed pixel height that the user-level bitmap is scaled to, with its width scaled by the
     * same factor.
     */
    private static final int ICON_HEIGHT = Utils.DpToPx(35.0F);
	
	public SearchContentAdapter(Context context, int resid) {
		super(context, resid);
		
		// Width left for a row's text column: the screen width minus 72dp.
		mLayoutRightW = context.getResources().getDisplayMetrics().widthPixels - UIUtil.dip2px(72);
		Rect mRectText = new Rect();
		Paint mPaintText = new Paint();
		float textSize = context.getResources().getDimensionPixelSize(R.dimen.lf_dp_10);
		mPaintText.setTextSize(textSize);
		String s = "娱乐号";
		mPaintText.getTextBounds(s, 0, s.length(), mRectText);
		// The nickname room beside the "娱乐号" label is the text column minus the label's measured
		// width, 5dp and 27dp. If dip2px scales by 3 on a 1080px screen and the label measures
		// 60px, that gives 864 - 60 - 15 - 81 = 708px.
		mTextWidth_1 = mLayoutRightW - mRectText.width() - UIUtil.dip2px(5) - UIUtil.dip2px(27);
		s = "livehouse";
		mPaintText.getTextBounds(s, 0, s.length(), mRectText);
		mTextWidth_2 = mLayoutRightW - mRectText.width() - UIUtil.dip2px(5) - UIUtil.dip2px(27);
	}
	
	@Override public void convert(CommonViewHolder viewHolder, int position, final SearchBean searchItem) {
		
		final ImageView imageViewIcon = (ImageView) viewHolder.getView(R.id.found_search_item_face);
		final ImageView imageViewGender = (ImageView) viewHolder.getView(R.id.user_gender_iv);
        final TextView  textViewType =  (TextView) viewHolder.getView(R.id.id_tv_type);
        final ImageView imageViewAnchorLevel = (ImageView) viewHolder.getView(R.id.id_anchorLevel_id);
        final ImageView imageViewUserLevel = (ImageView) viewHolder.getView(R.id.iv_user_level_id);
		final TextView name = (TextView) viewHolder.getView(R.id.found_search_item_name);
		final TextView desc = (TextView) viewHolder.getView(R.id.found_search_item_notice_text);
		final TextView fansNum = (TextView) viewHolder.getView(R.id.found_search_item_fans_num);
		final ImageView imageViewLiveStatue = (ImageView) viewHolder.getView(R.id.id_iv_live_statue);

		ImageLoader.getInstance().displayImage(searchItem.coverUrl, imageViewIcon, LFImageLoaderTools.getInstance().getRoundOption());
		
		// Types -1 and 9 hide the gender icon. For other types, a gender of 1 picks the girl
		// drawable and any other value picks the boy one.
		if(searchItem.type == TYPE_PUBLIC_NUM || searchItem.type == 9){
			imageViewGender.setVisibility(View.GONE);
		}else{
			imageViewGender.setVisibility(View.VISIBLE);
			if(searchItem.gender == 1){
				imageViewGender.setImageResource(R.drawable.lf_bg_girl);
			}else{
				imageViewGender.setImageResource(R.drawable.lf_bg_boy);
			}
		}
		
		if(searchItem.type == TYPE_PUBLIC_NUM){
			// Clearing the image with resource 0 keeps a recycled row from showing an earlier
			// item's live animation.
			imageViewLiveStatue.setImageResource(0);
			imageViewLiveStatue.setVisibility(View.GONE);
		}else{
			if(searchItem.isShowing){
				imageViewLiveStatue.setVisibility(View.VISIBLE);
				imageViewLiveStatue.setImageResource(R.drawable.lf_drawable_attention_user_living);
				// The cast needs the drawable to be an animation list. The `start()` call is
				// deferred through the handler rather than made during binding.
				final AnimationDrawable anim = (AnimationDrawable) imageViewLiveStatue.getDrawable();
				mHandler.post(new Runnable(){
					@Override public void run(){
						anim.start();
					}
				});
			}else{
				imageViewLiveStatue.setVisibility(View.GONE);
				imageViewLiveStatue.setImageResource(0);
			}
		}
		
        if(searchItem.type == TYPE_PUBLIC_NUM || searchItem.type == 9){
            imageViewUserLevel.setVisibility(View.GONE);
            imageViewAnchorLevel.setVisibility(View.GONE);
        }else{
            imageViewUserLevel.setVisibility(View.VISIBLE);
            imageViewAnchorLevel.setVisibility(View.VISIBLE);
            // The anchor badge stays visible only when `roomId` > 0, `anchorLevel` > 0 and
            // `LevelStatic` has a bitmap for that level.
            if(searchItem.roomId > 0){
                if(searchItem.anchorLevel > 0){
                    Bitmap b = LevelStatic.getInstance().getAnchorLevelById(String.valueOf(searchItem.anchorLevel));
                    if(b != null){
                        imageViewAnchorLevel.setImageBitmap(b);
                        imageViewAnchorLevel.setVisibility(View.VISIBLE);
                    }else{
                        imageViewAnchorLevel.setVisibility(View.GONE);
                    }
                }else{
                    imageViewAnchorLevel.setVisibility(View.GONE);
                }
            }else{
                imageViewAnchorLevel.setVisibility(View.GONE);
            }
            // The two badges are exclusive: the user-level badge is tried only when the anchor
            // badge ended up hidden.
            if(imageViewAnchorLevel.getVisibility() == View.VISIBLE){
                imageViewUserLevel.setVisibility(View.GONE);
            }else{
                imageViewAnchorLevel.setVisibility(View.GONE);
                if(searchItem.level > 0){
                    Bitmap b = LevelStatic.getInstance().getUserLevelById(String.valueOf(searchItem.level));
                    if(b != null){
                        int btmWidth = b.getWidth();
                        int btmHeight = b.getHeight();
                        BitmapDrawable drawable1 = new BitmapDrawable(imageViewUserLevel.getResources(), b);
                        // The width keeps the bitmap's aspect ratio at `ICON_HEIGHT`. For example,
                        // a 60x30 bitmap with `ICON_HEIGHT` of 105px becomes 210x105.
                        int finalWidth =  (int) (btmWidth * ((float)ICON_HEIGHT / (float)btmHeight));
                        drawable1.setBounds(0, 0, finalWidth, ICON_HEIGHT);
                        imageViewUserLevel.setImageDrawable(drawable1);
                        imageViewUserLevel.setVisibility(View.VISIBLE);
                    }else{
                        imageViewUserLevel.setVisibility(View.GONE);
                    }
                }else{
                    imageViewUserLevel.setVisibility(View.GONE);
                }
            }
        }
		
		// Only type -1 shows the theme line, and only when the theme is non-empty.
		if(searchItem.type == TYPE_PUBLIC_NUM){
			if(TextUtils.isEmpty(searchItem.theme)){
				desc.setVisibility(View.GONE);
			}else{
				desc.setVisibility(View.VISIBLE);
				desc.setText(searchItem.theme);
			}
		}else{
			desc.setVisibility(View.GONE);
		}

		// Types -1 and 9 show only the fan count. Other types also show the city looked up from
		// the numeric city code, and fall back to a fixed city name when the lookup comes back
		// empty.
		if(searchItem.type == TYPE_PUBLIC_NUM || searchItem.type == 9){
			fansNum.setText(String.format("粉丝数：%1$s", String.valueOf(searchItem.fans)));
		}else{
			String cityStr = CityDataToolBox.findCityByValue(searchItem.city);
			if(TextUtils.isEmpty(cityStr))
				cityStr = "北京";
			fansNum.setText(mContext.getResources().getString(R.string.lf_text_search_fans_num_with_address, cityStr, String.valueOf(searchItem.fans)));
		}
		
		name.setText(searchItem.nickName);
		// The type label and the nickname's max width go together, using the width measured in the
		// constructor for the matching label text.
		if(searchItem.type == TYPE_PUBLIC_NUM){
			textViewType.setVisibility(View.VISIBLE);
			textViewType.setText("娱乐号");
			name.setMaxWidth(mTextWidth_1);
		}else if(searchItem.type == 9){
			textViewType.setVisibility(View.VISIBLE);
			textViewType.setText("livehouse");
			name.setMaxWidth(mTextWidth_2);
		}else{
			textViewType.setVisibility(View.GONE);
			name.setMaxWidth(mLayoutRightW);
		}
		
		// A new listener is set on every bind, so a recycled row acts on the bean it currently
		// shows.
		viewHolder.getConvertView().setOnClickListener(new HouseClickListener(searchItem));
	}

	/**
	 * Holds the bean for one row and decides on tap which protocol event to post.
	 */
	private final class HouseClickListener implements View.OnClickListener{

		SearchBean searchItem;
		
		HouseClickListener(SearchBean searchItem){
			this.searchItem = searchItem;
		}
		
		@Override
		public void onClick(View v) {
			GarbetoService.getService(ILobbyHomeFragment.class).search_result_item_click();
			// A `roomId` of 0 opens the user's page by `userId`; otherwise the room `link` is used
			// when it is present.
			if(searchItem.roomId == 0)
				EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(String.valueOf(searchItem.userId))));
			else if(!Utils.isNull(searchItem.link)){
				// The video list and definition are appended only when `url_list` is non-empty, is
				// not the literal "[]", and `definition` is non-zero.
				if(!TextUtils.isEmpty(searchItem.url_list) && !searchItem.url_list.equals("[]") && searchItem.definition != 0){
					// Each '&' in the list becomes '$' so it cannot split the query. For example,
					// link L, type 3, list "a&b" and definition 2 give "L?rt=3&<videolist
					// key>=a$b&<definition key>=2".
					String videoList = searchItem.url_list.replaceAll("&", "\\$");
					final String jumpUrl = searchItem.link + "?rt=" + searchItem.type
							+ "&" + GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_VIDEOLIST + "=" + videoList
							+ "&" + GarbetoProtocol.GARBETO_PROTOCOL_JUMPTOROOM_PARAMVALE_DEFINITION + "=" + searchItem.definition;
					EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, jumpUrl, 16));
				}else{
					EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, searchItem.link, 16));
				}
			}
		}
	}

	/**
	 * Removes every pending animation start queued on the handler.
	 */
	public void release(){
		mHandler.removeCallbacksAndMessages(null);
	}
}
