/*
 * Runs a number puzzle room: tapping the artifact collector launches nine numbered flying parts
 * from one shared spot to fixed start points, and the player lights parts whose values add up to a
 * total shown on a green or red readout. A non-zero multiple of ten counts as correct. Submitting
 * a correct total spends one of four moves and sends the lit parts flying off screen, while a
 * wrong total only clears the lights. A 2.1 second timer after each submit resets the sum and
 * readouts, and opens the doors once every part is hidden and the move counter reads zero. The
 * restart area puts every part back and refills the moves.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;
import android.util.Log;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageEntity;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage80 extends TopRoom {

	/**
	 * Hides its part once the part's horizontal fly-away move ends, so the check that runs after a
	 * submit sees that part as gone.
	 */
	private final class LocalIEntityModifierListener implements IEntityModifier.IEntityModifierListener {
		private FlyingButton fb;

		public LocalIEntityModifierListener(FlyingButton fb) {
			this.fb = fb;
		}

		@Override
		public void onModifierStarted(
		               IModifier<IEntity> pModifier, 
		               IEntity pItem) {
			
		}

		@Override
		public void onModifierFinished(
		               IModifier<IEntity> pModifier, 
		               IEntity pItem) {
			fb.setVisible(false);
		}
	}

	/**
	 * True from a submit until its 2.1 second timer fires; while it is set, part taps and further
	 * submits are ignored.
	 */
	private boolean isMotion;
	private UnseenButton submitButton;
	/**
	 * Becomes true only after the last part finishes scaling in; until then, part taps, submit and
	 * restart are ignored.
	 */
	private boolean isPartsActive;
	
	/**
	 * Index-aligned with parts: entry i is where part i lands after launch and where restart puts
	 * it back.
	 */
	private ArrayList<MyPointF> startPoints;
	private ArrayList<FlyingButton> parts;

	private TextureRegion lightTexture;

	private TextureRegion propTexture;

	private UnseenButton restartButton;

	private StageObject displayLight;

	private ArrayList<Display> sumDisplay;

	/**
	 * Its tile index doubles as the count of moves left: it is set to 4 at start and on restart,
	 * and lowered by one per correct submit.
	 */
	private StageObject remainingMoves;
	/**
	 * Running total of the values of the parts lit since the last reset.
	 */
	private int sum = 0;
	
	
	public Stage80(GameScene mainScene) {
		super(mainScene);
	}
	
	@Override
	protected void initRoom() {
		initSides(null);
		isLastStage = true;
		isPartsActive = false;
		
		submitButton = new UnseenButton(239, 106, 45, 57, getDepth());
		attachAndRegisterTouch(submitButton);
		restartButton = new UnseenButton(406, 70, 80, 80, getDepth());
		attachAndRegisterTouch(restartButton);
		propTexture = getSkin("stage80/prop.png", 128, 128);
		lightTexture = getSkin("stage80/light.png", 128, 128);
		
		displayLight = new StageObject(190, 42, 103, 47, 
				getTiledSkin("stage80/display_light.png", 128, 128, 1, 2), 
				0, getDepth());
		attachChild(displayLight);
		displayLight.setVisible(false);
		
		remainingMoves = new StageObject(191, 106, 50, 54, 
				getTiledSkin("stage80/numbers.png", 256, 128, 3, 2), 
				0, getDepth());
		remainingMoves.setCurrentTileIndex(4);
		attachChild(remainingMoves);
		
		sumDisplay = new ArrayList<Display>();
		// Index 0 is the green readout and index 1 the red one; both sit at the same spot, and
		// showSum keeps only one visible at a time.
		sumDisplay.add(new Display(199, 49, getTiledSkin("stage80/green.png", 128, 128, 3, 4), 3));
		sumDisplay.add(new Display(199, 49, getTiledSkin("stage80/red.png", 128, 128, 3, 4), 3));
		for (int i = 0; i < sumDisplay.size(); i++) {
			sumDisplay.get(i).setVisible(false);
		}
		
		// default positions and texture for buttons
		startPoints = new ArrayList<MyPointF>() {{
			add(new MyPointF(-6, 70));
			add(new MyPointF(-6, 338));
			add(new MyPointF(406, 271));
			add(new MyPointF(-6, 137));
			add(new MyPointF(406, 137));
			add(new MyPointF(-6, 205));
			add(new MyPointF(406, 338));
			add(new MyPointF(-6, 271));
			add(new MyPointF(406, 205));
		}};
		
		parts = new ArrayList<FlyingButton>() {{
			add(new FlyingButton(-6, 70, 80, 80, getSkin("stage71/1.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(-6, 338, 80, 80, getSkin("stage72/2.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(406, 271, 80, 80, getSkin("stage73/3.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(-6, 137, 80, 80, getSkin("stage74/4.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(406, 137, 80, 80, getSkin("stage75/5.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(-6, 205, 80, 80, getSkin("stage76/6.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(406, 338, 80, 80, getSkin("stage77/7.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(-6, 271, 80, 80, getSkin("stage78/8.png", 128, 128), Inventory.getDepth()));
			add(new FlyingButton(406, 205, 80, 80, getSkin("stage79/9.png", 128, 128), Inventory.getDepth()));
		}};
		
		// The values total 100, so the parts can be cleared in four correct submits, for example
		// 2+18, 3+17, 9+21 and 5+12+13 (20, 20, 30, 30); the total also fits in three digits.
		parts.get(0).getButton().setValue(2);
		parts.get(1).getButton().setValue(3);
		parts.get(2).getButton().setValue(5);
		parts.get(3).getButton().setValue(9);
		parts.get(4).getButton().setValue(12);
		parts.get(5).getButton().setValue(13);
		parts.get(6).getButton().setValue(17);
		parts.get(7).getButton().setValue(18);
		parts.get(8).getButton().setValue(21);
		
		// Every part starts at a fifth of its size at one shared point, and only its inner button
		// is registered to receive taps.
		for (FlyingButton fb : parts) {
			fb.setPosition(StagePosition.applyH(335), StagePosition.applyV(675));
			fb.setScale(0.2f);
			attachChild(fb);
			registerTouchArea(fb.getButton());
		}
		
		super.initRoom();
		artifactCollector.setZIndex(Inventory.getDepth());
		mainScene.sortChildren();
		processCollectorJump();
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
				float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown() && !isLevelComplete) {
				// prevent is already selected
				if (artifactCollector.equals(pTouchArea) && !artifactCollector.isSelected()) {
					SoundsEnum.playSound(SoundsEnum.Door80.OPEN_CASE);
					artifactCollector.setSelected(true);
					// Each part waits 0.25 s longer than the one before: part 0 launches at once
					// and part 8 after 2 s.
					float startMoveDelay = 0;
					for (int i = 0; i < parts.size(); i++) {
						final PointF endPoint = startPoints.get(i);
						parts.get(i).registerEntityModifier(new SequenceEntityModifier(
								new DelayModifier(startMoveDelay, new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem) { }
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem) {
										// The scale-up from 0.2 to full size starts when the delay
										// ends and runs alongside the 0.75 s curved move to the
										// start point.
										pItem.registerEntityModifier(new ScaleModifier(0.7f, 0.2f, 1, new IEntityModifier.IEntityModifierListener() {
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier,
													IEntity pItem) { }
											
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier,
													IEntity pItem) {
												// if this is last part finishing animation then activate
												if (parts.indexOf(pItem) == parts.size() - 1) {
													// Part 8 starts last and every scale-up takes 0.7 s,
													// so its finish means all nine parts have finished
													// scaling.
													isPartsActive = true;
												}
											}
										}));
									}
								}), 
								new MoveBezierModifier().getSequence(0.75f, parts.get(i).getX(), parts.get(i).getY(), 
										endPoint.x, endPoint.y, StagePosition.applyH(240), 
										StagePosition.applyV(-250), 0.005f)));
						startMoveDelay += 0.25f;
					}
					return true;
				} else if (artifactCollector.isSelected() && isPartsActive && !isMotion) {
					for (int i = 0; i < parts.size(); i++) {
						final StageSprite button = parts.get(i).getButton();
						if (button.equals(pTouchArea) && 
								!parts.get(i).getLight().isVisible()) {
							playSimpleClickSound();
							playSuccessSound();
							parts.get(i).getLight().setVisible(true);
							sum += button.getValue();
							if (sum % 10 == 0 && sum != 0) {
								showSum(0, 1);
							} else {
								showSum(1, 0);
							}
							return true;
						}
					}
				}
				
				// Submit needs at least one move left and no submit in progress; isMotion is set
				// first, so other taps are ignored until the timer below clears it.
				if (submitButton.equals(pTouchArea) && remainingMoves.getCurrentTileIndex() > 0
						&& artifactCollector.isSelected() && isPartsActive && !isMotion) {
					isMotion = true;
					
					// A correct total spends a move and sends each lit part away; a wrong total
					// only turns off the lights and keeps the move.
					if (sum % 10 == 0 && sum != 0) {
						remainingMoves.setCurrentTileIndex(remainingMoves.getCurrentTileIndex() - 1);
						for (FlyingButton fb : parts) {
							if (fb.getLight().isVisible()) {
								flyAway(fb);
							}
						}
					} else {
						SoundsEnum.playSound(SoundsEnum.Door80.ARTIFACT_WRONG);
						for (FlyingButton fb : parts) {
							fb.getLight().setVisible(false);
						}
					}
					
					// 2.1 s outlasts the 2 s fly-away, so parts sent off are already hidden when
					// the visibility check below runs.
					mainScene.registerUpdateHandler(new TimerHandler(2.1f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							isMotion = false;
							sum = 0;
							displayLight.setVisible(false);
							for (Display d : sumDisplay) {
								d.setVisible(false);
							}
							// The doors open only when no part is visible and the move counter has
							// reached zero.
							boolean isGameOver = true;
							int i = 0;
							for (FlyingButton fb : parts) {
								if (fb.isVisible()) {
									Log.i(this.getClass().getName(), "isVisible i = " + i);
									isGameOver = false;
									break;
								}
								i++;
							}
							if (isGameOver && remainingMoves.getCurrentTileIndex() == 0) {
								openDoors(true);
							}
						}
					}));
				}
				// Restart does not check isMotion; it refills the four moves, stops any flight or
				// spin, and returns each part, unlit, to its start point.
				if (restartButton.equals(pTouchArea) && artifactCollector.isSelected() && isPartsActive) {
					remainingMoves.setCurrentTileIndex(4);
					sum = 0;
					for (int i = 0; i < parts.size(); i++) {
						parts.get(i).clearEntityModifiers();
						parts.get(i).setPosition(startPoints.get(i).x, startPoints.get(i).y);
						parts.get(i).setVisible(true);
						parts.get(i).getLight().setVisible(false);
						parts.get(i).getProp().clearEntityModifiers();
						parts.get(i).show();
					}
				}
			}
		} catch (Exception e) {
			// On any exception, the touch goes to the base handler, the same as a touch this room
			// does not consume.
			return super.onAreaTouched(pSceneTouchEvent,
					pTouchArea, pTouchAreaLocalX,
					pTouchAreaLocalY);
		}
		return super.onAreaTouched(pSceneTouchEvent,
				pTouchArea, pTouchAreaLocalX,
				pTouchAreaLocalY);
	}
	
	/**
	 * shownIndex picks the readout to show and the display-light tile; hiddenIndex is the readout
	 * to hide.
	 * Called with (0,1) for green and (1,0) for red.
	 */
	private void showSum(int shownIndex, int hiddenIndex) {
		sumDisplay.get(shownIndex).setNumber(sum);
		sumDisplay.get(shownIndex).setVisible(true);
		sumDisplay.get(hiddenIndex).setVisible(false);
		
		displayLight.setVisible(true);
		displayLight.setCurrentTileIndex(shownIndex);
	}
	
	private void flyAway(final FlyingButton fb) {
		// The prop spins a full turn every 0.5 s until restart clears its modifiers.
		fb.getProp().registerEntityModifier(new LoopEntityModifier(new RotationModifier(0.5f, 0, 360)));
		// Parts closer than half the camera width to the left edge leave to the left until fully
		// off screen, and the rest leave past the right edge, each over 2 s. A part at x = -6 has
		// |x| = 6, so it goes left.
		if (Math.abs(fb.getX()) < Constants.CAMERA_WIDTH / 2.0f) {
			fb.registerEntityModifier(new MoveXModifier(2, fb.getX(), -fb.getButton().getWidth(), 
					new LocalIEntityModifierListener(fb)));
		} else {
			fb.registerEntityModifier(new MoveXModifier(2, fb.getX(), Constants.CAMERA_WIDTH, 
					new LocalIEntityModifierListener(fb)));
		}
	}
	
	
	/**
	 * Every event ends in the base handler; neither branch adds handling.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {
			}
				
			if (pSceneTouchEvent.isActionUp()) {
				
			}
		} catch (Exception e) {
			return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	/**
	 * A readout made of digitsCount separate tiled sprites (three here), laid 28 px apart; each
	 * digit's tile index is the digit it shows.
	 */
	public class Display {
		private ArrayList<StageObject> digits;

		public Display(float x, float y, TiledTextureRegion digitTexture, int digitsCount) {
			digits = new ArrayList<StageObject>();
			for (int i = 0; i < digitsCount; i++) {
				// Each digit gets its own copy of the region, so setting one digit's tile leaves
				// the other digits unchanged.
				digits.add(new StageObject(x + i * 28, y, 27, 30, 
						digitTexture.deepCopy(), 0, getDepth()));
				attachChild(digits.get(digits.size() - 1));
			}
		}
		
		public void setVisible(boolean visible) {
			for (StageObject d : digits) {
				d.setVisible(visible);
			}
		}
		
		/**
		 * Fills the digits from the rightmost one, taking number % 10 at each step. For example,
		 * 45 in three digits gives tiles 0, 4, 5, and any digits beyond the count are dropped.
		 */
		public void setNumber(int number) {
			for (int i = digits.size() - 1; i >= 0; i--) {
				digits.get(i).setCurrentTileIndex(number % 10);
				number /= 10;
			}
		}
	}
	
	/**
	 * A part made of a prop, a numbered button and a highlight, layered in that order at the same
	 * origin; the highlight is hidden until the part is lit.
	 */
	public class FlyingButton extends StageEntity {

		private StageCircle prop;
		private StageCircle button;
		private StageCircle light;

		public StageCircle getButton() {
			return button;
		}
		
		public void setButton(StageCircle button) {
			this.button = button;
		}
		
		public StageCircle getProp() {
			return prop;
		}
		
		public void setProp(StageCircle prop) {
			this.prop = prop;
		}
		
		public StageCircle getLight() {
			return light;
		}
		
		public void setLight(StageCircle light) {
			this.light = light;
		}
		
		public FlyingButton(float x, float y,
				float width, float height, TextureRegion pTextureRegion, int pDepth) {
			super(x, y, pDepth);
			prop = new StageCircle(0, 0, width, height, propTexture.deepCopy(), Inventory.getDepth());
			button = new StageCircle(0, 0, width, height, pTextureRegion, Inventory.getDepth());
			light = new StageCircle(0, 0, width, height, lightTexture.deepCopy(), Inventory.getDepth());
			attachChild(prop);
			attachChild(button);
			attachChild(light);
			light.setVisible(false);
		}
		
		public void show() {
			button.show();
			prop.show();
		}
	}
}
