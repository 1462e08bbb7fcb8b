// Stand-in for DanmakuFlameMaster (the danmaku view interface): not the real library.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

public interface IDanmakuView {
    void addDanmaku(BaseDanmaku item);

    List<BaseDanmaku> getDanmakus();

    void clearDanmakusOnScreen();

    void show();

    void hide();

    boolean isShown();

    void release();
}
