/*
 * Turns a list of OperateItemBean rows into centred 48dp TextViews and forwards each tap to the
 * callback given at construction. addAll appends items, and the list redraws at once.
 */
package com.youku.laifeng.ugc.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.OperateItemBean;

import java.util.List;

/**
 * The rows of a comment operation menu; a click reports the row's item id.
 */
public class OperateAdapter extends BaseListAdapter<OperateItemBean> {

    public interface onClickCallBack {
        void onClick(View v, int position);
    }

    private final Context mContext;
    private final onClickCallBack mCallBack;

    public OperateAdapter(Context context, onClickCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    public void addAll(List<OperateItemBean> items) {
        // Items are appended; ones already present are neither replaced nor de-duplicated.
        mListItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(R.color.lf_color_424448));
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DpToPx(48)));
        }
        final OperateItemBean item = getItem(position);
        textView.setText(item.text);
        // The listener is set on every bind, not once at creation, so a reused row reports the
        // item it now shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is the item's id, not its list position, despite the
                // callback's parameter name.
                mCallBack.onClick(v, item.id);
            }
        });
        return textView;
    }
}
