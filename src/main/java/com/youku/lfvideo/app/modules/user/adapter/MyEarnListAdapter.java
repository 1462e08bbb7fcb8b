/*
 * Binds a list of MyEarn rows to the follow-list item layout: avatar, nick name, a line with the
 * coins given and a follow button. setData swaps the list, and clicks on the follow button go to
 * the handler given at construction; the adapter itself never changes a row's relation.
 */
package com.youku.lfvideo.app.modules.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.usercontent.utils.ImageLoderUtils;
import com.youku.lfvideo.app.modules.user.model.MyEarn;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an earnings rank, drawn like the follow list. The follow button sends the handler a
 * message with the relation in what, the user id in obj and the row in arg1.
 */
public class MyEarnListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Handler mHandler;
    private List<MyEarn> mList = new ArrayList<MyEarn>();

    public MyEarnListAdapter(Context context, Handler handler) {
        mInflater = LayoutInflater.from(context);
        mHandler = handler;
    }

    /**
     * Keeps the caller's list and does not notify the ListView; call notifyDataSetChanged
     * afterwards to redraw. The list must not be null, as getCount reads its size.
     */
    public void setData(List<MyEarn> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come, so every view in the row is set again below,
        // including the button's visibility and listener.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lf_adapter_item_myattention, parent, false);
        }
        final MyEarn earn = mList.get(position);
        ImageLoderUtils.getInstance().displayRoundImage(earn.getFaceUrl(),
                (ImageView) convertView.findViewById(R.id.user_avatar), R.drawable.lf_user_data_avatar_default);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(earn.getNickName());
        ((TextView) convertView.findViewById(R.id.user_autograph)).setText("贡献" + earn.getCoins() + "星币");
        Button button = (Button) convertView.findViewById(R.id.btnAttention);
        int[] backgrounds = {R.drawable.lf_btn_attention_0, R.drawable.lf_btn_attention_1, R.drawable.lf_btn_attention_2};
        // The relation indexes this array, so it must be 0, 1 or 2 as in MyEarn; other values
        // throw ArrayIndexOutOfBoundsException.
        button.setBackgroundResource(backgrounds[earn.getRelation()]);
        // The button is hidden but keeps its space on the signed-in user's own row; the ids are
        // compared as strings.
        button.setVisibility(String.valueOf(earn.getId()).equals(UserInfo.getInstance().getUserInfo().getId())
                ? View.INVISIBLE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relation and id are read from this row's object at click time, while arg1 is the
                // position the row was bound at.
                Message message = mHandler.obtainMessage();
                message.what = earn.getRelation();
                message.obj = earn.getId();
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });
        return convertView;
    }
}
