/*
 * Loads the JSON asset "<assetName>.json" into memory once and looks up strings and string arrays
 * by key. Lines are joined without newlines, and blank lines are dropped. Every lookup parses the
 * whole text again. Failures are printed and replaced by defaults: "" for a string and null for an
 * array. An empty asset name or an unreadable asset leaves the text empty, so every lookup returns
 * its default.
 */
package com.calvilin.ui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedStrings {

	private Context context;
	private String jsonText;
	private String assetName;
	
	public LocalizedStrings(Context context, String assetName) {
		this.context = context;
		this.assetName = assetName;
		jsonText = loadJson();
	}
	
	private String loadJson() {
		AssetManager assetManager = context.getAssets();
		String result = "";
		if (assetName.length() > 0) {
			try {
				InputStream inputStream = assetManager.open(assetName + ".json");
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String strLine = bufferedReader.readLine();
				if (strLine != null && strLine.length() > 0) {
					result += strLine;
				}
				while (strLine != null) {
					strLine = bufferedReader.readLine();
					if (strLine != null && strLine.length() > 0) {
						result += strLine;
					}
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private String readString(String key) {
		String valueString = "";
		if (jsonText.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(jsonText);
				// A missing key throws JSONException, which is caught below and leaves the result
				// as "".
				valueString = jsonObj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return valueString;
	}
	
	private String[] readStringArray(String key) {
		String[] result = null;
		if (jsonText.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(jsonText);
				JSONArray arrayObj = jsonObj.getJSONArray(key);
				int count = arrayObj.length();
				// An empty array also returns null rather than a zero-length array, so callers get
				// the same result as for a missing key.
				if (count > 0) {
					List<String> list = new ArrayList<String>();
					for (int j = 0; j < count; j++) {
						list.add(arrayObj.getString(j));
					}
					result = list.toArray(new String[list.size()]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public String getString(String key) {
		String result = "";
		// The empty-text check here repeats the one in readString, so with no JSON loaded no parse
		// is tried at all.
		if (jsonText.length() > 0) {
			try {
				result = readString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public String[] getStringArray(String key) {
		String[] result = null;
		if (jsonText.length() > 0) {
			try {
				result = readStringArray(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
