/*
 * Runs a cannon-shooting puzzle: the player drags six balls to aim six cannons, each cannon
 * pointing at the ball of the same index, then presses a hidden fire button. initRoom builds the
 * cannons, their bullets, the balls and one explosion per cannon. The touch handlers move balls
 * and start a round by setting isMotion. onEnterFrame aims the cannons while idle and, once
 * isMotion is set, flies bullets, counts hits on other cannons and settles the round. A round is
 * won only when every cannon took exactly its required number of hits; otherwise the cannons and
 * balls are restored for another try.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageCircle;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageObjectCircle;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MathUtils;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage54 extends TopRoom {

	private UnseenButton fireButton;
	/**
	 * Fifteen bullets in all: 3, 1, 2, 2, 3 and 4 for cannons 0 to 5. The cannons' required hits
	 * also total 15, and a bullet scores at most once, so a win needs every bullet to land a hit.
	 */
	private ArrayList<StageSprite> bullets;
	private ArrayList<StageCircle> targets;
	private ArrayList<Cannon> towers;
	/**
	 * Bullets currently moving; isContains keeps this to at most one per cannon index.
	 */
	private ArrayList<StageSprite> flyingBullets;
	/**
	 * True from the fire press until every bullet is spent; while it is true, aiming stops and
	 * touches on balls and the fire button are ignored.
	 */
	private boolean isMotion;
	/**
	 * One explosion per cannon, picked by the firing cannon's index, so all shots from one cannon
	 * reuse the same sprite.
	 */
	private ArrayList<StageObjectCircle> booms;

	public Stage54(GameScene gs) {
		super(gs);
	}

	@Override
	protected void initRoom() {

        StageSprite boardSide = new StageSprite(208,268, 64, 64, this.getSkin("stage54/4.png", 64, 64), this.getDepth());
        initSides(boardSide);

        isMotion = false;

        final TextureRegion towerTexture = getSkin("stage54/cannon.png", 128, 128);
        final TextureRegion bulletTexture = getSkin("stage54/bullet.png", 64, 64);
        final TextureRegion ballTexture = getSkin("stage54/ball.png", 64, 64);

        final TiledTextureRegion boomTexture = getTiledSkin("stage54/bomb.png", 256, 256, 5, 5);

        flyingBullets = new ArrayList<StageSprite>();
        // each bullet's value is the index of the cannon it belongs to
        bullets = new ArrayList<StageSprite>(){{
        	// Bullets at x -3 sit in the left cannons and those at 426 in the right ones, with y
        	// matching each cannon's row.
        	add(new StageSprite(-3, 121, 54, 26, bulletTexture, getDepth()).setValue(0));
        	add(new StageSprite(-3, 121, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(0));
        	add(new StageSprite(-3, 121, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(0));
        	add(new StageSprite(-3, 285, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(1));
        	add(new StageSprite(-3, 453, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(2));   
        	add(new StageSprite(-3, 453, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(2));   
        	
        	add(new StageSprite(426, 121, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(3));
        	add(new StageSprite(426, 121, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(3));
        	add(new StageSprite(426, 285, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(4));
        	add(new StageSprite(426, 285, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(4));
        	add(new StageSprite(426, 285, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(4));
        	add(new StageSprite(426, 453, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(5));
        	add(new StageSprite(426, 453, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(5));   
        	add(new StageSprite(426, 453, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(5));  
        	add(new StageSprite(426, 453, 54, 26, bulletTexture.deepCopy(), getDepth()).setValue(5)); 
        }};
        
        // each cannon's value is the number of hits it needs to be destroyed
        towers = new ArrayList<Cannon>(){{
        	add((Cannon) new Cannon(-21, 90, 116, 90, towerTexture, getDepth()).setValue(4));
        	add((Cannon) new Cannon(-21, 253, 116, 90, towerTexture.deepCopy(), getDepth()).setValue(2));
        	add((Cannon) new Cannon(-21, 420, 116, 90, towerTexture.deepCopy(), getDepth()).setValue(3));
        	add((Cannon) new Cannon(407, 90, 116, 90, towerTexture.deepCopy(), getDepth()).setValue(3));
        	add((Cannon) new Cannon(407, 253, 116, 90, towerTexture.deepCopy(), getDepth()).setValue(2));
        	add((Cannon) new Cannon(407, 420, 116, 90, towerTexture.deepCopy(), getDepth()).setValue(1));
        }};
        
        targets = new ArrayList<StageCircle>(){{
        	add(new StageCircle(140, 376, 50, 50, ballTexture, getDepth()));
        	add(new StageCircle(290, 174, 50, 50, ballTexture.deepCopy(), getDepth()));
        	add(new StageCircle(140, 174, 50, 50, ballTexture.deepCopy(), getDepth()));
        	add(new StageCircle(290, 376, 50, 50, ballTexture.deepCopy(), getDepth()));
        	add(new StageCircle(290, 272, 50, 50, ballTexture.deepCopy(), getDepth()));
        	add(new StageCircle(140, 272, 50, 50, ballTexture.deepCopy(), getDepth()));
        }};
        
        booms = new ArrayList<StageObjectCircle>(){{
        	add(new StageObjectCircle(0, 0, 128, 128, boomTexture, 21, getDepth()));
        	add(new StageObjectCircle(0, 0, 128, 128, boomTexture.deepCopy(), 21, getDepth()));
        	add(new StageObjectCircle(0, 0, 128, 128, boomTexture.deepCopy(), 21, getDepth()));
        	add(new StageObjectCircle(0, 0, 128, 128, boomTexture.deepCopy(), 21, getDepth()));
        	add(new StageObjectCircle(0, 0, 128, 128, boomTexture.deepCopy(), 21, getDepth()));
        	add(new StageObjectCircle(0, 0, 128, 128, boomTexture.deepCopy(), 21, getDepth()));
        }};
        
        // Invisible touch area that starts a round.
        fireButton = new UnseenButton(175, 0, 126, 92, getDepth());
        attachAndRegisterTouch(fireButton);
        
        for (StageSprite b : bullets) {
			// Unselected means not yet fired this round; the flight loop sets it once the bullet
			// is spent.
			b.setSelected(false);
        	// Stores the start position that backToInitialPosition returns to after each shot.
        	b.saveCurrentPlace();
        	attachChild(b);
        }
        for (Cannon t : towers) {
			t.saveCurrentPlace();
        	// boomValue counts hits taken in the current round and is compared with the cannon's
        	// value when the round ends.
        	t.setBoomValue(0);
        	// Rotation pivot at (43, 45) in design units, scaled to the screen, so aiming turns
        	// the cannon about that point.
        	t.setRotationCenter(StagePosition.applyH(43), StagePosition.applyV(45));
        	attachAndRegisterTouch(t);
		}
        for (StageSprite t : targets) {
        	attachAndRegisterTouch(t);
		}
        for (StageObject b : booms) {
        	attachChild(b);
		}
        
		super.initRoom();
	}
	
	@Override
	public void onEnterFrame() {
		super.onEnterFrame();
		try {
			if (!isMotion) {
				// aim every cannon at its target ball
				for (int i = 0; i < towers.size(); i++) {
					// Ball i steers cannon i, so targets must hold at least as many entries as
					// towers.
					StageCircle t = targets.get(i);
					// Example: a ball 100 units right of and 100 units below the cannon gives
					// atan2(100, 100) = π/4, which becomes 45 degrees.
					double rotation = Math.atan2(t.getY() - towers.get(i).getY(), t.getX() - towers.get(i).getX());
					towers.get(i).setRotation(new Float(rotation * 180 / Math.PI));
				}
				for (StageSprite b : bullets) {
					// Bullets copy their cannon's angle so that, once fired, they travel along its
					// aim.
					b.setRotation(towers.get(b.getValue()).getRotation());
				}
			} else {
				for (final StageSprite b : bullets) {
					// only one bullet per cannon is in flight at a time
					if (!isContains(b) && !b.isSelected()) {
						flyingBullets.add(b);
					}
					// Bullets still waiting behind their cannon's in-flight bullet do not move
					// this frame.
					if (flyingBullets.contains(b)) {
						// Both components are scaled with applyH. Example: rotation 0 gives vx =
						// applyH(6), vy = 0, and rotation 90 gives vx ≈ 0, vy = applyH(6) per
						// frame.
						final float vx = (float) Math.cos(Math.PI / 180 * b.getRotation()) * StagePosition.applyH(6);
						final float vy = (float) Math.sin(Math.PI / 180 * b.getRotation()) * StagePosition.applyH(6);
						b.setPosition(b.getX() + vx, b.getY() + vy);
						
						// Leaving these bounds spends the bullet without a hit and frees its
						// cannon for the next bullet.
						if (b.getX() > StagePosition.applyH(480) || b.getY() > StagePosition.applyV(600) 
								|| b.getX() < StagePosition.applyH(-20) || b.getY() < StagePosition.applyV(-20)) {
							b.backToInitialPosition();
							b.setSelected(true);
							b.setVisible(false);
							flyingBullets.remove(b);
						}
						
						for (final Cannon t : towers) {
							
							final float dis = MathUtils.getDistance(t.getCenterX(), t.getCenterY(), b.getCenterX(), b.getCenterY());
							
							// A hit needs overlap, a cannon other than the bullet's own, a bullet
							// not already spent (so it scores once) and centres closer than 35
							// unscaled units.
							if (b.collidesWith(t) && !t.equals(towers.get(b.getValue())) && !b.isSelected() && dis < 35) {
								final StageObject boom = booms.get(b.getValue());
								// Centres the explosion on the bullet.
								boom.setPosition(b.getCenterX() - boom.getWidth() / 2, b.getCenterY() - boom.getHeight() / 2);
								// Restarts the animation from frame 0 at 70 ms per frame, without
								// looping.
								boom.setCurrentTileIndex(0);
								boom.animate(70, false);
								
								t.setBoomValue(t.getBoomValue() + 1);
								b.backToInitialPosition();
								b.setSelected(true);
								b.setVisible(false);
								flyingBullets.remove(b);
							}
						}
					}
				}
				
				// The round is over only when every bullet is marked spent.
				boolean isEnd = true;
				for (StageSprite b : bullets) {
					if (!b.isSelected()) {
						isEnd = false;
					}
				}
				
				if (isEnd) {
					isMotion = false;
					
					boolean isWon = true;
					
					for (Cannon t : towers) {
						
						// The match must be exact, so extra hits also fail: cannon 5 needs 1, and
						// two hits on it lose the round.
						if (t.getValue() != t.getBoomValue()) {
							isWon = false;
						}
						
						// A cannon with the exact count slides off past the nearer screen edge in
						// 0.25 s.
						if (t.getValue() == t.getBoomValue()) {
							float newx;
							if (t.getX() < StagePosition.applyH(240)) {
								newx = -t.getWidth();
							} else {
								newx = StagePosition.applyH(480) + t.getWidth();
							}
							t.registerEntityModifier(new MoveXModifier(0.25f, t.getX(), newx));
						} 
						// Cleared after the comparison so the next round counts from zero.
						t.setBoomValue(0);						
					}
					
					for (StageSprite b : bullets) {
						// Re-arms every bullet; they stay hidden until a retry makes them visible
						// again.
						b.setSelected(false);
					}
					
					if (isWon) {
						// Win: every cannon matched its required hits.
						openDoors(true);
					} else {
						// bring the cannons back and show bullets and balls again for another try
						leftDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								for (Cannon t : towers) {
									// Only the first cannon's slide carries the listener that
									// reveals bullets and balls, so they reappear when that 0.25 s
									// move ends. Cannons that never left slide from their X to
									// getRemX(), the place saved in initRoom.
									if (towers.indexOf(t) == 0) {
										t.registerEntityModifier(new MoveXModifier(0.25f, t.getX(), t.getRemX(), new IEntityModifier.IEntityModifierListener() {
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
												
											}
											@Override
											public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
												for (StageSprite b : bullets) {
													b.setVisible(true);
												}
												for (StageCircle t : targets) {
													t.setVisible(true);
												}
											}
										}));
									} else {
										t.registerEntityModifier(new MoveXModifier(0.25f, t.getX(), t.getRemX()));
									}
									t.setKilled(false);
								}
							}
						}));
					}
					
				}
			}
			
		} catch (Exception e) {}
	}
	
	/**
	 * True if any in-flight bullet shares b's cannon index, including b itself.
	 */
	private boolean isContains(StageSprite b) {
		
		boolean isInFlight = false;
		for (StageSprite s : flyingBullets) {
			if (s.getValue() == b.getValue()) {
				isInFlight = true;
			}
		}		
		return isInFlight;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		try {
			if (pSceneTouchEvent.isActionDown()) {
				// Balls and the fire button do nothing after completion or during a round.
				if (!isLevelComplete && !isMotion) {
					for (StageCircle t : targets) {
						if (t.equals(pTouchArea)) {
							t.setSelected(true);
							// Records the touch offset so drag keeps the ball under the finger.
							t.setShift(pSceneTouchEvent);
							this.playSimpleClickSound();
							return true;
						}
					}
					// Firing is allowed only while the balls are shown. They are hidden for a
					// round and until a retry restores them, and the first ball stands for all
					// six.
					if (fireButton.equals(pTouchArea) && targets.get(0).isVisible()) {
						for (StageCircle t : targets) {
							// Hides the balls for the round; the cannons keep the aim they had.
							t.setVisible(false);
						}
						isMotion = true;
						this.playClickSound();
						return true;
					}
				}
			}				
		} catch (Exception ex) {}
		return super.onAreaTouched(pSceneTouchEvent, pTouchArea,
				pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		try {
			if (pSceneTouchEvent.isActionMove()) {
				for (StageCircle t : targets) {
					if (t.isSelected()) {
						// Moves only the ball picked on action down.
						t.drag(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					}
				}
			}
			if (pSceneTouchEvent.isActionUp()) {
				for (StageCircle t : targets) {
					// Any release drops every selection.
					t.setSelected(false);
				}
			}
		} catch (Exception ex) {}
		
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
	/**
	 * Cannon adds a per-round hit counter, boomValue, which is checked against the required hits
	 * stored as its value.
	 */
	private class Cannon extends StageSprite {
		
		private int boomValue = 0;
		private boolean isKilled = false;

		private Cannon(final float pX, final float pY,
				final float pWidth, final float pHeight,
				TextureRegion pTextureRegion, int depth) {
			super(pX, pY, pWidth, pHeight, pTextureRegion, depth);
		}

		public int getBoomValue() {
			return boomValue;
		}

		public void setBoomValue(int boomValue) {
			this.boomValue = boomValue;
		}

		public boolean isKilled() {
			return isKilled;
		}

		public void setKilled(boolean isKilled) {
			this.isKilled = isKilled;
		}

	}

}
