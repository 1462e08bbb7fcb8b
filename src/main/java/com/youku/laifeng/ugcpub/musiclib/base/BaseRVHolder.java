package com.youku.laifeng.ugcpub.musiclib.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView holder that inflates its own layout and looks its views up by id.
 */
public class BaseRVHolder extends RecyclerView.ViewHolder {

    public BaseRVHolder(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseRVHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
