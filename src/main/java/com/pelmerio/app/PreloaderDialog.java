/*
 * Shows a non-cancelable progress dialog holding either a horizontal bar with counter and percent
 * text, or a spinner. The dialog and its views are built on the first show() or setProgress().
 * indeterminate and title are read only at that point, so they must be set first. close()
 * dismisses the dialog only while it is showing.
 */
package com.pelmerio.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmerio.globallib.R;

public class PreloaderDialog {
	public PreloaderDialog(Context context) {
		this.context = context;
	}
	
	private Context context = null;
	private AdvancedDialog dialog = null;
	private Boolean indeterminate = false;
	private Boolean created = false;
	private String title = "";
	
	private TextView tvCounter;
	private TextView tvPercent;
	private ProgressBar pbHorizontalBar;
	private ProgressBar pbSpinner;
	
	private void create() {
		AdvancedDialog.Builder adBuilder = new AdvancedDialog.Builder(context);
		adBuilder.setTitle(title);
		// Back presses and outside touches cannot dismiss it; only close() does.
		adBuilder.setCancelable(false);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View v = layoutInflater.inflate(R.layout.preloader_dialog, null);
		this.tvCounter = (TextView)v.findViewById(R.id.TVCounter);
		this.tvPercent = (TextView)v.findViewById(R.id.TVPercent);
		this.pbHorizontalBar = (ProgressBar)v.findViewById(R.id.PBHorizontalBar);
		this.pbSpinner = (ProgressBar)v.findViewById(R.id.PBSpinner);
		
		// In indeterminate mode the bar and both texts are collapsed, so later setProgress calls
		// update hidden views.
		if(indeterminate) {
			pbSpinner.setVisibility(View.VISIBLE);
			pbHorizontalBar.setVisibility(View.GONE);
			tvCounter.setVisibility(View.GONE);
			tvPercent.setVisibility(View.GONE);
		}
		
		adBuilder.setContentView(v);
		
		dialog = adBuilder.create();
		created = true;
	}
	
	public void setCounter(String value) {
		tvCounter.setText(value);
	}
	
	public void setProgress(long index, long total) {
		if(!created)
			create();
		
		// Float division, then truncation: index 3 of total 8 gives 37.5 and shows 37%. With total
		// 0 the division gives NaN (index 0) or infinity, which cast to 0 or Integer.MAX_VALUE.
		int progress = (int)(((float)index / (float)total) * 100);
		tvPercent.setText(progress + "%");
		pbHorizontalBar.setProgress(progress);
	}
	
	public Boolean getIndeterminate() {
		return this.indeterminate;
	}
	
	public void setIndeterminate(Boolean indeterminate) {
		this.indeterminate = indeterminate;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void show() {
		if(!created) {
			create();
		}
		
		dialog.show();
	}
	
	public void close() {
		// Exceptions from dismissing are printed, not rethrown.
		try {
			if(dialog!=null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
