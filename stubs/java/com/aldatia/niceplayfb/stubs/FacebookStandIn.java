/*
 * Stand-in for Facebook, a sign-in service and its servers that can't be had here: it plays the
 * person and Facebook under Robolectric. It runs the SDK's login screen and answers its dialog,
 * answers the web dialogs (feed, requests) as the person would, and answers the SDK's Graph API
 * calls in-process from stubs/data/friends.json. Compiled with the tests and the example only.
 */
package com.aldatia.niceplayfb.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.aldatia.niceplayfb.PickFriendsActivity;
import com.facebook.LoginActivity;
import com.facebook.android.R;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class FacebookStandIn {

	/** The permissions granted to each token that sign-in gave out. */
	private static final Map<String, Set<String>> grants = Collections.synchronizedMap(new HashMap<String, Set<String>>());
	private static boolean graphInstalled = false;
	/** The file of people that the Graph answers with; install() sets stubs/data/friends.json, and a test may point it at another. */
	public static String peopleFile;

	/** Grants INTERNET as Android does at install, and routes the SDK's https calls to the Graph answers here. */
	public static void install() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		peopleFile = "stubs/data/friends.json";
		if (!graphInstalled) {
			graphInstalled = true;
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected java.net.URLConnection openConnection(URL url) {
					return new GraphConnection(url);
				}
			});
		}
	}

	/**
	 * Runs the login screen that the game started, with the game as its caller; the person grants
	 * what it asks (and Facebook adds public_profile) or refuses. Its result goes back to the game.
	 */
	public static void signIn(Activity game, boolean grant) {
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, started.intent);
		shadowOf(controller.get()).setCallingPackage(game.getPackageName());
		controller.setup();
		if (grant) {
			Set<String> granted = new LinkedHashSet<String>();
			granted.add("public_profile");
			String scope = dialogParameters().get("scope");
			if (scope != null) {
				Collections.addAll(granted, scope.split(","));
			}
			String token = "token" + grants.size();
			grants.put(token, granted);
			answer("fbconnect://success#access_token=" + token + "&expires_in=3600&granted_scopes="
					+ String.join(",", granted));
		} else {
			answer("fbconnect://cancel");
		}
		LoginActivity login = controller.get();
		until(login::isFinishing);
		shadowOf(game).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();
	}

	/** Runs the friend picker that the game started, picks the friend of that name (none: presses Done with nobody) and returns its result to the game. */
	public static void pickFriend(Activity game, String name) {
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(PickFriendsActivity.class, started.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.com_facebook_picker_list_view);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; name != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GraphUser && name.equals(((GraphUser) item).getName())) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
			}
		}
		picker.findViewById(R.id.com_facebook_picker_done_button).performClick();
		idle();
		shadowOf(game).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Whether the game's next started activity is the SDK's login screen. */
	public static boolean loginStarted(Activity game) {
		IntentForResult next = shadowOf(game).peekNextStartedActivityForResult();
		return next != null && next.intent.getComponent().getClassName().equals(LoginActivity.class.getName());
	}

	/** Whether a web dialog is showing now. */
	public static boolean dialogShowing() {
		return latestDialog() != null && latestDialog().isShowing();
	}

	/** The dialog that was shown last, or null. */
	public static WebDialog latestDialog() {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (dialog instanceof WebDialog) {
				return (WebDialog) dialog;
			}
		}
		return null;
	}

	/** The parameters that the library sent in the latest dialog's URL. */
	public static Map<String, String> dialogParameters() {
		Uri url = Uri.parse(shadowOf(latestWebView()).getLastLoadedUrl());
		Map<String, String> parameters = new HashMap<String, String>();
		for (String name : url.getQueryParameterNames()) {
			parameters.put(name, url.getQueryParameter(name));
		}
		return parameters;
	}

	/** Facebook's redirect to the latest dialog once the person has acted. */
	public static void answer(String redirect) {
		WebView webView = latestWebView();
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
		idle();
	}

	private static WebView latestWebView() {
		return webView(latestDialog().getWindow().getDecorView());
	}

	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the UI thread's pending work. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread's work until the condition holds, while other threads answer; fails after fifteen seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** The Graph API's answer to a path, for the token that asks. */
	static String graph(String path, String token) throws Exception {
		JSONObject people = new JSONObject(new String(Files.readAllBytes(Paths.get(peopleFile)), UTF_8));
		if (path.equals("me")) {
			return people.getJSONObject("me").toString();
		} else if (path.equals("me/permissions")) {
			JSONArray data = new JSONArray();
			for (String permission : grants.getOrDefault(token, Collections.<String>emptySet())) {
				data.put(new JSONObject().put("permission", permission).put("status", "granted"));
			}
			return new JSONObject().put("data", data).toString();
		} else if (path.equals("me/friends") || path.equals("me/invitable_friends")) {
			return new JSONObject().put("data", people.getJSONArray(path.substring(3))).toString();
		}
		return "{}";
	}

	/** A connection to graph.facebook.com, answered here; a batch gets one answer per request. */
	static class GraphConnection extends HttpURLConnection {
		private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

		GraphConnection(URL url) {
			super(url);
		}

		@Override
		public void connect() {
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		@Override
		public OutputStream getOutputStream() {
			return sent;
		}

		@Override
		public int getResponseCode() {
			return HTTP_OK;
		}

		@Override
		public InputStream getInputStream() {
			try {
				InputStream sentBody = new ByteArrayInputStream(sent.toByteArray());
				if (sent.size() > 0 && "gzip".equals(getRequestProperty("Content-Encoding"))) {
					sentBody = new GZIPInputStream(sentBody);
				}
				String body = new String(sentBody.readAllBytes(), UTF_8);
				Matcher batch = Pattern.compile("(?:^|&)batch=([^&]*)").matcher(body);
				String answer;
				if (batch.find()) {
					JSONArray requests = new JSONArray(URLDecoder.decode(batch.group(1), "UTF-8"));
					JSONArray answers = new JSONArray();
					for (int i = 0; i < requests.length(); i++) {
						URL relative = new URL(url, "/" + requests.getJSONObject(i).getString("relative_url"));
						answers.put(new JSONObject().put("code", HTTP_OK).put("body", answer(relative)));
					}
					answer = answers.toString();
				} else {
					answer = answer(url);
				}
				return new ByteArrayInputStream(answer.getBytes(UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private static String answer(URL url) throws Exception {
			return graph(url.getPath().replaceFirst("^/(v[0-9.]+)?/*", ""), token(url));
		}

		private static String token(URL url) throws Exception {
			Matcher token = Pattern.compile("(?:^|&)access_token=([^&]*)").matcher(url.getQuery() == null ? "" : url.getQuery());
			return token.find() ? URLDecoder.decode(token.group(1), "UTF-8") : null;
		}
	}
}
