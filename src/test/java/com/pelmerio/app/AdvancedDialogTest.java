/*
 * Drives AdvancedDialog on a Robolectric Activity and checks each shown dialog through
 * ShadowDialog. Every preset factory is called with a button set, and press checks the button
 * labels and icon, clicks one button and confirms the dialog closed. The callback results,
 * collected in order, are compared at the end. A second test builds a dialog with no buttons or
 * icon and checks what stays hidden.
 */
package com.pelmerio.app;

import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelmerio.mh4uinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdvancedDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Every result callback appends here, so the order of presses fixes the expected list.
	 */
	private final ArrayList<Integer> results = new ArrayList<Integer>();

	/** Checks the buttons and icon of the latest dialog, presses the button at index, checks it closed. */
	private void press(int icon, int index, String... buttons) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(buttons), texts(dialog.findViewById(R.id.LLFooter)));
		assertEquals(icon, shadowOf(dialog.findViewById(R.id.IVIcon).getBackground()).getCreatedFromResId());
		// Index 0 clicks the positive button, 1 the negative and 2 the neutral; a three-button set
		// maps Yes, No and Cancel onto them in that order.
		int[] ids = { R.id.BTPositive, R.id.BTNegative, R.id.BTNeutral };
		dialog.findViewById(ids[index]).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void presetButtonSetsReportTheirResultAndClose() {
		AdvancedDialog.showInformation(activity, "Info", "m", AdvancedDialog.BUTTON_OK, results::add);
		press(R.drawable.icon_dg_info, 0, "OK");
		AdvancedDialog.showWarning(activity, "Warn", "m", AdvancedDialog.BUTTON_OKCANCEL, results::add);
		press(R.drawable.icon_dg_warning, 1, "OK", "Cancel");
		AdvancedDialog.showError(activity, "Error", "m", AdvancedDialog.BUTTON_YESNO, results::add);
		press(R.drawable.icon_dg_error, 1, "Yes", "No");
		AdvancedDialog.showQuestion(activity, "Ask", "m", AdvancedDialog.BUTTON_YESNOCANCEL, results::add);
		press(R.drawable.icon_dg_question, 0, "Yes", "No", "Cancel");
		AdvancedDialog.showQuestion(activity, "Ask", "m", AdvancedDialog.BUTTON_YESNOCANCEL, results::add);
		press(R.drawable.icon_dg_question, 2, "Yes", "No", "Cancel");
		// Traced through the presses above: OK, then the second button of OK/Cancel, the second of
		// Yes/No, the first of Yes/No/Cancel, then its third.
		assertEquals(Arrays.asList(AdvancedDialog.RESULT_OK, AdvancedDialog.RESULT_CANCEL, AdvancedDialog.RESULT_NO,
			AdvancedDialog.RESULT_YES, AdvancedDialog.RESULT_CANCEL), results);
	}

	@Test
	public void builderWithoutButtonsAndIconHidesFooterAndIconAndShowsContentView() {
		TextView content = new TextView(activity);
		AdvancedDialog dialog = new AdvancedDialog.Builder(activity).setTitle("Title").setContentView(content).create();
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.LLFooter).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.IVIcon).getVisibility());
		assertSame(dialog.findViewById(R.id.LLContent), content.getParent());
		// The empty string is the added content TextView, which has no text, after the title.
		assertEquals(Arrays.asList("Title", ""), texts(dialog.getWindow().getDecorView()));
	}
}
