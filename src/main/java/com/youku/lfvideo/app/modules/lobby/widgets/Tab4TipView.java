/*
 * Chooses how the tab badge looks from the state held in one Tab4TipBean, which bus events and
 * public setters write before calling update. Message-centre state wins when present. Otherwise,
 * for an anchor, new fan-wall feeds or an unread anchor report show a dot, and the other cases
 * fade the badge out. Count badges wrap their text and dot badges are fixed 10 dp squares. Both
 * casts require the parent to hand out FrameLayout layout parameters.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.AnimationController;
import com.youku.laifeng.messagesupport.event.UserCenterEvents;
import com.youku.lfvideo.app.modules.lobby.event.AnchorSelfDynamicReadedEvent;
import com.youku.lfvideo.app.modules.lobby.manager.AnchorReportManager;
import com.youku.lfvideo.app.modules.lobby.model.Tab4TipBean;

import de.greenrobot.event.EventBus;

/**
 * Tab badge that shows a count, a small dot, or fades out. It registers in the constructor and
 * on attach, and unregisters on detach, so a reattached instance keeps receiving events.
 */
public class Tab4TipView extends TextView {
    /**
     * Single mutable state object; getTipBean returns this same instance, so changes made through
     * it take effect at the next update.
     */
    private Tab4TipBean tipBean = new Tab4TipBean();

    public Tab4TipView(Context context) {
        this(context, null);
    }

    public Tab4TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tab4TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
        animationController = new AnimationController();
    }

    /**
     * Copies the message-centre presence, count and dot flag from the event, then recomputes;
     * EventBus delivers it on the main thread because of the method name.
     */
    public void onEventMainThread(UserCenterEvents.UserMsgCenterTotalEvent event) {
        Logger.t("NotifyBoxManager").d(" tab UserMsgCenterTotalEvent = " + event.toString());
        tipBean.isMsgCenterExist = event.isExist;
        tipBean.msgCenter.count = event.count;
        tipBean.msgCenter.isLight = event.isLight;
        update();
    }

    /**
     * When the message centre exists, the dot flag beats the count, and a zero count fades out.
     * Counts above 99 show "99+": for example, 150 shows "99+" and 7 shows "7".
     */
    private void update(){
        if(tipBean.isMsgCenterExist){
            if(tipBean.msgCenter.isLight){
                setLightTip();
            }else if(tipBean.msgCenter.count > 0){
                setText(tipBean.msgCenter.count + "");
                if(tipBean.msgCenter.count > 99){
                    setText("99+");
                }
                setHeavyTip();
            }else {
                // Fades only when the badge is not already gone, so repeated updates do not
                // restart the animation.
                if (this.getVisibility() != View.GONE){
                    animationController.fadeOut(this, 300, 0);
                }
            }
        }else {
            // User info is read fresh on each update. isAnchor compares the raw string, so a null
            // value throws here.
            BeanUserInfo mUserInfo = UserInfo.getInstance().getUserInfo();
            boolean isAnchor= mUserInfo.getIsAnchor().equalsIgnoreCase("1")?true:false;
            if (isAnchor){
                // Integer.valueOf throws NumberFormatException if the new-feed field is not
                // numeric.
                int bellFeed = Integer.valueOf(mUserInfo.getNewFeeds());
                // On this branch the flag comes from the new-feed count and replaces any earlier
                // value.
                tipBean.isDynamicFansWallExist = bellFeed > 0 ? true : false;
                if(tipBean.isDynamicFansWallExist){
                    setLightTip();
                }else {
                    AnchorReportManager.AnchorReportInfo anchorReportInfo = AnchorReportManager.getSingleInstance().getCurrentAnchorInfo();
                    // With an empty report url nothing changes, so the badge keeps its current
                    // look. Otherwise a readed value of true fades the badge out and false shows a
                    // dot.
                    if(!anchorReportInfo.url.equals("")) {
                        tipBean.isDynamicReportExist = anchorReportInfo.readed;
                        if(tipBean.isDynamicReportExist){
                            if (this.getVisibility() != View.GONE){
                                animationController.fadeOut(this, 300, 0);
                            }
                        }else {
                            setLightTip();
                        }
                    }
                }
            }else {
                if (this.getVisibility() != View.GONE){
                    animationController.fadeOut(this, 300, 0);
                }
            }

        }
    }

    public Tab4TipBean getTipBean() {
        return tipBean;
    }

    /**
     * Count badge: size wraps the text, with 5 dp side padding and 2 dp bottom padding.
     */
    private void setHeavyTip(){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setPadding(Utils.DpToPx(5), 0, Utils.DpToPx(5), Utils.DpToPx(2));
        setLayoutParams(lp);
        animationController.fadeIn(this, 300, 0);
    }


    /**
     * Dot badge: text is cleared so only the 10 dp background shows.
     */
    private void setLightTip(){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
        lp.width = Utils.DpToPx(10);
        lp.height = Utils.DpToPx(10);
        setLayoutParams(lp);
        setText("");
        animationController.fadeIn(this, 300, 0);
    }

    public void setGone(){
        // The bean is reset before fading, so the next update starts from the reset values.
        tipBean.reSet();
        if (this.getVisibility() != View.GONE){
            animationController.fadeOut(this, 300, 0);
        }
    }

    //动态粉丝墙
    public void onEventMainThread(AnchorSelfDynamicReadedEvent event){
        tipBean.isDynamicFansWallExist = false;
        update();
    }
    //动态举报消息

    public void setDynamicReportHadRead(){
        tipBean.isDynamicReportExist = false;
        update();
    }

    public void setDynamicReportNotRead(){
        tipBean.isDynamicReportExist = true;
        update();
    }

    private AnimationController animationController;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a double registration, because the constructor already registered
        // before the first attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
