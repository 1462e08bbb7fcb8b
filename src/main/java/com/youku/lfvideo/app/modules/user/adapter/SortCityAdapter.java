package com.youku.lfvideo.app.modules.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.lfvideo.app.modules.lobby.location.model.SortModel;
import com.youku.lfvideo.core.R;

import java.util.List;

/**
 * The cities sorted by the index letter of their pinyin. A row shows its letter above the name when
 * it is the first of its letter; the letter of the row drawn last is the list's current section.
 */
public class SortCityAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<SortModel> mList;
    private String mSectionLetter;

    public SortCityAdapter(Context context, List<SortModel> list) {
        mInflater = LayoutInflater.from(context);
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

    /** The first row whose index letter is the given one, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public String getSectionLetter() {
        return mSectionLetter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lf_layout_sort_city_item, parent, false);
        }
        SortModel model = mList.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.sort_city_letter);
        letter.setText(model.getLetters());
        letter.setVisibility(position == getPositionForSection(model.getLetters().charAt(0)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.sort_city_name)).setText(model.getName());
        mSectionLetter = model.getLetters();
        return convertView;
    }
}
