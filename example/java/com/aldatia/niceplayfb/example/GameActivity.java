/*
 * Builds a vertical column of buttons, each of which calls one AldaTiaFB feature, and forwards
 * every lifecycle callback and activity result to AldaTiaFB's static hooks. Outcomes come back
 * through the three listener fields, or through an inline lambda for invites, and each ends in a
 * long toast. onCreate sets the app id in the SDK's Settings before AldaTiaFB.onCreate runs, so
 * the id is in place when the library binds.
 */
package com.aldatia.niceplayfb.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldatia.niceplayfb.AldaTiaFB;
import com.aldatia.niceplayfb.FriendsObj;
import com.facebook.Settings;

import java.util.List;

/**
 * A game's Activity as AldaTiaFB's class doc shows it: it binds the lifecycle, gives the Facebook
 * app id, and has one button per feature; each outcome is shown in a toast.
 */
public class GameActivity extends Activity {

	/**
	 * The Facebook app id that onCreate hands to Settings.setApplicationId.
	 */
	public static final String FACEBOOK_APP_ID = "1234567890";

	/**
	 * Both publish buttons share this listener; a null exception means the post was made.
	 */
	private final AldaTiaFB.OnAldaTiaFBPublishStoryOnMeListener published = new AldaTiaFB.OnAldaTiaFBPublishStoryOnMeListener() {
		@Override
		public void onAldaTiaFBPublishStoryOnMeCompletion(Exception exception) {
			show("Publish story", exception);
		}
	};

	/**
	 * Both share buttons share this listener, which reports the outcome the same way as
	 * publishing.
	 */
	private final AldaTiaFB.OnAldaTiaFBShareWithFriendsListener shared = new AldaTiaFB.OnAldaTiaFBShareWithFriendsListener() {
		@Override
		public void onAldaTiaFBShareWithFriendsCompletion(Exception exception) {
			show("Share with friend", exception);
		}
	};

	private final AldaTiaFB.OnAldaTiaFBGetFriendsListListener friends = new AldaTiaFB.OnAldaTiaFBGetFriendsListListener() {
		@Override
		public void onAldaTiaFBGetFriendsListCompletion(List<FriendsObj> friends_obj) {
			// AldaTiaFB delivers null in place of a list when no list comes back, and this is
			// shown as a cancel rather than as an empty list.
			if (friends_obj == null) {
				toast("FriendsList Cancel");
				return;
			}
			StringBuilder names = new StringBuilder();
			for (FriendsObj friend : friends_obj) {
				// The builder starts empty, so the first name gets no separator: friends A and B
				// give "A, B".
				names.append(names.length() == 0 ? "" : ", ").append(friend.getName());
			}
			toast("FriendsList Completion : " + names);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Settings.setApplicationId(FACEBOOK_APP_ID);
		AldaTiaFB.onCreate(savedInstanceState, this);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		// A portal story code alone; the library fills the dialog from the story the portal
		// returns for it.
		addButton(buttons, "Publish by code", () -> AldaTiaFB.publishStory(this, "10593410", published));
		// Null code, then picture, name, caption, link and description, in the order AldaTiaFBTest
		// checks them in the dialog.
		addButton(buttons, "Publish with fields", () -> AldaTiaFB.publishStory(this, null, published,
				"http://www.game-portal.example/images/icon/DX2.png", "Dragon X", "A new high score", "http://www.game-portal.example/game/dx", "Beat my score!"));
		addButton(buttons, "Invite friends", () -> AldaTiaFB.inviteFriends(this, exception -> show("Invite friends", exception)));
		addButton(buttons, "Share by code", () -> AldaTiaFB.shareLink(this, "10593410", shared));
		addButton(buttons, "Share with fields", () -> AldaTiaFB.shareLink(this, null, shared,
				"http://www.game-portal.example/images/icon/DX2.png", "Dragon X", "A gift for you", "http://www.game-portal.example/game/dx/gift", "Open it in Dragon X"));
		// "A" and "B" pick two different lists; AldaTiaFBTest loads friends with one and invitable
		// friends with the other.
		addButton(buttons, "Friends A", () -> AldaTiaFB.getFriendsList(this, friends, "A"));
		addButton(buttons, "Friends B", () -> AldaTiaFB.getFriendsList(this, friends, "B"));
		addButton(buttons, "Log out", () -> AldaTiaFB.logoutFB(this));
		setContentView(buttons);
	}

	private void addButton(LinearLayout buttons, String text, Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(view -> action.run());
		buttons.addView(button);
	}

	private void show(String feature, Exception exception) {
		// show("Publish story", null) gives "Publish story: done"; a cancel with message m gives
		// "Publish story: FacebookOperationCanceledException m".
		toast(feature + (exception == null ? ": done" : ": " + exception.getClass().getSimpleName() + " " + exception.getMessage()));
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every lifecycle hook calls super first and then AldaTiaFB, so the library follows the
		// activity state.
		AldaTiaFB.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AldaTiaFB.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AldaTiaFB.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AldaTiaFB.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the login screen and the friend picker reach the library only through this
		// call; without it, a pending feature would never continue.
		AldaTiaFB.onActivityResult(this, requestCode, resultCode, data);
	}
}
