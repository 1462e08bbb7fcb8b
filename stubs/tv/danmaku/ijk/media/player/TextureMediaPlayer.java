// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.TextureMediaPlayer): not the real library.
// It hands every call on to the wrapped player, and listeners are told of this wrapper.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * Its setSurface, setAudioStreamType and setScreenOnWhilePlaying reach the empty bodies in
 * IjkMediaPlayer, so they have no effect. Because the constructor calls setOwner, listeners set on
 * the wrapped player before it was wrapped are also told of this wrapper.
 */
public class TextureMediaPlayer implements IMediaPlayer {
    private final IjkMediaPlayer mPlayer;

    public TextureMediaPlayer(IjkMediaPlayer player) {
        mPlayer = player;
        mPlayer.setOwner(this);
    }

    /** Nothing is rendered, so there is no frame to save: false. */
    public boolean snapShot(String path) {
        return false;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void seekTo(long msec) {
        mPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }



    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }
}
