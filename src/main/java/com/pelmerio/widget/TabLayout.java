/*
 * Vertical layout that turns its child views into tab bodies under a generated header row of tab
 * indicators. Callers set the tab titles, add one body child per tab, then call setup. setup pairs
 * tab i with child i, hides every body, inserts the header above them, and selects the stored tab.
 * Tapping an indicator deselects every tab and selects that one, so only its body is shown.
 */
package com.pelmerio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.globallib.R;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
	
	private ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
	private int selectedIndex = 0;
	
	public TabLayout(Context context) {
		super(context);
		
		this.setOrientation(VERTICAL);
	}	
	
	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOrientation(VERTICAL);
	}
	
	private void deselectAll() {
		for (TabInfo tab : tabList) {
			tab.setSelected(false);
		}
	}
	
	/**
	 * Needs setup to have run, since TabInfo.setSelected uses tabView and bodyView. It does not
	 * deselect other tabs; the click handler calls deselectAll first.
	 */
	public void setSelected(int position, Boolean value) {	
		tabList.get(position).setSelected(value);
		if (value) {
			selectedIndex = position;
		}
	}
	
	public void setup() {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		
		LinearLayout headController = new LinearLayout(context);
		headController.setOrientation(HORIZONTAL);
		headController.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		for (int i = 0; i < tabList.size(); i++) {
			if (i > 0) {
				View view = inflater.inflate(R.layout.tab_separator, null);
				view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				headController.addView(view);
			}
			
			TabInfo tabInfo = tabList.get(i);
			// Children are read before the header is inserted at index 0, so child i is the body
			// of tab i.
			tabInfo.bodyView = getChildAt(i);
			tabInfo.bodyView.setVisibility(View.GONE);
			
			View tabView = inflater.inflate(R.layout.tab_indicator, null);
			tabView.setClickable(true);
			tabView.setSelected(false);
			final int index = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deselectAll();
					setSelected(index, true);
				}
			});
			TextView tvTitle = (TextView)tabView.findViewById(R.id.TVTitle);
			tvTitle.setText(tabInfo.text);
			// Zero width with weight 1, and a weight sum equal to the tab count, gives each
			// indicator an equal share; separators keep their wrapped width.
			headController.addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			
			tabInfo.tabView = tabView;
		}

		headController.setWeightSum(tabList.size());
		addView(headController, 0);
		
		// Selecionar
		setSelected(selectedIndex, true);
	}
	
	public ArrayList<TabInfo> getTabs() {
		return tabList;
	}
	
	public void setTabs(ArrayList<TabInfo> tabs) {
		tabList = tabs;
	}

	public void setTabs(int[] resIDs) {
		Context context = getContext();
		ArrayList<String> list = new ArrayList<String>();
		for (int resID : resIDs) {
			list.add(context.getString(resID));
		}
		setTabs(list.toArray(new String[list.size()]));
	}
	
	/**
	 * Replaces the titles with fresh entries indexed from 0; call before setup.
	 */
	public void setTabs(String[] tabs) {
		tabList.clear();
		for (int i = 0; i < tabs.length; i++) {
			TabInfo tab = new TabInfo(i);
			tab.text = tabs[i];
			tabList.add(tab);
		}
	}
	
	public static class TabInfo {
		
		public final int index;
        public String text;
        public Object tag;
        
        public View bodyView;
        public View tabView;
        
        private Boolean selected = false;
        
        public TabInfo(int index) {
        	this.index = index;
        }
        
        /**
         * Keeps the indicator state, body visibility and flag in step.
         */
        public void setSelected(Boolean value) {
			tabView.setSelected(value);
			bodyView.setVisibility(value ? View.VISIBLE : View.GONE);
			selected = value;
        }
		
		public Boolean isSelected() {
			return selected;
		}
	}
}
