/*
 * Application subclass that stores itself in a static field on creation, so static helpers can
 * reach an application Context without being passed one. It also holds process-wide static state:
 * the activity currently in front, which activities set as they resume and clear as they pause,
 * and the last GpsPointBean handed to its setter. The static helpers read package info, the
 * Android ID and the telephony device ID through that stored instance, so they only work after
 * onCreate has run.
 */
package com.fenvirel.app.tmlive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;

import com.fenvirel.app.tmlive.modelo.GpsPointBean;
import com.fenvirel.app.tmlive.utils.Utils;

public class TMLiveApp extends MultiDexApplication{
	
	private static final String TAG = "TMLiveApp";
	/**
	 * Set in onCreate; getContext, getAppDirectory and the helpers built on them dereference it,
	 * so calling them before the application is created throws NullPointerException.
	 */
	private static TMLiveApp instance;
	/**
	 * BaseActionBarActivity sets this in onResume and sets it back to null in onPause, so null
	 * means no such activity is currently resumed.
	 */
	private static Activity mCurrentActivity = null;
	private static GpsPointBean gpsPointBean;


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	public static Context getContext(){
		return instance.getApplicationContext();
	}

	public static String getAppDirectory(){
		// Stays empty when the package lookup throws NameNotFoundException, which is logged and
		// not rethrown.
		String home = "";

		try {
			home = instance.getApplicationContext().getPackageManager().getPackageInfo(instance.getPackageName(), 0).applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			Utils.log(TAG, e);
		}

		return home;

	}

	public static String getAndroidId(){
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}


	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static Activity getCurrentActivity(){
		return mCurrentActivity;
	}
	public static void setCurrentActivity(Activity currentActivity){
		mCurrentActivity = currentActivity;
	}

	@Override
	protected void attachBaseContext(Context context) {
		// MultiDex.install runs after super.attachBaseContext so that classes in secondary dex
		// files can be loaded before onCreate on platforms without built-in multidex support.
		super.attachBaseContext(context);
		MultiDex.install(this);
	}

	public static GpsPointBean getGpsPointBean() {
		return gpsPointBean;
	}

	public static void setGpsPointBean(GpsPointBean gpsPointBean) {
		TMLiveApp.gpsPointBean = gpsPointBean;
	}
	
	public static String getImei(){
		TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
}
