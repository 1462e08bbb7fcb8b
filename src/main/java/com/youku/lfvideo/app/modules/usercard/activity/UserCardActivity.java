/*
 * Reads a list of UserCardInfo, a style and a start index from the launching intent and shows one
 * card fragment per entry in a ViewPager. The fragment kind is chosen per page from the style and
 * the user's role. Exits through finish add a fade transition.
 */
package com.youku.lfvideo.app.modules.usercard.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.youku.lfvideo.app.modules.usercard.constant.UserCardConstant;
import com.youku.lfvideo.app.modules.usercard.data.UserCardInfo;
import com.youku.lfvideo.app.modules.usercard.fragment.UserCardAnchorFragment;
import com.youku.lfvideo.app.modules.usercard.fragment.UserCardNormalFragment;
import com.youku.lfvideo.app.modules.usercard.fragment.UserCardStarFragment;
import com.youku.lfvideo.app.modules.usercard.fragment.UserCardSuperFragment;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;

/**
 * The older user card (UserCardUtil): one user's card by the user's role, or the room's stars side
 * by side, opened at the star tapped. A tap beside the card closes it.
 */
public class UserCardActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_user_card);
        // The intent must carry this list, since getCount reads its size.
        final ArrayList<UserCardInfo> infos = getIntent().getParcelableArrayListExtra(UserCardConstant.CARD_INFO);
        // Without a style extra the card is treated as STYLE_NORMAL, so only STYLE_MULTI gives
        // star cards.
        final boolean multi = getIntent().getIntExtra(UserCardConstant.CARD_STYLE, UserCardConstant.STYLE_NORMAL)
                == UserCardConstant.STYLE_MULTI;
        ViewPager pager = (ViewPager) findViewById(R.id.user_card_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Multi style makes every page a star card whatever the role; otherwise anchor,
                // then super, are checked, and any other role gets the normal card.
                UserCardInfo info = infos.get(position);
                if (multi) {
                    return UserCardStarFragment.newInstance(info);
                } else if (info.userRole == UserCardConstant.USER_CARD_ROLE_ANCHOR) {
                    return UserCardAnchorFragment.newInstance(info);
                } else if (info.userRole == UserCardConstant.USER_CARD_ROLE_SUPER) {
                    return UserCardSuperFragment.newInstance(info);
                }
                return UserCardNormalFragment.newInstance(info);
            }

            @Override
            public int getCount() {
                return infos.size();
            }
        });
        // An index missing from the intent opens the first page.
        pager.setCurrentItem(getIntent().getIntExtra(UserCardConstant.STAR_INDEX, 0));
        findViewById(R.id.user_card_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overriding finish puts the fade animation on exits through finish, including the card
     * fragments calling getActivity().finish().
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lf_acitivity_fade_in, R.anim.lf_acitivity_fade_out);
    }
}
