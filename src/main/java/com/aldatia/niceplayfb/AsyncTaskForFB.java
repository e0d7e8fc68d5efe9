package com.aldatia.niceplayfb;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Loads the stories of a game from the game portal by its code, off the UI thread, and hands
 * them to the listener on the UI thread. Element 0 is the story for the user's own wall, element
 * 1 the one shared with a friend, each with Name, Caption, Description, Link and Picture.
 */
public class AsyncTaskForFB extends AsyncTask<Void, Void, JSONArray> {

	/** The portal's story address; the code is sent as its "code" query parameter. */
	public static String storyUrl = "http://www.game-portal.example/api/story";

	public interface OnAldaTiaFBAsyncTaskListener {
		void onAldaTiaFBAsyncTaskCompletion(JSONArray aJsonResult);
	}

	private final Activity activity;
	private final String code;
	private final OnAldaTiaFBAsyncTaskListener listener;

	public AsyncTaskForFB(Activity activity, String code, OnAldaTiaFBAsyncTaskListener listener) {
		this.activity = activity;
		this.code = code;
		this.listener = listener;
	}

	/** Starts the load. */
	public void fireInTheHole() {
		execute();
	}

	@Override
	protected JSONArray doInBackground(Void... none) {
		try {
			String address = code == null ? storyUrl : storyUrl + "?code=" + URLEncoder.encode(code, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				return new JSONArray(body.toString("UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("AldaTiaFB", "story load failed for code " + code + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		if (result != null && !activity.isFinishing()) {
			listener.onAldaTiaFBAsyncTaskCompletion(result);
		}
	}
}
