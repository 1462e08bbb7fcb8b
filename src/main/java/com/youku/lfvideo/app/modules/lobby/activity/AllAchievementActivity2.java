/*
 * Flattens the missions from MissionConfig, in order, into two parallel lists: the achievements
 * and each one's mission name. It shows them in a list whose rows the inner adapter draws. The
 * intent's "level" picks the mission whose first achievement the list scrolls to. Resume and pause
 * are reported to MobclickAgent.
 */
package com.youku.lfvideo.app.modules.lobby.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.lfvideo.app.modules.livehouse.model.data.MissionConfig;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All achievements of all missions (from MissionConfig), each with its medal and its mission's
 * name. The list starts at the first achievement of the mission of the given level.
 */
public class AllAchievementActivity2 extends Activity {

    /**
     * Same size and order as mMissionNames: index i in both belongs to one row.
     */
    private final List<MissionConfig.BeanAchievement> mAchievements = new ArrayList<MissionConfig.BeanAchievement>();
    private final List<String> mMissionNames = new ArrayList<String>();

    /**
     * From a context that is not an activity, Android needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    public static void launch(Context context, int level) {
        Intent intent = new Intent(context, AllAchievementActivity2.class);
        intent.putExtra("level", level);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_all_achievement);
        ((TextView) findViewById(R.id.title)).setText(R.string.lf_all_achievement_title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without the extra, the level is 1.
        int level = getIntent().getIntExtra("level", 1);
        int first = 0;
        for (MissionConfig.BeanMission mission : MissionConfig.getInstance().getAllMissionList()) {
            // first is taken before this mission's achievements are added, so it is the index they
            // start at. Example: with missions of 2 and 3 achievements and the level matching the
            // second, first is 2. If several missions match, the last one wins; with no match,
            // first is 0.
            if (mission.getLevel() == level) {
                first = mAchievements.size();
            }
            // A mission without achievements adds no rows. If it matches the level, first points
            // at the next mission's first row.
            if (mission.getAchs() != null) {
                for (MissionConfig.BeanAchievement achievement : mission.getAchs()) {
                    mAchievements.add(achievement);
                    mMissionNames.add(mission.getN());
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.all_achievement_lv);
        listView.setAdapter(new AchievementAdapter());
        // Called after setAdapter, so the index falls within the filled list.
        listView.setSelection(first);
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

    private class AchievementAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAchievements.size();
        }

        @Override
        public Object getItem(int position) {
            return mAchievements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; a recycled row has all three views set
            // again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(AllAchievementActivity2.this).inflate(R.layout.lf_item_all_achievement, parent, false);
            }
            MissionConfig.BeanAchievement achievement = mAchievements.get(position);
            ((TextView) convertView.findViewById(R.id.ach_name_tv)).setText(achievement.getN());
            ((TextView) convertView.findViewById(R.id.ach_mission_tv)).setText(mMissionNames.get(position));
            ImageLoader.getInstance().displayImage(achievement.getIcon(), (ImageView) convertView.findViewById(R.id.ach_icon_iv),
                    LFImageLoaderTools.getInstance().getMedalOption());
            return convertView;
        }
    }
}
