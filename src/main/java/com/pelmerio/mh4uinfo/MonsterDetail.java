/*
 * Shows one monster's details, looked up by the monster_id string carried by the Intent that
 * starts it. onCreate queries the monster row and fills the header, HP and crown-size views on the
 * UI thread. It then calls loadHabitats to fill the habitat line and createTabs, which starts a
 * worker thread that builds the hitzone, status and item-drop tables. The db field is shared by
 * all of these: when the monster exists, db stays open after onCreate and the worker thread closes
 * it once its three queries finish.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;
import com.pelmerio.widget.TabLayout;

public class MonsterDetail extends Activity {
	
	/**
	 * Opened in onCreate and read from both the UI thread and the tab-building thread. Whenever
	 * the monster row exists, closing it is left to that thread.
	 */
	private SQLiteDatabase db;
	/**
	 * Bound as the only parameter of every query here, including the worker thread's.
	 */
	private String monsterID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.monster_detail);		 
		
		// The monster list puts this extra when a row is tapped. It is only ever bound as a query
		// argument and never concatenated into SQL.
		monsterID = getIntent().getStringExtra("monster_id");
		
		db = SQLiteHelper.getDatabase(this);
		
		// The joined monster_type name is aliased to type so it does not clash with the monster's
		// own name column when the cursor is read by column name below.
		Cursor c = db.rawQuery(
				"select m.name, m.icon, mt.name as type, " + 
				"m.hp_x_low, m.hp_x_high, m.hp_x_g, m.base_hp, " +
				"m.crown_size_small, m.crown_size_large, m.crown_size_king " +
				"from monsters as m inner join monster_type as mt using(monster_type_id)" +
				"where m.monster_id = ? ", 
				new String[] { monsterID }
		);	
		
		// moveToFirst is false when no monster has this id. In that case no views are filled and
		// no tab thread starts.
		if (c.moveToFirst()) {								
			// Icons live under the same asset folder the list screen uses, and R.drawable.unknown
			// is passed as the fallback image.
			String filename = Monsters.MONSTERS_IMG_DIR + c.getString(c.getColumnIndex("icon"));	
			ImageView iv = (ImageView) findViewById(R.id.IVPicture);
			AppTools.loadImageViewFromAssets(iv, filename, R.drawable.unknown);			
			
			((TextView) findViewById(R.id.TVName)).setText(
					c.getString(c.getColumnIndex("name")));
			
			((TextView) findViewById(R.id.TVType)).setText(
					c.getString(c.getColumnIndex("type")));
			
			int baseHP = c.getInt(c.getColumnIndex("base_hp"));
			((TextView) findViewById(R.id.TVBaseHP)).setText(String.valueOf(baseHP));
			
			// Rank HP is base HP times a per-rank multiplier. A multiplier of zero or less skips
			// that rank, so its row keeps the visibility the layout gives it.
			float hpXLow  = c.getFloat(c.getColumnIndex("hp_x_low"));
			float hpXHigh = c.getFloat(c.getColumnIndex("hp_x_high"));
			float hpXG	  = c.getFloat(c.getColumnIndex("hp_x_g"));
			
			// The product is truncated, not rounded: a base of 1001 with a multiplier of 1.5 gives
			// 1501.5, which is shown as 1501.
			if (hpXLow > 0) {
				findViewById(R.id.LLHPLowRank).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.TVHPLowRank)).setText(String.valueOf((int) (baseHP * hpXLow)));			
			}
			
			if (hpXHigh > 0) {
				findViewById(R.id.LLHPHighRank).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.TVHPHighRank)).setText(String.valueOf((int) (baseHP * hpXHigh)));
			}
			
			if (hpXG > 0) {
				findViewById(R.id.LLHPGRank).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.TVHPGRank)).setText(String.valueOf((int) (baseHP * hpXG)));				
			}
			
			// Each positive crown size reveals its own line. The text joins a localized label with
			// the float's default string form, so a small size of 90 shows the small label
			// followed by " <90.0".
			float crownSizeSmall = c.getFloat(c.getColumnIndex("crown_size_small"));
			float crownSizeLarge = c.getFloat(c.getColumnIndex("crown_size_large"));
			float crownSizeKing  = c.getFloat(c.getColumnIndex("crown_size_king"));
			
			// Set when any crown line is shown, so the enclosing crown panel appears only if it
			// has at least one visible line.
			Boolean showCrownSize = false;
			
			if (crownSizeSmall > 0) {
				TextView tv = (TextView) findViewById(R.id.TVCrownSizeSmall);
				tv.setVisibility(View.VISIBLE);					
				tv.setText(getString(R.string.small) + " <" + crownSizeSmall);
				showCrownSize = true;
			}
			
			if (crownSizeLarge > 0) {
				TextView tv = (TextView) findViewById(R.id.TVCrownSizeLarge);
				tv.setVisibility(View.VISIBLE);					
				tv.setText(getString(R.string.large) + " >" + crownSizeLarge);
				showCrownSize = true;
			}
			
			if (crownSizeKing > 0) {
				TextView tv = (TextView) findViewById(R.id.TVCrownSizeKing);
				tv.setVisibility(View.VISIBLE);					
				tv.setText(getString(R.string.king) + " >" + crownSizeKing);
				showCrownSize = true;
			}
			
			if (showCrownSize) {
				findViewById(R.id.LLCrownSizes).setVisibility(View.VISIBLE);
			}
			
			// Both run only for an existing monster. createTabs leaves db open for its worker
			// thread, which closes it.
			loadHabitats();		
			createTabs();	
		} else {
			// Without the tab thread nothing else closes db.
			db.close();
		}
		
		// Closes only this cursor. On the success path, db itself is still in use by the worker
		// thread.
		c.close();
	}
	
	/**
	 * Fills the habitat line with all of this monster's location names joined by ", ", or with "-"
	 * when there are none.
	 */
	private void loadHabitats() {
		Cursor c = db.rawQuery(
				"select group_concat(l.name, ', ') as habitats " +
				"from monster_habitat as mh " +
				"inner join locations as l using(location_id) " +
				"where mh.monster_id = ?", 
				new String[] { monsterID }
		);
		
		TextView tvHabitats = (TextView) findViewById(R.id.TVHabitats);
		
		// An aggregate with no GROUP BY returns one row even when nothing matches, with
		// group_concat giving NULL. The null check below is therefore what handles a monster with
		// no habitats, while the count test covers a query that returns no row at all.
		if (c.getCount() > 0 && c.moveToFirst()) {			
			String habitats = c.getString(c.getColumnIndex("habitats"));
			
			if (habitats == null || habitats.equals("")) {
				tvHabitats.setText("-");
			} else {
				tvHabitats.setText(c.getString(c.getColumnIndex("habitats")));
			}						
		} else {
			tvHabitats.setText("-");
		}
		
		c.close();
	}
	
	/**
	 * Sets the labels of both tab strips on the UI thread, then builds every tab body on a
	 * background thread. Each finished view tree is posted back with runOnUiThread, because views
	 * can only be attached to the window on the UI thread.
	 */
	private void createTabs() {
		TabLayout tlDamageData = (TabLayout) findViewById(R.id.TLDamageData);
		tlDamageData.setTabs(new int[] { R.string.raw_hitzone, R.string.element_hitzone, R.string.status });
		tlDamageData.setup();
		
		TabLayout tlItemDrops = (TabLayout) findViewById(R.id.TLItemDrops);
		tlItemDrops.setTabs(new int[] { R.string.low_rank, R.string.high_rank, R.string.g_rank });
		tlItemDrops.setup();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {				
				// One params object is shared by every section that gets attached, and its
				// MATCH_PARENT width makes each table fill its tab.
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);						
				String[] args = new String[] { monsterID };				
				LayoutInflater inflater = LayoutInflater.from(MonsterDetail.this);
				
				// Monster raw and element hitzones.
				
				Cursor c = db.rawQuery("select * from monster_damage where monster_id = ?", args);
				
				// With no rows nothing is posted, so both hitzone tabs keep whatever the layout
				// put there.
				if (c.getCount() > 0) {
					final LinearLayout llRawHitzone = new LinearLayout(MonsterDetail.this);
					llRawHitzone.setOrientation(LinearLayout.VERTICAL);
					
					View v = inflater.inflate(R.layout.damage_raw_hitzone_head_row, null);
					llRawHitzone.addView(v);
					
					final LinearLayout llElementHitzone = new LinearLayout(MonsterDetail.this);
					llElementHitzone.setOrientation(LinearLayout.VERTICAL);
					
					View vElementHitzone = inflater.inflate(R.layout.damage_element_hitzone_head_row, null);
					AppTools.loadImageViewFromAssets((ImageView) vElementHitzone.findViewById(R.id.IVFire), 
							"imgs/elements/fire.png", R.drawable.unknown);
					AppTools.loadImageViewFromAssets((ImageView) vElementHitzone.findViewById(R.id.IVWater), 
							"imgs/elements/water.png", R.drawable.unknown);
					AppTools.loadImageViewFromAssets((ImageView) vElementHitzone.findViewById(R.id.IVIce), 
							"imgs/elements/ice.png", R.drawable.unknown);
					AppTools.loadImageViewFromAssets((ImageView) vElementHitzone.findViewById(R.id.IVThunder), 
							"imgs/elements/thunder.png", R.drawable.unknown);
					AppTools.loadImageViewFromAssets((ImageView) vElementHitzone.findViewById(R.id.IVDragon), 
							"imgs/elements/dragon.png", R.drawable.unknown);
					
					llElementHitzone.addView(vElementHitzone);
				
					// The cursor starts before the first row, so moveToNext visits every row. Each
					// row yields one raw line and one element line for the same body part, which
					// keeps the two tables aligned row for row.
					while (c.moveToNext()) {
						v = inflater.inflate(R.layout.damage_raw_hitzone_body_row, null);
						
						((TextView) v.findViewById(R.id.TVBodyPart)).setText(c.getString(c.getColumnIndex("body_part")));
						((TextView) v.findViewById(R.id.TVCut)).setText(c.getString(c.getColumnIndex("cut")));
						((TextView) v.findViewById(R.id.TVImpact)).setText(c.getString(c.getColumnIndex("impact")));
						((TextView) v.findViewById(R.id.TVShot)).setText(c.getString(c.getColumnIndex("shot")));
						
						llRawHitzone.addView(v);
						
						v = inflater.inflate(R.layout.damage_element_hitzone_body_row, null);
						
						((TextView) v.findViewById(R.id.TVBodyPart)).setText(c.getString(c.getColumnIndex("body_part")));
						((TextView) v.findViewById(R.id.TVFire)).setText(c.getString(c.getColumnIndex("fire")));
						((TextView) v.findViewById(R.id.TVWater)).setText(c.getString(c.getColumnIndex("water")));
						((TextView) v.findViewById(R.id.TVIce)).setText(c.getString(c.getColumnIndex("ice")));
						((TextView) v.findViewById(R.id.TVThunder)).setText(c.getString(c.getColumnIndex("thunder")));
						((TextView) v.findViewById(R.id.TVDragon)).setText(c.getString(c.getColumnIndex("dragon")));
						
						llElementHitzone.addView(v);
					}
					
					// removeAllViews drops the tab's existing children before the built table is
					// added, so the tab shows only that table.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LinearLayout tabRawHitzone = (LinearLayout) findViewById(R.id.LLTabRawHitzone);
							tabRawHitzone.removeAllViews();
							tabRawHitzone.addView(llRawHitzone, params);
							
							LinearLayout tabElementHitzone = (LinearLayout) findViewById(R.id.LLTabElementHitzone);
							tabElementHitzone.removeAllViews();
							tabElementHitzone.addView(llElementHitzone, params);
						}
					});
				}					
				
				c.close();
				
				// Monster status
				
				c = db.rawQuery("select * from monster_status where monster_id = ?", args);
				
				// A monster with no status rows leaves the status tab untouched.
				if (c.getCount() > 0) {
					final LinearLayout llViews = new LinearLayout(MonsterDetail.this);
					llViews.setOrientation(LinearLayout.VERTICAL);
					
					View vStatus = inflater.inflate(R.layout.damage_status_head_row, null);
					llViews.addView(vStatus);
				
					while (c.moveToNext()) {
						vStatus = inflater.inflate(R.layout.damage_status_body_row, null);
						
						((TextView) vStatus.findViewById(R.id.TVStatus)).setText(c.getString(c.getColumnIndex("status")));
						((TextView) vStatus.findViewById(R.id.TVInitial)).setText(c.getString(c.getColumnIndex("initial")));
						((TextView) vStatus.findViewById(R.id.TVIncrease)).setText(c.getString(c.getColumnIndex("increase")));
						((TextView) vStatus.findViewById(R.id.TVMax)).setText(c.getString(c.getColumnIndex("max")));
						((TextView) vStatus.findViewById(R.id.TVDuration)).setText(c.getString(c.getColumnIndex("duration")));
						((TextView) vStatus.findViewById(R.id.TVDamage)).setText(c.getString(c.getColumnIndex("damage")));
						
						llViews.addView(vStatus);
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LinearLayout tabStatus = (LinearLayout) findViewById(R.id.LLTabStatus);
							tabStatus.removeAllViews();
							tabStatus.addView(llViews, params);
						}
					});
				}
						
				c.close();		
				
				// Item drops.
				
				final String itemQuery = "select hr.item_id, i.icon, i.name, hrc.name as condition, hr.rank, " +
						"hr.stack_size, hr.percentage " +
						"from hunting_rewards as hr " +
						"inner join hunting_reward_condition as hrc using(hunting_reward_condition_id) " +
						"inner join items as i using(item_id) " +
						"where hr.monster_id = ?";
				
				c = db.rawQuery(itemQuery, args);
				
				// Item rows are built in a single pass and sorted into three lists by the rank
				// column.
				if (c.getCount() > 0) {
					final LinearLayout llLRank = new LinearLayout(MonsterDetail.this);
					llLRank.setOrientation(LinearLayout.VERTICAL);
					
					final LinearLayout llHRank = new LinearLayout(MonsterDetail.this);
					llHRank.setOrientation(LinearLayout.VERTICAL);
					
					final LinearLayout llGRank = new LinearLayout(MonsterDetail.this);
					llGRank.setOrientation(LinearLayout.VERTICAL);
					
					String filename;
					
					while (c.moveToNext()) {
						final View v = inflater.inflate(R.layout.hunting_rewards_list_item, null);
						v.setBackgroundResource(R.color.list_item);
						v.setClickable(true);
											
						// Read into a per-row final so each row's click opens ItemDetail for that
						// row's item, not for the last row the cursor reached.
						final String id = c.getString(c.getColumnIndex("item_id"));
						
						v.setOnClickListener(new View.OnClickListener() {						
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), ItemDetail.class);
								intent.putExtra("item_id", id);
								startActivity(intent);
							}
						});	
																
						((TextView) v.findViewById(R.id.TVName)).setText(c.getString(c.getColumnIndex("name")));	
						((TextView) v.findViewById(R.id.TVDescription)).setText(c.getString(c.getColumnIndex("condition")));
						((TextView) v.findViewById(R.id.TVStackSize)).setText(c.getString(c.getColumnIndex("stack_size")));
						((TextView) v.findViewById(R.id.TVPercent)).setText(c.getString(c.getColumnIndex("percentage")) + "%");
						
						filename = "imgs/items/" + c.getString(c.getColumnIndex("icon"));				
						AppTools.loadImageViewFromAssets((ImageView) v.findViewById(R.id.IVPicture), filename, R.drawable.unknown);
												
						String rank = c.getString(c.getColumnIndex("rank"));									
						
						// A rank value other than L, H or G builds a view that is never added to
						// any list.
						if (rank.equals("L")) {
							llLRank.addView(v);
						} else if (rank.equals("H")) {
							llHRank.addView(v);
						} else if (rank.equals("G")) {
							llGRank.addView(v);
						}
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only a rank that received items replaces its tab's content; an empty
							// rank leaves its tab as it was.
							if (llLRank.getChildCount() > 0) {
								LinearLayout tabLRank = (LinearLayout) findViewById(R.id.LLTabLRank);
								tabLRank.removeAllViews();
								tabLRank.addView(llLRank, params);
							}
							
							if (llHRank.getChildCount() > 0) {
								LinearLayout tabHRank = (LinearLayout) findViewById(R.id.LLTabHRank);
								tabHRank.removeAllViews();
								tabHRank.addView(llHRank, params);
							}										
							
							if (llGRank.getChildCount() > 0) {
								LinearLayout tabGRank = (LinearLayout) findViewById(R.id.LLTabGRank);
								tabGRank.removeAllViews();
								tabGRank.addView(llGRank, params);
							}
						}
					});
				}
				
				c.close();							
				// Last use of db on this path. After this the shared field must not be queried
				// again.
				db.close();
			}
		}).start();	
	}
	
	/**
	 * Finishes this activity, returning to the screen beneath it.
	 */
	public void onBTBackClick(View v) {
		finish();
	}
}
