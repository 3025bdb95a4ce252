/*
 * Shows PreloaderDialog twice on a Robolectric Activity. The determinate one has a title, progress
 * and a counter text, and its bar value and percent text are checked. The indeterminate one shows
 * only the spinner. close() must hide each dialog.
 */
package com.pelmerio.app;

import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.pelmerio.mh4uinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreloaderDialogTest {

	@Test
	public void determinateFollowsProgressIndeterminateShowsOnlySpinnerAndCloseHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreloaderDialog preloader = new PreloaderDialog(activity);
		preloader.setTitle("Copying");
		preloader.show();
		// 1 of 3 is shown as 33 on the bar and as 33% in the text.
		preloader.setProgress(1, 3);
		preloader.setCounter("1 B/3 B");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Copying", "1 B/3 B", "33%"), texts(dialog.getWindow().getDecorView()));
		assertEquals(33, ((ProgressBar) dialog.findViewById(R.id.PBHorizontalBar)).getProgress());
		assertEquals(View.GONE, dialog.findViewById(R.id.PBSpinner).getVisibility());
		preloader.close();
		assertFalse(dialog.isShowing());

		preloader = new PreloaderDialog(activity);
		preloader.setIndeterminate(true);
		preloader.show();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.PBSpinner).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.PBHorizontalBar).getVisibility());
		// Only one visible TextView is left, and it is empty.
		assertEquals(Arrays.asList(""), texts(dialog.getWindow().getDecorView()));
		preloader.close();
		assertFalse(dialog.isShowing());
	}
}
