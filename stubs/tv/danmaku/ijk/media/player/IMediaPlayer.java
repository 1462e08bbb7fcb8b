// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IMediaPlayer): not the real library.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * Only part of ijkplayer's player interface: the five constants and the calls shown, with four
 * listener kinds, where the real one also has buffering-update, seek-complete and video-size
 * listeners.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_ERROR_UNKNOWN = 1;

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long msec);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    void reset();

    void release();

    void setSurface(Surface surface);

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
