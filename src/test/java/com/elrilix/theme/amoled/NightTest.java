/*
 * Robolectric tests for the night activity. When a matching launcher is installed, it broadcasts a
 * theme change, starts that launcher and finishes. Otherwise it shows a dialog whose Download
 * button opens a store search, or a browser when no store resolves. Any key closes the dialog's
 * activity, and destroying the activity kills the process.
 */
package com.elrilix.theme.amoled;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NightTest
{
	/**
	 * Registers an activity named packageName + ".Main" with the given filter in the shadow
	 * package manager, so intents matching the filter resolve to it; addActivityIfNotPresent lets
	 * the same component be added again without duplicating it.
	 */
	private static ComponentName install(String packageName, IntentFilter filter)
	{
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		shadowOf(getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
		return component;
	}

	/**
	 * Clicks the newest dialog's positive button, then idles the main looper so work queued by the
	 * click runs, and returns the next started intent, or null if none was recorded.
	 */
	private static Intent clickDownload(night activity)
	{
		getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void appliesThemeInInstalledLauncher()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName launcher = install("com.gau.go.launcherex", filter);
		night activity = setupActivity(night.class);
		// Index 0 assumes the theme broadcast is the first one sent during setup.
		Intent broadcast = shadowOf(getApplication()).getBroadcastIntents().get(0);
		assertEquals(night.THEME_BROADCAST_STRING, broadcast.getAction());
		assertEquals(night.CHANGE_THEME, broadcast.getIntExtra("type", 0));
		assertEquals("com.elrilix.theme.amoled", broadcast.getStringExtra("pkgname"));
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
		assertTrue(activity.isFinishing());
		// Null proves no dialog was shown while the launcher is present.
		assertNull(getLatestAlertDialog());
	}

	@Test
	public void promptsForLauncherWhenMissing()
	{
		night activity = setupActivity(night.class);
		AlertDialog dialog = getLatestAlertDialog();
		assertEquals("Launcher needed", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.dialogcontent), shadowOf(dialog).getMessage().toString());
		assertEquals("Download", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void downloadOpensStore()
	{
		night activity = setupActivity(night.class);
		Intent market = clickDownload(activity);
		assertEquals("market://search?q=pname:com.gau.go.launcherex", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		// Equality on the whole flag set means NEW_TASK must be the only flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadFallsBackToBrowserWithoutStore()
	{
		// With activity checking on, starting an intent nothing resolves fails, so the first click
		// records nothing; after an https VIEW activity is installed, the second click's fallback
		// succeeds.
		shadowOf(getApplication()).checkActivities(true);
		night activity = setupActivity(night.class);
		assertNull(clickDownload(activity));
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		install("browser", filter);
		assertEquals("https", clickDownload(activity).getScheme());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anyKeyClosesAndDestroyKillsProcess()
	{
		var controller = buildActivity(night.class).setup();
		// KEYCODE_A is arbitrary, since any key is expected to finish the activity.
		getLatestAlertDialog().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
