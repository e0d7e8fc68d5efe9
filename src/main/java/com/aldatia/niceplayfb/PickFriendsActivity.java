/*
 * Shows the SDK's friend picker, configured by the extras that populateParameters writes into the
 * launching intent. onCreate puts the picker in the content area, or reuses the one the fragment
 * manager restored. onStart loads the data on every start, and Done ends the activity.
 */
package com.aldatia.niceplayfb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.List;

/**
 * Lists the user's friends with the SDK's friend picker and returns the one chosen: RESULT_OK
 * with its id in the extra "friendId", or RESULT_CANCELED when none was chosen.
 */
public class PickFriendsActivity extends FragmentActivity {

	private FriendPickerFragment friendPickerFragment;

	public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar) {
		intent.putExtra(FriendPickerFragment.USER_ID_BUNDLE_KEY, userId);
		intent.putExtra(FriendPickerFragment.MULTI_SELECT_BUNDLE_KEY, multiSelect);
		intent.putExtra(PickerFragment.SHOW_TITLE_BAR_BUNDLE_KEY, showTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// On a restore, the fragment manager has already put the saved picker back; adding a new
		// one would stack a second picker.
		if (savedInstanceState == null) {
			friendPickerFragment = new FriendPickerFragment(getIntent().getExtras());
			fm.beginTransaction().add(android.R.id.content, friendPickerFragment).commit();
		} else {
			friendPickerFragment = (FriendPickerFragment) fm.findFragmentById(android.R.id.content);
		}
		// This is set in both branches so that a restored picker still answers Done.
		friendPickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
			@Override
			public void onDoneButtonClicked(PickerFragment<?> fragment) {
				List<GraphUser> selection = friendPickerFragment.getSelection();
				if (selection.isEmpty()) {
					setResult(RESULT_CANCELED);
				} else {
					// Only the first selected friend is returned, even if multiSelect allowed
					// more.
					setResult(RESULT_OK, new Intent().putExtra("friendId", selection.get(0).getId()));
				}
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		friendPickerFragment.loadData(false);
	}
}
