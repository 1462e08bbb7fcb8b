/*
 * Shows a fixed-size dialog listing the pending reward for one achievement. launchActivity passes
 * the achievement id as the "achid" extra. onCreate sizes the window, then initData looks up the
 * icon URL and reward in the MissionConfig singleton, and setUpView binds them. The reward
 * descriptions are copied into a list that TextAdapter shares, and each row shows an icon and a
 * count. The static get helper caches row children in a SparseArray kept on the row's tag.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.gift.redpacket.activity.giftParticleHelperBaseActivity;
import com.youku.lfvideo.app.modules.livehouse.model.data.MissionConfig;
import com.youku.lfvideo.app.widgets.NoScrollListView;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 待领取奖励的dialog
 */
public class ToAcceptTheAwardActivity extends giftParticleHelperBaseActivity{

    /**
     * List view with one row per reward description, fed by TextAdapter.
     */
    private NoScrollListView mAchievementsRewardLv;
    private String achievementIconById;
    /**
     * TextAdapter holds this same list instance. setUpView changes it in place and then notifies
     * the adapter, so it must not be replaced by a new list.
     */
    private List<MissionConfig.BeanRewardDesc> list;
    private MissionConfig.BeanReward beanReward;
    private ImageView mAchIv;


    public static void launchActivity(Context context, int achId){
        Intent intent = new Intent(context, ToAcceptTheAwardActivity.class);
        // The new-task flag lets callers start this screen from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("achid", achId);
        context.startActivity(intent); }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window does not dismiss it; only the close icon and the two buttons
        // call finish().
        setFinishOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.lf_to_accept_reward_dialog_layout, null);
        // In landscape, immersion mode is applied to the inflated root before it becomes the
        // content view.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            UIUtil.setImmersionMode(view);
        }
        setContentView(view);
        // These attributes are set after setContentView: width is a fixed 260dp converted to
        // pixels, and height wraps the content.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (Utils.DpToPx(260.0F));
        getWindow().setAttributes(p);
        // initData must run first, because setUpView reads beanReward and achievementIconById.
        initData();
        setUpView();
    }

    private void initData() {
        // If the extra is absent, achievement id 1 is used.
        int achId = getIntent().getIntExtra("achid", 1);
        achievementIconById = MissionConfig.getInstance().getAchievementIconById(achId);
        beanReward = MissionConfig.getInstance().getRewardByAchievementId(achId);
    }

    private void setUpView() {
        ImageView closeIv = (ImageView) findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button getRewardBtn = (Button) findViewById(R.id.btn_confirm);
        getRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm opens the all-achievements screen with argument 1, then closes this
                // dialog.
                AllAchievementActivity2.launch(ToAcceptTheAwardActivity.this, 1);
                finish();
            }
        });
        Button closeBtn = (Button) findViewById(R.id.btn_cancel);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAchievementsRewardLv = (NoScrollListView) findViewById(R.id.achievements_reward_lv);
        list = new ArrayList<>();
        final TextAdapter mTextAdapter = new TextAdapter(list, this);
        mAchievementsRewardLv.setAdapter(mTextAdapter);
        mAchIv = (ImageView) findViewById(R.id.ach_iv);
        // With no reward found, the list stays empty and only the achievement icon below is
        // loaded.
        if (beanReward != null) {
            List<MissionConfig.BeanRewardDesc> beanAchievements = beanReward.getDescr();
            // A null description list leaves the list empty, but the adapter is still notified.
            if (beanAchievements != null) {
                list.clear();
                list.addAll(beanAchievements);
            }
            mTextAdapter.notifyDataSetChanged();

        }
        // The icon is requested whether or not a reward was found, using the medal display
        // options.
        ImageLoader.getInstance().displayImage(achievementIconById, mAchIv, LFImageLoaderTools.getInstance().getMedalOption());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Adapter over the shared reward list; getItem returns the BeanRewardDesc at that position.
     */
    private class TextAdapter extends BaseAdapter {

        private List<MissionConfig.BeanRewardDesc> list;
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public TextAdapter(List<MissionConfig.BeanRewardDesc> list, Context context) {

            this.list = list;
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list==null?0:list.size();
        }

        @Override
        public Object getItem(int i) {
            return  list==null?null:list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled rows skip inflation and keep the SparseArray tag that get() attached,
                // so cached children are reused.
                view = mLayoutInflater.inflate(R.layout.lf_dialog_achievement_task_name_item, null);
            }
            ImageView ivGift = get(view, R.id.achievements_gift_iv);
            TextView tvGiftNum = get(view, R.id.achievements_gift__num_tv);
            final MissionConfig.BeanRewardDesc beanRewardDesc = (MissionConfig.BeanRewardDesc) getItem(i);
            int num = beanRewardDesc.getNum();
            final String rewardIconUrl = beanRewardDesc.getIcon();
            // A null or empty icon URL hides the image. The VISIBLE branch restores it when a
            // recycled row was hidden before.
            if (TextUtils.isEmpty(rewardIconUrl)) {
                ivGift.setVisibility(View.GONE);
            } else {
                ivGift.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(rewardIconUrl, ivGift, LFImageLoaderTools.getInstance().getPackageRoundOption());
            }
            // The count fills the integer placeholder of the string resource, formatted with
            // Locale.CHINA; for example, num 5 fills that placeholder with 5.
            tvGiftNum.setText(String.format(Locale.CHINA, mContext.getString(R.string.lf_discovery_dialog_gift_num), num));

            return view;
        }
    }

    /**
     * The first call on a view attaches a new SparseArray as its tag. Each id is found with
     * findViewById once and then served from that array. The view's tag must be unset or already a
     * SparseArray, or the cast throws ClassCastException.
     */
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
