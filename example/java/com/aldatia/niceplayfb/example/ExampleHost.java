package com.aldatia.niceplayfb.example;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.aldatia.niceplayfb.AsyncTaskForFB;
import com.aldatia.niceplayfb.stubs.FacebookStandIn;
import com.aldatia.niceplayfb.stubs.GamePortalStandIn;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the example, under Robolectric: it starts GameActivity and presses each of
 * its buttons in turn, while the stand-ins in stubs/ play the person and Facebook (sign in, pick
 * a friend, post or send), and prints what each dialog received and the outcome the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	@Test
	public void pressEachButton() throws Exception {
		FacebookStandIn.install();
		AsyncTaskForFB.storyUrl = GamePortalStandIn.start();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button button = (Button) buttons.getChildAt(i);
			Toast before = ShadowToast.getLatestToast();
			System.out.println("[" + button.getText() + "]");
			button.performClick();
			FacebookStandIn.until(() -> {
				if (FacebookStandIn.loginStarted(game)) {
					System.out.println("  the person signs in to Facebook");
					FacebookStandIn.signIn(game, true);
				} else if (shadowOf(game).peekNextStartedActivityForResult() != null) {
					System.out.println("  the person picks Cleo Rivers");
					FacebookStandIn.pickFriend(game, "Cleo Rivers");
				} else if (FacebookStandIn.dialogShowing()) {
					Map<String, String> sent = FacebookStandIn.dialogParameters();
					for (String key : Arrays.asList("to", "name", "caption", "description", "link", "picture", "message")) {
						if (sent.containsKey(key)) {
							System.out.println("  dialog " + key + ": " + sent.get(key));
						}
					}
					FacebookStandIn.answer(sent.containsKey("message") ? "fbconnect://success?request=4242" : "fbconnect://success?post_id=100001_77");
				}
				return ShadowToast.getLatestToast() != before;
			});
			System.out.println("  shows: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
