/*
 * Runs the animated parts of a keyboard skin through the input method lifecycle: a video view
 * behind the keyboard and a libGDX particle effect shown at touch points. onCreateInputView looks
 * up the video view and the gdx container. onStartInputView starts the video and, when the skin
 * has a particle asset, lazily builds the libGDX app and attaches its surface. onFinishInputView
 * stops the video and pauses and detaches the particle surface. A screen-off receiver, registered
 * in the constructor and unregistered in onDestroy, stops the video when the screen turns off.
 */
package com.qualavel.client.pinyin.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.InputmethodApplication;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.ui.gdx.GiftParticleEffectView;
import com.qualavel.client.ui.gdx.InterceptableViewGroup;
import com.qualavel.client.ui.gdx.ParticleType;

import java.io.File;
import java.io.IOException;

import skin.support.content.res.SkinCompatResources;

public class AnimationSkinController {

	private SkinTextureView videoView;
	private PinyinIME pinyinIME;
	private InputmethodApplication gdxApplication;
	private InterceptableViewGroup gdxContainer;
	private GiftParticleEffectView particleEffectView;
	private View pressAnimationView;
	/**
	 * Set to null in onDestroy, so a second onDestroy does not unregister it again.
	 */
	private ScreenOffReceiver screenOffReceiver;

	public AnimationSkinController(PinyinIME pinyinIME) {
		this.pinyinIME = pinyinIME;
		this.screenOffReceiver = new ScreenOffReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		pinyinIME.registerReceiver(screenOffReceiver, intentFilter);
	}

	public void onCreateInputView(){
		createVideoView();
		gdxContainer = (InterceptableViewGroup) pinyinIME.inputViewContainer.findViewById(R.id.gdx_container);
	}

	public void onConfigurationChanged(){

	}

	/**
	 * Recomputed on each non-restarting start. playParticleEffect returns early while it is false.
	 */
	private boolean hasPressAnimation;

	public void onStartInputView(boolean restarting){
		// On a restart the playback and particle setup from the earlier start are left untouched.
		if(restarting){
			return;
		}

		getInputMethodHeight();
		if(videoView != null){
			videoView.startPlay();
		}


		hasPressAnimation = supportPressAnimation() && hasParticleEffect();
		if(hasPressAnimation){
			// Built once and reused on later starts, even after a skin change.
			if(gdxApplication == null){
				buildGDX();
			}
			if(gdxContainer != null){
				// onFinishInputView removes all children, so each new start re-adds the surface. A
				// view can have only one parent, so it is detached from any other parent first.
				if(gdxContainer.getChildCount() == 0){
					if(pressAnimationView.getParent() != null
							&& pressAnimationView.getParent() instanceof ViewGroup){
						((ViewGroup) pressAnimationView.getParent()).removeView(pressAnimationView);
					}
					gdxContainer.addView(pressAnimationView);
				}
			}

			// This is paired with setCanDraw(false) and onPause in onFinishInputView.
			particleEffectView.setCanDraw(true);
			gdxApplication.onResume();
		}else{
			// The current skin has no particle asset, so any surface from an earlier skin is
			// removed.
			if(gdxContainer != null){
				gdxContainer.removeAllViews();
			}
		}
	}

	public void onFinishInputView(){
		if(videoView != null){
			videoView.stopPlay();
		}

		// supportPressAnimation returns true, so this block runs every time. The null checks cover
		// the case where buildGDX never ran.
		if (supportPressAnimation()) {
			if (gdxApplication != null) {
				gdxApplication.onPause();
			}

			if (particleEffectView != null) {
				particleEffectView.setCanDraw(false);
			}

			if (gdxContainer != null) {
				gdxContainer.removeAllViews();
			}
		}
	}

	public void onDestroy(){
		if(videoView != null){
			videoView.onDestroy();
		}
		if(screenOffReceiver != null){
			pinyinIME.unregisterReceiver(screenOffReceiver);
			screenOffReceiver = null;
		}
	}

	/**
	 * Inner class, so it reads the controller's current videoView when the broadcast arrives.
	 */
	class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(videoView != null){
				videoView.stopPlayOnScreenOff();
			}
		}

	}

	private void createVideoView(){
		// Returns before the keyboard container exists. resetHeight calls this again while
		// videoView is still null.
		if(pinyinIME == null || pinyinIME.keyboardContainer == null){
			return;
		}
		videoView = (SkinTextureView) pinyinIME.keyboardContainer.findViewById(R.id.video_view);
		videoView.onCreate();
	}

	/**
	 * 获取输入法全部高度
	 */
	private int getInputMethodHeight() {
		int keyboardHeight = Environment.getInstance().getHeightForCandidates()
				+ Environment.getInstance().getHeightForComposingBar()
				+ Environment.getInstance().getSkbHeight(
				pinyinIME.mInputModeSwitcher.getSkbLayout());
		return keyboardHeight;
	}

	public void resetHeight(){
		getInputMethodHeight();
		if(videoView == null){
			createVideoView();
		}
		if(videoView == null)
			return;
	}

	public void resetDefaultHeight(){
		Environment.getInstance().getDefaultSkbHeight();
		Environment.getInstance().getHeightForCandidates();
		Environment.getInstance().getHeightForComposingBar();
	}


	private boolean supportPressAnimation(){
		return true;
	}

	public boolean hasParticleEffect(){
		// The result decides whether onStartInputView builds and attaches the particle surface.
		return SkinCompatResources.isAssetFileExit(pinyinIME, "particle_anim", "particle.p");
	}

	/**
	 * Adds one effect at the touch point (x, y) for each file in the skin's particle asset folder.
	 * For example, three files there add three effects at the same spot. A failed listing is
	 * ignored, so a touch never throws.
	 */
	public void playParticleEffect(int x, int y){
		if(!hasPressAnimation){
			return;
		}
		if(supportPressAnimation()){
			try {
				String[] fileNames = SkinCompatResources.getInstance().getSkinResources().getAssets().list("particle");
				if(fileNames != null){
					for(String f : fileNames){
						particleEffectView.Add("particle" + File.separator + f, x, y, 200,
								ParticleType.PARTICLE_TYPE_001,
								GiftParticleEffectView.ParticleAnimationType.ANIMATION_TYPE_NULL, true);
					}
				}
			} catch (IOException e) {
				// ignore
			}

		}
	}
	/**
	 * Asks for 8 bits per channel including alpha. For a SurfaceView it also sets a translucent
	 * format and places the surface on top, so particles draw over the keyboard with the rest
	 * see-through. gdxApplication must already exist.
	 */
	private View CreateGLAlpha(ApplicationListener v) {
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.a = 8;
		cfg.b = 8;
		cfg.g = 8;
		cfg.r = 8;
		View view = gdxApplication.initializeForView(v, cfg);
		if (view instanceof SurfaceView) {
			GLSurfaceView glView = (GLSurfaceView) ((AndroidGraphics) gdxApplication.getGraphics()).getView();
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setZOrderMediaOverlay(true);
			glView.setZOrderOnTop(true);
		}

		return view;
	}

	/**
	 * Creates the libGDX app with the particle view as its listener, then builds its surface. The
	 * container is cleared and set to intercept. The input processor returns false for every
	 * event, so libGDX handles no input itself.
	 */
	private void buildGDX(){
		if(pinyinIME == null){
			return;
		}
		gdxApplication = new InputmethodApplication(pinyinIME);
		particleEffectView = new GiftParticleEffectView();
		particleEffectView.setOnStateListener(new GiftParticleEffectView.OnStateListener() {
			@Override
			public void OnBegin(GiftParticleEffectView.ParticleAnimationType type) {

			}

			@Override
			public void OnFinish(GiftParticleEffectView.ParticleAnimationType type) {

			}
		});
		pressAnimationView = CreateGLAlpha(particleEffectView);
		if(gdxContainer != null){
			gdxContainer.removeAllViews();
			gdxContainer.setIntercept(true);
		}
		Gdx.input.setInputProcessor(new InputProcessor() {
			@Override
			public boolean keyDown(int keycode) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean scrolled(int amount) {
				return false;
			}
		});
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Refreshes the libGDX files, then runs the start path as a fresh start. This re-checks
	 * whether the new skin has a particle asset.
	 */
	public void updateSKin(){
		if(supportPressAnimation()){
			if(gdxApplication != null){
				gdxApplication.updateFiles();
			}
			onStartInputView(false);
		}
	}

}
