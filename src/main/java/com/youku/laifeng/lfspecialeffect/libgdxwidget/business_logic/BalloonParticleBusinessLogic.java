package com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic;

import com.youku.laifeng.baselib.event.effect.BalloonEffectEvents;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;

import de.greenrobot.event.EventBus;

/**
 * Decides when praise balloons rise. The user's own balloon rises at once; the balloons of
 * others wait in line and rise one every OTHER_BALLOON_INTERVAL ms on the logic's own thread.
 * Each balloon that rises is posted as BalloonAddEvent (counted by the room when it is the
 * user's) and drawn by the fragment on BalloonCurAddEvent / BalloonCurGiftAddEvent.
 */
public class BalloonParticleBusinessLogic {
    private static final String TAG = "LibGDX-BalloonParticleBusinessLogic";

    private static final long OTHER_BALLOON_INTERVAL = 200;
    /** Balloons of others beyond this many waiting are dropped. */
    private static final int MAX_WAITING = 60;

    private int m_waitingOthers = 0;
    private volatile boolean m_running = false;
    private Thread m_thread;

    public BalloonParticleBusinessLogic(liveroomLibGDXFragment fragment) {
    }

    public synchronized void startLogic() {
        if (m_running) {
            return;
        }
        m_running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                releaseOthers();
            }
        }, "BalloonParticleLogic");
        m_thread = thread;
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stopLogic() {
        m_running = false;
        m_waitingOthers = 0;
        notifyAll();
    }

    /** Drops the balloons still waiting. */
    public synchronized void clean() {
        m_waitingOthers = 0;
    }

    public void addBalloon(boolean isSelf) {
        if (!m_running) {
            return;
        }
        if (isSelf) {
            rise(true);
        } else {
            synchronized (this) {
                if (m_waitingOthers < MAX_WAITING) {
                    m_waitingOthers++;
                    notifyAll();
                }
            }
        }
    }

    /** A praise of the user that won a prize: the prize's image rises as a gift balloon. */
    public void addGiftBalloon(String path) {
        if (!m_running) {
            return;
        }
        EventBus.getDefault().post(new BalloonEffectEvents.BalloonAddEvent(true));
        EventBus.getDefault().post(new BalloonEffectEvents.BalloonCurGiftAddEvent(path));
    }

    private void rise(boolean isSelf) {
        EventBus.getDefault().post(new BalloonEffectEvents.BalloonAddEvent(isSelf));
        EventBus.getDefault().post(new BalloonEffectEvents.BalloonCurAddEvent(isSelf));
    }

    private void releaseOthers() {
        try {
            while (true) {
                synchronized (this) {
                    while (m_running && m_thread == Thread.currentThread() && m_waitingOthers == 0) {
                        wait();
                    }
                    if (!m_running || m_thread != Thread.currentThread()) {
                        return;
                    }
                    m_waitingOthers--;
                }
                rise(false);
                Thread.sleep(OTHER_BALLOON_INTERVAL);
            }
        } catch (InterruptedException e) {
            MyLog.d(TAG, "interrupted");
        }
    }
}
