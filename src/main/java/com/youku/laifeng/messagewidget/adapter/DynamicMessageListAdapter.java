/*
 * Turns a list of DynamicMessageBean records into list rows. The adapter's own list is filled only
 * through clearAndAddList or addList, which notify observers so getView runs again, and getCount,
 * getItem and getView all read that one list. getView reuses row views through a ViewHolder kept
 * in the view's tag. It then fills in the avatar, name, time, body text, a secondary line and a
 * right-hand panel that shows either text or an image, chosen from fields of the bean. Images load
 * through the shared ImageLoader with option sets fetched once in the constructor.
 */
package com.youku.laifeng.messagewidget.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ReleaseTimeStrategy;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.messagesupport.model.DynamicMessageBean;
import com.youku.laifeng.messagewidget.R;
import com.youku.laifeng.messagewidget.utils.DynamicIconsRexgexUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicMessageListAdapter extends BaseAdapter {
    /**
     * The adapter's own list: addAll copies the elements of callers' lists into it, so a caller
     * changing its list later does not change what the adapter shows.
     */
    private List<DynamicMessageBean> mDatas = new ArrayList<DynamicMessageBean>();
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptionsRound;
    /**
     * The round options are used for the avatar and the rect options for the right-hand image
     * panel.
     */
    private DisplayImageOptions displayImageOptionsRect;
    /**
     * Draws text with inline icons into a TextView; it is used for btype 9 bodies and btype 10
     * secondary lines, with different pixel sizes.
     */
    private DynamicIconsRexgexUtils dynamicIconsRexgexUtils;

    public DynamicMessageListAdapter(Context context){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        displayImageOptionsRound = LFImageLoaderTools.getInstance().getRoundOption();
        displayImageOptionsRect = LFImageLoaderTools.getInstance().getRectOptionFadeIn();
        dynamicIconsRexgexUtils = new DynamicIconsRexgexUtils(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException, as List.get does.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay tied to a message once clearAndAddList
        // or addList changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicMessageBean obj = mDatas.get(position);
        ViewHolder viewHolder;
        // With no recycled row, one is inflated and its holder stored in the tag. Otherwise the
        // recycled row's holder is reused, so every view below must be reset, since it may still
        // show the previous row.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.lf_dynamic_item_layout2,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag remembers the last URL this ImageView requested, so a recycled row with the same
        // URL skips reloading. Example: tag "a" and furl "a" skips the load, while tag "a" and
        // furl "b" loads "b". A null furl always reloads.
        if(viewHolder.imageViewUserIcon.getTag() == null ||
                (obj.content.furl == null || !obj.content.furl.equals(viewHolder.imageViewUserIcon.getTag()))) {
            viewHolder.imageViewUserIcon.setTag(obj.content.furl);
            imageLoader.displayImage(obj.content.furl, viewHolder.imageViewUserIcon, displayImageOptionsRound, null);
        }

        viewHolder.textViewName.setText(obj.content.nn == null ? "" : obj.content.nn);
        viewHolder.textViewTime.setText(ReleaseTimeStrategy.getThumbnailRule(obj.content.tt));



        // Status 0 shows the deleted-body view in place of the normal one, with the body if there
        // is one and otherwise the lf_dynamic_messagelist_deleted string.
        if(obj.status == 0){//删除
            viewHolder.textViewDelMsg.setVisibility(View.VISIBLE);
            viewHolder.textViewNormalMsg.setVisibility(View.GONE);
            if(TextUtils.isEmpty(obj.content.body)){
                viewHolder.textViewDelMsg.setText(
                        mContext.getResources().getString(R.string.lf_dynamic_messagelist_deleted));
            } else {
                viewHolder.textViewDelMsg.setText(obj.content.body);
            }
        } else {
            // For any other status the btype picks how the body is drawn. Both branches show the
            // normal view and hide the deleted one, and an empty body clears the text so old
            // content does not stay.
            switch(obj.btype){
                case 9:
                    viewHolder.textViewDelMsg.setVisibility(View.GONE);
                    viewHolder.textViewNormalMsg.setVisibility(View.VISIBLE);
                    if (obj.content.body == null || obj.content.body.length() == 0) {
                        viewHolder.textViewNormalMsg.setText("");
                    } else {
                        // The builder, the raw body and two pixel sizes converted from 17dp and
                        // 22dp are passed to setTextDynamic, which sets the view's text itself.
                        SpannableStringBuilder sb = new SpannableStringBuilder(obj.content.body);
                        sb.clearSpans();
                        dynamicIconsRexgexUtils.setTextDynamic(viewHolder.textViewNormalMsg,
                                obj.content.body, sb, Utils.DpToPx(17),Utils.DpToPx(22));
                    }
                    break;
                default:
                    viewHolder.textViewDelMsg.setVisibility(View.GONE);
                    viewHolder.textViewNormalMsg.setVisibility(View.VISIBLE);
                    String str = obj.content.body;
                    if(str != null && str.length() > 0) {
                        // Other btypes convert the body through ExpressionDict, then
                        // RegularExpressionUtil with a pattern matching tokens f000 to f107 and
                        // g000 to g107. For example, f012 and g105 match but f108 does not.
                        SpannableString commentSb = RegularExpressionUtil.getExpressionString(
                                ExpressionDict
                                        .getInstance()
                                        .getConvertStringWithRealName(
                                                str),
                                "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]", null);
                        viewHolder.textViewNormalMsg.setText(commentSb);
                    } else {
                        viewHolder.textViewNormalMsg.setText("");
                    }
                    break;
            }
        }

        // The secondary line depends only on btype 10 and not on status, so a deleted message of
        // btype 10 still shows it.
        if(obj.btype == 10){

            viewHolder.textViewComeFromRetZhan.setVisibility(View.VISIBLE);
            viewHolder.textViewComeFromNormal.setVisibility(View.GONE);

            if (obj.content.exp == null || obj.content.exp.length() == 0) {
                viewHolder.textViewComeFromRetZhan.setText("");
            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder(obj.content.exp);
                sb.clearSpans();
                // Same drawing path as the btype 9 body, but with smaller sizes converted from
                // 12dp and 16dp.
                dynamicIconsRexgexUtils.setTextDynamic(viewHolder.textViewComeFromRetZhan,
                        obj.content.exp, sb, Utils.DpToPx(12),Utils.DpToPx(16));
            }
        } else {
            // For every other btype both secondary views are hidden, though exp is still written
            // into the hidden normal view.
            viewHolder.textViewComeFromRetZhan.setVisibility(View.GONE);
            viewHolder.textViewComeFromNormal.setVisibility(View.GONE);
            viewHolder.textViewComeFromNormal.setText(obj.content.exp == null  ? "" : obj.content.exp);
        }

        // Templates 1 and 3 show switcher child 0, a text view. Any other template shows child 1,
        // an image whose URL is frame.
        if(obj.template == 1 || obj.template ==3){  //模板1, 3为字符内容展现
            viewHolder.viewSwitcherRight.setDisplayedChild(0);
            try {
                // For text templates, frame holds JSON whose desc field is shown; a frame that is
                // not valid JSON is logged and leaves the text empty.
                JSONObject jObj = new JSONObject(obj.content.frame);
                // optString with a default gives "" when desc is absent, so the empty branch below
                // covers both a missing and an empty desc.
                String str = jObj.optString("desc","");
                if(str != null && str.length() > 0){
                    SpannableString commentSb = RegularExpressionUtil.getExpressionString(ExpressionDict
                                    .getInstance()
                                    .getConvertStringWithRealName(
                                            str),
                            "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]", null
                    );
                    viewHolder.textViewRightContent.setText(commentSb);
                } else {
                    viewHolder.textViewRightContent.setText("");
                }

            } catch (Exception e){
                e.printStackTrace();
                viewHolder.textViewRightContent.setText("");
            }
        } else {    //其他模板为图片展现
            viewHolder.viewSwitcherRight.setDisplayedChild(1);
            // etype 16 shows a play icon over the image. Any other etype hides it so a recycled
            // row does not keep it.
            if(obj.content.etype == 16) {   //视频

                viewHolder.imageViewRightContentPlayIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewRightContentPlayIcon.setVisibility(View.GONE);
            }
            // Same tag check as the avatar: the image reloads only when the tag is null, frame is
            // null, or frame differs from the URL last requested.
            if(viewHolder.imageViewRightContent.getTag() == null ||
                    (obj.content.frame == null || !obj.content.frame.equals(viewHolder.imageViewRightContent.getTag()))) {
                viewHolder.imageViewRightContent.setTag(obj.content.frame);
                imageLoader.displayImage(obj.content.frame, viewHolder.imageViewRightContent, displayImageOptionsRect, null);
            }
        }

        // The last row's separator has no left margin, and every other row indents it by 54dp in
        // pixels. The params are set back so the change takes effect, and since this runs on each
        // bind a recycled row gets the margin for its new position.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
        if(position == (mDatas.size() - 1)) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = Utils.DpToPx(54);
        }
        viewHolder.viewSeparator.setLayoutParams(layoutParams);

        return convertView;
    }

    /**
     * Looks up the row's child views once at inflation, so getView does not search the view tree
     * on every bind.
     */
    private static final class ViewHolder{

        private ImageView imageViewUserIcon;
        private TextView textViewName;
        private TextView textViewTime;
        private TextView textViewNormalMsg;
        private TextView textViewDelMsg;
        private TextView textViewComeFromRetZhan;
        private TextView textViewComeFromNormal;
        private ViewSwitcher viewSwitcherRight;
        private TextView textViewRightContent;
        private ImageView imageViewRightContent;
        private ImageView imageViewRightContentPlayIcon;
        private View viewSeparator;

        public ViewHolder(View convertView){

            imageViewUserIcon = (ImageView)convertView.findViewById(R.id.user_icon_id);
            textViewName = (TextView)convertView.findViewById(R.id.textViewName_id);
            textViewTime = (TextView)convertView.findViewById(R.id.textViewTime_id);
            textViewNormalMsg =  (TextView)convertView.findViewById(R.id.body_normal_id);
            textViewDelMsg = (TextView)convertView.findViewById(R.id.body_del_id);
            textViewComeFromRetZhan = (TextView)convertView.findViewById(R.id.textViewComeFromRetZhan_id);
            textViewComeFromNormal = (TextView)convertView.findViewById(R.id.come_from_normal_id);
            viewSwitcherRight = (ViewSwitcher)convertView.findViewById(R.id.viewSwitcherRight_id);
            textViewRightContent = (TextView)convertView.findViewById(R.id.textViewRightContent_id);
            imageViewRightContent = (ImageView)convertView.findViewById(R.id.imageViewRightContent_id);
            imageViewRightContentPlayIcon = (ImageView)convertView.findViewById(R.id.imageViewRightContentPlayIcon_id);
            viewSeparator = convertView.findViewById(R.id.viewSeparator_id);
        }
    }

    /**
     * Replaces all rows with the given list and redraws. A null list throws from addAll after the
     * old data has already been cleared.
     */
    public void clearAndAddList(List<DynamicMessageBean> list){
        mDatas.clear();
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without checking for duplicates, then redraws. The separator
     * margin of the previous last row is recomputed when it binds again.
     */
    public void addList(List<DynamicMessageBean> list){
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }
}
