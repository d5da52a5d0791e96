/*
 * Runs a picture puzzle: five invisible button strips lie over a backdrop rectangle, and each
 * strip steps one group of small point sprites to the next of its three poses, animating the
 * points into place. initRoom must create pointTexture before the PicturePart groups, because each
 * group builds its sprites from that texture in its constructor. After each step the touch handler
 * compares every group's pose index with the matching key entry. On a full match, a one-second
 * timer hides the backdrop and all points and opens the doors.
 */
package com.velnenix.aliensspace.scenes.stages;

import android.graphics.PointF;

import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.utils.StagePosition;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage78 extends TopRoom {
	
	/**
	 * Backdrop spans x 100 to 380 and y 159 to 459; the five 60-pixel button strips tile it
	 * exactly, and it is hidden once the puzzle is solved.
	 */
	private StageSprite rectangle;
	/**
	 * Single 8x8 source region; each point sprite receives its own deepCopy of it.
	 */
	private TextureRegion pointTexture;
	/**
	 * Kept in the same order as buttons and key: button i advances part i, and part j is checked
	 * against key[j].
	 */
	private ArrayList<PicturePart> pictureParts;
	private ArrayList<UnseenButton> buttons;
	/**
	 * Set by a point move's start callback and cleared by a finish callback; onAreaTouched ignores
	 * presses while it is true.
	 */
	private boolean isMotion;
	/**
	 * Target pose index for each part; its length has to cover pictureParts, or the check loop
	 * indexes past its end and the exception is swallowed by onAreaTouched.
	 */
	private int[] key = {0, 0, 0, 0, 0};
	
	public Stage78(GameScene gameScene) {
		super(gameScene);
	}
	
	@Override
	protected void initRoom() {
		initSides(new StageSprite(200, 239, 80, 80, getSkin("stage78/8.png", 128, 128), getDepth()));
		
		rectangle = new StageSprite(100, 159, 280, 300, getSkin("stage78/rectangle.jpg", 512, 512), getDepth());
		attachChild(rectangle);
		
		pointTexture = getSkin("stage78/point.png", 8, 8);
		
		// Each table is [pose][point]: three pose rows, each with one coordinate per point sprite
		// of that part. Every entry has to be filled, since a null PointF throws when a sprite is
		// built or moved.
		PointF[][] pointF = new PointF[3][8];
		pointF[0][0] = new PointF(221, 184);
		pointF[0][1] = new PointF(221, 203);
		pointF[0][2] = new PointF(170, 207);
		pointF[0][3] = new PointF(196, 191);
		pointF[0][4] = new PointF(250, 184);
		pointF[0][5] = new PointF(250, 203);
		pointF[0][6] = new PointF(301, 207);
		pointF[0][7] = new PointF(275, 191);
		
		pointF[1][0] = new PointF(207, 190);
		pointF[1][1] = new PointF(221, 203);
		pointF[1][2] = new PointF(153, 192);
		pointF[1][3] = new PointF(188, 178);
		pointF[1][4] = new PointF(250, 203);
		pointF[1][5] = new PointF(318, 192);
		pointF[1][6] = new PointF(283, 178);
		pointF[1][7] = new PointF(264, 190);
		
		pointF[2][0] = new PointF(188, 184);
		pointF[2][1] = new PointF(221, 190);
		pointF[2][2] = new PointF(127, 202);
		pointF[2][3] = new PointF(153, 182);
		
		pointF[2][4] = new PointF(345, 202);
		pointF[2][5] = new PointF(319, 182);
		pointF[2][6] = new PointF(251, 190);
		pointF[2][7] = new PointF(284, 184);
		
		PointF[][] pointF1 = new PointF[3][8];
		pointF1[0][0] = new PointF(221, 230);
		pointF1[0][1] = new PointF(154, 233);
		pointF1[0][2] = new PointF(221, 264);
		
		
		pointF1[0][3] = new PointF(147, 264);
		pointF1[0][4] = new PointF(317, 233);
		pointF1[0][5] = new PointF(250, 264);
		pointF1[0][6] = new PointF(250, 230);
		pointF1[0][7] = new PointF(324, 264);
		
		pointF1[1][0] = new PointF(221, 230);
		pointF1[1][1] = new PointF(174, 233);
		pointF1[1][2] = new PointF(221, 264);
		pointF1[1][3] = new PointF(139, 264);
		
		pointF1[1][4] = new PointF(332, 264);
		pointF1[1][5] = new PointF(250, 264);
		pointF1[1][6] = new PointF(297, 233);
		pointF1[1][7] = new PointF(250, 230);
		
		pointF1[2][0] = new PointF(162, 245);
		pointF1[2][1] = new PointF(146, 228);
		pointF1[2][2] = new PointF(201, 264);
		pointF1[2][3] = new PointF(178, 264);
		
		pointF1[2][4] = new PointF(294, 264);
		pointF1[2][5] = new PointF(271, 264);
		pointF1[2][6] = new PointF(326, 228);
		pointF1[2][7] = new PointF(310, 245);
		
		
		// Fifteen points per pose; all three rows fill every slot, so the third row has no gaps
		// despite its uneven grouping.
		PointF[][] pointF2 = new PointF[3][15];
		pointF2[0][0] = new PointF(221, 297);
		pointF2[0][1] = new PointF(178, 297);
		pointF2[0][2] = new PointF(162, 309);
		pointF2[0][3] = new PointF(149, 327);
		pointF2[0][4] = new PointF(236, 304);
		pointF2[0][5] = new PointF(147, 297);
		pointF2[0][6] = new PointF(250, 297);
		pointF2[0][7] = new PointF(293, 297);
		pointF2[0][8] = new PointF(309, 309);
		pointF2[0][9] = new PointF(322, 327);
		pointF2[0][10] = new PointF(334, 322);
		pointF2[0][11] = new PointF(271, 293);
		
		pointF2[0][12] = new PointF(324, 297);
		pointF2[0][13] = new PointF(137, 322);
		pointF2[0][14] = new PointF(200, 293);
		
		
		pointF2[1][0] = new PointF(221, 308);
		pointF2[1][1] = new PointF(186, 318);
		pointF2[1][2] = new PointF(168, 322);
		pointF2[1][3] = new PointF(149, 327);
		pointF2[1][4] = new PointF(236, 304);
		pointF2[1][5] = new PointF(134, 297);
		pointF2[1][6] = new PointF(250, 308);
		pointF2[1][7] = new PointF(285, 318);
		pointF2[1][8] = new PointF(303, 322);
		pointF2[1][9] = new PointF(322, 327);
		pointF2[1][10] = new PointF(341, 322);
		pointF2[1][11] = new PointF(267, 313);
		
		pointF2[1][12] = new PointF(337, 297);
		pointF2[1][13] = new PointF(130, 322);
		pointF2[1][14] = new PointF(204, 313);
		
		
		pointF2[2][0] = new PointF(201, 287);
		pointF2[2][1] = new PointF(218, 315);
		pointF2[2][2] = new PointF(180, 314);
		pointF2[2][3] = new PointF(159, 326);
		pointF2[2][4] = new PointF(117, 326);
		pointF2[2][5] = new PointF(236, 324);
		pointF2[2][6] = new PointF(201, 305);
		pointF2[2][7] = new PointF(135, 326);
		
		pointF2[2][8] = new PointF(271, 287);
		pointF2[2][9] = new PointF(254, 315);
		pointF2[2][10] = new PointF(292, 314);
		
		pointF2[2][11] = new PointF(313, 326);
		pointF2[2][12] = new PointF(355, 326);
		pointF2[2][13] = new PointF(271, 305);
		
		pointF2[2][14] = new PointF(337, 326);
		
		PointF[][] pointF3 = new PointF[3][13];
		
		pointF3[0][0] = new PointF(137, 350);
		pointF3[0][1] = new PointF(128, 345);
		pointF3[0][2] = new PointF(124, 377);
		
		pointF3[0][3] = new PointF(334, 350);
		pointF3[0][4] = new PointF(343, 345);
		pointF3[0][5] = new PointF(347, 377);
		
		pointF3[0][6] = new PointF(250, 350);
		pointF3[0][7] = new PointF(253, 366);
		pointF3[0][8] = new PointF(265, 387);
		
		pointF3[0][9] = new PointF(236, 342);
		pointF3[0][10] = new PointF(221, 350);
		pointF3[0][11] = new PointF(218, 366);
		pointF3[0][12] = new PointF(206, 387);
		
		pointF3[1][0] = new PointF(170, 350);
		pointF3[1][1] = new PointF(126, 347);
		pointF3[1][2] = new PointF(122, 374);
		
		pointF3[1][3] = new PointF(301, 350);
		pointF3[1][4] = new PointF(345, 347);
		pointF3[1][5] = new PointF(349, 374);
		
		pointF3[1][6] = new PointF(254, 379);
		pointF3[1][7] = new PointF(275, 366);
		pointF3[1][8] = new PointF(277, 387);
		
		pointF3[1][9] = new PointF(236, 385);
		pointF3[1][10] = new PointF(217, 379);
		pointF3[1][11] = new PointF(196, 366);
		pointF3[1][12] = new PointF(194, 385);
		
		pointF3[2][0] = new PointF(158, 345);
		pointF3[2][1] = new PointF(135, 344);
		pointF3[2][2] = new PointF(177, 355);
		
		pointF3[2][3] = new PointF(314, 345);
		pointF3[2][4] = new PointF(337, 344);
		pointF3[2][5] = new PointF(295, 355);
		
		pointF3[2][6] = new PointF(256, 366);
		pointF3[2][7] = new PointF(276, 366);
		pointF3[2][8] = new PointF(276, 385);
		
		pointF3[2][9] = new PointF(236, 366);
		pointF3[2][10] = new PointF(216, 366);
		pointF3[2][11] = new PointF(196, 366);
		pointF3[2][12] = new PointF(196, 385);
		
		PointF[][] pointF4 = new PointF[3][15];
		pointF4[0][0] = new PointF(109, 406);
		pointF4[0][1] = new PointF(158, 405);
		pointF4[0][2] = new PointF(177, 406);
		
		pointF4[0][3] = new PointF(195, 406);
		pointF4[0][4] = new PointF(187, 420);
		pointF4[0][5] = new PointF(213, 420);
		
		pointF4[0][6] = new PointF(236, 420);
		pointF4[0][7] = new PointF(134, 406);
		pointF4[0][8] = new PointF(362, 406);
		
		pointF4[0][9] = new PointF(313, 406);
		pointF4[0][10] = new PointF(294, 406);
		pointF4[0][11] = new PointF(337, 406);
		
		pointF4[0][12] = new PointF(276, 406);
		pointF4[0][13] = new PointF(284, 420);
		pointF4[0][14] = new PointF(259, 420);
		
		pointF4[1][0] = new PointF(118, 406);
		pointF4[1][1] = new PointF(154, 430);
		pointF4[1][2] = new PointF(173, 407);
		
		pointF4[1][3] = new PointF(193, 410);
		pointF4[1][4] = new PointF(193, 433);
		pointF4[1][5] = new PointF(215, 430);
		
		pointF4[1][6] = new PointF(236, 423);
		pointF4[1][7] = new PointF(133, 430);
		pointF4[1][8] = new PointF(353, 406);
		
		pointF4[1][9] = new PointF(317, 430);
		pointF4[1][10] = new PointF(298, 407);
		pointF4[1][11] = new PointF(278, 410);
		
		pointF4[1][12] = new PointF(278, 433);
		pointF4[1][13] = new PointF(256, 430);
		pointF4[1][14] = new PointF(338, 430);
		
		pointF4[2][0] = new PointF(208, 439);
		pointF4[2][1] = new PointF(158, 421);
		pointF4[2][2] = new PointF(176, 409);
		
		pointF4[2][3] = new PointF(196, 409);
		pointF4[2][4] = new PointF(236, 439);
		pointF4[2][5] = new PointF(236, 424);
		
		pointF4[2][6] = new PointF(216, 409);
		pointF4[2][7] = new PointF(236, 409);
		pointF4[2][8] = new PointF(179, 439);
		
		pointF4[2][9] = new PointF(264, 439);
		pointF4[2][10] = new PointF(314, 421);
		pointF4[2][11] = new PointF(296, 409);
		
		pointF4[2][12] = new PointF(276, 409);
		pointF4[2][13] = new PointF(256, 409);
		pointF4[2][14] = new PointF(293, 439);
		
		// The second argument is the starting pose, so the parts begin at poses 1, 2, 0, 2 and 1.
		// The order of the adds fixes which button strip and which key entry each part answers to.
		pictureParts = new ArrayList<PicturePart>();
		pictureParts.add(new PicturePart(pointF, 1));
		pictureParts.add(new PicturePart(pointF1, 2));
		pictureParts.add(new PicturePart(pointF2, 0));
		pictureParts.add(new PicturePart(pointF3, 2));
		pictureParts.add(new PicturePart(pointF4, 1));
		
		
		buttons = new ArrayList<UnseenButton>();
		// Strip i covers y 159 + 60i to 219 + 60i. For example, i = 2 covers 279 to 339, which
		// contains the third part's points (y 287 to 327).
		for (int i = 0; i < 5; i++) {
			buttons.add(new UnseenButton(100, 159 + (i * 60), 280, 60, getDepth()));
		}
		for (UnseenButton button : buttons) {
			attachAndRegisterTouch(button);
		}
		
		
		super.initRoom();
	}
	
	/**
	 * Non-static inner class, so it can use the room's pointTexture, getDepth and attachChild.
	 * Each instance owns the sprites of one part and tracks which pose they show.
	 */
	public class PicturePart {
		
		/**
		 * Holds the caller's array itself; rows are poses and columns are points.
		 */
		private PointF[][] coordinates;
		private int index;
		
		private ArrayList<StageSprite> points;
		
		public PicturePart(PointF[][] pointF, int index) {
			
			coordinates = pointF;
			this.index = index;
			points = new ArrayList<StageSprite>();
			
			// The point count comes from the first pose row, and the sprites start at the
			// coordinates of the starting pose. index must therefore be 0 to 2 here, or the lookup
			// throws.
			for (int i = 0; i < pointF[0].length; i++) {
				points.add(new StageSprite(pointF[index][i].x, pointF[index][i].y, 8, 8, pointTexture.deepCopy(), getDepth()));
			}
			
			for (StageSprite point : points) {
				attachChild(point);
			}
		}
		
		public int getIndex() {
			return index;
		}



		/**
		 * Changes only the stored index; the sprites stay where they are until the next
		 * nextPicture call.
		 */
		public void setIndex(int index) {
			this.index = index;
		}



		public void nextPicture() {
			// Cycles through 0, 1, 2 because there are three pose rows, so index 2 wraps to 0 and
			// index 1 goes to 2.
			index = (index == (coordinates.length - 1)) ? 0 : (index + 1);
			
			for (int i = 0; i < points.size(); i++) {
				StageSprite point = points.get(i);
				// Each point moves over 0.5 s from its current position to the new pose's
				// coordinates, with the targets passed through StagePosition.applyH and applyV.
				point.registerEntityModifier(new MoveModifier(0.5f, point.getX(), StagePosition.applyH(coordinates[index][i].x), 
						point.getY(), StagePosition.applyV(coordinates[index][i].y), new IEntityModifier.IEntityModifierListener() {
					
					// All point modifiers write the same room-level flag, and every move lasts 0.5
					// s, so presses are blocked for about that long after each step.
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
							isMotion = true;
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
							isMotion = false;
					}
				}));
			}
		}
		
		/**
		 * Called only from gameOver's timer, after the puzzle is solved.
		 */
		public void hide() {
			for (StageSprite point : points) {
				point.hide();
			}
		}
	}
	
	/**
	 * Only a fresh press, made while no points are moving and before the level is complete, steps
	 * a part; anything else goes straight to the superclass.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent event, Scene.ITouchArea touchArea,
			float touchAreaLocalX, float touchAreaLocalY) {
		
		try {
			if (!event.isActionDown() || isLevelComplete || isMotion) {
				return super.onAreaTouched(event, touchArea, touchAreaLocalX, touchAreaLocalY);
			}
			
			// Checks every strip; the touched strip's position in buttons selects the part to
			// step, so touching the top strip cycles the first part.
			for (int i = 0; i < buttons.size(); i++) {
				UnseenButton button = buttons.get(i);
				if (button.equals(touchArea)) {
					playSimpleClickSound();
					pictureParts.get(i).nextPicture();
					// solved once every part shows the shape given by key
					boolean correct = true;
					// Stops at the first part whose pose differs from its key entry.
					for (int j = 0; j < pictureParts.size(); j++) {
						if (pictureParts.get(j).getIndex() != key[j]) {
							correct = false;
							break;
						}
					}
					if (correct) {
						gameOver();
					}
				}
			}
		} catch (Exception e) {
		}
		
		// Reached after any handled press, including the one that solves the puzzle, and also
		// after an exception is swallowed above.
		return super.onAreaTouched(event, touchArea, touchAreaLocalX, touchAreaLocalY);
	}
	
	/**
	 * The one-second delay outlasts the 0.5 s point moves, so the final pose has finished
	 * animating before the points are hidden.
	 */
	private void gameOver() {
		mainScene.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
					rectangle.hide();
					for (PicturePart part : pictureParts) {
						part.hide();
					}
					openDoors(true);
			}
		}));
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		try {
			if (event.isActionMove()) {
			}
			if (event.isActionUp()) {
			}
		} catch (Exception e) {
		}
		return super.onSceneTouchEvent(scene, event);
	}
}
