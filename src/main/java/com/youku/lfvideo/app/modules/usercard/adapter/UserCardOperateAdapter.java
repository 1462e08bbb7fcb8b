/*
 * Shows each item of the inherited mListItems list as a text button. A tap passes the row's
 * position to the inherited mListener. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.youku.lfvideo.app.modules.usercard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.lfvideo.core.R;

public class UserCardOperateAdapter extends BaseListAdapter {

    private Context mContext;

    public UserCardOperateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lf_user_operate_item, null);
            viewHolder = new ViewHolder();
            viewHolder.btn = (TextView) view.findViewById(R.id.btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The button label is the item's toString, so any object type in the list can be shown.
        String operation = mListItems.get(postion).toString();
        viewHolder.btn.setText(operation);
        // A new listener is set on every bind so that a recycled button reports the position it
        // now shows. Taps are ignored while mListener is null.
        viewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick(postion);
                }
            }
        });

        return view;
    }

    private final class ViewHolder {
        TextView btn;
    }
}
