/*
 * Sends a theme-change request to the launcher package if it is installed, opens that launcher and
 * closes; otherwise it shows a dialog offering to download the launcher. The download button tries
 * a store search first and falls back to a browser link. Any key press in the dialog, or
 * destroying the activity, ends the app, and destroying it kills the whole process.
 */
package com.elrilix.theme.amoled;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

public class night extends Activity
{
	static
	{
		// A static block sets this public, non-final field; it is the package name sent in the
		// theme broadcast.
		DEFAULT_THEME_PACKAGE_3_NEWER = "com.elrilix.theme.amoled";
	}

	public static final int CHANGE_THEME = 1;
	public static final String THEME_BROADCAST_STRING = "com.gau.go.launcherex.MyThemes.mythemeaction";
	public static final String PKGNAME_STRING = "pkgname";
	public static final String ACTION_TYPE_STRING = "type";
	public static String DEFAULT_THEME_PACKAGE_3_NEWER;

	/**
	 * createPackageContext throws NameNotFoundException for a package that is not installed, so
	 * the throw is the test; the returned context is discarded.
	 */
	private boolean isInstalled(String packageName)
	{
		try
		{
			createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			return true;
		}
		catch (PackageManager.NameNotFoundException notFoundException)
		{
			return false;
		}
	}

	private CustomAlertDialog mDialog;

	private void startGOLauncher(String packageName)
	{
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		// Only ActivityNotFoundException is caught, so a launcher that cannot be opened fails
		// silently.
		try
		{
			startActivity(launchIntent);
		}
		catch (ActivityNotFoundException activityNotFoundException)
		{
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		String launcherPackage = "com.gau.go.launcherex";
		if (isInstalled(launcherPackage))
		{
			// The broadcast carries type 1 (CHANGE_THEME) and this theme's package name; finish
			// and return afterwards keep the dialog below from being built.
			Intent themeIntent = new Intent(THEME_BROADCAST_STRING);
			themeIntent.putExtra(ACTION_TYPE_STRING, CHANGE_THEME);
			themeIntent.putExtra(PKGNAME_STRING, DEFAULT_THEME_PACKAGE_3_NEWER);
			sendBroadcast(themeIntent);
			startGOLauncher(launcherPackage);
			finish();
			return;
		}
		mDialog = new CustomAlertDialog(this);
		mDialog.setTitle(R.string.dialogtitle);
		mDialog.setMessage(getResources().getString(R.string.dialogcontent));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dialogok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// ===========好像是执行 market 下载
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.gau.go.launcherex"));
				marketIntent.setPackage("com.android.vending");
				// NEW_TASK lets the store open as its own task, apart from this activity.
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					startActivity(marketIntent);
					// Only a successful store launch finishes the activity; the browser fallback
					// leaves it open.
					finish();
				}
				// 如果没有 market 就是执行浏览器下载
				catch (ActivityNotFoundException marketNotFoundException)
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://203.0.113.10/soft/3GHeart/com.gau.go.launcherex.apk"));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try
					{
						startActivity(browserIntent);
					}
					catch (ActivityNotFoundException browserNotFoundException)
					{
						browserNotFoundException.printStackTrace();
					}
				}
				// 其他的异常
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
		});
		mDialog.show();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Killing the process after the normal teardown ends the whole app, not just this
		// activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	class CustomAlertDialog extends AlertDialog
	{
		public CustomAlertDialog(Context context)
		{
			super(context);
		}

		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// ===========任意按键都会关闭 Activity ===========
			boolean handled = super.onKeyDown(keyCode, event);
			finish();
			return handled;
		}
	}
}
