/*
 * Feeds a sponsor list with two row layouts: the row whose function_type is 0 becomes a top row,
 * and every other row shows one sponsor. The top row holds an SVDetailSponsorListLayout, which
 * receives that bean's Sponsors along with the stored bid and type. A normal row shows one
 * sponsor's avatar, name, relative time and a styled count line. getView asks getItemViewType for
 * the row's layout, reuses the holder kept in the recycled view's tag, then calls the matching
 * bind method. The AnimationFramLayoutListener has to be set before the first top row is inflated,
 * because the top holder's constructor calls it.
 */
package com.youku.laifeng.module.ugc.SVRoom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.model.SponsorListBean;
import com.youku.laifeng.module.ugc.SVRoom.widget.SVDetailSponsorListLayout;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Locale;

public class InteractSponsorAdapter extends BaseListAdapter<SponsorListBean> {
    private Context context;
    private String mUserid;
    private AnimationFramLayoutListener listener;
    private LayoutInflater mLayoutInflater;
    /**
     * These two values serve both as the function_type marker in the data and as view-type ids, so
     * they must stay within 0 to getViewTypeCount() - 1.
     */
    private int ITEM_TYPE_TOP = 0;
    private int ITEM_TYPE_NORMAL = 1;

    private int mBid;
    private int mType;

    public InteractSponsorAdapter(Context context, long bid, int type) {
        this.context = context;
        // Narrowed to int for setBidAndType, so a bid outside the int range wraps around.
        mBid = (int)bid;
        mType = type;
        mLayoutInflater = LayoutInflater.from(context);
        mUserid = UserInfo.getInstance().getUserInfo().getId();
    }

    @Override
    public int getCount() {
        return getItemList().size();

    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        // getViewTypeCount reports two types, so the list only hands back a convertView inflated
        // for the same type, and the tag cast below matches that type's holder.
        int itemViewType = getItemViewType(postion);
        Object holder;
        if (itemViewType == ITEM_TYPE_TOP){
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.lf_adapter_svroom_interact_sponsor_item_top, null);
                holder = new TopViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TopViewHolder) convertView.getTag();
            }
            bindTopView((TopViewHolder) holder, postion);
        }else {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.lf_adapter_svroom_interact_sponsor_item, null);
                holder = new NormalViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NormalViewHolder) convertView.getTag();
            }
            bindNormalView((NormalViewHolder) holder, postion);
        }

        return convertView;
    }

    private void bindNormalView(NormalViewHolder holder, int postion) {
        SponsorListBean item = getItem(postion);
        String furl = item.sponsor.furl;
        // The image URL kept in the avatar's tag lets a recycled row skip reloading when it
        // already shows the same sponsor's avatar.
        if(holder.mImageViewId.getTag() == null|| !furl.equals(holder.mImageViewId.getTag())){
            holder.mImageViewId.setTag(furl);
            ImageLoader.getInstance().displayImage(furl,holder.mImageViewId, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());
        }

        String nn = item.sponsor.nn;
        if(TextUtils .isEmpty(nn)){
            holder.mSVRoomSponsorName.setText("");
        }else {
            holder.mSVRoomSponsorName.setText(nn);
        }
        holder.mSVRoomSponsorTime.setText(ReleaseTimeStrategy.getThumbnailRule(item.sponsor.tt));
        holder.mSVRoomSponsorContent.setText(makeDetailSponsorNum(item.sponsor.q,context));

        // The click listeners are replaced on every bind, so a recycled row always opens the page
        // of the sponsor it currently shows, not the one it showed before.
        final String uid = item.sponsor.uid;
        holder.mImageViewId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserPage(uid);
            }
        });
        holder.mSVRoomSponsorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserPage(uid);
            }
        });
    }

    private void startUserPage(String uid) {
        // Ids that are empty or not all digits are ignored, so no protocol event is posted for
        // them.
        if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)){
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(context, LFProtocolUtil.getEnterUserPageProtocol(uid)));
        }
    }

    private void bindTopView(TopViewHolder holder, int postion) {
        // The whole top block is drawn by the custom layout from the first bean's Sponsors list;
        // the bid and type are passed so that layout can act for this business.
        holder.mDynamicDetailSponsorListLayout.setDynamicDetailSponsorList(getItem(postion).Sponsors);
        holder.mDynamicDetailSponsorListLayout.setBidAndType(mBid,mType);
    }

    @Override
    public int getItemViewType(int position) {
        SponsorListBean item = getItem(position);
        if (item.function_type==ITEM_TYPE_TOP){
            return ITEM_TYPE_TOP;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class TopViewHolder {
        View convertView;
        SVDetailSponsorListLayout mDynamicDetailSponsorListLayout ;
        public TopViewHolder(View view) {
              convertView = view;
            mDynamicDetailSponsorListLayout = (SVDetailSponsorListLayout) view.findViewById(R.id.svroomSponsorListLayout);
            // Runs on every top-row inflation and has no null check, so setOnAnimationFramLayout
            // must be called before the list first draws a top row.
            listener.onAnimationFramLayout(mDynamicDetailSponsorListLayout);
        }
    }

    class NormalViewHolder{
        View convertView;
        ImageView mImageViewId;
        TextView mSVRoomSponsorName;
        TextView mSVRoomSponsorContent;
        TextView mSVRoomSponsorTime;

        public NormalViewHolder(View convertView) {
            this.convertView = convertView;
            mImageViewId = (ImageView) convertView.findViewById(R.id.imageViewId);
            mSVRoomSponsorName = (TextView) convertView.findViewById(R.id.textViewSVRoomSponsorName);
            mSVRoomSponsorContent = (TextView) convertView.findViewById(R.id.textViewSVRoomSponsorContent);
            mSVRoomSponsorTime = (TextView) convertView.findViewById(R.id.textViewSVRoomSponsorTime);
        }
    }

    /**
     * Inserts and refreshes at once; position 0 puts a new sponsor above every existing row,
     * including any top row.
     */
    public void addItemByPos(SponsorListBean item, int pos) {
        mListItems.add(pos, item);
        notifyDataSetChanged();
    }

    /**
     * Copies the given bean's function_type and Sponsors onto the first item only; an empty list
     * is left alone. No refresh is triggered here, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void updateTopItem(SponsorListBean old){
        Iterator<SponsorListBean> iterator = mListItems.iterator();
      if (iterator.hasNext()) {
          SponsorListBean next = iterator.next();
          next.function_type = old.function_type;
          next.Sponsors = old.Sponsors;
      }
    }

    public void setOnAnimationFramLayout(AnimationFramLayoutListener listener) {
        this.listener = listener;
    }

    public interface AnimationFramLayoutListener{
        public void onAnimationFramLayout(SVDetailSponsorListLayout view);
    }

    /**
     * Formats the count into the string resource with Locale.CHINA, then styles fixed character
     * ranges. Characters 0–3 are white, 3–5 are replaced by an 18.5dp lollipop image aligned to
     * the bottom, 5–8 are white, and everything from 8 on takes lf_color_f0717e. For num = 12, the
     * digits "12" fall at index 8 and after and get the last colour. The formatted text must be at
     * least eight characters long, or setSpan throws.
     */
    public SpannableString makeDetailSponsorNum(int num, Context context) {
        String sponsorNum = String.format(
                Locale.CHINA,
                context.getString(R.string.lf_dynamic_detail_sponsor),
                num);
        SpannableString spanString = new SpannableString(sponsorNum);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.lf_color_ffffff));
        spanString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable d = context.getResources().getDrawable(R.drawable.lf_svroom_comment_lollipop);
        d.setBounds(0, 0, Utils.DpToPx(18.5f), Utils.DpToPx(18.5f));
        ImageSpan span0 = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        spanString.setSpan(span0, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.lf_color_ffffff));
        spanString.setSpan(span1, 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.lf_color_f0717e));
        spanString.setSpan(span2, 8, sponsorNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
