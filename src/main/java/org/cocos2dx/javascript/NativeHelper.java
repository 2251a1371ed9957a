/*
 * Gives script code access to device and app facts and actions through static methods: the app
 * version name and code, a cached debuggable flag, a JSON device summary, total memory and
 * vibration. Each method reads the current context from Cocos2dxActivity, and evalCocosScript
 * hands a script string to the GL thread for evaluation.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * 提供给脚本其他操作
 */

public class NativeHelper {

	private static final String Tag = "js NativeHelper";

	public static String getClientVersion() {
		return Cocos2dxHelper.getVersion();
	}
	
	/**
	 * Returns the package versionCode, or 0 when the package lookup throws.
	 */
	public static int getBuildVersion() {
		int v = 0;
		try {
			v = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {

		}
		return v;
	}
	
	/**
	 * Queues the command onto the GL thread instead of evaluating it on the caller's thread;
	 * errors from queuing and from evaluation are each logged, not rethrown.
	 */
	public static void evalCocosScript(final String command) {
		try {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						Cocos2dxJavascriptJavaBridge.evalString(command);
					} catch (Exception e) {
						Log.e(Tag, "invoke evalString error:" + e.toString());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			Log.e(Tag, "invoke runOnGLThread error:" + e.toString());
			e.printStackTrace();
		}
	}
	
	private static boolean checkedDebug = false;
	private static boolean _isDebugMode = false;
	/**
	 * checkedDebug is set before the lookup, so the flag test runs at most once; if it throws, the
	 * result stays false for the life of the process.
	 */
	public static boolean isDebugMode() {
		if(!checkedDebug) {
			checkedDebug = true;
			try {
				_isDebugMode = (0 != (Cocos2dxActivity.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			} catch (Exception e) {
				Log.e(Tag, "check is debug mode error:" + e.toString());
				e.printStackTrace();
			}
		}
		return _isDebugMode;
	}
	
	/**
	 * Builds a JSON object string of brand, model, build ID and, when present, the Android ID; any
	 * exception yields an empty string instead.
	 */
	public static String getDeviceInfo() {
        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("deviceId", Build.ID);
            // 获取 Android ID，跳过已知的无效值
            String androidID = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (null != androidID && !("9774d56d682e549c".equals(androidID))) {
                deviceInfo.put("androidId", androidID);
            }

            return deviceInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
	}



	/**
	 * 获取内存相关配置
	 */
	public static long getTotalMemory() {
		Context context=Cocos2dxActivity.getContext();
		//获取ActivityManager服务
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		//创建一个内存信息封装对象
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		// totalMem is in bytes; nothing here catches exceptions, so they reach the caller.
		am.getMemoryInfo(memInfo);
		Log.d(Tag, "getTotalMemory:   " + memInfo.totalMem);
		return memInfo.totalMem;
	}

	public static void vibrate(long time) {
		// Zero or negative durations return before any system service lookup.
		if (time <= 0) {
			return;
		}
		try {
			Context context = Cocos2dxActivity.getContext();
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null) {
				return;
			}
			if (vibrator.hasVibrator()) {
				// From API 26 a one-shot VibrationEffect at default amplitude is used; older
				// releases use the duration-only vibrate call.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
				} else {
					vibrator.vibrate(time);
				}
			}
		} catch (Exception e) {
			Log.e(Tag, "vibrate error:" + e.toString());
			e.printStackTrace();
		}
	}
}
