/*
 * Checks that SQLiteTools runs an asset's SQL file and reads query results. Assets come from a
 * temporary zip that a custom AssetManager loads. The test runs one good file, expects a failing
 * file to throw, then queries the table to see which rows remain and how NULL comes back.
 */
package com.pelmerio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SQLiteToolsTest {

	/** A Context whose assets come from a package holding the given files under assets/. */
	private static Context withAssets(String... nameAndText) throws Exception {
		// Arguments come in name, text pairs; each name becomes an entry under assets/ in a
		// temporary zip.
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (int i = 0; i < nameAndText.length; i += 2) {
				zip.putNextEntry(new ZipEntry("assets/" + nameAndText[i]));
				zip.write(nameAndText[i + 1].getBytes("UTF-8"));
			}
		}
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// Only getAssets is overridden; everything else goes to the Robolectric application.
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	@Test
	public void executeSqlFromFileRunsStatementsInOneTransactionAndQueryMapsNullToEmpty() throws Exception {
		Context context = withAssets(
			"ok.sql", "CREATE TABLE t (a TEXT, b TEXT);\nINSERT INTO t VALUES ('x', NULL);\nINSERT INTO t VALUES ('y', 'z');",
			"bad.sql", "INSERT INTO t VALUES ('w', 'v');\nINSERT INTO missing VALUES (1);");
		// A null path gives an in-memory database that is lost on close.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// The count is 3 because ok.sql holds three statements.
		assertEquals(3, SQLiteTools.executeSQLFromFile(context, db, "ok.sql"));
		try {
			SQLiteTools.executeSQLFromFile(context, db, "bad.sql");
			fail("no SQL error");
		} catch (SQLiteException expected) {
		}
		// No 'w' row is left although bad.sql's first insert ran, so that file's statements were
		// undone together. The NULL b of row x comes back as an empty string.
		assertEquals("[{a=x, b=}, {a=y, b=z}]", SQLiteTools.query("SELECT a, b FROM t ORDER BY a", db).toString());
		// The ? is bound to the given argument, so only row y matches.
		assertEquals("[{b=z}]", SQLiteTools.query("SELECT b FROM t WHERE a = ?", db, new String[] { "y" }).toString());
		db.close();
	}
}
