/*
 * A single process-wide holder for one full-screen StarTabView, one HorizontalStarTabView and a
 * copy of the star list they both show. buildStarViews creates fresh views and fills them.
 * updateStarViews replaces the copy and pushes the list to whichever views still exist. clearViews
 * drops the views but keeps the list, so lookups by anchor id keep working. The listener setters
 * dereference the views without checks, so they need buildStarViews first and must not follow
 * clearViews.
 */
package com.youku.lfvideo.app.modules.livehouse.giftPanel.widgets;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.youku.lfvideo.app.modules.livehouse.model.data.StarsRank;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理StarTabView和HorizontalStarTabView的单例类
 * 用于实现明星列表的通用化控制
 */
public class StarTabViewProxy {

    private static final String TAG = StarTabViewProxy.class.getSimpleName();

    private StarTabView starTabView;
    private HorizontalStarTabView horizontalStarTabView;

    /**
     * A shallow copy: it holds the same entity objects the caller passed, so flags changed here
     * are seen through the caller's list too.
     */
    private List<StarsRank.StarEntity> starList = new ArrayList<StarsRank.StarEntity>();

    private static StarTabViewProxy proxy = null;

    /**
     * 单例
     */
    public static StarTabViewProxy getInstance() {
        if (proxy == null) {
            synchronized (StarTabViewProxy.class) {
                if (proxy == null) {
                    proxy = new StarTabViewProxy();
                }
            }
        }
        return proxy;
    }

    /**
     * 构建明星列表
     */
    public void buildStarViews(Context context, List<StarsRank.StarEntity> beanRoomStarList) {
        this.starList.clear();
        for(StarsRank.StarEntity starEntity : beanRoomStarList){

            this.starList.add(starEntity);
        }

        starTabView = new StarTabView(context);
        horizontalStarTabView = new HorizontalStarTabView(context);
        // This repeats the copy above and also hands the list to both new views.
        updateStarViews(beanRoomStarList);
    }

    /**
     * 更新明星列表数据
     *
     * @param beanRoomStarList
     */
    public void updateStarViews(List<StarsRank.StarEntity> beanRoomStarList) {

        this.starList.clear();
        for(StarsRank.StarEntity starEntity: beanRoomStarList){
            this.starList.add(starEntity);
        }
        updateStarTabView(beanRoomStarList);
        updateLandStarTabView(beanRoomStarList);
    }

    /**
     * 设置明星Item点击事件
     */
    public void setClickListener(AdapterView.OnItemClickListener listener) {
        // Both views must exist here, or this throws.
        starTabView.setStarClickListener(listener);
        horizontalStarTabView.setStarClickListener(listener);
    }

    /**
     * 设置明星列表的OnTouchMoveListener监听
     */
    public void setOnTouchMoveListener(GiftGridView.OnTouchMoveListener listener) {
        // Only the full-screen view receives touch-move and scroll listeners.
        starTabView.setOnTouchMoveListener(listener);
    }

    /**
     * 设置明星列表的OnScrollListener监听
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        starTabView.setOnScrollListener(listener);
    }

    /**
     * starList is left intact, so isStarTabBuildSuccess turns false while anchor lookups still
     * succeed.
     */
    public void clearViews() {
        starTabView = null;
        horizontalStarTabView = null;
    }

    public void clearStarData() {
        this.starList.clear();
    }

    public List<StarsRank.StarEntity> getStarList() {
        return this.starList;
    }

    /**
     * 刷新全屏界面的明星列表
     */
    private void updateStarTabView(List<StarsRank.StarEntity> beanRoomStarList) {
        if (starTabView != null) {
            starTabView.setData(beanRoomStarList);
        }
    }

    /**
     * 刷新横屏界面的明星列表
     */
    private void updateLandStarTabView(List<StarsRank.StarEntity> beanRoomStarList) {
        if (horizontalStarTabView != null) {
            horizontalStarTabView.setData(beanRoomStarList);
        }
    }

    /**
     * 获取全屏明星列表（可单独加载到更多单位中）
     */
    public StarTabView getStarViews() {
        return starTabView;
    }

    /**
     * 获取横屏明星列表（可单独加载到更多单位中）
     */
    public HorizontalStarTabView getLandStarViews() {
        return horizontalStarTabView;
    }

    /**
     * 判断明星列表是否初始化成功
     */
    public boolean isStarTabBuildSuccess() {
        // True only when both views exist and at least one star is held.
        return starTabView != null && horizontalStarTabView != null
                && starList.size() > 0;
    }

    /**
     * 根据主播ID获取Star Entity对象
     */
    public StarsRank.StarEntity getStarByAnchorId(int anchorId) {
        StarsRank.StarEntity starEntity = null;
        for (StarsRank.StarEntity star : starList) {
            if (star.anchorId == anchorId) {
                starEntity = star;
                return starEntity;
            }
        }
        return starEntity;
    }

    /**
     * 根据主播ID获取明星列表位置索引值
     */
    public int getStarIndexByAnchorId(int anchorId) {
        // The index follows starList order, which is the order handed to both views; it is -1 when
        // there is no match.
        int index = -1;
        for (int i = 0; i < starList.size(); i++) {
            StarsRank.StarEntity star = starList.get(i);
            if (star.anchorId == anchorId) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * 清除所有明星的选中状态
     */
    public void clearSelectedState() {
        // This resets only the entities' flags; cell backgrounds are not repainted.
        for (StarsRank.StarEntity star : starList) {
            star.selected = false;
        }
    }

    /**
     * 校验明星列表是否相同
     */
    public boolean checkSameStarList(List<StarsRank.StarEntity> beanRoomStarList) {
        // An empty list on either side counts as different.
        if (this.starList.size() == 0 || beanRoomStarList == null
                || beanRoomStarList.size() == 0) {
            return false;
        }
        // Only the new list's first entry is tested, using StarEntity's equals. Current [A,B,C]
        // and new [B,X] return true because B is found at index 1.
        StarsRank.StarEntity target = beanRoomStarList.get(0);
        int position = this.starList.indexOf(target);
        if (position >= 0) {
            return true;
        } else {
            return false;
        }
    }

}
