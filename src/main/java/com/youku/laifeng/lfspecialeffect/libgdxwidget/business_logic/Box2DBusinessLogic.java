package com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXFragment;

import java.util.LinkedList;

/**
 * Throws the stars of a star gift into the Box2D scene: they wait in line and are thrown one
 * every STAR_INTERVAL ms on the logic's own thread, from the left and the right wall in turn.
 */
public class Box2DBusinessLogic {
    private static final String TAG = "LibGDX-Box2DBusinessLogic";

    private static final long STAR_INTERVAL = 80;
    /** As many as the scene keeps; more stars waiting are dropped. */
    private static final int MAX_WAITING = 80;

    private final liveroomLibGDXFragment m_fragment;
    /** isSelf of each star waiting. */
    private final LinkedList<Boolean> m_waitingStars = new LinkedList<Boolean>();
    private volatile boolean m_running = false;
    /** The thread currently throwing stars; an older one ends when it sees it is replaced. */
    private Thread m_thread;
    private boolean m_nextLeft = true;

    public Box2DBusinessLogic(liveroomLibGDXFragment fragment) {
        m_fragment = fragment;
    }

    public synchronized void startLogic() {
        if (m_running) {
            return;
        }
        m_running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throwStars();
            }
        }, "Box2DLogic");
        thread.setDaemon(true);
        m_thread = thread;
        thread.start();
    }

    public synchronized void stopLogic() {
        m_running = false;
        m_waitingStars.clear();
        notifyAll();
    }

    /** Drops the stars still waiting. */
    public synchronized void clean() {
        m_waitingStars.clear();
    }

    public synchronized void addStarLogic(boolean isSelf, int starCount) {
        if (!m_running) {
            return;
        }
        for (int i = 0; i < starCount && m_waitingStars.size() < MAX_WAITING; i++) {
            m_waitingStars.add(isSelf);
        }
        notifyAll();
    }

    private void throwStars() {
        try {
            while (true) {
                boolean isSelf;
                boolean isLeft;
                synchronized (this) {
                    while (m_running && m_thread == Thread.currentThread() && m_waitingStars.isEmpty()) {
                        wait();
                    }
                    if (!m_running || m_thread != Thread.currentThread()) {
                        return;
                    }
                    isSelf = m_waitingStars.removeFirst();
                    isLeft = m_nextLeft;
                    m_nextLeft = !m_nextLeft;
                }
                m_fragment.addStar(isLeft, isSelf);
                Thread.sleep(STAR_INTERVAL);
            }
        } catch (InterruptedException e) {
            MyLog.d(TAG, "interrupted");
        }
    }
}
