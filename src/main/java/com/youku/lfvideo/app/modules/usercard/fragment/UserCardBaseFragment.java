/*
 * Builds one card from the UserCardInfo in its arguments: onCreateView inflates the subclass
 * layout, fills face and name, then fills each optional part only when its has*Module method
 * returns true, and last calls the initViews and setListeners hooks. The follow button works on
 * that same UserCardInfo object, updating its flags and count in place before handleConcernAction
 * lets the subclass redraw. The room id comes from the hosting activity's intent, not from the
 * arguments.
 */
package com.youku.lfvideo.app.modules.usercard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.base.adapter.BaseListAdapter;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.usercard.live.portrait.activity.NewUserCardActivity;
import com.youku.lfvideo.app.modules.usercard.adapter.UserCardOperateAdapter;
import com.youku.lfvideo.app.modules.usercard.constant.UserCardConstant;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.core.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * One user's card in UserCardActivity. Every card shows the face and name; each kind of card
 * says which of the other parts it has: age and city, level, follow, id, room, and the operations
 * (mention, report).
 */
public abstract class UserCardBaseFragment extends Fragment {

    protected View mView;
    protected UserCardInfo userCardInfo;
    protected int mRoomId;

    /**
     * The layout must hold iv_user_face and tv_user_name, plus the view of each part whose
     * has*Module returns true.
     */
    protected abstract int setLayoutId();

    /**
     * These checks are package-private, so only subclasses in this package can implement them.
     */
    abstract boolean hasOldAndCityModule();

    abstract boolean hasIconModule();

    abstract boolean hasConcernModule();

    abstract boolean hasUidModule();

    abstract boolean hasRoomInfoModule();

    abstract boolean hasOperateModule();

    /**
     * Hooks run after all shared parts are filled, so subclasses can read mView and userCardInfo
     * there.
     */
    protected void initViews() {
    }

    protected void setListeners() {
    }

    /** After a follow or unfollow: the card shows the new fans count. */
    protected void handleConcernAction() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(setLayoutId(), container, false);
        // The fragment must be created with CARD_INFO in its arguments; face, name and every
        // module read from this object.
        userCardInfo = getArguments().getParcelable(UserCardConstant.CARD_INFO);
        // The room id is read with 0 as the default and is only passed on to the follow call.
        mRoomId = getActivity().getIntent().getIntExtra(UserCardConstant.ROOM_ID, 0);

        ImageLoader.getInstance().displayImage(userCardInfo.faceUrl, (ImageView) mView.findViewById(R.id.iv_user_face),
                LFImageLoaderTools.getInstance().getRoundOption());
        ((TextView) mView.findViewById(R.id.tv_user_name)).setText(userCardInfo.nickName);
        if (hasOldAndCityModule()) {
            showOldAndCity((TextView) mView.findViewById(R.id.tv_user_age_city));
        }
        if (hasIconModule()) {
            ((TextView) mView.findViewById(R.id.tv_user_level)).setText(
                    getString(R.string.user_card_level, userCardInfo.userLevel));
        }
        if (hasConcernModule()) {
            initConcern((TextView) mView.findViewById(R.id.btn_concern));
        }
        if (hasUidModule()) {
            ((TextView) mView.findViewById(R.id.tv_user_uid)).setText(getString(R.string.user_card_uid, userCardInfo.uid));
        }
        if (hasRoomInfoModule()) {
            ((TextView) mView.findViewById(R.id.tv_room_info)).setText(
                    userCardInfo.isShowing == 1 ? R.string.user_card_showing : R.string.user_card_not_showing);
        }
        if (hasOperateModule()) {
            initOperate((ListView) mView.findViewById(R.id.lv_operate));
        }
        initViews();
        setListeners();
        return mView;
    }

    private void showOldAndCity(TextView view) {
        String text = userCardInfo.city;
        // A birthday of 0 or less shows the city alone.
        if (userCardInfo.birthday > 0) {
            Calendar birth = Calendar.getInstance();
            birth.setTimeInMillis(userCardInfo.birthday);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Subtract a year while this year's birthday is still ahead: a year difference of 24
            // with the birth month later in the year than today's gives age 23; in the same month
            // the day decides.
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            text = getString(R.string.user_card_age, age) + " " + text;
        }
        view.setText(text);
    }

    private void initConcern(final TextView button) {
        // attentioned 1 means already followed, so the button offers unfollow; any other value
        // offers follow.
        button.setText(userCardInfo.attentioned == 1 ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of the current state; the card changes only in
                // the callback, from the state it reports.
                NewUserCardActivity.follow(getActivity(), userCardInfo.uid, mRoomId, userCardInfo.attentioned != 1,
                        new NewUserCardActivity.FollowListener() {
                            @Override
                            public void onFollowChanged(boolean following) {
                                userCardInfo.attentioned = following ? 1 : 0;
                                // The fans count moves by one each way, e.g. 10 becomes 11 on
                                // follow and back to 10 on unfollow.
                                userCardInfo.attentionedNum += following ? 1 : -1;
                                button.setText(following ? R.string.lf_user_card_unfollow : R.string.lf_user_card_follow);
                                handleConcernAction();
                            }
                        });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initOperate(ListView list) {
        final UserCardOperateAdapter adapter = new UserCardOperateAdapter(getActivity());
        // The row order is fixed here: row 0 mentions the user and row 1 reports, matching the
        // position check in the click handler.
        adapter.getItemList().add(getString(R.string.lf_user_card_at, userCardInfo.nickName));
        adapter.getItemList().add(getString(R.string.user_card_report));
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Any position other than 0 is handled as report.
                if (position == 0) {
                    EventBus.getDefault().post(new ViewerLiveEvents.AtUserEvent(userCardInfo.nickName));
                } else {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("type", "1");
                    args.put("name", userCardInfo.nickName);
                    args.put("isroom", "false");
                    EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getActivity(), "lf://report", args));
                }
                // Either choice closes the whole card activity after posting its event.
                getActivity().finish();
            }
        });
        list.setAdapter(adapter);
    }
}
