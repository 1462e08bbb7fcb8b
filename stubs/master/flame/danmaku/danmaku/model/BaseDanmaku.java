// Stand-in for DanmakuFlameMaster (one danmaku item): not the real library.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    public float textSize;
}
