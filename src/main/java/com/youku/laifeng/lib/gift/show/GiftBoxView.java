/*
 * Builds one on-screen row announcing a sent gift. The constructor inflates one of two layouts,
 * and initView fills the round avatar, the sender and receiver names with coloured spans, the gift
 * name, a fixed width for the count text and a local file path for the gift icon. Nothing is
 * animated or loaded into the icon here; callers take the icon view, effect view, count view and
 * icon path through the getters and update the count with setGiftNumber. Tapping the avatar posts
 * an EventBus event carrying the sender's userId.
 */
package com.youku.laifeng.lib.gift.show;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 礼物view
 */
public class GiftBoxView extends LinearLayout {

    private static final String TAG = GiftBoxView.class.getSimpleName();

    private TextView mTextViewGiftNumber;
    private ImageView mImageViewGiftEffect;
    private ImageView mImageViewGiftIcon;

    private String mGiftIconFilePath;

    /**
     * Shared by every instance and set once at class load to 11dp bold. It is used only to measure
     * the count text, so changing its size or typeface changes the width that every row gives that
     * text.
     */
    private static TextPaint mTextPaint = new TextPaint();

    static {
        mTextPaint.setTextSize(Utils.DpToPx(11f));
        mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Values for the constructor's type argument, compared with == in initView; a type matching
     * none of them leaves the name and gift-name texts as the layout set them.
     */
    public static int TYPE_USER_TO_ACTOR = 0;
    public static int TYPE_ACTOR_TO_USER = 1;
    public static int TYPE_USER_TO_USER = 2;


    public GiftBoxView(Context context, String giftId, String toName, String userName,
                       String giftName, String faceUrl, final String userId, String number, int type,
                       int roomType, boolean isLiveHouse, boolean isMulti) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // Both layouts must contain every id that initView looks up, because the casts and later
        // calls assume findViewById found each one.
        if (isLiveHouse) {
            LayoutInflater.from(context).inflate(R.layout.lf_view_muti_gift, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.lf_view_gift, this, true);
        }
        initView(context, giftId, toName, userName, giftName, faceUrl, userId, number, type,
                isMulti);
    }

    private void initView(Context context, String giftId, String toName, String userName,
                          String giftName,
                          String faceUrl, final String userId, String number, int type,
                          boolean isMulti) {

        //用户头像
        ImageView imageViewUserAvatar = (ImageView) this.findViewById(R.id.imageViewUserAvatar);

        // userId is captured when the row is built, so the event names the sender passed to this
        // row.
        imageViewUserAvatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //发送普通礼物点击头像
                EventBus.getDefault().post(new ViewerLiveEvents.ClickGiftBoxViewAvatar(userId));
            }
        });

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(faceUrl, imageViewUserAvatar,
                LFImageLoaderTools.getInstance().getRoundOption());

        //用户叫什么名字，昵称
        TextView textViewUserName = (TextView) this.findViewById(R.id.textViewUserName);
        /* 当前礼物名字 */
        TextView textViewGiftName = (TextView) this.findViewById(R.id.textViewGiftName);

        mImageViewGiftEffect = (ImageView) findViewById(R.id.imageViewGiftEffect);
        // 所有父视图都不裁剪子视图，以便能显示出完整效果
        FrameLayout view = (FrameLayout) findViewById(R.id.comboRootView);
        // This runs during construction, before this view has a parent, so the walk climbs only as
        // far as this GiftBoxView; containers it is added to later keep their own clipping.
        // Children of comboRootView can then draw outside each ancestor up to this row.
        setAllParentsClip(view, false);

        SpannableString userNameSpannableString = new SpannableString(userName);
        // In the one-name lines the sender is yellow; the three-part lines below append the plain
        // userName instead, so there the sender keeps the view's own colour.
        yellowColorSpan(context, userNameSpannableString);

        if (type == TYPE_USER_TO_ACTOR) {
            //谁送的
            textViewUserName.setText(userNameSpannableString);
            //送给主播的一个礼物
            textViewGiftName.setText(
                    String.format(context.getString(R.string.lf_gift_box_send_to),
                            giftName));
        } else if (type == TYPE_ACTOR_TO_USER) {
            // Builds "sender 回赠 receiver": the sender is appended without a span, the linking word
            // is white and the receiver is yellow.
            SpannableStringBuilder builder = new SpannableStringBuilder();

            //送给什么人
            SpannableString toNameSpannableString = new SpannableString(toName);
            yellowColorSpan(context, toNameSpannableString);

            // 回赠
            SpannableString backSpannableString = new SpannableString("回赠");
            whiteColorSpan(context, backSpannableString);

            builder.append(userName);
            builder.append(backSpannableString);
            builder.append(toNameSpannableString);

            textViewUserName.setText(builder);
            //送了一个啥礼物
            textViewGiftName.setText(giftName);
        } else if (type == TYPE_USER_TO_USER) {
            // Multi-target rows use the same three-part line with "赠送"; otherwise the row reads
            // like TYPE_USER_TO_ACTOR.
            if (isMulti) {
                //谁送的
                SpannableStringBuilder builder = new SpannableStringBuilder();

                //送给什么人
                SpannableString toNameSpannableString = new SpannableString(toName);
                yellowColorSpan(context, toNameSpannableString);

                // 赠送
                SpannableString backSpannableString = new SpannableString("赠送");
                whiteColorSpan(context, backSpannableString);

                builder.append(userName);
                builder.append(backSpannableString);
                builder.append(toNameSpannableString);

                textViewUserName.setText(builder);
                //送了一个啥礼物
                textViewGiftName.setText(giftName);
            } else {
                textViewUserName.setText(userNameSpannableString);
                //送给用户的一个礼物
                textViewGiftName.setText(
                        String.format(context.getString(R.string.lf_gift_box_send_to),
                                giftName));
            }
        }

        mTextViewGiftNumber = (TextView) findViewById(R.id.textViewGiftNumber);
        // The width is the bold 11dp width of " x" plus the number, plus 10px of slack; for number
        // "99" the measured string is " x99". It is computed only once, here, and setGiftNumber
        // changes only the text, so a later count keeps this width.
        float textWidth = mTextPaint.measureText(" x" + number) + 10f;
        MyLog.i("GiftBoxView", "textWidth = " + textWidth);
        mTextViewGiftNumber.setWidth((int) textWidth);

        mImageViewGiftIcon = (ImageView) findViewById(R.id.imageViewGiftIcon);
        mGiftIconFilePath = "file://"
                + LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator
                + "xingmeng_gift_" + giftId;
    }

    public void setGiftNumber(int number) {
        // mTextViewGiftNumber is assigned in initView during construction, so this guard skips
        // only when the layout lacks that id.
        if (mTextViewGiftNumber != null) {
            mTextViewGiftNumber.setText(" x" + number);
        }
    }

    public ImageView getImageViewGiftIcon() {
        return mImageViewGiftIcon;
    }

    public String getGiftIconFilePath() {
        return mGiftIconFilePath;
    }

    public static void setAllParentsClip(View v, boolean enabled) {
        // Climbs from v's parent until it reaches a parent that is not a ViewGroup, or a view with
        // no parent, setting both clip flags on each ancestor on the way; v itself is not changed.
        while (v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v.getParent();
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            v = viewGroup;
        }
    }

    private void whiteColorSpan(Context mContext, SpannableString span) {
        ForegroundColorSpan mLightColorTextSpan = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.lf_color_white));

        // The span covers the whole string, from 0 to its length, and the colour is read from
        // resources on each call.
        span.setSpan(mLightColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void yellowColorSpan(Context mContext, SpannableString span) {
        ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.lf_color_ffd862));

        span.setSpan(mYellowColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public TextView getGiftNumberTextView() {
        return mTextViewGiftNumber;
    }

    public ImageView getGiftEffectImageView() {
        return mImageViewGiftEffect;
    }
}
