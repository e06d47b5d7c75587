/*
 * Plays vibrations through the system vibrator and gates them all behind one static on/off flag.
 * Each start method fetches the Vibrator service from Constant.activity and stores it in the
 * shared static field. On API 26 and above it builds a VibrationEffect; below that it uses the
 * older vibrate overloads. cancelLoopVibrator stops whichever vibrator was stored last.
 * openORCloseVibrator with any value other than 1 cancels it and blocks every later start and
 * cancel until it is called again with 1.
 */
package com.bravalio.platform.android.vibrator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;

/**
* Description：震动工具类
*/
public class VibratorUtils {

   /**
    * Holds the vibrator fetched by the most recent start call, and cancelLoopVibrator acts on it,
    * so it stays null until some start method has run.
    */
   private static Vibrator vibrator;
   /**
    * Starts true; while it is false, every start and cancel method returns at once.
    */
   private	static boolean isOpenVibrator = true;
   
   /**
    * duration and intensity are parallel timing and amplitude arrays, and repeat is the pattern
    * index to loop from, with -1 playing once; below API 26 the intensity array is ignored.
    */
   public static void startLoopVibrator(long[] duration,int[] intensity,int repeat) {
	   if(!isOpenVibrator) {
		   return;
	   }
       	vibrator = (Vibrator)Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
        if (android.os.Build. VERSION.SDK_INT >= android.os.Build.  VERSION_CODES.O) {
       	 VibrationEffect vibrationEffect = VibrationEffect.createWaveform(duration, intensity, repeat);
            vibrator.vibrate(vibrationEffect);
        }else {
        vibrator.vibrate(duration, repeat);
        }
    }
   
   /**
    * Parses a JSON number array such as "[0,200,100,200]" into long[]{0,200,100,200}; a parse
    * error is caught and printed, and nothing vibrates.
    */
   public static void startLoopVibrator(String pattern) {
	   if(!isOpenVibrator) {
		   return;
	   }
	   try {
	        //获取系统振动服务
	        vibrator = (Vibrator)Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
	        //repeat 设置为-1 表示不重复，设置为0 则表示一直重复
             JSONArray jsonArray = new JSONArray(pattern);
	        long[] patternArray = new long[jsonArray.length()];
	        for(int i = 0; i<jsonArray.length();i++) {
	       	 patternArray[i] = jsonArray.getLong(i);
	        }
	        // Repeat index 0 loops the whole pattern until cancelLoopVibrator is called.
	        vibrator.vibrate(patternArray,0);
	   } catch (Exception e) {
           e.printStackTrace();
	   }
    }
    
    public static void cancelLoopVibrator() {
    	if(!isOpenVibrator) {
    		   return;
    	   }
        if (null!=vibrator){
            vibrator.cancel();
        }
    }

    @SuppressLint("MissingPermission")
    public static void startSingleVibrator(long duration,int intensity){
    	if(!isOpenVibrator) {
    		   return;
    	   }
       //获取系统振动服务
       vibrator = (Vibrator)Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
       if (android.os.Build. VERSION.SDK_INT >= android.os.Build.  VERSION_CODES.O) {
      	 VibrationEffect vibrationEffect = VibrationEffect.createOneShot(duration,intensity);
           vibrator.vibrate(vibrationEffect);
       }else {
       vibrator.vibrate(duration);
       }
    }

    public static void openORCloseVibrator(int choise) {
       	if(choise == 1) {
       		isOpenVibrator = true;
       	}else {
       		// Cancel must run before the flag is cleared, because cancelLoopVibrator returns early
       		// while vibration is disabled.
       		cancelLoopVibrator();
       		isOpenVibrator = false;
       	}
    }
    
    /**
     * Below API 26 the -1 amplitude reaches only the legacy branch, which ignores intensity.
     */
    public static void startSingleVibrator(long duration){
    	if (android.os.Build. VERSION.SDK_INT >= android.os.Build.  VERSION_CODES.O) {
    		startSingleVibrator(duration, VibrationEffect.DEFAULT_AMPLITUDE);
    	}else {
    		startSingleVibrator(duration,-1);
    	}
   }

	/**
	 * Returns false below API 26, and uses a local vibrator rather than the shared field.
	 */
	public static boolean hasAmplitudeControl() {
		Vibrator vibrator = (Vibrator)Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
		boolean hasAmplitudeControl = false;
		if (android.os.Build. VERSION.SDK_INT >= android.os.Build.  VERSION_CODES.O) {
			hasAmplitudeControl = vibrator.hasAmplitudeControl();
			XinydUtils.logE("hasAmplitudeControl(): "+vibrator.hasAmplitudeControl());
		}
		return hasAmplitudeControl;
	}

}
