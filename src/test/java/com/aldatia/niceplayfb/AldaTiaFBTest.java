package com.aldatia.niceplayfb;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Toast;

import com.aldatia.niceplayfb.example.GameActivity;
import com.aldatia.niceplayfb.stubs.FacebookStandIn;
import com.aldatia.niceplayfb.stubs.GamePortalStandIn;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaFBTest {

	private ActivityController<GameActivity> controller;
	private GameActivity game;
	/** What the listeners heard, in order: an exception, null for done, or a friend list. */
	private final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());

	@Before
	public void bindGame() throws Exception {
		// install must come first: it grants INTERNET and routes the SDK's https calls before
		// anything opens a connection.
		FacebookStandIn.install();
		AsyncTaskForFB.storyUrl = GamePortalStandIn.start();
		// Closing and clearing the previous session keeps an earlier test's token from letting a
		// feature skip sign-in.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	private void publish(String code) {
		// heard::add fits each listener interface because each takes a single argument.
		AldaTiaFB.publishStory(game, code, heard::add);
	}

	private void share(String code) {
		AldaTiaFB.shareLink(game, code, heard::add);
	}

	/** Signs in, and grants what each login screen that follows asks. */
	private void signIn() {
		// The loop runs while the next started activity is a login screen, since a feature can ask
		// again for more permissions, as sharing does for user_friends.
		while (FacebookStandIn.loginStarted(game)) {
			FacebookStandIn.signIn(game, true);
		}
	}

	/** Waits for a dialog to show and returns what the library sent in it. */
	private Map<String, String> dialog() {
		FacebookStandIn.until(FacebookStandIn::dialogShowing);
		return FacebookStandIn.dialogParameters();
	}

	private Object outcome() {
		FacebookStandIn.until(() -> !heard.isEmpty());
		// Removing index 0 lets successive calls read outcomes in the order they arrived.
		return heard.remove(0);
	}

	@Test
	public void lifecycleBindsTheSdkSession() {
		assertNotNull(Session.getActiveSession());
		Bundle saved = new Bundle();
		// Pausing and then saving sends the state through GameActivity to the library; restoring a
		// session from that bundle proves the session was saved.
		controller.pause().saveInstanceState(saved);
		assertNotNull(Session.restoreSession(game, null, null, saved));
	}

	@Test
	public void signInRunsThePendingFeatureAndAFailedOneDropsIt() {
		publish("10593410");
		// The refused sign-in is expected to drop the pending publish, so inviteFriends has to
		// start a fresh login.
		FacebookStandIn.signIn(game, false);
		AldaTiaFB.inviteFriends(game, heard::add);
		assertTrue(FacebookStandIn.loginStarted(game));
		signIn();
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("邀請好友", dialog().get("message"));
		// An empty list shows that the dropped publish reported nothing.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void publishStoryPostsThePortalStoryOnTheOwnWall() {
		publish("10593410");
		signIn();
		Map<String, String> sent = dialog();
		assertEquals("Star Farm", sent.get("name"));
		assertEquals("My farm has 50 cows", sent.get("caption"));
		// A story for the user's own wall carries no "to" recipient.
		assertFalse(sent.containsKey("to"));
		FacebookStandIn.answer("fbconnect://success?post_id=1_2");
		assertNull(outcome());

		// The overload without a code is expected to get a different portal story from code
		// 10593410.
		AldaTiaFB.publishStory(game, heard::add);
		assertEquals("Dragon Quest Mini", dialog().get("name"));
		FacebookStandIn.answer("fbconnect://cancel");
		assertTrue(outcome() instanceof FacebookOperationCanceledException);
	}

	@Test
	public void publishStoryWithFieldsFillsTheDialogAndAClosedOneIsNoPost() {
		AldaTiaFB.publishStory(game, null, heard::add, "http://pic", "App", "Caption", "http://link", "Text");
		signIn();
		Map<String, String> sent = dialog();
		assertEquals(Arrays.asList("http://pic", "App", "Caption", "http://link", "Text"),
				Arrays.asList(sent.get("picture"), sent.get("name"), sent.get("caption"), sent.get("link"), sent.get("description")));
		// A success redirect with no post_id counts as a closed dialog: a FacebookException, but
		// not a cancel.
		FacebookStandIn.answer("fbconnect://success");
		Object closed = outcome();
		assertTrue(closed instanceof FacebookException && !(closed instanceof FacebookOperationCanceledException));
	}

	@Test
	public void allFieldsNullIsReportedAtOnce() {
		AldaTiaFB.publishStory(game, null, heard::add, null, null, null, null, null);
		AldaTiaFB.shareLink(game, null, heard::add, null, null, null, null, null);
		// Both outcomes are already present with no sign-in, so all-null fields are reported
		// before any screen is started.
		assertEquals(2, heard.size());
		assertTrue(heard.get(0) instanceof FacebookException && heard.get(1) instanceof FacebookException);
		assertNull(shadowOf(game).peekNextStartedActivityForResult());
	}

	@Test
	public void storyThePortalLacksIsLoggedAndOpensNoDialog() {
		publish("no-such-game");
		signIn();
		// For an unknown code, AsyncTaskForFB logs under the AldaTiaFB tag and returns null, and
		// onPostExecute then skips the listener.
		FacebookStandIn.until(() -> !ShadowLog.getLogsForTag("AldaTiaFB").isEmpty());
		assertTrue(!FacebookStandIn.latestDialog().isShowing() && heard.isEmpty());
	}

	@Test
	public void inviteFriendsSendsRequests() {
		AldaTiaFB.inviteFriends(game, heard::add);
		signIn();
		dialog();
		FacebookStandIn.answer("fbconnect://success?request=42");
		assertNull(outcome());
	}

	@Test
	public void shareLinkAsksFriendsThenSharesThePortalStoryWithThePickedOne() {
		share("10593410");
		signIn();
		assertTrue(Session.getActiveSession().getPermissions().containsAll(Arrays.asList("user_friends", "public_profile")));
		IntentForResult picker = shadowOf(game).peekNextStartedActivityForResult();
		assertEquals(PickFriendsActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The code share uses request code 1 and the fields share uses 2.
		assertEquals(1, picker.requestCode);
		FacebookStandIn.pickFriend(game, "Cleo Rivers");
		Map<String, String> sent = dialog();
		// The recipient is the picked friend's id, taken from the people file.
		assertEquals("100003", sent.get("to"));
		assertEquals("A cow for you", sent.get("caption"));
		FacebookStandIn.answer("fbconnect://success?post_id=1_3");
		assertNull(outcome());
	}

	@Test
	public void shareLinkWithFieldsSendsThemToThePickedFriend() {
		AldaTiaFB.shareLink(game, null, heard::add, "http://pic", "App", "Caption", "http://link", "Text");
		signIn();
		assertEquals(2, shadowOf(game).peekNextStartedActivityForResult().requestCode);
		FacebookStandIn.pickFriend(game, "Ben Archer");
		Map<String, String> sent = dialog();
		assertEquals("100002", sent.get("to"));
		assertEquals("App", sent.get("name"));
		FacebookStandIn.answer("fbconnect://success?post_id=1_4");
		assertNull(outcome());
	}

	@Test
	public void pickerClosedWithNobodyIsReportedAsFacebookException() {
		share(null);
		signIn();
		// Pressing Done with nobody picked yields RESULT_CANCELED, which should surface as a plain
		// FacebookException.
		FacebookStandIn.pickFriend(game, null);
		Object cancelled = outcome();
		assertTrue(cancelled instanceof FacebookException && !(cancelled instanceof FacebookOperationCanceledException));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void friendsListsLoadFriendsAndInvitableFriends() throws Exception {
		AldaTiaFB.getFriendsList(game, heard::add, "A");
		signIn();
		List<FriendsObj> friends = (List<FriendsObj>) outcome();
		// The second friend carries its id, a Graph picture URL built from that id, and the size
		// of the whole list, both as a number and as a message.
		assertEquals("Cleo Rivers", friends.get(1).getName());
		assertEquals("100003", friends.get(1).getId());
		assertEquals("https://graph.facebook.com/100003/picture", friends.get(1).getUrl());
		assertEquals(2, friends.get(1).getFriendsSize());
		assertEquals("get friend list size: 2", friends.get(1).getFriendsSizeMeg());

		AldaTiaFB.getFriendsList(game, heard::add, "B");
		assertEquals("Finn Hale", ((List<FriendsObj>) outcome()).get(2).getName());

		// A friend with no picture field in the people file should turn the whole result into
		// null.
		Path noPicture = Files.createTempFile("friends", ".json");
		Files.write(noPicture, "{\"friends\": [{\"id\": \"100002\", \"name\": \"Ben Archer\"}]}".getBytes(UTF_8));
		FacebookStandIn.peopleFile = noPicture.toString();
		AldaTiaFB.getFriendsList(game, heard::add, "A");
		assertNull(outcome());
	}

	@Test
	public void friendListWithNoOpenSessionIsNullOnTheUiThreadAfterTenSeconds() {
		// The listener shows a toast, as the library's documentation does.
		AldaTiaFB.OnAldaTiaFBGetFriendsListListener toasting = friends -> {
			// Toast needs a Looper, so this listener also checks that the callback runs on the UI
			// thread.
			Toast.makeText(game, "FriendsList", Toast.LENGTH_LONG).show();
			heard.add(friends);
		};
		AldaTiaFB.getfriend(toasting);
		// A list that a later call loads meanwhile is that call's own.
		AldaTiaFB.getFriendsList(game, toasting, "A");
		signIn();
		assertNotNull(outcome());
		// The first outcome is the later call's list; the second is the null from getfriend after
		// its wait.
		assertNull(outcome());
	}

	@Test
	public void logoutClosesTheSessionAndSaysSo() {
		AldaTiaFB.logoutFB(game);
		// Idling runs the queued UI work before the session state and the toast are checked.
		FacebookStandIn.idle();
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("Log out Facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void generateFacebookBundleTakesTheStoryForTheWall() throws Exception {
		JSONObject own = new JSONObject().put("Name", "N0").put("Caption", "C0").put("Description", "D0").put("Link", "L0").put("Picture", "http://p0");
		JSONObject friend = new JSONObject().put("Name", "N1").put("Caption", "C1").put("Description", "D1").put("Link", "L1").put("Picture", "https://p1");
		JSONArray stories = new JSONArray().put(own).put(friend);

		// Passing true takes element 0 and ignores the friend id.
		Bundle wall = AldaTiaFB.generateFacebookBundle(stories, true, "7");
		assertEquals("N0", wall.getString("name"));
		assertEquals("http://p0", wall.getString("picture"));
		assertFalse(wall.containsKey("to"));

		Bundle shared = AldaTiaFB.generateFacebookBundle(stories, false, "7");
		assertEquals("C1", shared.getString("caption"));
		assertEquals("7", shared.getString("to"));
		// For the shared story, the https picture gives way to the portal icon.
		assertEquals("http://www.game-portal.example/images/icon/DX2.png", shared.getString("picture"));

		// Removing one required key from the chosen story makes the bundle null.
		own.remove("Link");
		assertNull(AldaTiaFB.generateFacebookBundle(stories, true, null));
	}
}
