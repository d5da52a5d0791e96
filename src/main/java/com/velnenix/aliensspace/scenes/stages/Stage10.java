/*
 * Runs a nine-part assembly puzzle. The first tap on the artifact collector flies each part out to
 * a start point while it grows from 0.2 to full size, and when the last part finishes, dragging is
 * enabled. A dropped part whose center lands in the placeholder carrying its own letter snaps to
 * that placeholder's puzzle point, and the win is checked. On a win, the parts shake, fly off to
 * explosion points, and the doors open. parts, placeHolders, startPoints and explosionPoints are
 * matched by index, and puzzlePoints is matched to placeHolders.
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
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage10 extends TopRoom {
    /**
     * These are the points the parts fly to once the puzzle is solved, with entry i used for
     * parts[i].
     */
    private ArrayList<MyPointF> explosionPoints;
    /**
     * These are where parts[i] lands when the case is opened.
     */
    private ArrayList<MyPointF> startPoints;
    /**
     * These are the snap positions, looked up by placeholder index rather than part index.
     */
    private ArrayList<MyPointF> puzzlePoints;
    private StageSprite box;
    /**
     * These are invisible drop zones, each tagged with the letter of the one part it accepts.
     */
    private ArrayList<UnseenButton> placeHolders;
    private ArrayList<StageSprite> parts;
    private boolean isLock;
    /**
     * This is true only from the end of the opening animation until the win, and dragging is
     * allowed only while it is set.
     */
    private boolean isPartsActive;

    public Stage10(GameScene mainScene) {
        super(mainScene);
    }

    @Override
    protected void initRoom() {
        initSides(null);

        isLock = false;
        isPartsActive = false;
        try {
            explosionPoints = new ArrayList<MyPointF>() {{
                add(new MyPointF(-480, 269));
                add(new MyPointF(-469, 26));
                add(new MyPointF(-409, -301));
                add(new MyPointF(-327, -134));
                add(new MyPointF(-46, -358));
                add(new MyPointF(194, -375));
                add(new MyPointF(801, 292));
                add(new MyPointF(840, 7));
                add(new MyPointF(766, -242));
            }};

            startPoints = new ArrayList<MyPointF>() {{
                add(new MyPointF(17, 438));
                add(new MyPointF(141, 472));
                add(new MyPointF(-88, 443));
                add(new MyPointF(266, 455));
                add(new MyPointF(88, 504));
                add(new MyPointF(200, 495));
                add(new MyPointF(-5, 484));
                add(new MyPointF(339, 442));
                add(new MyPointF(413, 462));
            }};

            puzzlePoints = new ArrayList<MyPointF>() {{
                add(new MyPointF(55, 261));
                add(new MyPointF(62.5f, 146.5f));
                add(new MyPointF(51.45f, 31.7f));
                add(new MyPointF(169, 270));
                add(new MyPointF(193.6f, 160.2f));
                add(new MyPointF(188.4f, 45.6f));
                add(new MyPointF(274, 279.3f));
                add(new MyPointF(306.35f, 171.5f));
                add(new MyPointF(302, 37.7f));
            }};
            box = new StageSprite(55, 34, 372, 398, getSkin("stage10/box.png", 512, 512), getDepth());
            
            // The order here matches parts, so placeHolders[i] accepts parts[i].
            placeHolders = new ArrayList<UnseenButton>() {{
                add(new UnseenButton(80, 294, 81, 87, getDepth(), "A")); // 1
                add(new UnseenButton(108, 182, 74, 62, getDepth(), "B")); // 2
                add(new UnseenButton(92, 62, 84, 76, getDepth(), "C")); // 3

                add(new UnseenButton(200, 297, 72, 75, getDepth(), "D")); // 4
                add(new UnseenButton(227, 185, 79, 72, getDepth(), "E")); // 5
                add(new UnseenButton(227, 78, 70, 71, getDepth(), "F")); // 6

                add(new UnseenButton(313, 327, 73, 73, getDepth(), "G")); // 7
                add(new UnseenButton(348, 207, 68, 84, getDepth(), "H")); // 8
                add(new UnseenButton(331, 76, 60, 80, getDepth(), "J")); // 9
            }};

	        // Parts start small inside the case and reach full size as they fly out.
	        final float partStartScale = 0.2f;
            parts = new ArrayList<StageSprite>() {{
            	add(new StageSprite(0, 0, 142, 157, getSkin("stage1/1.png", 256, 256), getDepth()).setObjData("A"));
                add(new StageSprite(0, 0, 162, 172, getSkin("stage2/2.png", 256, 256), getDepth()).setObjData("B"));
                add(new StageSprite(0, 0, 169, 144, getSkin("stage3/3.png", 256, 256), getDepth()).setObjData("C"));

                add(new StageSprite(0, 0, 153, 161, getSkin("stage4/4.png", 256, 256), getDepth()).setObjData("D"));
                add(new StageSprite(0, 0, 150, 132, getSkin("stage5/5.png", 256, 256), getDepth()).setObjData("E"));
                add(new StageSprite(0, 0, 138, 149, getSkin("stage6/6.png", 256, 256), getDepth()).setObjData("F"));

                add(new StageSprite(0, 0, 123, 152, getSkin("stage7/7.png", 128, 256), getDepth()).setObjData("G"));
                add(new StageSprite(0, 0, 119, 153, getSkin("stage8/8.png", 128, 256), getDepth()).setObjData("H"));
                add(new StageSprite(0, 0, 120, 161, getSkin("stage9/9.png", 128, 256), getDepth()).setObjData("J"));
            }};
            
            // Each part starts at its case point, scaled to 0.2, and is touchable. Until the
            // collector is opened, touches on parts reach neither branch in onAreaTouched and fall
            // through to super.
            for (StageSprite part : parts){
            	PointF endPoint = getArtifactCasePoint(part);
            	part.setPosition(endPoint.x, endPoint.y);
            	part.setScale(partStartScale);
            	attachAndRegisterTouch(part);
            }
            attachChild(box);
            for (UnseenButton place : placeHolders) {
                attachChild(place);
            }
	        super.initRoom();
	        // After the base setup, the collector is raised to inventory depth, and the scene is
	        // re-sorted so the new z index takes effect.
	        artifactCollector.setZIndex(Inventory.getDepth());
	        mainScene.sortChildren();
	        
	        
	        processCollectorJump();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once, after the last part has grown to full size. It enables dragging and re-sorts
     * the scene with the parts at the room depth.
     */
    private void startLevel() {
    	isPartsActive = true;
	    for (StageSprite part : parts){
		    part.setZIndex(getDepth());
	    }
	    mainScene.sortChildren();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                // The first tap on the collector opens it, and its selected flag keeps this from
                // running twice.
                if (artifactCollector.equals(pTouchArea) && !artifactCollector.isSelected()) {
                    artifactCollector.setSelected(true);
	                SoundsEnum.playSound(SoundsEnum.Door10.OPEN_CASE);
                    // Each part waits 0.25 s longer than the one before, so the delays run 0,
                    // 0.25, … up to 2.0 s for the ninth part.
                    float startMoveDelay = 0;
	                for (int i=0; i<parts.size(); i++){
		                PointF endPoint = startPoints.get(i);
		                parts.get(i).registerEntityModifier(
				                new SequenceEntityModifier(new DelayModifier(startMoveDelay, new IEntityModifier.IEntityModifierListener() {
					                @Override
					                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					                	
					                }
					
					                @Override
					                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					                	pItem.registerEntityModifier(new ScaleModifier(0.7f, 0.2f, 1, new IEntityModifier.IEntityModifierListener() {
							                @Override
							                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							
							                }
							
							                @Override
							                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								                // Every scale lasts 0.7 s and they start in part
								                // order, so the last part finishes last, at 2.0 +
								                // 0.7 = 2.7 s. Only then does the level start.
								                if (parts.indexOf(pItem) == parts.size() - 1) {
									                startLevel();
								                }
							                }
						                }));
					                }
				                }), new MoveBezierModifier().getSequence(0.75f, parts.get(i).getX(), parts.get(i).getY(), endPoint.x, endPoint.y,  StagePosition.applyH(240), StagePosition.applyV(-250), 0.005f))
		                		);
		                startMoveDelay += 0.25f;
	                }
                    return true;
                }
                else if (artifactCollector.isSelected() && isPartsActive) {
	                for (StageSprite part : parts){
		                if (part.equals(pTouchArea)) {
			                part.setZIndex(getDepth());
			                part.setSelected(true);
		                	part.setShift(pSceneTouchEvent);
			                mainScene.sortChildren();
			                return true;
		                }
	                }
                }
            }

        } catch (Exception e) {
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        try {
            // Every selected part follows the finger.
            if (pSceneTouchEvent.isActionMove()) {
	            for (StageSprite part : parts){
                    if (part.isSelected()) {
                        part.drag(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                    }
                }
            }
            // On release, a selected part snaps only if its center lies in the placeholder bearing
            // its own letter. Otherwise it stays where it was dropped.
            if (pSceneTouchEvent.isActionUp()) {
	            for (StageSprite part : parts){
                    if (part.isSelected()) {
	            		for (UnseenButton place : placeHolders) {
                            if (place.contains(part.getCenterX(), part.getCenterY()) && place.getData().equals(part.getObjData())) {
                            	// The snap point is found from the placeholder's index in
                            	// placeHolders.
                            	PointF pos = puzzlePoints.get(placeHolders.indexOf(place));
                                part.setPosition(pos.x, pos.y);
	                            SoundsEnum.playSound(SoundsEnum.Door10.PART_SET);
		                        checkTheWon();
                            }
                        }
                    }
	                // Every part is deselected on release, whether it snapped or not, so the next
	                // drag needs a new touch down.
	                part.setSelected(false);
                }
            }
        } catch (Exception e) {
        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    /**
     * Counts the parts whose center sits in the placeholder with their own letter. A part whose
     * center sits in any placeholder of another letter clears isWon.
     */
    private void checkTheWon() {
        boolean isWon = true;
        int establishedParts = 0;
	    for (StageSprite part : parts){
		    for (UnseenButton place : placeHolders) {
			    if (place.contains(part.getCenterX(), part.getCenterY())) {
				    if (place.getData().equals(part.getObjData())) {
					    establishedParts++;
				    } else isWon = false;
			    }
		    }
            
        }
	    // All nine parts must be placed to win.
	    if (establishedParts < parts.size()) {
	    	isWon = false;
	    }
	    
	    // isWon can only be false with all nine placed when some part's center also falls in an
	    // overlapping placeholder of another letter. That case plays the wrong-artifact sound.
	    if (establishedParts == parts.size() && !isWon) {
		    SoundsEnum.playSound(SoundsEnum.Door10.ARTIFACT_WRONG);
	    }
        
        if (isWon) {
            // Clearing isPartsActive stops further drags. The box is hidden, and its modifier
            // chain then drives the win animation.
            isPartsActive = false;
            box.setVisible(false);
	        // Shakes the parts by offsets that sum to zero. x goes +10, −20, +10, +10, −20, +10
	        // and y goes −10, 0, +10, −10, 0, +10, all scaled, so every part ends back on its snap
	        // point.
	        box.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
		        @Override
		        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (StageSprite part : parts){
				        part.setPosition(part.getX() + StagePosition.applyH(10), part.getY() - StagePosition.applyV(10));
			        }
		        }
		        
		        @Override
		        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (StageSprite part : parts){
				        part.setPosition(part.getX() - StagePosition.applyH(20), part.getY());
			        }
		        }
	        }), new DelayModifier(0.1f), new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
		        @Override
		        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (StageSprite part : parts){
				        part.setPosition(part.getX() + StagePosition.applyH(10), part.getY() + StagePosition.applyV(10));
			        }
		        }
		        
		        @Override
		        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (StageSprite part : parts){
				        part.setPosition(part.getX() + StagePosition.applyH(10), part.getY() - StagePosition.applyV(10));
			        }
		        }
	        }), new DelayModifier(0.1f), new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
		        @Override
		        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (StageSprite part : parts){
				        part.setPosition(part.getX() - StagePosition.applyH(20), part.getY());
			        }
		        }
		        
		        @Override
		        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (StageSprite part : parts){
				        part.setPosition(part.getX() + StagePosition.applyH(10), part.getY() + StagePosition.applyV(10));
			        }
		        }
	        }), new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {
		        @Override
		        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			        
		        }
		        
		        // About 1.2 s after the chain starts, when the shaking is over, each part flies to
		        // its explosion point over 0.5 s.
		        @Override
		        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			        for (int i=0; i<parts.size(); i++) {
				        MyPointF pt = explosionPoints.get(i);
				        parts.get(i).registerEntityModifier(new MoveModifier(0.5f, parts.get(i).getX(), pt.x, parts.get(i).getY(), pt.y));
			        }
		        }
	        }), new DelayModifier(1.5f, new IEntityModifier.IEntityModifierListener() {
		        @Override
		        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			
		        }
		
		        @Override
		        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			        openDoors(true);
		        }
	        })));
        }
    }

}
