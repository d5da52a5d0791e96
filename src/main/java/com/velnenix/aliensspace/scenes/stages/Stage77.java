/*
 * Runs a combination puzzle of five hanging chains. Each touch on a chain's load advances that
 * chain's state by its step, wrapping within 0 to 10, and slides the load down to match. After
 * every touch the states are compared with key in order; when all match, gameOver waits one
 * second, hides the chains and opens the doors. Chain is an inner class that uses the room's
 * texture and touch registration, so loadTexture must be loaded before any Chain is built.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Stage77 extends TopRoom{

	private ArrayList<Chain> chains;

	private TextureRegion loadTexture;

	private final int numberOfChains = 5;
	private int[] key;

	private boolean isMotion;

	public Stage77(GameScene gameScene) {
		super(gameScene);
		// Target state for each chain, matched by position in chains.
		key = new int[]{4,5,9,7,2};
	}

	@Override
	protected void initRoom() {

		initSides(new StageSprite(200,239, 80, 80, getSkin("stage77/7.png",128,128), getDepth()));

		loadTexture = getSkin("stage77/chain.png", 128, 1024);

		// Splits the leftover width into six equal gaps, so five scaled chain widths plus six gaps
		// fill CAMERA_WIDTH.
		float padding = (Constants.CAMERA_WIDTH - numberOfChains*(StagePosition.applyH(loadTexture.getWidth())))/(numberOfChains+1);
		chains = new ArrayList<Stage77.Chain>();
		for (int i = 0; i < numberOfChains; i++) {
			float x = padding + (StagePosition.applyH(loadTexture.getWidth()) + padding)*i;

			chains.add(new Chain(x, StagePosition.applyV(-514), 1));
			chains.get(chains.size() - 1).getLoad().setPosition(x, StagePosition.applyV(-514));
		}

		// Each step is coprime to 11, so every state is reachable. Chain 0 with step 3 reaches its
		// key 4 after five touches: 3, 6, 9, 1, 4.
		chains.get(0).setStep(3);
		chains.get(1).setStep(4);
		chains.get(2).setStep(6);
		chains.get(3).setStep(3);
		chains.get(4).setStep(2);

		super.initRoom();
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea pTouchArea,
			float pX, float pY) {
		try {
			if (touchEvent.isActionDown() && !isLevelComplete) {
				for (Chain chain : chains) {
					if (chain.getLoad().equals(pTouchArea)) {
						playSimpleClickSound();
						chain.nextState();
                        // Tweens over half a second from wherever the load is now, even mid-move,
                        // to the new state's height.
                        chain.getLoad().registerEntityModifier(new MoveYModifier(0.5f, chain.getLoad().getY(), chain.getNextY()));
						boolean isGameOver = true;
						// Stops at the first chain whose state differs from its key entry.
						for (int i = 0; i < chains.size(); i++) {
							if (chains.get(i).getCurrentState() != key[i]) {
								isGameOver = false;
								break;
							}
						}
						if (isGameOver) {
							gameOver();
						}
					}
				}
			}
		} catch (Exception ignored) {}
		return super.onAreaTouched(touchEvent, pTouchArea, pX, pY);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent) {
		try {
			if (touchEvent.isActionMove()) 
			{
				
			}
			if (touchEvent.isActionUp()) {
				
			}
		} catch (Exception e) {
		
		}
		return super.onSceneTouchEvent(pScene, touchEvent);
	}

	private void gameOver() {
		// Registered on mainScene so the one-second delay lets the last move finish before the
		// chains disappear.
		mainScene.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				for (Chain chain: chains) {
					chain.hide();
				}
				openDoors(true);
			}
		}));
	}

    public class Chain {
		private final int numberOfLinks = 10;
		/**
		 * Vertical drop per state step, scaled.
		 */
		private float linkHeight = StagePosition.applyV(50);
		private int step;
		private float baseY;
		private int currentState = 0;
		private StageSprite load;

		public int getCurrentState() {
			return currentState;
		}

		public void setCurrentState(int currentState) {
			this.currentState = currentState;
		}

		public Chain(float x, float y, int step) {
			this.step = step;
			baseY = y;
			load = new StageSprite(x, y, 90, 599, loadTexture, getDepth());
			attachAndRegisterTouch(load);
		}

		public void nextState(){
			// Wraps modulo 11. For step 6 at state 6, 12 exceeds 10, so the state becomes 12 - 10
			// - 1 = 1, the same as 12 mod 11.
			currentState = currentState + step > numberOfLinks ? (currentState + step - numberOfLinks - 1) : (currentState + step);
		}

		public void hide(){
			load.hide();
		}

		//return next y position
		public float getNextY(){
			// State 0 puts the load at baseY; state 10 puts it ten scaled link heights lower.
			return baseY + linkHeight*currentState;
		}

		public int getStep() {
			return step;
		}

		public StageSprite getLoad() {
			return load;
		}

		public void setLoad(StageSprite load) {
			this.load = load;
		}

		public int getNumberOfLinks() {
			return numberOfLinks;
		}

		public void setStep(int step) {
			this.step = step;
		}
	}
}
