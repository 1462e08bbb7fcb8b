/*
 * A list adapter with two row layouts: type 0 rows show one followed user, and type 1 rows are a
 * single tappable entry that opens the public-number follow list. getView picks the layout from
 * getItemViewType, reuses or creates a view holder, then binds the row. The holder lands in a
 * shared field that is overwritten on every call. Taps on user rows are not handled here but
 * posted as Messages to the handler given to the constructor: the follow button and the row body
 * use different `what` codes. getDisplayDateString and getMaxYear turn a scheduled show time into
 * a today, tomorrow or dated preview label.
 */
package com.youku.laifeng.usercontent.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.diff.service.usercontentwidget.IMyAttentionListAdapter;
import com.youku.laifeng.usercontent.R;
import com.youku.laifeng.usercontent.activity.MyPublicNumberAttentionActivity;
import com.youku.laifeng.usercontent.model.MyAttention;
import com.youku.laifeng.usercontent.model.MyPublicNumberAttention;
import com.youku.laifeng.usercontent.utils.ImageLoderUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyAttentionListAdapter extends ListAdapter<MyPublicNumberAttention>{
    /**
     * Holder of the most recently bound type 0 row; getView reassigns it before every use, so it
     * only holds for the row currently being bound.
     */
    private ViewHolder viewHolder=null;
    private PublicNumberViewHolder holder=null;
    /**
     * Receives every click from user rows as a Message; the adapter does no follow or navigation
     * work itself for those rows.
     */
    private Handler handler;
    private Context context;
    /**
     * Stays 0 when the two-argument constructor is used, which makes the public-number row only
     * report its click without opening a screen.
     */
    private int userId;

    public MyAttentionListAdapter(Context context,Handler handler) {
        super(context);
        this.context=context;
        this.handler=handler;
    }

    public MyAttentionListAdapter(Context context,Handler handler,int userId) {
        super(context);
        this.context=context;
        this.handler=handler;
        this.userId=userId;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    /**
     * Maps the item's type field straight through for 0 and 1; any other value yields -1, which
     * matches no case in getView.
     */
    @Override public int getItemViewType(int position) {
        MyPublicNumberAttention pbAttention=(MyPublicNumberAttention) getItem(position);
        int itemType = -1;

        switch (pbAttention.type){
            case 0:
                itemType = 0;
                break;
            case 1:
                itemType = 1;
                break;
        }

        return itemType;
    }

    /**
     * Because getViewTypeCount returns 2, the list only hands back a convertView that was built
     * for the same type, so the tag cast in the else branch matches the holder class created for
     * that type.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        int d = getItemViewType(position);
        if(convertView == null){
            switch (d){

                case 0:
                    convertView = layoutInflater.inflate(R.layout.lf_adapter_item_myattention, parent, false);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
                case 1:
                    convertView = layoutInflater.inflate(R.layout.lf_adapter_item_mypublicnumberattention, parent, false);
                    holder=new PublicNumberViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
            }
        }else{
            switch (d){
                case 0:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder = (PublicNumberViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (d){
            //主播
            case 0:
                MyPublicNumberAttention pmAttention=getEntity(position);
                final MyAttention attention=pmAttention.myAttention;
                if(attention !=null){
                    ImageLoderUtils.getInstance().displayRoundImage(attention.getFaceUrl(),viewHolder.mAvatarImageView,R.drawable.lf_user_data_avatar_default);
                    viewHolder.mTextUserName.setText(attention.getNickName());

                    // Chooses the second line by show type: 1 shows a live-since label from the
                    // show time in milliseconds, 2 shows the preview label from
                    // getDisplayDateString (null when it cannot be built), 3 shows the signature
                    // or a fixed greeting when it is empty, and 4 shows the show title.
                    if(attention.getShowType() == 1){
                        viewHolder.mTextAutograph.setText("开播"+ShowNumberUtils.calculateShowTimeByMilliseconds(attention.getShowTime()));
                    }else if(attention.getShowType() == 2){
                        viewHolder.mTextAutograph.setText(getDisplayDateString(attention.getNextShow(), attention.getTimeStamp()));

                    }else if(attention.getShowType() == 3){
                        if (Utils.isNull(attention.getSign())) {
                            viewHolder.mTextAutograph.setText("欢迎来看我的直播");
                        }else{
                            viewHolder.mTextAutograph.setText(attention.getSign());

                        }

                    }else if(attention.getShowType() == 4){

                        viewHolder.mTextAutograph.setText(attention.getShowTitle());
                    }

                    // Relations 0, 1 and 2 each select a different button background; other values
                    // keep whatever background the recycled view had.
                    if (attention.getRelation() == 0) {
                        viewHolder.mButtonAttention.setBackgroundResource(R.drawable.lf_btn_attention_0);
                    } else if (attention.getRelation() == 1) {
                        viewHolder.mButtonAttention.setBackgroundResource(R.drawable.lf_btn_attention_1);
                    } else if (attention.getRelation() == 2) {
                        viewHolder.mButtonAttention.setBackgroundResource(R.drawable.lf_btn_attention_2);
                    }

                    // The logged-in user's id is stored as a string and parsed to int for the
                    // comparison. INVISIBLE rather than GONE keeps the button's space, so the
                    // user's own row lines up with the others.
                    if(attention.getUserId() == Integer.parseInt(UserInfo.getInstance().getUserInfo().getId())){
                        viewHolder.mButtonAttention.setVisibility(View.INVISIBLE);

                    }else{
                        viewHolder.mButtonAttention.setVisibility(View.VISIBLE);
                    }

                    // The relation is read when the tap happens and sent as `what`, with the user
                    // id boxed in obj, the row position in arg1 and the user type in arg2; the
                    // handler decides what a tap does from that relation.
                    viewHolder.mButtonAttention.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Message message = handler.obtainMessage();
                            message.what = attention.getRelation();
                            message.obj = attention.getUserId();
                            message.arg1 = position;
                            message.arg2 = attention.getUserType();
                            handler.sendMessage(message);
                        }
                    });

                    // Row taps use `what` 3 and carry the whole attention object, so the handler
                    // tells them apart from button taps by that code.
                    viewHolder.mLayoutUserData.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = attention;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        }
                    });



                }
                break;
            //公众号
            case 1:
                // Only a click listener is bound here; the row's content comes entirely from its
                // layout. The click is reported to the service first, and the activity is launched
                // only if a user id was supplied.
                holder.mLayoutPublicNumberData.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        GarbetoService.getService(IMyAttentionListAdapter.class).itemClick();
                        if(userId !=0){
                            MyPublicNumberAttentionActivity.launch(context,userId);
                        }

                    }
                });
                break;
        }

        return convertView;
    }


    /**
     * Returns null when Utils.isNull reports the string, when timeStamp is 0, or when parsing
     * fails. The date is parsed as Shanghai time and then compared by year and day-of-year in the
     * device's zone with the timestamp's calendar day.
     */
    private SpannableStringBuilder getDisplayDateString(String dateString, long timeStamp) {
        if (Utils.isNull(dateString) || timeStamp == 0) {
            return null;
        }

        // 将String 转换Date 再根据 Date 转换成指定格式的 String
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only affects parsing; the HH:mm and MM月dd日 formatters below use the default zone, so the
        // printed time is the device-local equivalent.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return null;
        }
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(timeStamp);
        int currentTimeYear = cd.get(Calendar.YEAR);
        int currentTimeDay = cd.get(Calendar.DAY_OF_YEAR);
        // Year and day were already read above, so this zone change does not alter them.
        cd.setTimeZone(TimeZone.getDefault());
        Calendar cdTmp = Calendar.getInstance();
        cdTmp.setTime(date);
        int countdownYear = cdTmp.get(Calendar.YEAR);
        int countdownDay = cdTmp.get(Calendar.DAY_OF_YEAR);
        // Same year: equal days give today, a gap of one gives tomorrow, and a larger gap gives
        // month and day; a show day earlier than the timestamp's day falls through to null.
        if (currentTimeYear == countdownYear) {
            if (currentTimeDay == countdownDay) { // 今天
                return new SpannableStringBuilder("预告：今天 " + new SimpleDateFormat("HH:mm").format(date));
            } else if ((countdownDay - currentTimeDay) == 1) { // 明天
                return new SpannableStringBuilder("预告：明天 " + new SimpleDateFormat("HH:mm").format(date));
            } else if ((countdownDay - currentTimeDay) > 1) { // 不是明天
                return new SpannableStringBuilder("预告：" + new SimpleDateFormat("MM月dd日 HH:mm").format(date));
            }
        } else {
            // Across a year end, the days left in the year are added to the show's day of year.
            // For example, timestamp on day 365 of a 365-day year and show on day 1 gives 365 -
            // 365 + 1 = 1, so tomorrow.
            int subDay = getMaxYear() - currentTimeDay + countdownDay;
            if (subDay == 1) {
                return new SpannableStringBuilder("预告：明天 " + new SimpleDateFormat("HH:mm").format(date));
            } else if (subDay > 1) {
                return new SpannableStringBuilder("预告：" + new SimpleDateFormat("MM月dd日 HH:mm").format(date));
            }
        }
        return null;
    }

    /**
     * Counts days in the year of the device's current clock, not the timestamp's year: day 1
     * rolled back by one wraps within the same year to its last day, giving 365 or 366.
     */
    private int getMaxYear() {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.DAY_OF_YEAR, 1);// 把日期设为当年第一天
        cd.roll(Calendar.DAY_OF_YEAR, -1);// 把日期回滚一天。
        int MaxYear = cd.get(Calendar.DAY_OF_YEAR);
        return MaxYear;

    }




    /**
     * Looks up the child views once per inflated user row so rebinding a recycled view skips
     * findViewById.
     */
    static class ViewHolder{
        RelativeLayout mLayoutUserData;
        ImageView mAvatarImageView;
        TextView mTextUserName;
        TextView mTextAutograph;
        Button mButtonAttention;
        public ViewHolder(View view){
            mLayoutUserData = (RelativeLayout)view.findViewById(R.id.user_data);
            mAvatarImageView = (ImageView) view.findViewById(R.id.user_avatar);
            mTextUserName = (TextView) view.findViewById(R.id.user_name);
            mTextAutograph = (TextView) view.findViewById(R.id.user_autograph);
            mButtonAttention = (Button) view.findViewById(R.id.btnAttention);
        }
    }

    /**
     * A public-number row only needs its tappable container.
     */
    static class PublicNumberViewHolder{
        RelativeLayout mLayoutPublicNumberData;

        public PublicNumberViewHolder(View view){
            mLayoutPublicNumberData=(RelativeLayout)view.findViewById(R.id.my_setting_layout);
        }
    }

}
