/*
 * Shows one weapon in detail: onCreate reads the "weapon_id" extra, queries weapons joined with
 * items and item_subtype, and fills the fixed views from the first row. Optional boxes (element,
 * sharpness, horn notes, charges, coatings) are made visible only when their column has text. The
 * same cursor then goes to loadSpecificFields, and loadCraftingMaterials and loadWeaponAmmo run
 * their own queries on the shared db field. The crafting query needs itemID, which is set from the
 * first row. The database is closed only after all three helpers have returned.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;
import com.pelmerio.view.SharpnessBar;

public class WeaponDetail extends Activity {
	/**
	 * itemID comes from the matched row and weaponID from the intent; both are bound as query
	 * parameters by the helper methods.
	 */
	private String itemID, weaponID;
	/**
	 * Opened in onCreate, used by every helper, and closed at the end of onCreate, so the helpers
	 * only work while onCreate runs.
	 */
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weapon_detail);

		Intent intent = getIntent();

		weaponID = intent.getStringExtra("weapon_id");
		
		db = SQLiteHelper.getDatabase(this);
		Cursor cursor = db.rawQuery(
			"select w.item_id, ist.name as subtype, "+
			"ist.identifier, w.defense, i.rarity, i.name, w.attack, "+
			"w.sharpness, w.affinity, w.recoil, w.reload_speed, "+
			"w.arc_shot, w.num_slots, w.element, w.element_attack, "+
			"w.element_2, w.element_2_attack, w.awaken, "+
			"w.awaken_attack, w.deviation, w.horn_notes, "+
			"w.creation_cost, w.upgrade_cost, w.phial, w.shelling, "+
			"w.charges, w.coatings "+
			"from weapons as w inner join items as i using(item_id) "+
			"inner join item_subtype as ist using(item_subtype_id) "+
			"where w.weapon_id = ? order by w.weapon_id",
			new String[] {weaponID});

		// If no weapon matches, nothing is filled in and no helper runs, so the layout keeps its
		// defaults.
		if (cursor.moveToFirst()) {
			itemID = cursor.getString(cursor.getColumnIndex("item_id"));
			
			// The asset name joins subtype identifier and rarity; an identifier X with rarity 3
			// gives "imgs/weapons/X3.png", and R.drawable.unknown is passed as the fallback.
			String img = "imgs/weapons/"+
				cursor.getString(cursor.getColumnIndex("identifier"))+
				cursor.getString(cursor.getColumnIndex("rarity"))+".png";
			
			AppTools.loadImageViewFromAssets(
				(ImageView) findViewById(R.id.IVPicture), img, R.drawable.unknown);
			
			((TextView) findViewById(R.id.TVName)).setText(
				cursor.getString(cursor.getColumnIndex("name")));
			
			((TextView) findViewById(R.id.TVType)).setText(
				cursor.getString(cursor.getColumnIndex("subtype")));

			((TextView) findViewById(R.id.TVAttack)).setText(
				cursor.getString(cursor.getColumnIndex("attack")));

			((TextView) findViewById(R.id.TVRarity)).setText(
				cursor.getString(cursor.getColumnIndex("rarity")));

			((TextView) findViewById(R.id.TVDefense)).setText(
				cursor.getString(cursor.getColumnIndex("defense")));
			
			String element = cursor.getString(cursor.getColumnIndex("element"));
			String element2 = cursor.getString(cursor.getColumnIndex("element_2"));
			String awaken = cursor.getString(cursor.getColumnIndex("awaken"));
			LinearLayout llElementAttack = 
				(LinearLayout) findViewById(R.id.LLElementAttack);
			
			// Up to three rows can be added, one per named element or awaken value; only the
			// awaken row passes true as the fourth flag.
			if (element != null && !element.equals("")) {
				llElementAttack.addView(AppTools.createElementAttackView(
					this, element, 
					cursor.getString(cursor.getColumnIndex("element_attack")), 
					false, true));
			}

			if (element2 != null && !element2.equals("")) {
				llElementAttack.addView(AppTools.createElementAttackView(
					this, element2, 
					cursor.getString(cursor.getColumnIndex("element_2_attack")), 
					false, true));
			}

			if (awaken != null && !awaken.equals("")) {
				llElementAttack.addView(AppTools.createElementAttackView(
					this, awaken, 
					cursor.getString(cursor.getColumnIndex("awaken_attack")), 
					true, true));
			}
			
			// The element box is revealed only if at least one of the three rows above was added.
			if (llElementAttack.getChildCount() > 0) {
				findViewById(R.id.LLElementBox).setVisibility(View.VISIBLE);
			}
			
			String affinity = cursor.getString(cursor.getColumnIndex("affinity"));
			
			// A non-empty affinity gets a percent sign ("10" becomes "10%"); an empty one shows
			// "-".
			if (!affinity.equals("")) {
				((TextView) findViewById(R.id.TVAffinity)).setText(affinity+"%");
			} else {
				((TextView) findViewById(R.id.TVAffinity)).setText("-");
			}

			((TextView) findViewById(R.id.TVNumSlots)).setText(
				AppTools.getNumSlotsText(
					cursor.getInt(cursor.getColumnIndex("num_slots"))));
			
			String sharpness = cursor.getString(cursor.getColumnIndex("sharpness"));
			
			if (sharpness != null && !sharpness.equals("")) {
				findViewById(R.id.LLSharpnessBox).setVisibility(View.VISIBLE);
					
				// Sharpness holds two comma lists split by "|": the first feeds the normal bar,
				// the second the +1 bar, so "a,b|c,d" gives {a,b} and {c,d}.
				String[] values = sharpness.split("\\|");
					
				((SharpnessBar) findViewById(R.id.SharpnessBar))
					.setValues(values[0].split(","));
					
				((SharpnessBar) findViewById(R.id.SharpnessBarPlus1))
					.setValues(values[1].split(","));
			}
				
			String hornNotes = cursor.getString(
				cursor.getColumnIndex("horn_notes"));

			if (hornNotes != null && !hornNotes.equals("")) {
				findViewById(R.id.LLHornNotesBox).setVisibility(View.VISIBLE);
					
				AppTools.loadHornNotesImageViews(
					(LinearLayout) findViewById(R.id.LLHornNotes), 
					hornNotes, false);
				
				// Melodies are matched on the exact notes string of this weapon.
				Cursor cur = db.rawQuery(
					"select song, effect_1, effect_2 "+
					"from weapon_horn_melodies where notes = ?",
					new String[] {hornNotes});
					
				// The recital box is shown only when at least one melody matches; the cursor
				// starts before the first row, so the moveToNext loop visits every match.
				if (cur.getCount() > 0) {
					LayoutInflater inflater = LayoutInflater.from(this);
					LinearLayout llRecitalNotes = (LinearLayout)
						findViewById(R.id.LLRecitalNotesBox);
	
					llRecitalNotes.setVisibility(View.VISIBLE);
					llRecitalNotes = (LinearLayout)
						findViewById(R.id.LLRecitalNotes);
					
					while (cur.moveToNext()) {
						View view = inflater.inflate(
							R.layout.recital_notes_list_item, null);
						
						((TextView) view.findViewById(R.id.TVEffect1)).setText(
							getString(R.string.effect_1)+": "+
							cur.getString(cur.getColumnIndex("effect_1")));
							
						((TextView) view.findViewById(R.id.TVEffect2)).setText(
							getString(R.string.effect_2)+": "+
							cur.getString(cur.getColumnIndex("effect_2")));
						
						// Passes true here, unlike the weapon's own notes above, when drawing each
						// song's notes.
						AppTools.loadHornNotesImageViews(
							(LinearLayout) view.findViewById(R.id.LLSong), 
							cur.getString(cur.getColumnIndex("song")), true);
							
						llRecitalNotes.addView(view);
					}
				}
				
				// Closed whether or not any melody matched.
				cur.close();
			}

			String charges = cursor.getString(cursor.getColumnIndex("charges"));

			if (charges != null && !charges.equals("")) {
				String[] values = charges.split(",");

				// Always fills four views TVChargeLv1 to TVChargeLv4, found by resource name;
				// missing positions show "-", so "A,B" gives A, B, -, -.
				for (int i = 0; i < 4; i++) {
					int id = getResources().getIdentifier(
						"TVChargeLv"+(i + 1), "id", getPackageName());

					((TextView) findViewById(id)).setText(
						i < values.length ? values[i] : "-");
				}
				
				findViewById(R.id.LLCharges).setVisibility(View.VISIBLE);
			}

			String coatings = cursor.getString(cursor.getColumnIndex("coatings"));

			if (coatings != null && !coatings.equals("")) {
				String[] values = coatings.split(",");
				String coatingsText = "";
				
				for (int i = 0; i < values.length; i++) {
					// Entries equal to "-" are skipped and the rest joined with ", ", so "X,-,Y"
					// becomes "X, Y"; if every entry is "-", the box is still shown with empty
					// text.
					if (values[i].equals("-")) continue;

					coatingsText += (coatingsText.equals("") ? "" : ", ")+values[i];
				}

				((TextView) findViewById(R.id.TVCoatings)).setText(coatingsText);

				findViewById(R.id.LLCoatings).setVisibility(View.VISIBLE);
			}

			// Each name must be both a column in the query above and a string resource, since it
			// is used for the value and the label.
			loadSpecificFields(
				new String[] {
					"phial", "shelling", "reload_speed",
					"recoil", "deviation", "arc_shot"
				}, cursor);

			loadCraftingMaterials(
				cursor.getString(cursor.getColumnIndex("creation_cost")),
				cursor.getString(cursor.getColumnIndex("upgrade_cost")));

			loadWeaponAmmo();
		}
		
		cursor.close();
		db.close();
	}

	/**
	 * Adds one label/value box per field whose value is non-empty; the label is the string
	 * resource with the same name as the column.
	 */
	private void loadSpecificFields(final String[] fields, Cursor cursor) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llSpecificFields = (LinearLayout) findViewById(R.id.LLSpecificFields);

		for (int i = 0; i < fields.length; i++) {
			String value = cursor.getString(cursor.getColumnIndex(fields[i]));

			if (value == null || value.equals("")) {
				continue;
			}
			
			if (fields[i].equals("shelling")) {
				// A trailing number gets a "Lv" prefix, so "Normal 3" becomes "Normal Lv3".
				value = value.replaceAll(" ([0-9]+)$", " Lv$1");
			}

			View view = inflater.inflate(R.layout.field_box, null);
			int id = getResources().getIdentifier(fields[i], "string", getPackageName());

			((TextView) view.findViewById(R.id.TVLabel)).setText(getString(id));
			((TextView) view.findViewById(R.id.TVValue)).setText(value);
			
			llSpecificFields.addView(view);
		}
	}

	/**
	 * Lists this weapon's ammo rows, each with name, quantity and icon; the box stays hidden when
	 * there are none.
	 */
	private void loadWeaponAmmo() {
		Cursor cursor = db.rawQuery(
			"select i.name, i.icon, wa.capacity_special, wa.level, wa.quantity "+
			"from weapon_ammo as wa inner join items as i using(item_id) "+
			"where wa.weapon_id = ?",
			new String[] {weaponID});

		if (cursor.getCount() > 0) {
			LinearLayout ammoBox = (LinearLayout) findViewById(R.id.LLAmmoBox);
			
			ammoBox.setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			
			while (cursor.moveToNext()) {
				View view = inflater.inflate(R.layout.weapon_ammo_list_item, null);
				
				((TextView) view.findViewById(R.id.TVTitle)).setText(
					cursor.getString(cursor.getColumnIndex("name")));
				
				TextView quantity = (TextView) view.findViewById(R.id.TVDescription);
				quantity.setText(cursor.getString(cursor.getColumnIndex("quantity")));
				
				// A positive capacity_special only changes the quantity's text color.
				if (cursor.getInt(cursor.getColumnIndex("capacity_special")) > 0) {
					quantity.setTextColor(0xFF2564C3);
				}

				AppTools.loadImageViewFromAssets(
					(ImageView) view.findViewById(R.id.IVPicture),
					"imgs/items/"+cursor.getString(
					cursor.getColumnIndex("icon")), R.drawable.unknown);
				
				ammoBox.addView(view);
			}
		}
		
		cursor.close();
	}

	/**
	 * Loads the materials whose result is this weapon's item and whose item has no subtype;
	 * ordering by type keeps each type's rows together, so a header is added each time the type
	 * changes.
	 */
	private void loadCraftingMaterials(
		final String creationCost,
		final String upgradeCost) {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout llCrafting = (LinearLayout) findViewById(R.id.LLCraftingMaterials);
		Cursor cursor = db.rawQuery(
			"select cm.item_id, i.name, i.icon, cm.quantity, cm.type "+
			"from crafting_materials as cm "+
			"inner join items as i using(item_id) "+
			"where cm.result_item_id = ? and i.item_subtype_id is null "+
			"order by cm.type",
			new String[] {itemID});

		if (cursor.getCount() > 0) {
			// The layout's existing children are removed only when there is at least one material;
			// otherwise its default content stays.
			llCrafting.removeAllViews();
			
			String lastType = "";

			while (cursor.moveToNext()) {
				String type = cursor.getString(cursor.getColumnIndex("type"));

				if (!lastType.equals(type)) {
					LinearLayout ll = new LinearLayout(this);
					
					LinearLayout.LayoutParams lp =
						new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					ll.setLayoutParams(lp);
					
					TextView tvLabel = new TextView(this);
					
					tvLabel.setTextColor(0xFF696969);
					tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					
					lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					
					lp.setMargins(0, 0, 8, 0);
					tvLabel.setLayoutParams(lp);
					
					TextView tvCost = new TextView(this);
					
					tvCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tvCost.setTypeface(null, Typeface.BOLD);
					tvCost.setTextColor(0xFFBC4A39);

					// Types "C", "C1" and "C2" get the create label with creationCost, "U" gets
					// the upgrade label with upgradeCost ("1500" shows as "1500z"); any other type
					// adds an empty header row.
					if (type.matches("C(1|2)?")) {
						tvLabel.setText(getString(R.string.create)+":");
						ll.addView(tvLabel);
						
						tvCost.setText(creationCost+"z");
						ll.addView(tvCost);
					} else if (type.equals("U")) {
						tvLabel.setText(getString(R.string.upgrade)+":");
						ll.addView(tvLabel);
						
						tvCost.setText(upgradeCost+"z");
						ll.addView(tvCost);
					}
					
					llCrafting.addView(ll);

					lastType = type;
				}

				View view = inflater.inflate(R.layout.image_list_item_2, null);
				
				view.setBackgroundResource(R.color.list_item);
				view.setClickable(true);
				
				// Captured as final per row so each click opens ItemDetail for that row's
				// material.
				final String id = cursor.getString(cursor.getColumnIndex("item_id"));
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(
							getApplicationContext(), ItemDetail.class);
						
						intent.putExtra("item_id", id);
						
						startActivity(intent);
					}
				});
				
				((TextView) view.findViewById(R.id.TVTitle)).setText(
					cursor.getString(cursor.getColumnIndex("name")));

				((TextView) view.findViewById(R.id.TVDescription)).setText(
					cursor.getString(cursor.getColumnIndex("quantity")));

				AppTools.loadImageViewFromAssets(
					(ImageView) view.findViewById(R.id.IVPicture),
					"imgs/items/"+cursor.getString(
					cursor.getColumnIndex("icon")), R.drawable.unknown);
				
				llCrafting.addView(view);
			}
		}
		
		cursor.close();
	}

	/**
	 * Closes this screen and returns to the one that started it.
	 */
	public void onBTBackClick(View view) {
		finish();
	}
}
