// Stand-in for DanmakuFlameMaster (DanmakuView): not the real library, which is a renderer.
// It keeps the items it is given and shows or hides itself; it draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> mDanmakus = new ArrayList<BaseDanmaku>();

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void addDanmaku(BaseDanmaku item) {
        mDanmakus.add(item);
    }

    @Override
    public synchronized List<BaseDanmaku> getDanmakus() {
        return new ArrayList<BaseDanmaku>(mDanmakus);
    }

    @Override
    public synchronized void clearDanmakusOnScreen() {
        mDanmakus.clear();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void release() {
        clearDanmakusOnScreen();
    }
}
