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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

	/** Starts the app and opens the screen behind the main menu's button with the given word. */
	public static <T extends Activity> T openFromMainMenu(String button, Class<T> cls) throws Exception {
		Activity main = start();
		return open(main, buttonWithText(main, button), cls);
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

	/** Types into the screen's search box and lets its filter publish the result. */
	public static void type(Activity activity, String keyword) throws InterruptedException {
		((EditText) activity.findViewById(R.id.ETKeyword)).setText(keyword);
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Clicks the screen's Menu button and returns the list of the MenuDialog it shows. */
	public static ListView menu(Activity activity) {
		buttonWithText(activity, "Menu").performClick();
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.LLContent)).getChildAt(0);
	}

	/** Clicks the header of a TabLayout's tab; separators stand between the headers. */
	public static void clickTab(Activity activity, int tabLayout, int index) {
		((ViewGroup) ((ViewGroup) activity.findViewById(tabLayout)).getChildAt(0)).getChildAt(index * 2).performClick();
	}

	public static View buttonWithText(Activity activity, String text) {
		for (View view : activity.getWindow().getDecorView().getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return view;
		}
		throw new AssertionError("no button " + text);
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
