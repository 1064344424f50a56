/*
 * Application subclass that holds the process-wide context and static helpers for logging, toasts,
 * feedback mail, vibration and system bar sizes. onCreate stores the application context, reads
 * the crash-reporting setting into loggingEnabled, and only when that setting is on starts
 * Crashlytics and wraps the default uncaught exception handler. It then fixes the tasking mode to
 * fit the API level and whether advanced mode is available. Every Crashlytics call in the class
 * checks loggingEnabled first, so logging costs nothing when reporting is off. getAppContext
 * returns null until onCreate has run.
 */
package com.lanverix.pintasking;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lanverix.pintasking.layout.TaskingMode;
import com.lanverix.pintasking.license.LicenseException;
import com.lanverix.pintasking.license.StringCipher;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

	
	/**
	 * Set once in onCreate from getApplicationContext, so it is null before the Application is
	 * created.
	 */
	private static Context appContext;

	/**
	 * Starts true and is replaced in onCreate by the crash-reporting setting; Fabric is
	 * initialized only when it ends up true.
	 */
	static public boolean loggingEnabled = true;
	
	/**
	 * Resolves the theme's actionBarSize attribute to a dimension resource and returns its size in
	 * pixels.
	 */
	public static int getActionBarSize(Context ctx)
	{
		int actionBarHeight;
        TypedValue actionBarHeightAttr = new TypedValue();
        ctx.getTheme().
                resolveAttribute(android.R.attr.actionBarSize, actionBarHeightAttr, true);
       
        try {
        	actionBarHeight = ctx.getResources()
        	        .getDimensionPixelSize(actionBarHeightAttr.resourceId);
		} catch (Resources.NotFoundException e) {
			// If the attribute has no usable resource, falls back to 48 dp scaled by screen
			// density; at density 2.0 that gives 96 pixels.
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			actionBarHeight = (int)(metrics.density * 48);
		}		
		return actionBarHeight;
	}

	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Returns null when StringCipher raises LicenseException, after logging it, so callers must
	 * handle a null result; the bytes are turned into text with the platform default charset.
	 */
	public static String decrypt(String b64EncryptedText)
	{
		String ret = null;
		try {
			ret = new String(StringCipher.decryptBytes(b64EncryptedText));
		} catch (LicenseException e) {
			logException(e);
		}
		return ret;
	}
	
	/**
	 * Builds a mailto intent to the support address, with the app name plus messagePrefix as
	 * subject and manufacturer, model and OS release as the body.
	 */
	static public void sendFeedbackEmail(Context ctx, String messagePrefix)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:" + ctx.getString(R.string.support_mail)));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name) + " " + messagePrefix);    
        sendIntent.putExtra(Intent.EXTRA_TEXT, 
        		"Device-Info:\n" 
        		+ Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.HOST + "\n" 
        		+ Build.VERSION.RELEASE + " " + Build.VERSION.CODENAME + "\n\n");					
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application context; with no mail app installed a toast is shown instead.
            ctx.startActivity(sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException ex) {
            App.showToast(ctx, ctx.getString(R.string.toast_no_mail_client));
        } 
	}
	
	static public void logWarning(String tag, String msg)
	{
		if(loggingEnabled) 
			Crashlytics.getInstance().core.log(Log.WARN, tag, msg);
	}
	
	static public void setBoolKey(String key, boolean value)
	{
		if(loggingEnabled) 
			Crashlytics.getInstance().core.setBool(key, value);
	}
	
	static public void logException(Throwable throwable)
	{
		if(loggingEnabled)
		{
			// Preferences are reported before the exception is logged, so the crash report carries
			// the settings as they were.
			AppSettings.reportPreferencesToCrashlytics();		
			Crashlytics.getInstance().core.logException(throwable);
		}
	}
	
	/**
	 * Throws IllegalStateException instead of returning 0 when the platform defines no such
	 * dimension; getNavigationBarHeight below behaves the same way.
	 */
	public static int getStatusBarHeight(Context ctx) {
	      int result = 0;
	      int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	    	  result = ctx.getResources().getDimensionPixelSize(resourceId);    	  
	      } else {
	    	  throw new IllegalStateException("Couldn't find status_bar_height");       
	      }
	      return result;
	}
	
	public static int getNavigationBarHeight(Context ctx) {
		int result = 0;
		int resourceId = ctx.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = ctx.getResources().getDimensionPixelSize(resourceId);    	  
		} else {
			throw new IllegalStateException("Couldn't find navigation_bar_height");       
		}
		return result;
	}
	
	/**
	 * A 25 ms pulse, only when haptic feedback is enabled in settings and the device has a
	 * vibrator.
	 */
	public static void vibrate(Context ctx)
	{
		 if (AppSettings.isHapticFeedback()) 
		 {
			 Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			 if(v.hasVibrator())
			 {
				 v.vibrate(25);
			 }
		 }		
	}
	
	/**
	 * Emits warnings and errors through the helpers and directly through Crashlytics, then runs
	 * CrashTestRunnable after 5 seconds on the calling thread's Looper, which that thread must
	 * have.
	 */
	public static void runLoggingTest()
	{
		 App.logWarning("test", "warning logging");
		 App.logError("test", "error logging");
		 if(loggingEnabled)
		 {
			 Crashlytics.getInstance().core.log(Log.ERROR, "test", "direct error");
		 }
		 if(loggingEnabled)
		 {
			 Crashlytics.getInstance().core.log(Log.WARN, "test", "direct warning");
		 }	 
		 new Handler().postDelayed(new CrashTestRunnable(), 5000);
	}
	
	static public void showToast(Context ctx, String msg)
    {
    	StringBuilder bld = new StringBuilder(ctx.getString(R.string.app_name));
    	bld.append(": ");
    	bld.append(msg);
    	Toast mToast = Toast.makeText(ctx, bld.toString(), Toast.LENGTH_LONG);
    	mToast.show();
    }
	
	static public void showGenericError(Context ctx)
    {
    	showToast(ctx, ctx.getString(R.string.toast_something_went_wrong));
    }
	
	static public void logError(String tag, String msg)
	{
		if(loggingEnabled) 
			Crashlytics.getInstance().core.log(Log.ERROR, tag, msg);
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        App.appContext = getApplicationContext();
        loggingEnabled = AppSettings.isReportCrashes();
        if( loggingEnabled )
        {
        	Fabric.with(App.appContext, new Crashlytics());
        	// The previous default handler is passed to CrashReportHandler.
        	Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
        // On Lollipop and later, advanced mode is picked once while the auto-set flag is on and
        // advanced mode is available; if it is unavailable, a saved ADVANCED choice falls back to
        // NOT_SET. Older versions are always forced to ADVANCED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
        	if(AppSettings.isAdvancedModeAvailable())
        	{
        		if(AppSettings.isAutoSetMode())
        		{
        			AppSettings.setTaskingMode(TaskingMode.ADVANCED);
        			AppSettings.setAutoSetMode(false);
        		}
        	}
        	else
        	{
        		if(AppSettings.getTaskingMode() == TaskingMode.ADVANCED)
        			AppSettings.setTaskingMode(TaskingMode.NOT_SET);
        	}
        }
        else
        {
        	AppSettings.setTaskingMode(TaskingMode.ADVANCED);
        }
        
	}
}
