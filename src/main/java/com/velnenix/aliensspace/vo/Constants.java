/*
 * Holds game-wide mutable state as public static fields: screen and stage sizes with their scale
 * factors, engine, context and resource handles, level progress flags, and the latest
 * accelerometer readings. The icon-size helpers derive pixel sizes from the smaller of the two
 * stage scales. The tilt checks compare the stored ACC_ values against fixed thresholds. Both give
 * meaningful results only after those fields have been assigned by other code.
 */
package com.velnenix.aliensspace.vo;

import android.content.res.Resources;
import android.media.AudioManager;

import com.velnenix.aliensspace.MainActivity;
import com.velnenix.aliensspace.scenes.IStageKeyListener;
import com.velnenix.aliensspace.scenes.SceneManager;
import com.velnenix.aliensspace.utils.StagePosition;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Constants {
	
	public static float CAMERA_WIDTH = 0;
	public static float CAMERA_HEIGHT = 0;
	
	public static float STAGE_WIDTH = 480;
	public static float STAGE_HEIGHT = 800;
	
	public static TextureManager textureManager;

	public static int REFRESH_COUNT = 0;
	public static boolean isNextTime = false;
	
	public static float ACC_X = 0;
	public static float ACC_Y = 0;
	public static float ACC_Z = 0;
	
	public static boolean enableAccLogs = false;
	
	public static boolean isDismissPrelude = false;
	
	public static float STAGE_SCALE_Y;
	public static float STAGE_SCALE_X;
	
	public static String ASSETS_PLACEMENT = "gfx/";
	public static MainActivity defaultContext;
	public static Engine defaultEngine;
	public static Resources defaultResources;
	public static SceneManager sceneManager;
	
	public static Integer COMPLETED_LEVELS = 0;
	public static Integer CURRENT_LEVEL = 0;
	
	public static boolean isNeedRefresh = false;
	
	public static boolean isLevelComplete = false;
	
	public static IStageKeyListener currentStage;
	
	public static boolean IS_MULTI_TOUCH = false;
	
	public static boolean IS_SHAKE = false;
	
	public static AudioManager audioManager;
	
	public static int getDirectTapIconSize(){
		int result = 0;
		float scale = 0;
		// Picks the smaller scale so the icon fits on both axes; for example X 1.5 and Y 2.0 gives
		// 1.5.
		if (Constants.STAGE_SCALE_X>Constants.STAGE_SCALE_Y){
			scale = Constants.STAGE_SCALE_Y;
		}else{
			scale = Constants.STAGE_SCALE_X;
		}
		// base icon size depends on the screen density (hdpi, xhdpi, xxhdpi)
		try {
			if(defaultResources.getDisplayMetrics().density==1.5F){
				result = 45;
			}else if(defaultResources.getDisplayMetrics().density==2.0F){
				result = 35;
			} else if (defaultResources.getDisplayMetrics().density==3.0F){
				result = 25;
			} else {
				result = 50;
			}
		} catch (Exception e) {
			result = 50;
		}
		
		// For example, density 2.0 gives base 35, and times scale 1.5 that is 52.5, floored to 52.
		return (int)Math.floor(result*scale);
	}
	
	private static int getRealDirectTapIconSize(){
		return (int)Math.floor(85*(Constants.STAGE_SCALE_X>Constants.STAGE_SCALE_Y?Constants.STAGE_SCALE_Y:Constants.STAGE_SCALE_X));
	}
	
	/**
	 * Counts how many icons sized from a base of 85 fit across the horizontally converted 480
	 * width, rounded down.
	 */
	public static int getDirectTapIconCount(){
		return (int)Math.floor(StagePosition.applyH(480)/getRealDirectTapIconSize());
	}
	
    /**
     * Each orientation check tests a single stored axis against its own threshold, so checks on
     * different axes can be true at the same time.
     */
    public static boolean isRotateUp(){
    	return ACC_Z<-5;
    }
	
	public static boolean isUpsideDown(){
    	return ACC_Y<-6;
    }
    
    public static boolean isNormalState(){
    	return ACC_Y>6;
    }
    
    public static boolean isTiltRight(){
    	return ACC_X>5;
    }
    
    public static boolean isTiltLeft(){
    	return ACC_X<-5;
    }

}
