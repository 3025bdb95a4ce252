/*
 * Opens DateTimePicker in each of its three types and checks which pickers, tabs and buttons are
 * visible. The show helper fixes the start moment and a listener that logs to a StringBuilder
 * shared by the whole test, so the log ends up holding every confirm, remove or cancel in call
 * order. One test switches tabs, changes the date and time and confirms. The other checks the
 * Remove and Cancel buttons.
 */
package com.pelmerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pelmerio.mh4uinfo.AppRunner;
import com.pelmerio.mh4uinfo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder log = new StringBuilder();

	/**
	 * The start moment is 1 January 2020, 08:05 local time, since GregorianCalendar months count
	 * from 0.
	 */
	private Dialog show(int type, boolean remove) {
		DateTimePicker picker = new DateTimePicker(activity);
		picker.setType(type);
		picker.setShowRemoveButton(remove);
		picker.setCurrentTime(new GregorianCalendar(2020, 0, 1, 8, 5).getTimeInMillis());
		picker.setDateTimePickerListener(new DateTimePicker.DateTimePickerListener() {
			// onConfirm logs the raw milliseconds, so the log can be compared with a calendar's
			// getTimeInMillis.
			public void onConfirm(long time) { log.append(time); }
			public void onCancel() { log.append("cancel"); }
			public void onRemove() { log.append("remove"); }
		});
		picker.show();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Each expected value is a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	private static void assertShown(Dialog dialog, int tabs, int date, int time) {
		assertEquals(tabs, dialog.findViewById(R.id.LLTabs).getVisibility());
		assertEquals(date, dialog.findViewById(R.id.DatePicker).getVisibility());
		assertEquals(time, dialog.findViewById(R.id.TimePicker).getVisibility());
	}

	private static int background(Dialog dialog, int id) {
		return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void dateTimeTabsSwitchPickersAndOkReportsChosenMoment() {
		Dialog dialog = show(DateTimePicker.TYPE_DATETIME, false);
		assertShown(dialog, View.VISIBLE, View.VISIBLE, View.GONE);
		assertEquals(R.drawable.datetime_picker_tab_active, background(dialog, R.id.TVDate));
		assertEquals(R.drawable.datetime_picker_tab, background(dialog, R.id.TVTime));
		// No remove button was asked for, so the negative button stays hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.BTNegative).getVisibility());

		// Tapping the Time tab hides the date picker, shows the time picker and swaps the active
		// background.
		dialog.findViewById(R.id.TVTime).performClick();
		assertShown(dialog, View.VISIBLE, View.GONE, View.VISIBLE);
		assertEquals(R.drawable.datetime_picker_tab, background(dialog, R.id.TVDate));
		assertEquals(R.drawable.datetime_picker_tab_active, background(dialog, R.id.TVTime));

		DatePicker date = (DatePicker) dialog.findViewById(R.id.DatePicker);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.TimePicker);
		// The pickers start from the moment given to setCurrentTime: year 2020, hour 8.
		assertEquals(2020, date.getYear());
		assertEquals(8, (int) time.getCurrentHour());
		// Month 2 is March, so the moment expected is 15 March 2024, 14:30 local time, in
		// milliseconds.
		date.updateDate(2024, 2, 15);
		time.setCurrentHour(14);
		time.setCurrentMinute(30);
		dialog.findViewById(R.id.BTPositive).performClick();
		assertEquals(String.valueOf(new GregorianCalendar(2024, 2, 15, 14, 30).getTimeInMillis()), log.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dateAndTimeTypesShowOnePickerAndRemoveAndCancelCallListener() {
		Dialog dialog = show(DateTimePicker.TYPE_DATE, true);
		assertShown(dialog, View.GONE, View.VISIBLE, View.GONE);
		// With the remove button on, the negative button is labelled Remove and calls onRemove.
		assertEquals("Remove", AppRunner.text(dialog.getWindow().getDecorView(), R.id.BTNegative));
		dialog.findViewById(R.id.BTNegative).performClick();
		assertFalse(dialog.isShowing());

		dialog = show(DateTimePicker.TYPE_TIME, false);
		assertShown(dialog, View.GONE, View.GONE, View.VISIBLE);
		// The time type has no remove button; the neutral Cancel button calls onCancel, which
		// follows remove in the shared log.
		assertEquals("Cancel", AppRunner.text(dialog.getWindow().getDecorView(), R.id.BTNeutral));
		dialog.findViewById(R.id.BTNeutral).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("removecancel", log.toString());
	}
}
