package com.youku.laifeng.module.room.livehouse.giftEffect.widget;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.youku.laifeng.baseutil.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer of giftParticleActivity: plays gift particle effects (libGDX .p files, their images
 * beside them) over the room. Fire rises from the bottom centre; the water boxes 1 to 4 spring
 * from four places along the bottom, left to right.
 */
public class GiftParticleEffectView implements ApplicationListener {
	private static final String TAG = "GiftParticleEffectView";

	public enum ParticleType {
		PARTICLE_TYPE_FIRE, PARTICLE_TYPE_WATER
	}

	public enum ParticleAnimationType {
		ANIMATION_TYPE_NULL, ANIMATION_TYPE_BOX1, ANIMATION_TYPE_BOX2, ANIMATION_TYPE_BOX3, ANIMATION_TYPE_BOX4
	}

	public interface OnStateListener {
		void OnBegin(ParticleAnimationType curType);

		void OnFinish(ParticleAnimationType curType);
	}

	private static class PlayInfo {
		String path;
		int duration;
		ParticleAnimationType animationType;
		boolean isLand;
		ParticleEffect effect;
	}

	private SpriteBatch mBatch;
	/** Added on the main thread, built on the render thread. */
	private final List<PlayInfo> mWaiting = new ArrayList<PlayInfo>();
	private final List<PlayInfo> mPlaying = new ArrayList<PlayInfo>();
	private volatile boolean mForceOver = false;
	private OnStateListener onStateListener;

	public void Add(String path, int duration, ParticleType type, ParticleAnimationType animationType, boolean isLand) {
		PlayInfo info = new PlayInfo();
		info.path = path;
		info.duration = duration;
		info.animationType = animationType;
		info.isLand = isLand;
		synchronized (mWaiting) {
			mWaiting.add(info);
		}
	}

	public void setOnStateListener(OnStateListener onStateListener) {
		this.onStateListener = onStateListener;
	}

	/** Drops every effect, waiting or playing, on the next frame; none reports its end. */
	public void forceOver() {
		mForceOver = true;
	}

	@Override
	public void create() {
		mBatch = new SpriteBatch();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (mForceOver) {
			mForceOver = false;
			synchronized (mWaiting) {
				mWaiting.clear();
			}
			for (PlayInfo info : mPlaying) {
				info.effect.dispose();
			}
			mPlaying.clear();
			return;
		}
		startWaiting();
		mBatch.begin();
		float delta = Gdx.graphics.getDeltaTime();
		for (int i = 0; i < mPlaying.size(); i++) {
			PlayInfo info = mPlaying.get(i);
			info.effect.draw(mBatch, delta);
			if (info.effect.isComplete()) {
				mPlaying.remove(i--);
				info.effect.dispose();
				if (onStateListener != null) {
					onStateListener.OnFinish(info.animationType);
				}
			}
		}
		mBatch.end();
	}

	private void startWaiting() {
		List<PlayInfo> waiting;
		synchronized (mWaiting) {
			waiting = new ArrayList<PlayInfo>(mWaiting);
			mWaiting.clear();
		}
		for (PlayInfo info : waiting) {
			FileHandle file = info.path.startsWith("/") ? Gdx.files.absolute(info.path) : Gdx.files.internal(info.path);
			try {
				ParticleEffect effect = new ParticleEffect();
				effect.load(file, file.parent());
				effect.setDuration(info.duration);
				if (info.isLand) {
					effect.scaleEffect(0.85f);
				}
				int width = Gdx.graphics.getWidth();
				// Box n stands at the middle of the n-th quarter of the width.
				int box = info.animationType.ordinal();
				effect.setPosition(box == 0 ? width / 2f : width * (2 * box - 1) / 8f, 0);
				effect.start();
				info.effect = effect;
				mPlaying.add(info);
				if (onStateListener != null) {
					onStateListener.OnBegin(info.animationType);
				}
			} catch (Exception e) {
				MyLog.e(TAG, "can't play " + info.path + ": " + e);
				// Ended at once, so the activity's count of running effects still drops.
				if (onStateListener != null) {
					onStateListener.OnFinish(info.animationType);
				}
			}
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		for (PlayInfo info : mPlaying) {
			info.effect.dispose();
		}
		mPlaying.clear();
		if (mBatch != null) {
			mBatch.dispose();
		}
	}
}
