/*
 * Drives one player: init with a relay flag; set the URL, listener, ip and port, and Surface; then
 * prepare, start, pause, reset and release. It can also be queried for play state, video size,
 * duration, position, playable duration and stream figures.
 */
package com.youku.laifeng.lib.diff.service.player;

import android.view.Surface;

public interface IPlayerCore {
    void init(boolean isRelay);

    void setUrl(String url);

    void setListener(IPlayerListener listener);

    void setIpAndPort(String ip, int port);

    void setSurface(Surface surface);

    void prepare();

    void start();

    void pause();

    void reset();

    void release();

    boolean isPlaying();

    boolean isPause();

    boolean isOperable();

    boolean snapShot(String path);

    int getVideoWidth();

    int getVideoHeight();

    /**
     * openLog, mute and setLooping each take a single boolean switch.
     */
    void openLog(boolean isOpen);

    long getDuration();

    long getCurrentPosition();

    /**
     * seekTo takes a long, the same type that getDuration and getCurrentPosition return.
     */
    void seekTo(long time);

    long getPlayableDuration();

    void mute(boolean isMute);

    void setLooping(boolean isLoop);

    float getFramesPerSecond();

    long getBitRate();

    long getAvgKeyFrameSize();
}
