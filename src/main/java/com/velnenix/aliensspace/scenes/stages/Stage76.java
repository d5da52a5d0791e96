/*
 * Runs a puzzle room where touching one of three barrels flies it along an arc onto a cart. The
 * cart and barrel then travel a fixed route together, and the barrel arcs back to its slot.
 * initRoom lays out the barrels, the tiled cart and two tables: coordinates holds each barrel's
 * cart route, and stateChangeInfos says which cart tile to show as given route segments begin. A
 * barrel touch chains modifier listeners: the end of the arc builds fresh move modifiers from
 * coordinates, the cart's last segment sends the barrel home, and the end of the return arc clears
 * isMotion so another barrel can be touched. Separately, a hidden button shows a code tab, and a
 * verified code opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.CodeTab;
import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.ICodeTabListener;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Passed to its own CodeTab as the listener, which is how onCodeVerified gets called.
 */
public class Stage76 extends TopRoom implements ICodeTabListener{

	/**
	 * Barrel home slots in unscaled layout units, passed through StagePosition wherever they are
	 * used; the index matches barrels.
	 */
	private ArrayList<PointF> startPositions;
	/**
	 * Shares its four y rows with tempPositions at a smaller x, so a cart segment from a temp
	 * point to a final point moves along one row.
	 */
	private ArrayList<PointF> finalPositions;
	private ArrayList<PointF> tempPositions;

	/**
	 * Indexed [barrel][segment] with the same shape as coordinates; both arrays are replaced on
	 * every createModifiers call.
	 */
	private IEntityModifier[][]barrelModifiers;
	private IEntityModifier[][]cartModifiers;
	private ArrayList<StageSprite> barrels;
	private StageObject cart;

	/**
	 * One row per barrel index. Each row starts with the cart leaving two widths to the left and
	 * ends with it sliding back to its start; the pairs in between visit shelf rows.
	 */
	private MoveModifierInfo[][] coordinates;
	/**
	 * Per barrel, the cart segment indexes at which the cart's tile changes, read by the cart
	 * sequence listener.
	 */
	private StateChangeInfo[][] stateChangeInfos;

	private UnseenButton showTab;
	private CodeTab tab;

	/**
	 * Added to every cart segment to build the barrel's path, so the barrel rides 19 units right
	 * of and 56 units above the cart, scaled.
	 */
	private PointF barrelShift = new PointF(StagePosition.applyH(19), StagePosition.applyV(-56));
	/**
	 * Target of the arc that lifts a barrel off its slot; its x also sets the arc's control point
	 * halfway between it and the barrel.
	 */
	private PointF finishPosition = new PointF(55,134);
	private PointF cartStartPosition = new PointF(38,190);
	/**
	 * True from the start of a barrel's first arc until its return arc finishes; while set, barrel
	 * touches are ignored.
	 */
	private boolean isMotion = false;

	public Stage76(GameScene gameScene) {
		super(gameScene);
	}

	@Override
	protected void initRoom() {
		initSides(new StageSprite(200,239, 80, 80, getSkin("stage76/6.png",128,128), getDepth()));
		startPositions = new ArrayList<PointF>();
		startPositions.add(new PointF(124,435));
		startPositions.add(new PointF(212,435));
		startPositions.add(new PointF(304,435));

		tempPositions = new ArrayList<PointF>();
		tempPositions.add(new PointF(480,46));
		tempPositions.add(new PointF(480,145));
		tempPositions.add(new PointF(480,245));
		tempPositions.add(new PointF(480,344));

		finalPositions = new ArrayList<PointF>();
		finalPositions.add(new PointF(350,46));
		finalPositions.add(new PointF(350,145));
		finalPositions.add(new PointF(350,245));
		finalPositions.add(new PointF(350,344));

		barrels = new ArrayList<StageSprite>();
		// The list order must match startPositions and the first index of coordinates and
		// stateChangeInfos, since onAreaTouched uses one loop index for all of them.
		barrels.add(new StageSprite(startPositions.get(0).x, startPositions.get(0).y, 55, 87, getSkin("stage76/barrel1.png", 64, 128), getDepth()));
		barrels.add(new StageSprite(startPositions.get(1).x, startPositions.get(1).y, 55, 87, getSkin("stage76/barrel2.png", 64, 128), getDepth()));
		barrels.add(new StageSprite(startPositions.get(2).x, startPositions.get(2).y, 55, 87, getSkin("stage76/barrel3.png", 64, 128), getDepth()));
		
		for (StageSprite barrel : barrels) {
			attachAndRegisterTouch(barrel);
		}

		// The cart's tiled skin is split 2 by 3 and starts on tile 0, which every stateChangeInfos
		// row returns to on its final segment.
		cart = new StageObject(cartStartPosition.x, cartStartPosition.y, 93, 89, getTiledSkin("stage76/cart.png", 256, 512, 2, 3), 0, getDepth());
		attachChild(cart);

		coordinates = new MoveModifierInfo[3][];

		coordinates[0] = new MoveModifierInfo[6];
		coordinates[0][0] = new MoveModifierInfo(1, cart.getX(), cart.getX() - cart.getWidth()*2, cart.getY(), cart.getY());
		coordinates[0][1] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(3).x), StagePosition.applyH(finalPositions.get(3).x), StagePosition.applyV(tempPositions.get(3).y), StagePosition.applyV(finalPositions.get(3).y));
		coordinates[0][2] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(3).x), StagePosition.applyH(tempPositions.get(3).x), StagePosition.applyV(finalPositions.get(3).y), StagePosition.applyV(tempPositions.get(3).y));
		coordinates[0][3] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(2).x), StagePosition.applyH(finalPositions.get(2).x), StagePosition.applyV(tempPositions.get(2).y), StagePosition.applyV(finalPositions.get(2).y));
		coordinates[0][4] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(2).x), StagePosition.applyH(tempPositions.get(2).x), StagePosition.applyV(finalPositions.get(2).y), StagePosition.applyV(tempPositions.get(2).y));
		// Starts two cart widths left of the scaled start and ends at the start, so the cart
		// slides back in from the left.
		coordinates[0][5] = new MoveModifierInfo(1, StagePosition.applyH(cartStartPosition.x) - cart.getWidth()*2, StagePosition.applyH(cartStartPosition.x), StagePosition.applyV(cartStartPosition.y),  StagePosition.applyV(cartStartPosition.y));

		// Worked route for the second barrel: segment 0 exits left, 1-2 run in and out on the row
		// at y 344, 3-4 on the row at y 46, 5-6 on the row at y 145, and 7 slides home. That is
		// eight one-second segments.
		coordinates[1] = new MoveModifierInfo[8];
		coordinates[1][0] = new MoveModifierInfo(1, cart.getX(), cart.getX() - cart.getWidth()*2, cart.getY(), cart.getY());
		coordinates[1][1] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(3).x), StagePosition.applyH(finalPositions.get(3).x), StagePosition.applyV(tempPositions.get(3).y), StagePosition.applyV(finalPositions.get(3).y));
		coordinates[1][2] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(3).x), StagePosition.applyH(tempPositions.get(3).x), StagePosition.applyV(finalPositions.get(3).y), StagePosition.applyV(tempPositions.get(3).y));
		coordinates[1][3] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(0).x), StagePosition.applyH(finalPositions.get(0).x), StagePosition.applyV(tempPositions.get(0).y), StagePosition.applyV(finalPositions.get(0).y));
		coordinates[1][4] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(0).x), StagePosition.applyH(tempPositions.get(0).x), StagePosition.applyV(finalPositions.get(0).y), StagePosition.applyV(tempPositions.get(0).y));
		coordinates[1][5] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(1).x), StagePosition.applyH(finalPositions.get(1).x), StagePosition.applyV(tempPositions.get(1).y), StagePosition.applyV(finalPositions.get(1).y));
		coordinates[1][6] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(1).x), StagePosition.applyH(tempPositions.get(1).x), StagePosition.applyV(finalPositions.get(1).y), StagePosition.applyV(tempPositions.get(1).y));
		coordinates[1][7] = new MoveModifierInfo(1, StagePosition.applyH(cartStartPosition.x) - cart.getWidth()*2, StagePosition.applyH(cartStartPosition.x), StagePosition.applyV(cartStartPosition.y), StagePosition.applyV(cartStartPosition.y));

		coordinates[2] = new MoveModifierInfo[10];
		coordinates[2][0] = new MoveModifierInfo(1, cart.getX(), cart.getX() - cart.getWidth()*2, cart.getY(), cart.getY());
		coordinates[2][1] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(0).x), StagePosition.applyH(finalPositions.get(0).x), StagePosition.applyV(tempPositions.get(0).y), StagePosition.applyV(finalPositions.get(0).y));
		coordinates[2][2] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(0).x), StagePosition.applyH(tempPositions.get(0).x), StagePosition.applyV(finalPositions.get(0).y), StagePosition.applyV(tempPositions.get(0).y));
		coordinates[2][3] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(2).x), StagePosition.applyH(finalPositions.get(2).x), StagePosition.applyV(tempPositions.get(2).y), StagePosition.applyV(finalPositions.get(2).y));
		coordinates[2][4] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(2).x), StagePosition.applyH(tempPositions.get(2).x), StagePosition.applyV(finalPositions.get(2).y), StagePosition.applyV(tempPositions.get(2).y));
		coordinates[2][5] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(3).x), StagePosition.applyH(finalPositions.get(3).x), StagePosition.applyV(tempPositions.get(3).y), StagePosition.applyV(finalPositions.get(3).y));
		coordinates[2][6] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(3).x), StagePosition.applyH(tempPositions.get(3).x), StagePosition.applyV(finalPositions.get(3).y), StagePosition.applyV(tempPositions.get(3).y));
		coordinates[2][7] = new MoveModifierInfo(1, StagePosition.applyH(tempPositions.get(2).x), StagePosition.applyH(finalPositions.get(2).x), StagePosition.applyV(tempPositions.get(2).y), StagePosition.applyV(finalPositions.get(2).y));
		coordinates[2][8] = new MoveModifierInfo(1, StagePosition.applyH(finalPositions.get(2).x), StagePosition.applyH(tempPositions.get(2).x), StagePosition.applyV(finalPositions.get(2).y), StagePosition.applyV(tempPositions.get(2).y));
		coordinates[2][9] = new MoveModifierInfo(1, StagePosition.applyH(cartStartPosition.x) - cart.getWidth()*2, StagePosition.applyH(cartStartPosition.x), StagePosition.applyV(cartStartPosition.y), StagePosition.applyV(cartStartPosition.y));

		//First - modifier id
		//Second - tile id
		stateChangeInfos = new StateChangeInfo[3][];

		// For the first barrel, the cart shows tile 3 as segment 3 begins and tile 0 as segment 5,
		// the slide home, begins.
		stateChangeInfos[0] = new StateChangeInfo[2]; //first barrel
		stateChangeInfos[0][0] = new StateChangeInfo(3, 3);
		stateChangeInfos[0][1] = new StateChangeInfo(5, 0);

		stateChangeInfos[1] = new StateChangeInfo[2]; //second barrel
		stateChangeInfos[1][0] = new StateChangeInfo(3, 2);
		stateChangeInfos[1][1] = new StateChangeInfo(7, 0);

		stateChangeInfos[2] = new StateChangeInfo[4]; //third barrel
		stateChangeInfos[2][0] = new StateChangeInfo(3, 3);
		stateChangeInfos[2][1] = new StateChangeInfo(5, 4);
		stateChangeInfos[2][2] = new StateChangeInfo(7, 3);
		stateChangeInfos[2][3] = new StateChangeInfo(9, 0);

		// If construction throws, the trace is printed and tab stays null; the tab calls in
		// onAreaTouched then throw into its catch-all, and touches fall through to the parent.
		try {
			tab = new CodeTab(this, this,"188090", 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Invisible touch area whose only job is to bring up the code tab.
		showTab = new UnseenButton(148, 237, 77, 59, getDepth());
		attachAndRegisterTouch(showTab);

		// Runs after every child is attached.
		super.initRoom();
	}

	/**
	 * Builds both modifier arrays anew from coordinates, so each sequence gets modifiers that have
	 * not yet run. The barrel path equals the cart path shifted by barrelShift with the same
	 * one-second durations, so the two move in lockstep. For example, a cart segment to (x, y)
	 * becomes a barrel segment to (x + barrelShift.x, y + barrelShift.y).
	 */
	private void createModifiers() {

		//cart animation
		cartModifiers = new IEntityModifier[coordinates.length][];
		for (int i = 0; i < coordinates.length; i++) {
			cartModifiers[i] = new IEntityModifier[coordinates[i].length];
			for (int j = 0; j < coordinates[i].length; j++) {
				MoveModifierInfo moveModifierInfo = coordinates[i][j];
				// MoveModifier takes its arguments in the order duration, fromX, toX, fromY, toY,
				// which is why MoveModifierInfo stores x and y apart.
				cartModifiers[i][j] = new MoveModifier(moveModifierInfo.duration, moveModifierInfo.getStartPoint().x, moveModifierInfo.getFinishPoint().x, moveModifierInfo.getStartPoint().y, moveModifierInfo.getFinishPoint().y);
			}
		}

		//barrel animation
		barrelModifiers = new IEntityModifier[coordinates.length][];
		for (int i = 0; i < coordinates.length; i++) {
			barrelModifiers[i] = new IEntityModifier[coordinates[i].length];
			for (int j = 0; j < coordinates[i].length; j++) {
				MoveModifierInfo moveModifierInfo = coordinates[i][j];
				barrelModifiers[i][j] = new MoveModifier(moveModifierInfo.duration, moveModifierInfo.getStartPoint().x + barrelShift.x, moveModifierInfo.getFinishPoint().x + barrelShift.x, moveModifierInfo.getStartPoint().y + barrelShift.y, moveModifierInfo.getFinishPoint().y + barrelShift.y);
			}
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, Scene.ITouchArea pTouchArea,
			float pX, float pY) {

		try {
			if (touchEvent.isActionDown() && !isLevelComplete) {
				// The tab sees every down touch first, so its own buttons respond whatever else
				// was hit.
				tab.processButtonsClick(touchEvent, pTouchArea);

				// Returns true even when the tab is already visible, so the touch is consumed
				// either way.
				if(showTab.equals(pTouchArea)){
					if(!tab.isVisible()){
						tab.show();
					}
					return true;
				}

				
				for (int i = 0; i < barrels.size(); i++) {
					final StageSprite barrel = barrels.get(i);
					// A barrel starts only when nothing is moving and the code tab is not shown.
					if (barrel.equals(pTouchArea) && !isMotion && !tab.isTabShown()) {
						final int index = i;
						// Outer sequence: a half-second arc from the barrel's current spot to
						// finishPosition, with its control point halfway across at the top of the
						// screen.
						barrel.registerEntityModifier(new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {

						    @Override
						    public void onSubSequenceStarted(IModifier<IEntity> iModifier, IEntity iEntity, int pSubSequenceShapeIndex) {
							    // Locks out further barrel touches as soon as the arc begins.
							    if (pSubSequenceShapeIndex == 0) {
							    	isMotion = true;
							    }
						    }

						    @Override
						    public void onSubSequenceFinished(IModifier<IEntity> iModifier, IEntity iEntity, int pSubSequenceShapeIndex) {
						    	// Fresh modifiers must exist before the barrel and cart sequences
						    	// below index into them.
						    	createModifiers();
							    barrel.registerEntityModifier(new SequenceEntityModifier(barrelModifiers[index]));

							    cart.registerEntityModifier(new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
								    @Override
								    public void onSubSequenceStarted(IModifier<IEntity> iModifier, IEntity iEntity, int pSubSequenceShapeIndex) {
									    // Compares the starting segment with every entry for this
									    // barrel and switches the cart tile on a match.
									    for (int j = 0; j < stateChangeInfos[index].length; j++) {
						                    if (pSubSequenceShapeIndex == stateChangeInfos[index][j].getModifierIndex()) {
						                    	cart.setCurrentTileIndex(stateChangeInfos[index][j].getTileIndex());
						                    }
					                    }
								    }

								    @Override
								    public void onSubSequenceFinished(IModifier<IEntity> iModifier, IEntity iEntity, int pSubSequenceShapeIndex) {
									    // When the cart's last segment finishes (segment 5 for the
									    // first barrel), the barrel arcs back in half a second to
									    // its own start slot, passing a control point at the top
									    // of the screen.
									    if (pSubSequenceShapeIndex == cartModifiers[index].length - 1) {
										    //return barrel back
										    barrel.registerEntityModifier(new SequenceEntityModifier(new SequenceEntityModifier.ISubSequenceShapeModifierListener() {
											    @Override
											    public void onSubSequenceStarted(IModifier<IEntity> iModifier, IEntity iEntity, int pSubSequenceShapeIndex) {

											    }

											    @Override
											    public void onSubSequenceFinished(IModifier<IEntity> iModifier, IEntity iEntity, int pSubSequenceShapeIndex) {
												    // Only the return arc's end unlocks the barrels, so
												    // a whole round trip runs before another one can
												    // start.
												    isMotion = false;
											    }
										    }, new MoveBezierModifier().getSequence(0.5f, barrel.getX(), barrel.getY(), StagePosition.applyH(startPositions.get(index).x), StagePosition.applyV(startPositions.get(index).y), (StagePosition.applyH(finishPosition.x) + barrel.getX())/2, StagePosition.applyV(0f), 0.005f)));
									    }
								    }
							    }, cartModifiers[index]));
						    }
					    }, new MoveBezierModifier().getSequence(0.5f, barrel.getX(), barrel.getY(), StagePosition.applyH(finishPosition.x), StagePosition.applyV(finishPosition.y), (StagePosition.applyH(finishPosition.x) + barrel.getX())/2, StagePosition.applyV(0f), 0.005f)));

						// Consumes the touch so the parent handler does not also see it.
						return true;
					}

				}
				
			}
		} catch (Exception e) {

		}
		// Reached for non-down touches, after level completion, when no barrel or button matched,
		// or after a swallowed exception.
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

    /**
     * The room's only call to openDoors, made once the code tab accepts its code.
     */
    @Override
    public void onCodeVerified() {
        openDoors(true);
    }

    /**
     * Holds one cart segment as a duration plus start and finish points; createModifiers reads the
     * duration field directly.
     */
    public class MoveModifierInfo {
		private float duration;
		private PointF startPoint;
		private PointF finishPoint;

		public float getDuration() {
			return duration;
		}

		public void setDuration(float duration) {
			this.duration = duration;
		}

		public PointF getStartPoint() {
			return startPoint;
		}

		public void setStartPoint(PointF startPoint) {
			this.startPoint = startPoint;
		}

		public PointF getFinishPoint() {
			return finishPoint;
		}

		public void setFinishPoint(PointF finishPoint) {
			this.finishPoint = finishPoint;
		}

		/**
		 * Takes both x values before both y values to mirror MoveModifier's order, then repacks
		 * them as two new points.
		 */
		public MoveModifierInfo(float duration, float startX, float finishX, float startY, float finishY) {
			this.duration = duration;
			startPoint = new PointF(startX, startY);
			finishPoint = new PointF(finishX, finishY);
		}
	}

	/**
	 * Pairs a cart segment index with the tile to show when that segment starts.
	 */
	public class StateChangeInfo {
		int modifierIndex;
		int tileIndex;

		public int getModifierIndex() {
			return modifierIndex;
		}

		public void setModifierIndex(int modifierIndex) {
			this.modifierIndex = modifierIndex;
		}

		public int getTileIndex() {
			return tileIndex;
		}

		public void setTileIndex(int tileIndex) {
			this.tileIndex = tileIndex;
		}

		public StateChangeInfo(int modifierIndex, int tileIndex) {
			this.modifierIndex = modifierIndex;
			this.tileIndex = tileIndex;
		}
	}
}
