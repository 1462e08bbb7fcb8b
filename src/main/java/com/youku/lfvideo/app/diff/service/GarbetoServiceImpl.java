/*
 * Answers service lookups from a fixed list of implementation classes. getServiceImpl walks the
 * list in order, takes the first entry that can stand for the asked type, and builds that entry's
 * object when it is first needed. Objects are cached by implementation class, so two interfaces
 * answered by the same class share one object, while a subclass listed apart from its parent gets
 * its own. init puts a fresh registry into the inherited static instance field, and
 * GarbetoVideoApp.onCreate calls it during start-up.
 */
package com.youku.lfvideo.app.diff.service;

import com.youku.laifeng.baselib.service.GarbetoService;
import com.youku.lfvideo.app.diff.service.impl.adhoc.AdHocExperimentImpl;
import com.youku.lfvideo.app.diff.service.impl.adhoc.AdHocStatisticsImpl;
import com.youku.lfvideo.app.diff.service.impl.basewidget.IBaseWidgetDiffImpl;
import com.youku.lfvideo.app.diff.service.impl.basewidget.ILfJavaScriptMethodImpl;
import com.youku.lfvideo.app.diff.service.impl.common.ILoginImpl;
import com.youku.lfvideo.app.diff.service.impl.common.IShareImpl;
import com.youku.lfvideo.app.diff.service.impl.giftshowwidget.IGiftPanelImpl;
import com.youku.lfvideo.app.diff.service.impl.giftshowwidget.ILuckMoneyPacketActivityV2Impl;
import com.youku.lfvideo.app.diff.service.impl.imareawidget.IChatBoxContentImpl;
import com.youku.lfvideo.app.diff.service.impl.imareawidget.IChatBoxImpl;
import com.youku.lfvideo.app.diff.service.impl.imareawidget.IEditBoxImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse.IImageSelectorActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse.ILiveHouseActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse.IPublishFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse.IShowActorFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroom.livehouse.IShowViewerFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroom.multibroadcast.IMultiBroadcastActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.IActorListFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.IAdBannerViewImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.IBroadcastEndInfoViewImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.IMultiBroadcastTopBarImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.ISopCastInfoForViewerViewImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.IVoteOptionAdapterImpl;
import com.youku.lfvideo.app.diff.service.impl.liveroomcommonwidget.IWatcherViewImpl;
import com.youku.lfvideo.app.diff.service.impl.lobby.home.ILobbyHomeFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.lobby.home.ILobbyShortVideoFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.messagesupport.IInputBoxViewImpl;
import com.youku.lfvideo.app.diff.service.impl.messagewidget.IDynamicMessageListActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.messagewidget.IUserMessageCenterContentActivity2Impl;
import com.youku.lfvideo.app.diff.service.impl.mobclick.IMobclickAgentImpl;
import com.youku.lfvideo.app.diff.service.impl.recharge.IRechargeItemImpl;
import com.youku.lfvideo.app.diff.service.impl.replay.IMultiBroadcastReplayActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.replay.IReplayActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.someonepagewidget.IDynamicAtlasFragmentNewImpl;
import com.youku.lfvideo.app.diff.service.impl.someonepagewidget.IDynamicListFragmentNewImpl;
import com.youku.lfvideo.app.diff.service.impl.someonepagewidget.IRoomDynamicAdapterNewImpl;
import com.youku.lfvideo.app.diff.service.impl.ugcattention.IAnchorViewImpl;
import com.youku.lfvideo.app.diff.service.impl.ugcattention.IAttRcmProxyImpl;
import com.youku.lfvideo.app.diff.service.impl.ugcattention.IRecommendAttFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.ugcattention.IRecommendAttMoreActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.ugcattention.IUgcStatisticsImpl;
import com.youku.lfvideo.app.diff.service.impl.ugcwidget.IUGCPubMultiPictureActivity2Impl;
import com.youku.lfvideo.app.diff.service.impl.usercard.INewUserCardActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.usercard.INewUserCardFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.usercard.IOwnerUserCardDialogImpl;
import com.youku.lfvideo.app.diff.service.impl.usercard.IRankListUserCardDialogImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMineActivityMethodImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMineRongCloudImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMineShareReleaseImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMyAttentionActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMyAttentionListAdapterImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMyFansActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IMyVisitHistoryActivityImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IUserContentFragmentImpl;
import com.youku.lfvideo.app.diff.service.impl.usercontentwidget.IUserSetupActivityImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's service registry. A lookup answers with the first implementation that is of the asked
 * type, whether an interface or the implementation class itself. Each implementation is created on
 * its first lookup and then reused.
 */
public class GarbetoServiceImpl extends GarbetoService {

    // A class comes before its subclasses, so that it answers the lookups by its own type.
    private static final Class<?>[] IMPLS = {
            IMultiBroadcastActivityImpl.class,
            AdHocExperimentImpl.class, AdHocStatisticsImpl.class,
            IBaseWidgetDiffImpl.class, ILfJavaScriptMethodImpl.class,
            ILoginImpl.class, IShareImpl.class,
            IGiftPanelImpl.class, ILuckMoneyPacketActivityV2Impl.class,
            IChatBoxContentImpl.class, IChatBoxImpl.class, IEditBoxImpl.class,
            IImageSelectorActivityImpl.class, ILiveHouseActivityImpl.class, IPublishFragmentImpl.class,
            IShowActorFragmentImpl.class, IShowViewerFragmentImpl.class,
            IActorListFragmentImpl.class, IAdBannerViewImpl.class, IBroadcastEndInfoViewImpl.class,
            IMultiBroadcastTopBarImpl.class, ISopCastInfoForViewerViewImpl.class,
            IVoteOptionAdapterImpl.class, IWatcherViewImpl.class,
            ILobbyHomeFragmentImpl.class, ILobbyShortVideoFragmentImpl.class,
            IInputBoxViewImpl.class,
            IDynamicMessageListActivityImpl.class, IUserMessageCenterContentActivity2Impl.class,
            IMobclickAgentImpl.class, IRechargeItemImpl.class,
            IMultiBroadcastReplayActivityImpl.class, IReplayActivityImpl.class,
            IDynamicAtlasFragmentNewImpl.class, IDynamicListFragmentNewImpl.class,
            IRoomDynamicAdapterNewImpl.class,
            IAnchorViewImpl.class, IAttRcmProxyImpl.class, IRecommendAttFragmentImpl.class,
            IRecommendAttMoreActivityImpl.class, IUgcStatisticsImpl.class,
            IUGCPubMultiPictureActivity2Impl.class,
            INewUserCardActivityImpl.class, INewUserCardFragmentImpl.class,
            IOwnerUserCardDialogImpl.class, IRankListUserCardDialogImpl.class,
            IMineActivityMethodImpl.class, IMineRongCloudImpl.class, IMineShareReleaseImpl.class,
            IMyAttentionActivityImpl.class, IMyAttentionListAdapterImpl.class,
            IMyFansActivityImpl.class, IMyVisitHistoryActivityImpl.class,
            IUserContentFragmentImpl.class, IUserSetupActivityImpl.class,
    };

    /**
     * Keyed by implementation class, not by the asked type. Only the synchronized lookup touches
     * it, so the plain HashMap is never used by two threads at once.
     */
    private final Map<Class<?>, Object> mInstances = new HashMap<>();

    /**
     * Each call replaces the registry and with it every cached object, so later lookups build new
     * objects, while objects handed out before stay with their holders.
     */
    public static void init() {
        instance = new GarbetoServiceImpl();
    }

    /**
     * Returns null when no implementation is of the asked type.
     */
    @Override
    public synchronized <T> T getServiceImpl(Class<T> clazz) {
        // A linear scan in list order, and the order decides which class answers a type that
        // several entries fit. Every lookup pays for this scan, even a cached one, since the cache
        // is consulted only after a match.
        for (Class<?> implClass : IMPLS) {
            // True when implClass is clazz itself, a subclass or an implementor. Trace: a lookup
            // by IMultiBroadcastActivityImpl.class matches the first entry. A lookup by
            // ILuckMoneyPacketActivityV2Impl.class skips that entry, because a parent cannot stand
            // for its subclass, and stops at the subclass entry further down.
            if (clazz.isAssignableFrom(implClass)) {
                // A miss means this class has not been built in this registry yet, or an earlier
                // attempt threw.
                Object impl = mInstances.get(implClass);
                if (impl == null) {
                    try {
                        // Needs an accessible no-argument constructor, and any exception that
                        // constructor throws, checked or not, lands in the catch below.
                        impl = implClass.newInstance();
                    } catch (Exception e) {
                        // Wrapped unchecked so the lookup signature stays plain. Nothing is
                        // cached, so the next lookup for a matching type tries to build the object
                        // again.
                        throw new RuntimeException(e);
                    }
                    // Stored only after a successful build, under the class found, so later
                    // lookups by any type that reaches this entry first get the same object.
                    mInstances.put(implClass, impl);
                }
                // This cast cannot fail, because the isAssignableFrom test above already proved
                // impl is a clazz.
                return clazz.cast(impl);
            }
        }
        // Reached when no listed class fits the asked type, such as a type whose implementation is
        // not in IMPLS, so callers must handle null.
        return null;
    }
}
