/*
 * Shows a date and/or time chooser inside an AdvancedDialog and reports the choice through
 * DateTimePickerListener. Settings are kept in fields and read only when show() runs. Each show()
 * inflates a fresh picker layout, seeds both pickers from currentTime, and wires OK, an optional
 * Remove and Cancel to the listener. Every button also closes the dialog, because
 * AdvancedDialog.Builder dismisses after each click.
 */
package com.pelmerio.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelmerio.globallib.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePicker {
	/**
	 * Which pickers show() makes visible. A value outside these three matches no case and leaves
	 * the layout's default visibility.
	 */
	public final static int TYPE_DATETIME = 1;
	public final static int TYPE_DATE = 2;
	public final static int TYPE_TIME = 3;
	
	public static interface DateTimePickerListener {
		public void onConfirm(long currentTime);
		public void onCancel();
		public void onRemove();
	}
	
	private Context context;
	private DateTimePickerListener dateTimePickerListener;
	
	private String title;
	/**
	 * Epoch milliseconds used to seed the pickers, defaulting to the time of construction.
	 * Confirming does not write back here, while Remove resets it to the current time.
	 */
	private long currentTime;
	private int type = TYPE_DATETIME;
	private Boolean showRemoveButton;
	
	public DateTimePicker(Context context) {
		this.context = context;
		this.title = "";
		this.currentTime = System.currentTimeMillis();
		this.showRemoveButton = false;
	}

	public DateTimePickerListener getDateTimePickerListener() {
		return dateTimePickerListener;
	}

	public void setDateTimePickerListener(DateTimePickerListener dateTimePickerListener) {
		this.dateTimePickerListener = dateTimePickerListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getShowRemoveButton() {
		return showRemoveButton;
	}

	public void setShowRemoveButton(Boolean showRemoveButton) {
		this.showRemoveButton = showRemoveButton;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void show() {
		AdvancedDialog.Builder adBuilder = new AdvancedDialog.Builder(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.datetime_picker, null);

		adBuilder.setTitle(title);
		
		// Uses the default time zone, as does the GregorianCalendar built on confirm, so an
		// unchanged value comes back at the same minute.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);
		
		final DatePicker datePicker = (DatePicker)view.findViewById(R.id.DatePicker);
		final TimePicker timePicker = (TimePicker)view.findViewById(R.id.TimePicker);
		// Calendar months are zero-based like DatePicker's, so the month passes through unchanged.
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		// Follows the device's 12/24-hour setting.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		
		switch(type) {
			case TYPE_DATETIME:
				view.findViewById(R.id.LLTabs).setVisibility(View.VISIBLE);
				
				final TextView tvDate = (TextView)view.findViewById(R.id.TVDate);
				final TextView tvTime = (TextView)view.findViewById(R.id.TVTime);
				
				tvDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						datePicker.setVisibility(View.VISIBLE);
						timePicker.setVisibility(View.GONE);
						tvDate.setBackgroundResource(R.drawable.datetime_picker_tab_active);
						tvTime.setBackgroundResource(R.drawable.datetime_picker_tab);
					}
				});
				tvTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						datePicker.setVisibility(View.GONE);
						timePicker.setVisibility(View.VISIBLE);
						tvTime.setBackgroundResource(R.drawable.datetime_picker_tab_active);
						tvDate.setBackgroundResource(R.drawable.datetime_picker_tab);
					}
				});
				
				// Fires the date tab's listener, so the dialog opens on the date picker with its
				// tab highlighted.
				tvDate.performClick();
				break;
				
			case TYPE_DATE:
				datePicker.setVisibility(View.VISIBLE);
				break;
				
			case TYPE_TIME:
				timePicker.setVisibility(View.VISIBLE);
				break;
		}
		
		adBuilder.setContentView(view);
		adBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dateTimePickerListener!=null) {
					// Seconds are passed as 0 and this constructor leaves milliseconds at 0, so
					// the result is cut to the whole minute. For example, a currentTime at
					// 10:15:42.500 confirmed unchanged yields 10:15:00.000.
					GregorianCalendar calendar = new GregorianCalendar(
						datePicker.getYear(),
						datePicker.getMonth(),
						datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(),
						timePicker.getCurrentMinute(),
						0
					);
					dateTimePickerListener.onConfirm(calendar.getTimeInMillis());
				}
			}
		});
		
		// Remove takes the negative slot and Cancel the neutral one, so all three buttons can show
		// together.
		if(showRemoveButton) {
		    adBuilder.setNegativeButton(R.string.remover, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            currentTime = System.currentTimeMillis();
		            if(dateTimePickerListener!=null)
		                dateTimePickerListener.onRemove();
		        }
		    });
		}
		
		adBuilder.setNeutralButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dateTimePickerListener!=null)
					dateTimePickerListener.onCancel();
			}
		});
		
		adBuilder.create().show();
	}

}
