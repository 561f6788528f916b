/*
 * Loads JSON either from a named resource or from a string and flattens it into a list of
 * ContentValues rows stored in data. The file path reads raw bytes through FileManager and UtFile,
 * decodes them as UTF-8 and passes the text to the same parser the string constructor uses.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import jp.live2d.util.UtFile;
import jp.live2d.utils.android.FileManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceJson
{
	public ArrayList<ContentValues> data = null;

	/**
	 * コンストラクタ
	 */
	public ResourceJson(final Context ctx, final String pkg, final String file_name)
	{
		data = getItemList(ctx, file_name);	// ファイルから
	}

	/**
	 * コンストラクタ
	 */
	public ResourceJson(final String json_string)
	{
		data = getItemList(json_string);	// 文字列から
	}

	/**
	 * リソースファイルを読み込み、JSONとして解析する
	 */
	public ArrayList<ContentValues> getItemList(final Context ctx, final String file_name)
	{
		new FileManager();
		byte [] buf = null;
		try {
			InputStream inStream;
			inStream = FileManager.open_resource(file_name);
			buf = UtFile.load(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes the whole buffer as UTF-8 before parsing.
		return getItemList(convertToString(buf, 0, buf.length, "UTF-8"));
	}

	/**
	 * JSONファイルの読み込み
	 *
	 * @param filebody 読み込むファイルの文字列
	 * @return ContentValuesの配列
	 */
	private ArrayList<ContentValues> getItemList(final String filebody)
	{
		ArrayList<ContentValues> _retval = new ArrayList<ContentValues>();
		try
		{
			JSONObject root = new JSONObject(filebody);
			Iterator<?> iteRoot = root.keys();
			while(iteRoot.hasNext()) 
			{
				String key = iteRoot.next().toString();
				// Every top-level value must be an array of objects; the top-level key itself is
				// dropped, so rows from all arrays end up in one list.
				JSONArray array = root.getJSONArray(key);
				JSONObject[] obj = new JSONObject[array.length()];
				for(int i = 0; i < obj.length; ++i)
				{
					obj[i] = array.getJSONObject(i);
					ContentValues item = new ContentValues();
					Iterator<?> iteKey = obj[i].keys();
					while(iteKey.hasNext()) 
					{
						String k = iteKey.next().toString();
						// getString turns numbers and booleans into text, so {"id":3} gives a row
						// with id = "3".
						item.put(k, obj[i].getString(k));
					}
					_retval.add(item);
				}
			}
			
		}
		catch (JSONException e)
		{
			// Parsing stops at the first error, and the rows gathered so far are still returned.
			Log.e(getClass().getName(), e.toString());
		}
		return _retval;
	}

	/**
	 * Returns null if decoding throws, such as for an unknown encoding name.
	 */
	private String convertToString(final byte[] buf, int offset, int length, final String enc)
	{
		String ret = null;
		try
		{
			ret = new String(buf, offset, length, enc);
		}
		catch(Exception e)
		{
		}

		return ret;
	}
}
