/*
 * Shows a menu dialog fixed to the top of the screen, where each of five entries reports to one
 * callback method and every tap closes the dialog first. The mute entry keeps its own on/off flag
 * for the life of this dialog instance and relabels itself, so one button alternates between the
 * mute and unmute callbacks.
 */
package com.youku.laifeng.lib.roomwidgets.showlive.watcher;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.youku.laifeng.lib.roomwidgets.R;

/**
 * The room's "more" menu: rank, club, mute or sound, report and treasury. Each choice goes to the
 * callback and closes the menu; mute and sound take turns on one button.
 */
public class MoreViewDialog extends Dialog implements View.OnClickListener {

    public interface OnClickCallback {
        void onRank();

        void onClub();

        void onMute();

        void onUNMute();

        void onReport();

        void onTreasury();
    }

    private OnClickCallback mCallback;
    private boolean mMuted;
    private final TextView mMute;

    public MoreViewDialog(Context context, int roomType, long userId, long anchorId) {
        super(context, R.style.lf_room_more_dialog);
        setContentView(R.layout.lf_dialog_room_more);
        // Gravity is set on the dialog's window after the content view is in place, so the menu
        // drops from the top edge.
        getWindow().setGravity(Gravity.TOP);
        mMute = (TextView) findViewById(R.id.moreMute);
        mMute.setOnClickListener(this);
        findViewById(R.id.moreRank).setOnClickListener(this);
        findViewById(R.id.moreClub).setOnClickListener(this);
        findViewById(R.id.moreReport).setOnClickListener(this);
        findViewById(R.id.moreTreasury).setOnClickListener(this);
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback check, so with no callback set a tap only closes
        // the menu and the mute flag and label stay as they were.
        dismiss();
        if (mCallback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.moreRank) {
            mCallback.onRank();
        } else if (id == R.id.moreClub) {
            mCallback.onClub();
        } else if (id == R.id.moreMute) {
            // The flag flips before the label and the callback run. From unmuted, a tap sets
            // mMuted to true, switches the label to the unmute text and calls onMute; the next tap
            // reverses all three.
            mMuted = !mMuted;
            mMute.setText(mMuted ? R.string.lf_room_more_unmute : R.string.lf_room_more_mute);
            if (mMuted) {
                mCallback.onMute();
            } else {
                mCallback.onUNMute();
            }
        } else if (id == R.id.moreReport) {
            mCallback.onReport();
        } else if (id == R.id.moreTreasury) {
            mCallback.onTreasury();
        }
    }
}
