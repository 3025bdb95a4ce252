package com.pelmerio.mh4uinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the app the way a user does: the launcher Activity from the manifest first, then each
 * screen from the Intent that the previous one started.
 */
public final class AppRunner {
	private static Set<Thread> threadsBefore = new HashSet<Thread>();

	/** Starts the launcher Activity and lets the first-run database copy finish. */
	public static Activity start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher Activity in the manifest", launch);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		long end = System.currentTimeMillis() + 20000;
		Dialog preloader = ShadowDialog.getLatestDialog();
		while (preloader != null && preloader.isShowing()) {
			if (System.currentTimeMillis() > end) fail("the database copy did not finish");
			Thread.sleep(10);
			idle();
		}
		return activity;
	}

	/** Clicks the view, then opens the Activity it started, which must be of the given class. */
	public static <T extends Activity> T open(Activity from, View clicked, Class<T> cls) {
		assertTrue(clicked.performClick());
		idle();
		return follow(from, cls);
	}

	/** Opens the Activity that the given one started last. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		joinNewThreads();
		return activity;
	}

	/** Waits for the threads the last opened screen started, then runs what they posted. */
	private static void joinNewThreads() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) {
				try {
					thread.join(10000);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertTrue(boolean value) {
		if (!value) fail("the click was not handled");
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static ArrayList<String> texts(View view) {
		ArrayList<String> list = new ArrayList<String>();
		collect(view, list);
		return list;
	}

	private static void collect(View view, ArrayList<String> list) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) list.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), list);
		}
	}

	/** The text of the TextView with the given id under the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
