/*
 * Shows one armor piece chosen by the armor_id intent extra. A joined item query fills the
 * picture, the base properties and the five elemental resistances. The item id from that row is
 * then used to load skills and crafting materials. The connection is opened in onCreate and shared
 * through the db field with loadSkills and loadCraftingMaterials, which must run before db.close
 * at the end of onCreate. If no armor matches, the views keep their layout defaults.
 */
package com.pelmerio.mh4uinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerio.database.SQLiteHelper;
import com.pelmerio.util.AppTools;

public class ArmorDetail extends Activity
{
	/**
	 * Read from the intent and bound as the query argument.
	 */
	private String armorID;
	/**
	 * Set from the first row. loadSkills and loadCraftingMaterials bind it, so it must be set
	 * before they run.
	 */
	private String itemID;
	private SQLiteDatabase db;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armor_detail);
        
        armorID = getIntent().getStringExtra("armor_id");
        db = SQLiteHelper.getDatabase(this);
        
        Cursor c = db.rawQuery("select a.item_id, i.rarity, i.name, ist.identifier, ist.name as subtype, a.defense, a.num_slots, a.gender, a.hunter_type, a.max_defense, a.fire_res, a.thunder_res, a.dragon_res, a.water_res, a.ice_res, i.buy_value from armors as a inner join items as i using(item_id) inner join item_subtype as ist using(item_subtype_id) where a.armor_id = ?", new String[] { armorID });
        if(c.moveToFirst())
        {
        	itemID = c.getString(c.getColumnIndex("item_id"));
        	
            /* Picture */
            String filename = "imgs/armors/"+c.getString(c.getColumnIndex("identifier"))+c.getString(c.getColumnIndex("rarity"))+".png";
            // The path is built from the subtype identifier and the rarity: identifier "head" with
            // rarity "3" gives imgs/armors/head3.png. R.drawable.unknown is the fallback image.
            AppTools.loadImageViewFromAssets((ImageView) findViewById(R.id.IVPicture), filename, R.drawable.unknown);
            
            /* Unique properties */
            ((TextView) findViewById(R.id.TVName)).setText(c.getString(c.getColumnIndex("name")));
            ((TextView) findViewById(R.id.TVType)).setText(c.getString(c.getColumnIndex("subtype")));
            ((TextView) findViewById(R.id.TVRarity)).setText(c.getString(c.getColumnIndex("rarity")));
            // A non-empty max_defense is added after a dash: defense 10 and max 50 show "10 — 50",
            // and an empty value shows "10". The value must not be NULL, since equals is called on
            // it.
            String maxDefense = c.getString(c.getColumnIndex("max_defense"));
            ((TextView) findViewById(R.id.TVDefense)).setText(c.getString(c.getColumnIndex("defense"))+(maxDefense.equals("") == false ? " — "+maxDefense : ""));
            ((TextView) findViewById(R.id.TVHunterType)).setText(c.getString(c.getColumnIndex("hunter_type")));
            ((TextView) findViewById(R.id.TVGender)).setText(c.getString(c.getColumnIndex("gender")));
            ((TextView) findViewById(R.id.TVNumSlots)).setText(AppTools.getNumSlotsText(c.getInt(c.getColumnIndex("num_slots"))));
        	
            /* Resistances */
        	String[] elements = new String[] { "Fire", "Water", "Ice", "Thunder", "Dragon" };
            // Each name drives four lookups by naming rule. Thunder maps to views TVThunderRes and
            // IVThunderRes, column thunder_res and image imgs/elements/thunder.png. A new element
            // needs all four to exist.
            for(String element : elements)
            {
                int id = getResources().getIdentifier("TV"+element+"Res", "id", getPackageName());
                
                // Positive values get a plus sign: 2 shows "+2", 0 shows "0" and -3 shows "-3".
                int res = c.getInt(c.getColumnIndex(element.toLowerCase()+"_res"));
                ((TextView) findViewById(id)).setText((res > 0 ? "+" : "")+res);
            	
                id = getResources().getIdentifier("IV"+element+"Res", "id", getPackageName());
                AppTools.loadImageViewFromAssets((ImageView) findViewById(id), "imgs/elements/"+element.toLowerCase()+".png", R.drawable.unknown);
            }
            
            // Both calls run before c.close and db.close below, while the cursor row and the
            // connection are still open.
            loadSkills();
            // buy_value is passed as text and shown as the crafting cost.
            loadCraftingMaterials(c.getString(c.getColumnIndex("buy_value")));
        }
        
        c.close();
        db.close();
	}
	
	private void loadSkills()
	{
		// group_concat joins all skill rows into one comma-separated HTML string with signed
		// points in bold, for example "A <b>+3</b>, B <b>-2</b>". An aggregate with no GROUP BY
		// returns one row even when nothing matches, with skills NULL, and the null check below
		// handles that.
		Cursor c = db.rawQuery("select group_concat(st.name || ' <b>' || (case when ist.point_value > 0 then '+' || ist.point_value else ist.point_value end) || '</b>', ', ') as skills from item_skill_tree as ist inner join skill_tree as st using(skill_tree_id) where ist.item_id = ?", new String[] { itemID });
		
		TextView tvSkills = (TextView) findViewById(R.id.TVSkills);
		// With no row, or an empty result, "-" is shown.
		if(c.getCount() > 0 && c.moveToFirst())
		{
			String skills = c.getString(c.getColumnIndex("skills"));
			if(skills == null || skills.equals(""))
				tvSkills.setText("-");
			else
				tvSkills.setText(Html.fromHtml(c.getString(c.getColumnIndex("skills"))));
		}
		else
			tvSkills.setText("-");
		
		c.close();
	}
	
	private void loadCraftingMaterials(String cost)
	{
		final LayoutInflater inflater = LayoutInflater.from(this);
		
		LinearLayout llCraftingMaterials = (LinearLayout) findViewById(R.id.LLCraftingMaterials);
		
		// Only materials whose item has no subtype are listed, ordered by cm.type.
		Cursor c = db.rawQuery("select cm.item_id, i.name, i.icon, cm.quantity from crafting_materials as cm inner join items as i using(item_id) where cm.result_item_id = ? and i.item_subtype_id is null order by cm.type", new String[] { itemID });
		// With no materials, the container keeps its layout contents and no cost row is added.
		if(c.getCount() > 0)
		{
			// Clears the layout's existing children before adding the cost row and then one row
			// per material.
			llCraftingMaterials.removeAllViews();
			
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(lp);
			
			TextView tvCrafting = new TextView(this);
			// ARGB colour with full alpha.
			tvCrafting.setTextColor(0xff696969);
			tvCrafting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvCrafting.setText(getString(R.string.cost)+":");
			LinearLayout.LayoutParams lpCrafting = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpCrafting.setMargins(0, 0, 8, 0);
			tvCrafting.setLayoutParams(lpCrafting);
			ll.addView(tvCrafting);
			
			TextView tvCost = new TextView(this);
			tvCost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvCost.setTypeface(null, Typeface.BOLD);
			tvCost.setTextColor(0xffbc4a39);
			// The cost gets a "z" suffix: 1500 shows "1500z".
			tvCost.setText(cost+"z");
			ll.addView(tvCost);
			
			llCraftingMaterials.addView(ll);
			
			while(c.moveToNext()) {
				// Final so that each click listener keeps this row's id. The cursor has moved on
				// or been closed by the time onClick runs.
				final String id = c.getString(c.getColumnIndex("item_id"));
				
				View vItem = inflater.inflate(R.layout.image_list_item_2, null);
				vItem.setBackgroundResource(R.color.list_item);
				vItem.setClickable(true);
				vItem.setOnClickListener(new View.OnClickListener()
		        {
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(getApplicationContext(), ItemDetail.class);
						intent.putExtra("item_id", id);
						startActivity(intent);
					}
				});
				
				TextView tvTitle = (TextView) vItem.findViewById(R.id.TVTitle);
				tvTitle.setText(c.getString(c.getColumnIndex("name")));
				
				TextView tvDescription = (TextView) vItem.findViewById(R.id.TVDescription);
				// The quantity is shown as the row's description.
				tvDescription.setText(c.getString(c.getColumnIndex("quantity")));
				
				ImageView ivPicture = (ImageView) vItem.findViewById(R.id.IVPicture);
				AppTools.loadImageViewFromAssets(ivPicture, "imgs/items/"+c.getString(c.getColumnIndex("icon")), R.drawable.unknown);
				
				llCraftingMaterials.addView(vItem);
			}
		}
		c.close();
	}
	
	/**
	 * Public, with a single View parameter, the form an android:onClick handler needs.
	 */
	public void onBTBackClick(View view) {
		finish();
	}
}
