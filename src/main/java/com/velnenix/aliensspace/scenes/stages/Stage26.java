/*
 * Runs a path-memory lock. A ball follows one of three preset zig-zag routes up the screen, and
 * the player must then enter that route's left and right turns with two invisible L and R buttons.
 * startUFO walks routes[currentAnswer] point by point; when the walk ends, it loads that route's
 * answer into code, clears clickedData, hides the route picture and advances currentAnswer.
 * onAreaTouched appends each press to clickedData. A full match opens the doors, while a wrong
 * answer of full length shows the picture again and replays the next route.
 */
package com.velnenix.aliensspace.scenes.stages;

import com.velnenix.aliensspace.objects.StageObject;
import com.velnenix.aliensspace.objects.StageSprite;
import com.velnenix.aliensspace.objects.UnseenButton;
import com.velnenix.aliensspace.scenes.GameScene;
import com.velnenix.aliensspace.scenes.TopRoom;
import com.velnenix.aliensspace.vo.MyPointF;
import com.velnenix.aliensspace.vo.enums.SoundsEnum;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class Stage26 extends TopRoom {
    /**
     * Two invisible buttons whose data, "L" or "R", is appended to clickedData on each press.
     */
    private ArrayList<UnseenButton> arrows;
    /**
     * Each route is a list of points the ball visits in order; consecutive points share an x or a
     * y, so every leg is straight horizontal or vertical.
     */
    private ArrayList<ArrayList<MyPointF>> routes;
    /**
     * Entry i is the answer for routes[i], one letter per horizontal leg. Route 0 moves left to
     * 179, right to 248, left to 141, right to 179, right to 248, then left to 214, giving
     * "LRLRRL". Changing a route's points means changing its string.
     */
    private String[] answerValues;
    /**
     * Index of the route that plays next; it wraps from the last route back to 0.
     */
    private int currentAnswer;
    /**
     * Index, within the current route, of the point the ball is heading to; reset to 0 when a
     * route finishes.
     */
    private int currentPosition;
    /**
     * Recorded from the ball's first placement; only startY is read, as the height the ball
     * returns to before a replay.
     */
    private float startX, startY;

    /**
     * True while the ball is moving, which blocks arrow input so an answer is entered only after a
     * route has been shown.
     */
    private boolean isMotion;

    private StageObject ufo;
    private StageSprite middlePart;

    /**
     * Constructor.
     */
    public Stage26(GameScene pGameScene) {
        super(pGameScene);

    }

    @Override
    protected void initRoom() {
        initSides(new StageSprite(206, 225, 64, 122, getSkin("stage26/6.png", 64, 128), getDepth(), 30));
        isMotion = false;
        currentAnswer = 0;
        currentPosition = 0;
        answerValues = new String[]{
                "LRLRRL",
                "RLLLRLL",
                "LRLRLRLR"
        };

        routes = new ArrayList<ArrayList<MyPointF>>() {{
            add(new ArrayList<MyPointF>() {{
                add(new MyPointF(214, 374));
                add(new MyPointF(179, 374));
                add(new MyPointF(179, 341));
                add(new MyPointF(248, 341));
                add(new MyPointF(248, 274));
                add(new MyPointF(141, 274));
                add(new MyPointF(141, 240));
                add(new MyPointF(179, 240));
                add(new MyPointF(179, 205));
                add(new MyPointF(248, 205));
                add(new MyPointF(248, 171));
                add(new MyPointF(214, 171));
                add(new MyPointF(214, 115));
            }});
            add(new ArrayList<MyPointF>() {{
                add(new MyPointF(248, 408));
                add(new MyPointF(248, 374));
                add(new MyPointF(214, 374));
                add(new MyPointF(214, 340));
                add(new MyPointF(179, 340));
                add(new MyPointF(179, 308));
                add(new MyPointF(142, 308));
                add(new MyPointF(142, 274));
                add(new MyPointF(283, 274));
                add(new MyPointF(283, 237));
                add(new MyPointF(248, 237));
                add(new MyPointF(248, 172));
                add(new MyPointF(214, 172));
                add(new MyPointF(214, 115));
            }});
            add(new ArrayList<MyPointF>() {{
                add(new MyPointF(214, 374));
                add(new MyPointF(178, 374));
                add(new MyPointF(178, 340));
                add(new MyPointF(250, 340));
                add(new MyPointF(178, 340));
                add(new MyPointF(178, 272));
                add(new MyPointF(250, 272));
                add(new MyPointF(178, 272));
                add(new MyPointF(178, 205));
                add(new MyPointF(250, 205));
                add(new MyPointF(178, 205));
                add(new MyPointF(178, 172));
                add(new MyPointF(214, 172));
                add(new MyPointF(214, 115));
            }});
        }};

        middlePart = new StageSprite(0, 150, 480, 297, getSkin("stage26/arrows_and_lines.jpg", 512, 512), getDepth());
        middlePart.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The route picture starts visible. It is hidden when a route finishes, so the player
        // answers from memory, and shown again when a wrong answer triggers a replay.
        middlePart.setAlpha(1);

        ufo = new StageObject(214, 408, 50, 50, getTiledSkin("stage26/robo_ball.png", 512, 128, 6, 2), 0, getDepth());
        startX = ufo.getX();
        startY = ufo.getY();


        arrows = new ArrayList<UnseenButton>() {{
            add(new UnseenButton(10, 244, 83, 107, getDepth(), "L"));
            add(new UnseenButton(381, 244, 83, 107, getDepth(), "R"));
        }};

        ufo.animate(40, true);

        attachChild(middlePart);
        attachChild(ufo);
        attachAndRegisterTouch(arrows.get(0));
        attachAndRegisterTouch(arrows.get(1));


        // One second after the room is built, the first route starts from the ball's starting
        // point (214, 408).
        leftDoor.registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                SoundsEnum.playSound(SoundsEnum.Door26.MOVE_OBJECT);
                startUFO();
            }
        }));
        super.initRoom();
    }

    /**
     * Moves the ball to the next route point in a fixed 0.25 s whatever the distance, and calls
     * itself from the finish listener until the last point is reached. Route 0 has 13 points, so
     * it runs 13 legs, 3.25 s in all.
     */
    private void startUFO() {
        isMotion = true;
        ufo.registerEntityModifier(new MoveModifier(0.25f, ufo.getX(), routes.get(currentAnswer).get(currentPosition).x, ufo.getY(), routes.get(currentAnswer).get(currentPosition).y, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                currentPosition++;
                if (routes.get(currentAnswer).size() == currentPosition) {
                    isMotion = false;
                    clickedData = "";
                    // The answer is loaded here, so code belongs to the route just shown even
                    // though currentAnswer advances three lines below.
                    code = answerValues[currentAnswer];
                    currentPosition = 0;
                    middlePart.hide();
                    // With three routes, index 2 wraps to 0, so the routes replay in a cycle.
                    currentAnswer = currentAnswer + 1 == routes.size() ? 0 : currentAnswer + 1;
                } else {
                    startUFO();
                }
            }
        }));
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final Scene.ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        try {
            if (pSceneTouchEvent.isActionDown()) {
                if (!isLevelComplete && !isMotion) {
                    for (UnseenButton arrow : arrows) {
                        if (arrow.equals(pTouchArea)) {
                            clickedData += arrow.getData();

                            // Only the whole answer is checked: with code "LRLRRL", a wrong first
                            // letter is not rejected until six letters have been entered.
                            if (clickedData.equals(code)) {
                                openDoors(true);
                            }else if(clickedData.length() == code.length()) {
                                // On a full-length miss, input is blocked and the ball slides back
                                // to startY over 2 s, keeping its x. It then plays the route at
                                // currentAnswer, which already points to the next route.
                                middlePart.show();
                                isMotion = true;
                                ufo.registerEntityModifier(new MoveYModifier(2, ufo.getY(), startY, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
                                        SoundsEnum.playSound(SoundsEnum.Door26.MOVE_OBJECT);
                                        startUFO();
                                    }
                                }));
                            }

                            playClickSound();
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
            if (pSceneTouchEvent.isActionMove()) {
            }
            if (pSceneTouchEvent.isActionUp()) {
            }
        } catch (Exception e) {
        }

        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }
}
