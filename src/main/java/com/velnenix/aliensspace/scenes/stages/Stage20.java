/*
 * Runs a puzzle room where nine artifact parts, tapped out of a collector, are dragged onto
 * matching slots of a triangle until the finished artifact appears and the doors open. Tapping the
 * collector flies the parts out to their start points with staggered delays, and when the last one
 * has grown to full size, startLevel makes them draggable. onAreaTouched picks up a part, and
 * onSceneTouchEvent drags it; on release it snaps the part to its slot when the slot's letter
 * matches and appends the part's digit to clickedData. checkTheWon compares clickedData against
 * code and plays the closing animation.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.Inventory;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.MoveBezierModifier;
import com.velnenix.aliensspace.utils.StagePosition;
import com.velnenix.aliensspace.vo.Constants;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;
import com.metaps.Exchanger;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage20 extends TopRoom
{
	private StageSprite artifactPlace;
	private StageSprite artifactFull;
	/**
	 * Snap positions, index-aligned with placeHolders: a part dropped on placeHolders[i] moves to
	 * points[i].
	 */
	private ArrayList<MyPointF> points;
	/**
	 * Positions the parts fly to out of the collector, index-aligned with parts.
	 */
	private ArrayList<MyPointF> startPoints;

	/**
	 * Each part carries a slot letter in objData, matching one placeholder's data, and a digit in
	 * extraData that is appended to clickedData when the part is placed.
	 */
	private ArrayList<StageSprite> parts;

	private ArrayList<UnseenButton> placeHolders;

	/**
	 * Set once the puzzle is solved; from then on touch-downs here fall straight through to
	 * TopRoom.
	 */
	private boolean isLock;
	
	/**
	 * Stays false until the last part finishes scaling up, so parts cannot be grabbed mid-flight.
	 */
	private boolean isPartsActive;

	public Stage20(GameScene mainScene)
	{
		super(mainScene);

	}

	@Override
	protected void initRoom()
	{
		
		initSides(null);
		Exchanger.dismissPrelude();
		Constants.isDismissPrelude = true;
		
		isLock = false;
		isPartsActive = false;

		artifactPlace = new StageSprite(14, 51, 452, 410, getSkin("stage20/triangle.png", 512, 512), getDepth());

		// A correct drop appends the part's digit, and checkTheWon looks for this string inside
		// clickedData, so the parts must be placed in digit order C, A, R, B, D, P, E, F, O.
		// Earlier stray digits do not matter: placing A first and then all nine in order gives
		// "2123456789", which still contains the code.
		code = "123456789";
		clickedData = "";
		placeHolders = new ArrayList<UnseenButton>()
		{
			{
				add(new UnseenButton(58, 356, 91, 76, getDepth(), "A"));
				add(new UnseenButton(128, 235, 56, 84, getDepth(), "B"));
				add(new UnseenButton(184, 165, 63, 64, getDepth(), "C"));
				add(new UnseenButton(208, 90, 53, 61, getDepth(), "D"));
				add(new UnseenButton(164, 378, 142, 43, getDepth(), "E"));
				add(new UnseenButton(315, 371, 104, 55, getDepth(), "F"));
				add(new UnseenButton(260, 164, 66, 194, getDepth(), "O"));
				add(new UnseenButton(260, 243, 128, 108, getDepth(), "P"));
				add(new UnseenButton(184, 288, 78, 71, getDepth(), "R"));
			}
		};
		points = new ArrayList<MyPointF>()
		{
			{
				add(new MyPointF(29, 326));
				add(new MyPointF(88, 198));
				add(new MyPointF(161, 149));
				add(new MyPointF(190, 70));
				add(new MyPointF(152, 364));
				add(new MyPointF(315, 357));
				add(new MyPointF(228, 121));
				add(new MyPointF(260, 243));
				add(new MyPointF(150, 236));
			}
		};
		startPoints = new ArrayList<MyPointF>()
		{
			{
				add(new MyPointF(253, 489));
				add(new MyPointF(375, 439));
				add(new MyPointF(-44, 478));
				add(new MyPointF(0, 498));
				add(new MyPointF(77, 493));
				add(new MyPointF(26, 511));
				add(new MyPointF(143, 444));
				add(new MyPointF(214, 446));
				add(new MyPointF(296, 443));
			}
		};
		parts = new ArrayList<StageSprite>()
		{
			{
				add(new StageSprite(253, 489, 135, 109, getSkin("stage11/1.png", 256, 128), Inventory.getDepth()).setObjData("A").setExtraData("2"));
				add(new StageSprite(375, 439, 127, 161, getSkin("stage12/2.png", 128, 256), Inventory.getDepth()).setObjData("B").setExtraData("4"));
				add(new StageSprite(-44, 478, 107, 111, getSkin("stage13/3.png", 128, 128), Inventory.getDepth()).setObjData("C").setExtraData("1"));
				add(new StageSprite(0, 498, 84, 100, getSkin("stage14/4.png", 128, 128), Inventory.getDepth()).setObjData("D").setExtraData("5"));
				add(new StageSprite(77, 493, 183, 71, getSkin("stage15/5.png", 256, 128), Inventory.getDepth()).setObjData("E").setExtraData("7"));
				add(new StageSprite(26, 511, 136, 78, getSkin("stage16/6.png", 256, 128), Inventory.getDepth()).setObjData("F").setExtraData("8"));
				add(new StageSprite(143, 444, 117, 156, getSkin("stage17/7.png", 128, 256), Inventory.getDepth()).setObjData("O").setExtraData("9"));
				add(new StageSprite(214, 446, 150, 130, getSkin("stage18/8.png", 256, 256), Inventory.getDepth()).setObjData("P").setExtraData("6"));
				add(new StageSprite(296, 443, 149, 155, getSkin("stage19/9.png", 256, 256), Inventory.getDepth()).setObjData("R").setExtraData("3"));
			}
		};
		artifactFull = new StageSprite(32, 73, 416, 359, getSkin("stage20/artifact.png", 512, 512), getDepth());
		artifactFull.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		artifactFull.setAlpha(0);

		attachChild(artifactPlace);
		
		// Parts start inside the collector, shrunk to 0.2 at the point getArtifactCasePoint gives,
		// and stay at inventory depth until startLevel.
		for (StageSprite part : parts)
		{
			final PointF endPoint = getArtifactCasePoint(part);
			part.setPosition(endPoint.x, endPoint.y);
			part.setScale(0.2f);
			attachAndRegisterTouch(part);
		}

		for (UnseenButton place : placeHolders)
		{
			attachChild(place);
		}
		attachChild(artifactFull);
		
		super.initRoom();
		
		// The collector is put at the same inventory depth as the hidden parts, and the scene is
		// re-sorted.
		artifactCollector.setZIndex(Inventory.getDepth());
		mainScene.sortChildren();
		processCollectorJump();
	}
	
	/**
	 * Runs when the last part finishes scaling; it enables dragging and moves every part to room
	 * depth.
	 */
	private void startLevel()
	{
		isPartsActive = true;
		for (StageSprite part : parts)
		{
			part.setZIndex(getDepth());
		}
		mainScene.sortChildren();
	}
	
	public boolean onAreaTouched(final TouchEvent touchevent, final Scene.ITouchArea touchArea, final float touchX, final float touchY)
	{
		try
		{
			if (touchevent.isActionDown() && !isLock)
			{
				// Acts on the first tap on the collector only; the guard on its selected flag
				// keeps the fly-out from restarting.
				if (artifactCollector.equals(touchArea) && !artifactCollector.isSelected())
				{
					SoundsEnum.playSound(SoundsEnum.Door20.OPEN_CASE);
					artifactCollector.setSelected(true);
					// Part i waits 0.25 * i seconds, then scales from 0.2 to 1 over 0.7 seconds
					// while following a Bezier path to startPoints[i]. The last part (i = 8)
					// starts at 2.0 s and finishes scaling at 2.7 s.
					final float delayStep = 0.25f;
					float startMoveDelay = 0f;
					for (int i = 0; i < parts.size(); i++)
					{
						final PointF endPoint = startPoints.get(i);
						parts.get(i).registerEntityModifier(new SequenceEntityModifier(new DelayModifier(startMoveDelay, new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
								{
									pItem.registerEntityModifier(new ScaleModifier(0.7f, 0.2f, 1, new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
										{
											// Every part scales for the same time and the last
											// part has the longest delay, so it finishes last and
											// alone triggers startLevel.
											if (parts.indexOf(pItem) == parts.size() - 1)
											{
												startLevel();
											}
										}
									}));
				
								}
							}),
							new MoveBezierModifier().getSequence(
								0.75f, parts.get(i).getX(), parts.get(i).getY(), 
								endPoint.x, endPoint.y, 
								StagePosition.applyH(240), StagePosition.applyV(-250), 0.005f)));
						
						startMoveDelay += delayStep;
					}
					return true;
				}
				else if (artifactCollector.isSelected() && isPartsActive)
				{
					for (StageSprite part : parts)
					{
						if (part.equals(touchArea))
						{
							// The grabbed part and artifactFull are put at room depth and the
							// scene is re-sorted; setShift gets the down event before drag uses it
							// on moves.
							part.setZIndex(getDepth());
							artifactFull.setZIndex(getDepth());
							part.setSelected(true);
							part.setShift(touchevent);
							mainScene.sortChildren();
							return true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return super.onAreaTouched(touchevent, touchArea, touchX, touchY);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		try
		{
			if (pSceneTouchEvent.isActionMove())
			{
				for (StageSprite part : parts)
				{
					if (part.isSelected())
					{
						part.drag(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					}
				}
			}
			// On release, a selected part snaps only to a colliding placeholder whose letter
			// equals its objData; a drop elsewhere leaves it where it was dragged. Every part is
			// deselected afterwards. A placed part can still be picked up, and dropping it back on
			// its slot appends its digit again.
			if (pSceneTouchEvent.isActionUp())
			{
				for (StageSprite part : parts)
				{
					if (part.isSelected())
					{
						for (UnseenButton place : placeHolders)
						{
							if (place.collidesWith(part))
							{
								if (place.getData().equals(part.getObjData()))
								{
									PointF pos = points.get(placeHolders.indexOf(place));
									part.setPosition(pos.x, pos.y);
									clickedData += part.getExtraData();
									checkTheWon();
									SoundsEnum.playSound(SoundsEnum.Door20.PART_SET);
								}
							}
						}
					}
					part.setSelected(false);
				}
			}
		}
		catch(Exception e) {}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
	/**
	 * Once clickedData holds the code, touches are locked and artifactFull fades from 0 to 1 over
	 * 1 second. The triangle, artifactFull and every part then rise by 470 scaled vertical units
	 * over 3 seconds, and openDoors(true) runs when artifactFull's rise ends.
	 */
	private void checkTheWon()
	{
		if (clickedData.contains(code))
		{
			isLock = true;
			artifactFull.setVisible(true);
			// Final so the fade listener can reuse it for all three rises.
			final float duration = 3f;
			artifactFull.registerEntityModifier(new AlphaModifier(1, 0, 1, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
				{
					artifactPlace.registerEntityModifier(new MoveYModifier(duration,  artifactPlace.getY(), artifactPlace.getY() - StagePosition.applyV(470)));
					artifactFull.registerEntityModifier(new MoveYModifier(duration,  artifactFull.getY(), artifactFull.getY() - StagePosition.applyV(470), new IEntityModifier.IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{
							openDoors(true);
						}
					}));
					
					for (StageSprite part : parts)
					{
						part.registerEntityModifier(new MoveYModifier(duration,  part.getY(), part.getY() - StagePosition.applyV(470)));
					}	
				}
			})); 
		}
	}
}
