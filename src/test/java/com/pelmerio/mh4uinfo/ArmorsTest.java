/*
 * Walks the Armors screen as a user would through AppRunner: opening it from the main menu,
 * narrowing the list with the type menu and the keyword box, and opening details. Rows are read by
 * inflating each adapter view and joining its visible texts with "|". Every detail lookup starts
 * the app again, then clicks the matching list row and follows the started ArmorDetail.
 */
package com.pelmerio.mh4uinfo;

import static com.pelmerio.mh4uinfo.AppRunner.text;
import static com.pelmerio.mh4uinfo.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArmorsTest {

	@Test
	public void listNarrowsByArmorTypeMenuAndKeyword() throws Exception {
		Armors armors = AppRunner.openFromMainMenu("Armors", Armors.class);
		ListView list = (ListView) armors.findViewById(R.id.ListView);
		// Each armor row reads as name|body part; the whole list holds six armors.
		assertEquals(Arrays.asList("Leather Cap|Head", "Leather Vest|Body", "Scale Helm|Head", "Scale Gauntlets|Arms",
				"Leather Belt|Waist", "Scale Greaves|Legs"), rows(list));

		ListView menu = AppRunner.menu(armors);
		assertEquals(Arrays.asList("All armors", "Head", "Body", "Arms", "Waist", "Legs"), rows(menu));
		// The All armors row has no icon, while a body-part row shows one.
		assertEquals(View.GONE, menu.getAdapter().getView(0, null, menu).findViewById(R.id.IVIconLeft).getVisibility());
		ImageView icon = (ImageView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.IVIconLeft);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertNotNull(icon.getDrawable());
		// Picking Head keeps only the two head armors.
		shadowOf(menu).performItemClick(1);
		assertEquals(Arrays.asList("Leather Cap|Head", "Scale Helm|Head"), rows(list));

		// The keyword narrows within the chosen type, so only Scale Helm stays.
		AppRunner.type(armors, "scale");
		assertEquals(Arrays.asList("Scale Helm|Head"), rows(list));

		// Choosing All armors also clears the keyword, bringing back all six rows.
		shadowOf(AppRunner.menu(armors)).performItemClick(0);
		assertEquals("", ((EditText) armors.findViewById(R.id.ETKeyword)).getText().toString());
		assertEquals(6, list.getAdapter().getCount());
		// Upper-case LEATHER still matches, so matching ignores case.
		AppRunner.type(armors, "LEATHER");
		assertEquals(Arrays.asList("Leather Cap|Head", "Leather Vest|Body", "Leather Belt|Waist"), rows(list));
	}

	@Test
	public void detailShowsStatsSkillsAndMaterialsThatOpenItems() throws Exception {
		Activity detail = detail("Scale Helm");
		assertEquals("Scale Helm", text(detail, R.id.TVName));
		// Defense shows as two numbers joined by a dash.
		assertEquals("20 — 62", text(detail, R.id.TVDefense));
		assertEquals(Arrays.asList("-2", "+3", "+1", "0", "+2"), Arrays.asList(text(detail, R.id.TVFireRes),
				text(detail, R.id.TVWaterRes), text(detail, R.id.TVIceRes), text(detail, R.id.TVThunderRes), text(detail, R.id.TVDragonRes)));
		assertEquals("Attack +4, Defense -1", text(detail, R.id.TVSkills));
		ViewGroup materials = (ViewGroup) detail.findViewById(R.id.LLCraftingMaterials);
		// Leather Cap, a material with a subtype, is left out.
		assertEquals(Arrays.asList("Cost:", "2400z", "Stoneshell Scale", "3", "Emberfang Claw", "1"), texts(materials));

		materials.getChildAt(2).performClick();
		// The click on the third child of the materials layout must start ItemDetail with item_id
		// 5.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ItemDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("item_id"));

		detail = detail("Leather Vest");
		// With equal defense values only one number is shown, and no skills show as -.
		assertEquals("5", text(detail, R.id.TVDefense));
		assertEquals("-", text(detail, R.id.TVSkills));
		// An armor with no materials shows a single -.
		assertEquals(Arrays.asList("-"), texts(detail.findViewById(R.id.LLCraftingMaterials)));
	}

	private static Activity detail(String name) throws Exception {
		Armors armors = AppRunner.openFromMainMenu("Armors", Armors.class);
		ListView list = (ListView) armors.findViewById(R.id.ListView);
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).startsWith(name + "|")) shadowOf(list).performItemClick(i);
		return AppRunner.follow(armors, ArmorDetail.class);
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = texts(list.getAdapter().getView(i, null, list));
			// List.remove(Object) drops only the first empty string in the row.
			texts.remove(""); // a menu row's radio button
			rows.add(String.join("|", texts));
		}
		return rows;
	}
}
