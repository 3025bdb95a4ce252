/*
 * Static helpers for SQLiteDatabase. One runs a script from the assets folder as a single
 * transaction, splitting it into statements on a shared delimiter. The other turns the rows of a
 * raw query into a list of maps from column name to string. The delimiter is static, so
 * setSqlDelimiter changes every later script run.
 */
package com.pelmerio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteTools
{
	/**
	 * String.split reads this as a regular expression, so characters such as '.' or '|' do not
	 * match literally.
	 */
	private static String sqlDelimiter = ";";
	
	public static String getSqlDelimiter() {
		return sqlDelimiter;
	}

	public static void setSqlDelimiter(String sqlDelimiter) {
		SQLiteTools.sqlDelimiter = sqlDelimiter;
	}
	
	public static int executeSQLFromFile(Context context, SQLiteDatabase db, String filename)
	{
		int results = 0;
		
		try
		{
			// It commits only if setTransactionSuccessful is reached. An IOException, or an SQL
			// error that leaves the method, is rolled back by endTransaction in finally.
			db.beginTransaction();
			
			InputStream is = context.getAssets().open(filename);	
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
	
			String sql = new String(buffer, "UTF-8");
			String[] queries = sql.split(sqlDelimiter);
			
			// Loops through the multi queries
			for(String query: queries)
			{
				// Do a non query into each one
				db.execSQL(query);
				// Counts executed statements, so a script "A;B;C" returns 3. If the asset can't be
				// read, no statement runs and 0 is returned.
				results++;
			}
			
			db.setTransactionSuccessful();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		
		return results;
	}
	
	public static ArrayList<HashMap<String, String>> query(String sql, SQLiteDatabase db, String[] selectionArgs)
	{
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		Cursor c = db.rawQuery(sql, selectionArgs);

		int colCount = c.getColumnCount();
		while(c.moveToNext())
		{
			HashMap<String, String> map = new HashMap<String, String>();
			for(int i = 0; i < colCount; i++)
				map.put(c.getColumnName(i), c.isNull(i) == false ? c.getString(i) : "");
			data.add(map);
		}
		c.close();
		
		return data;
	}
	
	/**
	 * Same as the three-argument overload with no bound arguments.
	 */
	public static ArrayList<HashMap<String, String>> query(String sql, SQLiteDatabase db)
	{
		return SQLiteTools.query(sql, db, null);
	}
}
