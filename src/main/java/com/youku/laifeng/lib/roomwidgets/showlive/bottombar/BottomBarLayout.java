package com.youku.laifeng.lib.roomwidgets.showlive.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.constant.RoomType;
import com.youku.laifeng.lib.roomwidgets.R;

/**
 * The room's bottom bar: talk, private chat (with its unread count), share, gift and praise. A
 * click goes to the listener by name unless clicks are intercepted.
 */
public class BottomBarLayout extends FrameLayout implements View.OnClickListener {
    private static final int[] BUTTONS = {R.id.bottomTalk, R.id.bottomPrivateChat, R.id.bottomShare,
        R.id.bottomGift, R.id.bottomPraise};
    private static final String[] NAMES = {"talk", "privatechat", "share", "gift", "praise"};

    private IBottomBarClickListener mListener;
    private boolean mIntercept;
    private TextView mUnread;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lf_layout_room_bottom_bar, this);
        mUnread = (TextView) findViewById(R.id.bottomUnread);
    }

    public void setOnBottomBarClickListener(IBottomBarClickListener listener) {
        mListener = listener;
    }

    /**
     * The bar is the same in every room type.
     */
    public void setRoomType(RoomType roomType) {
    }

    public void init() {
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void release() {
        mListener = null;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    /**
     * Messages from followed users show their count; from others only a dot.
     */
    public void setChatUnreadMessage(int count, boolean unAttention) {
        mUnread.setVisibility(count > 0 ? VISIBLE : GONE);
        mUnread.setText(count > 0 && !unAttention ? String.valueOf(count) : "");
    }

    public void animShow() {
        animate().translationY(0).setDuration(300);
    }

    public void animHide() {
        animate().translationY(getHeight()).setDuration(300);
    }

    @Override
    public void onClick(View v) {
        if (mIntercept || mListener == null) {
            return;
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                mListener.onClick(NAMES[i], v);
            }
        }
    }
}
