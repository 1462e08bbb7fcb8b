/*
 * The host Activity has to implement IToolBarControl, since onAttach casts it. Between attach and
 * detach the fragment is a MessageSender receiver, and message 51 starts a single tick loop on the
 * main-thread Handler. Each tick calls running(), reads the max, current and buffered progress,
 * and updates the bar unless the user is dragging it. Once progress reaches a positive max, the
 * loop calls releasePlayer and stops. Button taps are forwarded to the control; play/pause and
 * clear screen keep local flags that pick which call is made.
 */
package com.youku.laifeng.module.room.replay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.msg.DataSet;
import com.youku.laifeng.baselib.support.msg.MReceiver;
import com.youku.laifeng.baselib.support.msg.MessageSender;
import com.youku.laifeng.baselib.support.msg.Receiver;
import com.youku.laifeng.module.room.replay.R;
import com.youku.laifeng.module.room.replay.util.TimeUtil;

/**
 * The multi-anchor replay's tool bar. Once the video plays (message 51) it ticks every 500 ms:
 * each tick drives the host's message replay (running()) and moves the progress bar; at the end
 * of the video the host releases its player.
 */
public class MultiReplayToolBarFragment extends Fragment implements MReceiver, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /** What the tool bar asks of the replay page that hosts it. */
    public interface IToolBarControl {
        void pause();

        void play();

        void clearScreen();

        void resumeScreen();

        /**
         * The progress values are shown through millionSecondToTime, so they are read as
         * milliseconds.
         */
        int getMaxProgress();

        int getCurrentProgress();

        int getSecondaryProgress();

        /**
         * Called with the bar's position when a drag ends.
         */
        void setProgressForVideo(int progress);

        /**
         * Called once per tick, before progress is read; its result is not read here.
         */
        boolean running();

        void share();

        void comment();

        void shop();

        void anchorList();

        /**
         * Called once, by the tick that finds the end reached.
         */
        void releasePlayer();
    }

    private static final long TICK = 500;

    private IToolBarControl mControl;
    private final Handler mHandler = new Handler();
    private ImageView mPlayPause;
    private ImageView mClearScreen;
    private SeekBar mSeekBar;
    private TextView mProgressText;
    /**
     * Mirrors the play/pause icon. Message 51 sets it to true, and each tap flips it.
     */
    private boolean mPlaying;
    private boolean mCleared;
    /**
     * True while the user drags the bar, so ticks don't move the thumb under the finger.
     */
    private boolean mTracking;
    /**
     * Keeps a repeated message 51 from starting a second loop.
     */
    private boolean mTicking;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // After onDetach the control is null, so a pending tick stops here without posting
            // again.
            if (mControl == null) {
                return;
            }
            mControl.running();
            int max = mControl.getMaxProgress();
            int progress = mControl.getCurrentProgress();
            // While dragging, the tick still calls running() and checks for the end; only the bar
            // and the text stay put.
            if (!mTracking) {
                mSeekBar.setMax(max);
                mSeekBar.setProgress(progress);
                mSeekBar.setSecondaryProgress(mControl.getSecondaryProgress());
                // For example, progress 65000 with max 3600000 reads "00:01:05/01:00:00".
                mProgressText.setText(TimeUtil.millionSecondToTime(progress) + "/" + TimeUtil.millionSecondToTime(max));
            }
            // A max of 0 (duration not known yet) never ends the loop. With max 120000 and
            // progress 120000, the loop stops and the player is released.
            if (max > 0 && progress >= max) {
                // Cleared so that a later message 51 can start the loop again.
                mTicking = false;
                mControl.releasePlayer();
                return;
            }
            mHandler.postDelayed(this, TICK);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement IToolBarControl.
        mControl = (IToolBarControl) context;
        MessageSender.getInstance().addReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_multi_replay_toolbar, container, false);
        mPlayPause = (ImageView) view.findViewById(R.id.iv_replay_play_pause);
        mClearScreen = (ImageView) view.findViewById(R.id.iv_replay_clear_screen);
        mSeekBar = (SeekBar) view.findViewById(R.id.sb_replay_progress);
        mProgressText = (TextView) view.findViewById(R.id.tv_replay_progress);
        mPlayPause.setOnClickListener(this);
        mClearScreen.setOnClickListener(this);
        view.findViewById(R.id.iv_replay_share).setOnClickListener(this);
        view.findViewById(R.id.iv_replay_comment).setOnClickListener(this);
        view.findViewById(R.id.iv_replay_shop).setOnClickListener(this);
        view.findViewById(R.id.iv_replay_anchor_list).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    /**
     * The video has started playing.
     */
    @Receiver(type = 51)
    public void onPlaying(DataSet ds) {
        // Sets the icon to its playing state even if the user had paused before.
        mPlaying = true;
        mPlayPause.setImageResource(R.drawable.icon_replay_stop);
        if (!mTicking) {
            mTicking = true;
            mHandler.post(mTick);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_replay_play_pause) {
            if (mPlaying) {
                mControl.pause();
                mPlayPause.setImageResource(R.drawable.icon_replay_play);
            } else {
                mControl.play();
                mPlayPause.setImageResource(R.drawable.icon_replay_stop);
            }
            // The flag flips after the call, so taps alternate between pause and play, starting
            // from the state set by message 51 or by earlier taps.
            mPlaying = !mPlaying;
        } else if (id == R.id.iv_replay_clear_screen) {
            // mCleared starts false, so the first tap clears the screen.
            if (mCleared) {
                mControl.resumeScreen();
            } else {
                mControl.clearScreen();
            }
            mCleared = !mCleared;
        } else if (id == R.id.iv_replay_share) {
            mControl.share();
        } else if (id == R.id.iv_replay_comment) {
            mControl.comment();
        } else if (id == R.id.iv_replay_shop) {
            mControl.shop();
        } else if (id == R.id.iv_replay_anchor_list) {
            mControl.anchorList();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        // Seeking happens only when the drag ends; onProgressChanged does nothing, so moving the
        // thumb alone does not seek.
        mControl.setProgressForVideo(seekBar.getProgress());
    }

    @Override
    public void onDestroyView() {
        // The tick writes to this view's bar and text. Removing it here, and resetting mTicking,
        // lets a message 51 after a new onCreateView start the loop again.
        mHandler.removeCallbacks(mTick);
        mTicking = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Removed first so that no message 51 reaches a fragment whose control is gone.
        MessageSender.getInstance().removeReceiver(this);
        mControl = null;
        super.onDetach();
    }
}
