package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.support.db.userlogin.LoginDBInfo;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.NoScrollGridView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.ugc.SVRoom.R;
import com.youku.laifeng.module.ugc.SVRoom.util.SponsorHelper;
import com.youku.laifeng.ugc.activity.SponsorGuideActivity;
import com.youku.laifeng.ugc.animation.SponsorAnimationSurfaceView;
import com.youku.laifeng.ugc.model.Sponsor;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.OneFrameAnimationView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The volatile flags are shared by the UI thread and the counting thread. Every other field is
 * touched only on the thread that built the view, which runs both the touch listener and
 * mAdapterHandler.
 */
public class SVDetailSponsorListLayout extends LinearLayout {

    private static final String TAG = "SVDetailSponsorListLayout";
    private Context mContext;
    private MyAdapter myAdapter;
    private NoScrollGridView mDynamicSpListGv;
    private TextView mDynamicSponsorNumTv;
    private String currentUid;
    private List<Sponsor> mList;
    private FrameLayout mFrameLayout = null;
    private FrameLayout EvensendFrameLayout = null;
    SponsorAnimationSurfaceView mAnimationSurfaceView = null;
    /**
     * Grid size: at most three real sponsors are shown, so the fourth cell can always hold the
     * sponsor button.
     */
    private static final int MAX_SHOW_NUM = 4;
    private String mRoomId;
    private SponsorHelper mSponsorHelper = null;
    private int mSponsorAnimationIndex = 0;    // 连送动画播放位置
    /**
     * Posted by the counting thread about every 30 ms while a long press lasts. Only the first one
     * starts an animation, because playMultiFrameAnimation is guarded by isPlayingFrameAnimation.
     */
    private static final int PLAY_SPONSOR_FRAME_MESSAGE = 254;
    /**
     * Written under the LongClickCountThread.class lock by ACTION_UP and ACTION_CANCEL, so once it
     * is false the counting thread posts nothing more.
     */
    private volatile boolean isTouchingDown = false;
    private volatile long mSponsorTouchDownTime = 0;
    private volatile boolean isSponsorLongClickEnable = false;
    private volatile boolean mIsSponsorCountNotFull = true;        // 当前是否处于计数状态
    private volatile boolean mIsNotStopByNoBalance = true;        // 连送线程是否被余额不足终止
    /**
     * A new thread is made on every accepted ACTION_DOWN. The reference is only kept, never
     * joined.
     */
    private Thread mCountThread = null;
    private int mSponsorNumber = 1;                // 点击赠送礼物的数量

    /**
     * These four codes come from the animation view's callbacks: start, one per played frame,
     * stopped early, and played to the end.
     */
    private static final int SPONSOR_ANIMATION_START = 241;
    private static final int SPONSOR_ANIMATION_PLAYING_INDEX = 242;
    private static final int SPONSOR_ANIMATION_STOP = 243;
    private static final int SPONSOR_ANIMATION_FINISH = 244;

    /**
     * Created with no Looper argument, so it runs on the thread that built this view, which is
     * also where touch events arrive. All count and animation state changes here stay in order
     * with onTouch.
     */
    private Handler mAdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_SPONSOR_FRAME_MESSAGE) {
                // Does not start the animation if the balance cannot cover even one gift.
                long userBalance = getUserBalanceCoins();
                long sponsorPrice = mSponsorHelper.getPrice();
                if (userBalance < sponsorPrice) {
                    mSponsorHelper.showChargeDialog();
                    MyLog.i(TAG, "handleMessage[PLAY_SPONSOR_FRAME_MESSAGE]>>>>>>show recharge dialog......");
                } else {
                    playMultiFrameAnimation();
                }
            } else if (msg.what == SPONSOR_ANIMATION_START) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_START]>>>sponsor animation play start[]");
                mSponsorNumber = 0;
                mSponsorAnimationIndex = -1;
            } else if (msg.what == SPONSOR_ANIMATION_PLAYING_INDEX) {
                mSponsorAnimationIndex = mSponsorAnimationIndex + 1;
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>play index = " + mSponsorAnimationIndex);
                if (mSponsorAnimationIndex <= 20) {
                    mSponsorNumber = mSponsorNumber + 1;
                } else if (mSponsorAnimationIndex == 21 || mSponsorAnimationIndex == 22) {
                    mSponsorNumber = 30;
                } else if (mSponsorAnimationIndex == 23 || mSponsorAnimationIndex == 24) {
                    mSponsorNumber = 40;
                } else if (mSponsorAnimationIndex == 25 || mSponsorAnimationIndex == 26 || mSponsorAnimationIndex == 27) {
                    mSponsorNumber = 50;
                } else if (mSponsorAnimationIndex == 28 || mSponsorAnimationIndex == 29 || mSponsorAnimationIndex == 30) {
                    mSponsorNumber = 60;
                } else if (mSponsorAnimationIndex == 31 || mSponsorAnimationIndex == 32 || mSponsorAnimationIndex == 33) {
                    mSponsorNumber = 70;
                } else if (mSponsorAnimationIndex == 34 || mSponsorAnimationIndex == 35 || mSponsorAnimationIndex == 36) {
                    mSponsorNumber = 80;
                } else if (mSponsorAnimationIndex == 37 || mSponsorAnimationIndex == 38 || mSponsorAnimationIndex == 39) {
                    mSponsorNumber = 90;
                } else {
                    mSponsorNumber = 100;
                }
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>sponsor number count = " + mSponsorNumber);
                long userBalance = getUserBalanceCoins();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user balance coins = " + userBalance);
                long sponsorPrice = mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor price = " + sponsorPrice);
                // The cast to long keeps count times price from overflowing int. For example,
                // index 21 with a price of 10 gives 30 * 10 = 300.
                long userSponsorCost = (long) mSponsorNumber * mSponsorHelper.getPrice();
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX]>>>>>>user sponsor cost = " + userSponsorCost);
                // Example: balance 250 and cost 300 at count 30. The toast shows 250 / 10 = 25
                // affordable gifts, then the animation is stopped.
                if (userSponsorCost > userBalance) {
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXX");
                    long availableCount = userBalance / mSponsorHelper.getPrice();
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_PLAYING_INDEX] not enoughXXXXXXXXXXXXXavailableCount = " + availableCount);
                    String tips = String.format(mContext.getString(R.string.lf_sponsor_coin_msg_long), availableCount);
                    ToastUtil.showToast(mContext, tips);
                    // Clearing this ends the counting thread's loop, so no more frame messages are
                    // posted for this press.
                    mIsNotStopByNoBalance = false;
                    stopMultiFrameAnimation();
                }
                // Reaching 100 clears mIsSponsorCountNotFull. That ends the counting thread, makes
                // ACTION_UP skip sending, and leaves the send to SPONSOR_ANIMATION_FINISH.
                if (mSponsorNumber >= 100) {
                    mSponsorNumber = 100;
                    mIsSponsorCountNotFull = false;
                }
            } else if (msg.what == SPONSOR_ANIMATION_STOP) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_STOP]>>>sponsor animation play stop[1]");
                EvensendFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                isPlayingFrameAnimation = false;
                mSponsorAnimationIndex = -1;
                mSponsorNumber = 0;
            } else if (msg.what == SPONSOR_ANIMATION_FINISH) {
                MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[1]");
                if (!mIsSponsorCountNotFull) {
                    MyLog.i(TAG, "handleMessage[SPONSOR_ANIMATION_FINISH]>>>sponsor animation play finish[2], sponsor number = " + mSponsorNumber);
                    sponsor(mBId, mType, mSponsorNumber);
                }
                // Removing the surface view and nulling the reference lets ACTION_UP's full-count
                // branch see that the animation is over (mAnimationSurfaceView == null).
                EvensendFrameLayout.removeAllViews();
                mAnimationSurfaceView = null;
                mSponsorAnimationIndex = -1;
                mSponsorNumber = 0;
            }
        }
    };
    /**
     * Business id and type given to the sponsor request. They keep their default 0 until
     * setBidAndType is called.
     */
    private int mBId;
    private int mType;
    private boolean isPlayingFrameAnimation = false;

    public SVDetailSponsorListLayout(Context context) {
        this(context, null);
    }

    public SVDetailSponsorListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVDetailSponsorListLayout(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public void setFrameLayout(FrameLayout mFrameLayout) {
        this.mFrameLayout = mFrameLayout;
    }

    public void setEvensendFrameLayout(FrameLayout EvensendFrameLayout) {
        this.EvensendFrameLayout = EvensendFrameLayout;
    }

    /**
     * Asks for the gift price at once, because every balance check below divides by or multiplies
     * with mSponsorHelper.getPrice().
     */
    private void init(Context context) {
        mSponsorHelper = new SponsorHelper(context);
        mSponsorHelper.requestPrice();
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.lf_layout_svroom_sponsor_list_layout, this, true);
        mDynamicSponsorNumTv = (TextView) findViewById(R.id.dynamic_sponsor_num_tv);
        mDynamicSponsorNumTv.setText(getResources().getString(
                R.string.lf_svroom_sponsor_num));
        mDynamicSpListGv = (NoScrollGridView) findViewById(R.id.achievements_chapter_gv);
        mDynamicSpListGv.setNumColumns(4);
        mDynamicSpListGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mDynamicSpListGv.setVerticalSpacing(Utils.DpToPx(8));
        mDynamicSpListGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mDynamicSpListGv.setHorizontalSpacing(0);
        mDynamicSpListGv.setColumnWidth(Utils.DpToPx(60));

        mList = new ArrayList<Sponsor>();
        myAdapter = new MyAdapter(mList, mContext);
        mDynamicSpListGv.setAdapter(myAdapter);
        // The current user's id is read once here. MyClickListener compares against it, so a later
        // login change is not seen by this view.
        currentUid = UserInfo.getInstance().getUserInfo().getId();
    }

    public void setSponsorListNum(final int sponsorListNum) {
    }

    /**
     * Keeps a running total in the TextView's tag. A null tag counts as 0, so with tag 5 and
     * sponsorListNum 3 the label is rebuilt from 8 and 8 is stored back.
     */
    public void updateSponsorListNum(final int sponsorListNum) {
        int tempCount = 0;
        if (mDynamicSponsorNumTv.getTag() != null) {
            tempCount = (Integer) mDynamicSponsorNumTv.getTag();
        }
        tempCount = tempCount + sponsorListNum;
        mDynamicSponsorNumTv.setText(FanWallShowUtil.makeSponsorNum(
                tempCount, mContext));
        mDynamicSponsorNumTv.setTag(tempCount);
    }

    /**
     * Returns true as soon as any entry's uid equals the logged-in user's id, and false for an
     * empty list.
     */
    private boolean isSponsor(List<Sponsor> list) {
        BeanUserInfo userinfo = UserInfo.getInstance().getUserInfo();
        String uId = userinfo.getId();
        for (int i = 0; i < list.size(); i++) {
            Sponsor sponsor = list.get(i);
            if (sponsor.uid.equals(uId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the given list into mList, which is the same list object the adapter reads, then
     * forces it to exactly four entries. Real sponsors have lisState 0, vacant seats 1, and the
     * last cell is always the lisState 2 button.
     */
    public void setDynamicDetailSponsorList(List<Sponsor> list) {
        mList.clear();
        mList.addAll(list);

        int count = mList.size();
        if (count >= MAX_SHOW_NUM) {
            // keep the first sponsors and make room for the "I will sponsor" item
            int hasRemoved = 0;
            // hasRemoved counts the items visited, so the fourth and every later item are removed.
            // For example, 6 sponsors become the first 3, and the button added next makes 4.
            Iterator<Sponsor> iterator = mList.iterator();
            while (iterator.hasNext()) {
                hasRemoved++;
                iterator.next();
                if (hasRemoved >= MAX_SHOW_NUM) {
                    iterator.remove();
                }
            }

            Sponsor spo = new Sponsor();
            spo.lisState = 2;
            mList.add(spo);

        } else {
            if (count == 0) {// if there is no Sponsor
                int num = 4;
                for (int i = 0; i < num; i++) {
                    Sponsor spo = new Sponsor();
                    if (i != num - 1) {
                        spo.lisState = 1;
                    } else {
                        spo.lisState = 2;
                    }
                    mList.add(spo);
                }
            } else if (count < MAX_SHOW_NUM) {
                int num = MAX_SHOW_NUM - count;
                for (int i = 0; i < num; i++) {
                    Sponsor spo = new Sponsor();
                    if (i == num - 1) {
                        spo.lisState = 2;
                    } else {
                        spo.lisState = 1;
                    }
                    mList.add(spo);
                }
            }
        }

        // Needed because mList was changed in place, and the adapter holds the same list.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the values passed on every sponsor() call from a tap, a release or a finished
     * animation.
     */
    public void setBidAndType(final int mBid, final int mType) {
        mBId = mBid;
        this.mType = mType;
    }

    /**
     * Runs off the UI thread for one press. It posts PLAY_SPONSOR_FRAME_MESSAGE only to
     * mAdapterHandler and reads the volatile flags that the UI thread sets.
     */
    private class LongClickCountThread implements Runnable {
        @Override
        public void run() {
            // The loop ends on release or cancel, when the count reaches 100, or when the handler
            // finds the balance too low.
            while (isTouchingDown && mIsSponsorCountNotFull && mIsNotStopByNoBalance) {
                long touchIntervalTime = SystemClock.elapsedRealtime() - mSponsorTouchDownTime;
                if (touchIntervalTime > 500) {    // 长按超过一定时间才能执行计数
                    synchronized (LongClickCountThread.class) {
                        // Checked again under the lock that ACTION_UP takes, so a release between
                        // the loop test and here does not post another frame message.
                        if (isTouchingDown) {
                            isSponsorLongClickEnable = true;
                            mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(PLAY_SPONSOR_FRAME_MESSAGE));
                        }
                        try {
                            // The 30 ms timed wait sets the pace of the posts. ACTION_UP's
                            // notifyAll on the same class monitor wakes it early.
                            LongClickCountThread.class.wait(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A press released within 500 ms clears the long-click flag, so it is treated as a
            // single tap.
            long touchIntervalTime = SystemClock.elapsedRealtime() - mSponsorTouchDownTime;
            if (touchIntervalTime <= 500) {
                isSponsorLongClickEnable = false;
            }
        }
    }

    /**
     * Drives the sponsor button. The long-press state lives in fields of the outer view, so every
     * listener instance created by getView shares it.
     */
    private class SponsorTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // When there is no network, the guide has not been seen, or the user is not
                    // logged in, the press is not armed. ACTION_UP then finds isTouchingDown false
                    // and shows the network error or opens the guide.
                    if (!NetWorkUtil.isNetworkConnected(mContext)) {    //无网络
                        MyLog.i(TAG, "ACTION_DOWN[network<<<]");
                    } else if (!SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided()) {
                        MyLog.i(TAG, "ACTION_DOWN[guide<<<]");
                    } else if (!isLogin()) {
                        MyLog.i(TAG, "ACTION_DOWN[login<<<]");
                    } else {
                        MyLog.i(TAG, "ACTION_DOWN[count thread>>>>]");
                        // All three loop flags are set before the thread starts, so its first loop
                        // test passes.
                        isTouchingDown = true;
                        mIsSponsorCountNotFull = true;
                        mIsNotStopByNoBalance = true;
                        mSponsorTouchDownTime = SystemClock.elapsedRealtime();
                        MyLog.i(TAG, "touch down time = >>>>>>>>>>>> = " + mSponsorTouchDownTime);
                        mCountThread = new Thread(new LongClickCountThread());
                        if (!mCountThread.isAlive()) {
                            mCountThread.start();
                        }
                    }
                    break;

                // Sending on release: a long press that did not reach 100 sends the counted
                // amount, cut down to what the balance affords. A short tap sends one gift.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    MyLog.i(TAG, "ACTION_UP[3333333333]" + "isTouchingDown = " + isTouchingDown);
                    if (isTouchingDown) {
                        MyLog.i(TAG, "ACTION_UP[33333333333]");
                        // Clearing the flag and notifying under the lock ends the counting
                        // thread's 30 ms wait at once.
                        synchronized (LongClickCountThread.class) {
                            isTouchingDown = false;
                            LongClickCountThread.class.notifyAll();
                        }
                        if (isSponsorLongClickEnable) {
                            MyLog.i(TAG, "ACTION_UP[3333333333]----LONG CLICK+++sponsor number = " + mSponsorNumber);
                            MyLog.i(TAG, "ACTION_UP[3333333333]----mIsSponsorCountNotFull = " + mIsSponsorCountNotFull);
                            // stopMultiFrameAnimation leads to a queued STOP message, so
                            // mSponsorNumber still holds the animated count when it is read just
                            // below.
                            if (mIsSponsorCountNotFull) {
                                stopMultiFrameAnimation();
                                long userBalance = getUserBalanceCoins();
                                MyLog.i(TAG, "ACTION_UP[3333333333]-----user balance coins = " + userBalance);
                                long sponsorPrice = mSponsorHelper.getPrice();
                                MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor price = " + sponsorPrice);
                                long userSponsorCost = (long) mSponsorNumber * mSponsorHelper.getPrice();
                                MyLog.i(TAG, "ACTION_UP[3333333333]-----user sponsor cost = " + userSponsorCost);
                                // Removes just enough gifts to fit the balance, rounding up.
                                // Example: price 10, count 30, balance 255 gives need 45, which is
                                // 4 remainder 5, so 5 gifts come off and 25 are sent.
                                if (userSponsorCost > userBalance) {
                                    long needCoins = userSponsorCost - userBalance;
                                    int needSponsorNumber = (int) (needCoins / sponsorPrice);
                                    int needBalance = (int) (needCoins % sponsorPrice);
                                    MyLog.i(TAG, "ACTION_UP[3333333333]------need balance = " + needBalance);
                                    if (needBalance > 0) {
                                        needSponsorNumber = needSponsorNumber + 1;
                                    }
                                    mSponsorNumber = mSponsorNumber - needSponsorNumber;
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----eed sponsor number = " + needSponsorNumber);
                                    MyLog.i(TAG, "ACTION_UP[3333333333]-----sponsor number = " + mSponsorNumber);
                                }
                                // A zero or negative result means nothing is affordable, so no
                                // request is made.
                                if (mSponsorNumber > 0) {
                                    sponsor(mBId, mType, mSponsorNumber);
                                }
                            } else {
                                // The count reached 100. That gift is sent on animation finish, so
                                // here only the flags are reset for the next press, the full flag
                                // only once the animation is over.
                                MyLog.i(TAG, "ACTION_UP[3333333333]----isSponsorLongClickEnable ＝ TRUE");
                                if (mAnimationSurfaceView == null) {
                                    mIsSponsorCountNotFull = true;
                                }
                                isPlayingFrameAnimation = false;
                            }
                        } else {
                            MyLog.i(TAG, "ACTION_UP[3333333333]----Only ONE---------------number = " + mSponsorNumber);
                            // A short tap needs a balance of at least one price. Otherwise the
                            // charge dialog is shown and nothing is sent.
                            if (getUserBalanceCoins() >= mSponsorHelper.getPrice()) {
                                playOneFrameAnimation();
                                sponsor(mBId, mType, 1);
                            } else {
                                mSponsorHelper.showChargeDialog();
                            }
                        }
                        // The count goes back to the single-gift default after every release,
                        // unless a full count still waits for the animation to finish.
                        if (mIsSponsorCountNotFull) {
                            mSponsorNumber = 1;
                        }
                        isSponsorLongClickEnable = false;
                    } else {
                        // Reached when ACTION_DOWN did not arm the press. If the network is fine
                        // and the guide was already seen, nothing further happens here.
                        if (UgcCommonUtil.showNetError(mContext)) {    //无网络
                            MyLog.i(TAG, "ACTION_UP[network!!!]");
                        } else if (!SharedPreferencesUtil.getInstance().getSponsorGuideHasGuided()) {
                            MyLog.i(TAG, "ACTION_UP[guide<<<]");
                            SponsorGuideActivity.launch(mContext);
                        }
                    }
                    break;

                // No break here, so ACTION_OUTSIDE falls through into the ACTION_CANCEL handling.
                case MotionEvent.ACTION_OUTSIDE:
                    MyLog.i(TAG, "ACTION_OUTSIDE[--------]");
                case MotionEvent.ACTION_CANCEL:
                    MyLog.i(TAG, "ACTION_CANCEL[++++++++]");
                    // Cancel clears the flag without notifyAll, so the counting thread may stay in
                    // its timed wait for up to 30 ms before it ends.
                    synchronized (LongClickCountThread.class) {
                        if (isTouchingDown) {
                            isTouchingDown = false;
                        }
                    }
                    if (isSponsorLongClickEnable) {
                        stopMultiFrameAnimation();
                        mIsSponsorCountNotFull = true;
                        isPlayingFrameAnimation = false;
                    }
                    // A cancelled press sends nothing. The count goes back to the single-gift
                    // default.
                    mSponsorNumber = 1;
                    isSponsorLongClickEnable = false;
                    break;

                default:
                    break;
            }
            // Returning true for every action keeps the whole gesture on this cell, so UP and
            // CANCEL arrive after DOWN.
            return true;
        }
    }

    /**
     * Builds a fresh surface view and wires its four callbacks to handler messages. It replaces
     * whatever EvensendFrameLayout held and fills that layout.
     */
    private void playMultiFrameAnimation() {
        if (!isPlayingFrameAnimation) {
            isPlayingFrameAnimation = true;
            MyLog.i(TAG, "playFrameAnimation[]+++++++++++++++++++++!");
            mAnimationSurfaceView = new SponsorAnimationSurfaceView(mContext);
            mAnimationSurfaceView.setFramePlayCallback(new SponsorAnimationSurfaceView.OnFramePlayCallback() {
                @Override
                public void onPlayIndex() {
                    MyLog.i(TAG, "onPlayIndex[]------------------------------");
                    mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(SPONSOR_ANIMATION_PLAYING_INDEX));
                }

                @Override
                public void onStart() {
                    mAdapterHandler.sendEmptyMessage(SPONSOR_ANIMATION_START);
                }

                @Override
                public void onStop() {
                    mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(SPONSOR_ANIMATION_STOP));
                }

                @Override
                public void onFinish() {
                    mAdapterHandler.sendMessage(mAdapterHandler.obtainMessage(SPONSOR_ANIMATION_FINISH));
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            EvensendFrameLayout.removeAllViews();
            EvensendFrameLayout.addView(mAnimationSurfaceView, lp);
        }
    }

    /**
     * Does nothing when no animation is running. The view's onStop callback then posts
     * SPONSOR_ANIMATION_STOP through the handler.
     */
    private void stopMultiFrameAnimation() {
        if (mAnimationSurfaceView != null) {
            mAnimationSurfaceView.stop();
        }
    }

    /**
     * Shows the single-gift image from the app's assets in mFrameLayout. It is skipped when no
     * frame layout has been set.
     */
    private void playOneFrameAnimation() {
        if (mFrameLayout != null) {
            try {
                String fileName = "one/one.png";
                InputStream inputStream = mContext.getAssets().open(fileName);
                Bitmap mBitmap;
                try {
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
                // The decoded size is doubled before scaling. Only the aspect ratio survives,
                // since the width is then fixed to half the screen.
                int bitmapWidth = mBitmap.getWidth() * 2;
                int bitmapHeight = mBitmap.getHeight() * 2;
                MyLog.i(TAG, "bitmap width = " + bitmapWidth);
                MyLog.i(TAG, "bitmap height = " + bitmapHeight);

                // Example: a 150x100 bitmap doubles to 300x200. On a 1080-pixel screen the target
                // width is 540, the ratio is 1.8, and the height becomes 360.
                int screenWidth = UIUtil.getScreenWidth(mContext) / 2;
                double ratio = screenWidth * 1.0 / bitmapWidth;
                MyLog.i(TAG, "playOneFrameAnimation[]>>>>>ration = " + ratio);
                int newBitmapHeight = (int) (bitmapHeight * ratio * 1000 / 1000);
                MyLog.i(TAG, "playOneFrameAnimation[]>>>>>newBitmapHeight = " + newBitmapHeight);

                int frameLayoutWidth = mFrameLayout.getWidth();
                MyLog.i(TAG, "frame layout width = " + frameLayoutWidth);
                int frameLayoutHeight = mFrameLayout.getHeight();
                MyLog.i(TAG, "frame layout height = " + frameLayoutHeight);

                OneFrameAnimationView oneFrameAnimationView = new OneFrameAnimationView(mContext);
                oneFrameAnimationView.setImageBitmap(mBitmap);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, newBitmapHeight);
                // A left margin of a quarter of the screen puts the half-screen-wide image in the
                // horizontal middle of the screen.
                lp.leftMargin = screenWidth / 2;
                // Centers the image vertically within mFrameLayout's current measured height.
                lp.topMargin = frameLayoutHeight / 2 - newBitmapHeight / 2;
                mFrameLayout.removeAllViews();
                mFrameLayout.addView(oneFrameAnimationView, lp);
                oneFrameAnimationView.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the cached coin balance held by UserInfo. This is the value every affordability check
     * in this class compares against.
     */
    private long getUserBalanceCoins() {
        return Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins());
    }

    /**
     * Checks price times count against the balance once more, then sends the request and lowers
     * the cached balance itself. Example: price 10, count 25, balance 250 leaves 0, which is still
     * allowed.
     */
    private void sponsor(int BId, int type, int count) {
        if (mSponsorHelper != null) {
            long cost = mSponsorHelper.getPrice() * count;
            MyLog.i(TAG, "sponsor[]>>>>> cost = " + cost);
            long newBalance = getUserBalanceCoins() - cost;
            MyLog.i(TAG, "sponsor[]>>>>> newBalance = " + newBalance);
            // A result of exactly zero still sends. Only a negative balance opens the charge
            // dialog.
            if (newBalance >= 0) {
                mSponsorHelper.sponsor(BId, count, type);
                UserInfo.getInstance().updateCoins(String.valueOf(newBalance));
            } else {
                mSponsorHelper.showChargeDialog();
            }
        }
    }

    /**
     * Counts as logged in only when a stored login exists and its mUserType is 2.
     */
    private boolean isLogin() {
        LoginDBInfo.UserInfo info = LoginDBInfo.getInstance(
                LFBaseWidget.getApplicationContext()).isAnyLoginInfo();
        if (info != null && info.mUserType == 2) {
            return true;
        }
        return false;
    }

    /**
     * Reads the same list that setDynamicDetailSponsorList refills, and chooses each cell's look
     * and listeners by lisState.
     */
    class MyAdapter extends BaseAdapter {
        private List<Sponsor> list;
        LayoutInflater mLayoutInflater;

        public MyAdapter(List<Sponsor> list, Context mContext) {
            this.list = list;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ImageViewHolder imageViewHolder;
            if (convertView == null) {
                imageViewHolder = new ImageViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.lf_layout_svroom_detail_sponsor_list_item, null);
                imageViewHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                imageViewHolder.dynamic_first_iv = (ImageView) convertView.findViewById(R.id.dynamic_first_iv);
                imageViewHolder.dynamic_people_icon_iv = (ImageView) convertView.findViewById(R.id.dynamic_people_icon_iv);
                imageViewHolder.sponsor_num_tv = (TextView) convertView.findViewById(R.id.sponsor_num_tv);
                imageViewHolder.dynamic_people_name_tv = (TextView) convertView.findViewById(R.id.dynamic_people_name_tv);
                imageViewHolder.sponsor_icon_iv = (ImageView) convertView.findViewById(R.id.sponsor_icon_iv);
                convertView.setTag(imageViewHolder);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }

            // Binding is skipped while the NoScrollGridView is measuring, so a view returned
            // during measurement keeps whatever it showed before.
            if (!mDynamicSpListGv.isOnMeasure()) {

                Sponsor mSponsor = (Sponsor) getItem(position);
                int mState = mSponsor.lisState;
                switch (mState) {
                    case 0: // sponsor item
                        if (position == 0) {
                            UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, false);
                        } else {
                            UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, true);
                        }
                        String anchorFurl = mSponsor.furl;

                        // The icon's tag holds the URL already loaded into it, so a recycled cell
                        // for the same sponsor does not load the image again.
                        if (imageViewHolder.dynamic_people_icon_iv.getTag() == null
                                || !anchorFurl.equals(imageViewHolder.dynamic_people_icon_iv.getTag())) {
                            imageViewHolder.dynamic_people_icon_iv.setTag(anchorFurl);
                            ImageLoader.getInstance().displayImage(anchorFurl, imageViewHolder.dynamic_people_icon_iv,
                                    LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon(), null);
                        }

                        UIUtil.setGone(imageViewHolder.sponsor_num_tv, false);
                        imageViewHolder.sponsor_num_tv.setText(String.format(
                                mContext.getString(R.string.package_num), String
                                        .valueOf(mSponsor.q)));

                        imageViewHolder.dynamic_people_name_tv.setText(mSponsor.nn);
                        UIUtil.setGone(imageViewHolder.sponsor_icon_iv, false);
                        imageViewHolder.mItemLayout.setOnClickListener(new MyClickListener(mSponsor));

                        // Listeners are reset for each state, because recycled cells may carry
                        // another state's click or touch listener.
                        imageViewHolder.mItemLayout.setOnTouchListener(null);
                        break;
                    case 1: // vacant seat
                        UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, true);
                        UIUtil.setGone(imageViewHolder.sponsor_icon_iv, true);
                        UIUtil.setGone(imageViewHolder.sponsor_num_tv, true);

                        imageViewHolder.dynamic_people_icon_iv.setImageResource(R.drawable.lf_xuweiyidai);
                        // Clearing the tag makes a later sponsor bound to this recycled cell
                        // always reload its avatar.
                        imageViewHolder.dynamic_people_icon_iv.setTag(null);

                        imageViewHolder.dynamic_people_name_tv.setText(R.string.lf_dynamic_vacant);
                        imageViewHolder.mItemLayout.setOnClickListener(null);
                        imageViewHolder.mItemLayout.setOnTouchListener(null);
                        break;
                    case 2: // "I will sponsor" button
                        UIUtil.setInvisible(imageViewHolder.dynamic_first_iv, true);
                        UIUtil.setGone(imageViewHolder.sponsor_icon_iv, true);
                        UIUtil.setGone(imageViewHolder.sponsor_num_tv, true);

                        imageViewHolder.dynamic_people_icon_iv.setImageResource(R.drawable.lf_svroom_sponsor_lollipop);
                        imageViewHolder.dynamic_people_icon_iv.setTag(null);
                        imageViewHolder.dynamic_people_name_tv.setText(R.string.lf_dynamic_i_will_sponsor);
                        // Only the button cell gets the touch listener that drives tapping and
                        // holding to sponsor.
                        imageViewHolder.mItemLayout.setOnTouchListener(new SponsorTouchListener());
                        imageViewHolder.mItemLayout.setOnClickListener(null);
                        break;
                }
            }

            return convertView;
        }

        class ImageViewHolder {
            RelativeLayout mItemLayout;
            ImageView dynamic_first_iv;
            ImageView dynamic_people_icon_iv;
            TextView sponsor_num_tv;
            TextView dynamic_people_name_tv;
            ImageView sponsor_icon_iv;
        }

    }

    /**
     * Opens a sponsor's user page through an app protocol event posted on the EventBus.
     */
    private class MyClickListener implements View.OnClickListener {
        private Sponsor mSponsor = null;

        public MyClickListener(Sponsor sponsor) {
            mSponsor = sponsor;
        }

        @Override
        public void onClick(final View v) {
            MyLog.i(TAG, "onClick<<<<<<<sponsor" + mSponsor.id);
            // Skips empty uids, the current user's own uid, and any uid that is not all digits.
            if (!TextUtils.isEmpty(mSponsor.uid) && !currentUid.equals(mSponsor.uid) && TextUtils.isDigitsOnly(mSponsor.uid)) {
                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(mSponsor.uid)));
            }
        }
    }

}
