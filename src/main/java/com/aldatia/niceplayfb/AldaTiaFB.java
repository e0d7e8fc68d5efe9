package com.aldatia.niceplayfb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     AldaTiaFB </p></br>
 *       class can deal with facebook feature.</br>
 *       There are five facebook feature can use.</br>
 *       1.publish story to facebook.</br>
 *       2.share story with friend on facebook.</br>
 *       3.invite friends to playgame.</br>
 *       4.get your not-set-monage-game friend list.</br>
 *       5.log out facebook.
 * </p>
 * <br/>
 * <p>
 *     <b>
 *         please integrate this lib to your Project Properties by following this link:</br>
 *
 *     http://developer.android.com/training/basics/network-ops/index.html
 *     and refer to this link to setup you activity in Manifiest.xml .
 *     https://developers.facebook.com/docs/mobile/android/build/#manifest
 *         </b>
 * </p>
 * <br>
 * <div>
 * Example:
 * <pre><code>
 *              in your activity
 *              import com.aldatia.niceplayfb.AldaTiaFB;
 *
 *              override function be state as below
 *
 *              on create
 *              // use this statement to bind AldaTiaFB life cycle
 *              AldaTiaFB.onCreate(savedInstanceState,this);
 *
 *              on destory
 *              // use this statement to bind AldaTiaFB life cycle
 *              AldaTiaFB.onDestroy()
 *
 *              on resume
 *              // use this statement to bind AldaTiaFB life cycle
 *              AldaTiaFB.onResume()
 *
 *              on pause
 *              // use this statement to bind AldaTiaFB life cycle
 *              AldaTiaFB.onPause()
 *
 *              on save instance
 *              // use this statement to bind AldaTiaFB life cycle
 *              AldaTiaFB.onSaveInstanceState(outState)
 *
 *              on activity result
 *              // use this statement to bind AldaTiaFB life cycle
 *              AldaTiaFB.onActivityResult(this,requestCode, resultCode, data)
 * </code></pre>
 * </div>
 * <p>=====PublishStory ======</p>
 * <div>
 * Example:
 * <pre><code>
 * 				final String code = "10593410";
 *
 *             final OnAldaTiaFBPublishStoryOnMeListener onAldaTiaFBPublishStoryOnMeListener = new OnAldaTiaFBPublishStoryOnMeListener() {
 *
 *				    {@literal @}Override
 *				    public void onAldaTiaFBPublishStoryOnMeCompletion(Exception exception) {
 *				    if (exception == null) {
 *				        my_code_segement
 *				     } else {
 *				         if (exception instanceof FacebookOperationCanceledException) {
 *				             my_code_segement
 *				         } else if(exception instanceof FacebookException){
 *				             my_code_segement
 *				         }else{
 *				             my_code_segement
 *				         }
 *				     }
 *
 *				   }
 *				};
 *
 *  			AldaTiaFB.publishStory(this, code, onAldaTiaFBPublishStoryOnMeListener);
 *
 *  	for  Manufacturer
 *
 * 	    final OnAldaTiaFBPublishStoryOnMeListener   mOnAldaTiaFBPublishStoryOnMeListener = new OnAldaTiaFBPublishStoryOnMeListener() {
 *
 *		    {@literal @}Override
 *		    public void onAldaTiaFBPublishStoryOnMeCompletion(Exception exception) {
 *				if (exception == null) {
 * 					my_code_segement
 *				} else {
 *					if(exception instanceof FacebookOperationCanceledException){
 *				 		my_code_segement
 *				 	} else if (exception instanceof FacebookException){
 * 				 	 	my_code_segement
 *              	} else {
 *                 		my_code_segement
 *              	}
 *		  		}
 *			}
 *		};
 *
 *      String picUrl = "------";
 *      String Appname ="------";
 *      String caption = "------";
 *      String link = "------";
 *      String Description = "------";
 *      AldaTiaFB.publishStory(this, code, mOnAldaTiaFBPublishStoryOnMeListener,picUrl,Appname,caption,link,Description);
 * </code></pre>
 * </p>
 * <br>
 * <p>=====InviteFriends ======</p>
 * <div>
 * Example:
 * <pre> <code>
 *   final OnAldaTiaFBInviteFriendsListener  onAldaTiaFBInviteFriendsListener  = new OnAldaTiaFBInviteFriendsListener () {
 *
 *		    {@literal @}Override
 *		    public void onAldaTiaFBInviteFriendsCompletion(Exception exception) {
 *				if (exception != null) {
 *					if(exception instanceof FacebookOperationCanceledException){
 *				 		 my_code_segement
 *				 	} else if(exception instanceof FacebookException){
 *				 		 my_code_segement
 *				 	}else if(exception instanceof FacebookDialogException){
 *				 		 my_code_segement
 *				 	}else{
 *				 		 my_code_segement
 *              	}
 *				}else{
 *					my_code_segement
 *				}
 *		  }
 *		};
 *
 *  	AldaTiaFB.inviteFriends(this,mOnAldaTiaFBInviteFriendsListener);
 * </code></pre>
 * </div>
 * <br>
 * <p>=====ShareWithFriends ======</p>
 * <div>
 * Example:
 * <pre><code>
 *               final OnAldaTiaFBShareWithFriendsListener onAldaTiaFBShareWithFriendsListener = new OnAldaTiaFBShareWithFriendsListener() {
 *
 *	                {@literal @}Override
 *	                public void onAldaTiaFBShareWithFriendsCompletion(Exception exception) {
 *	                    if(exception==null){
 *	                        Toast.makeText(MainActivity.this, "Share With FriendCompletion successfully", Toast.LENGTH_LONG).show();
 *                      }else{
 *							if(exception instanceof FacebookOperationCanceledException){
 *				 		 		my_code_segement
 *				 			} else if(exception instanceof FacebookException){
 *				 		 			my_code_segement
 *				 			}else if(exception instanceof FacebookDialogException){
 *				 		 			my_code_segement
 *				 			}else if(exception instanceof FacebookGraphResponseException){
 *				 		 			my_code_segement
 *				 			}else{
 *				 		 			my_code_segement
 *              			}
 *                      }
 *	                }
 *	            };
 *
 *  	  AldaTiaFB.shareLink(this,shareCode,onAldaTiaFBShareWithFriendsListener);
 * </code></pre>
 * </div>
 * <p>=====GetFriendsList ======</p>
 * <div>
 * Example:
 *<pre><code>
 *   final OnAldaTiaFBGetFriendsListListener onAldaTiaFBGetFriendsListListener = new OnAldaTiaFBGetFriendsListListener() {
 *
 *	                {@literal @}Override
 *	                public void onAldaTiaFBGetFriendsListCompletion(List<FriendsObj> friends_obj) {
 *	                    if(friends_obj!=null){
 *	                        Toast.makeText(MainActivity.this,
 *	                                "FriendsList Completion : " + (friends_obj.get(0).getFriendsSize() - 1),
 *	                                Toast.LENGTH_LONG).show();
 *	                        my_code_segement
 *	                    }else{
 *	                        Toast.makeText(MainActivity.this, "FriendsList Cancel",
 *	                                Toast.LENGTH_LONG).show();
 *	                        my_code_segement
 *	                    }
 *            	}
 *	  };
 *
 *  	String getfriendcode = "B"
 * 					 "A" is get playgame  friends
 * 					 "B" is get invitable friends
 *		AldaTiaFB.getFriendsList(this, onAldaTiaFBGetFriendsListListener , getfriendcode);
 * </code></pre>
 * </div>
 *
 * <p>=====logoutFB======</p>
 * <div>
 * Example:
 * <pre><code>
 *   AldaTiaFB.logoutFB(this);
 * </code></pre>
 *</div>
 *
 *
 */
public class AldaTiaFB {

    public static String version = "10406051020";

	/**
	 * <p>=== OnAldaTiaFBPublishStoryOnMeListener ===</p>
	 * <br>
	 * <p>
	 *     This inner interface define one abstract method
	 *     method will been called when  publish Story feature that you started  finish handling  facebook result
	 * </p>
	 */
	public interface OnAldaTiaFBPublishStoryOnMeListener {
		/**
		 * <p>When performing the publish story on you completed,this method will been called,</p>
		 *
		 * @param exception
		 * <p>exception is null if operate successfully,else exception can be discern which type of exception :</p>
		 * <p>1. FacebookOperationCanceledException: If user has cancelled facebook share dialog.</p>
		 * <p>2. FacebookException: If some facebook error happen in this publish operate.</br></p>
		 * <p>3. Exception : If some other operate wrong.</p>
		 *
		 */
		public void onAldaTiaFBPublishStoryOnMeCompletion(Exception exception);
	}
	/**
	 * <p>=== OnAldaTiaFBInviteFriendsListener ===</p>
	 * <br>
	 * <p>
	 *     This inner interface define one abstract method
	 *     method will been called when  InviteFriends feature that you started  finish handling  facebook result
	 * </p>
	 */

	public interface OnAldaTiaFBInviteFriendsListener {
		/**
		 * <p>When performing the invite friends completed,this method will been called,</p>
		 *
		 * @param exception
		 * <p>exception is null if operate successfully,else exception can be discern which type of exception :</p>
		 * <p>1. FacebookOperationCanceledException: If user has cancelled facebook invite dialog.</p>
		 * <p>2. FacebookException: If some facebook error happen in this invite operate.</br></p>
		 * <p>3. Exception : If some other operate wrong.</p>
		 *
		 */
		public void onAldaTiaFBInviteFriendsCompletion(Exception exception);
	}
	/**
	 * <p>=== OnAldaTiaFBShareWithFriendsListener ===</p>
	 * <br>
	 * <p>
	 *     This inner interface define one abstract method
	 *     method will been called when  share with friends feature that you started  finish handling  facebook result
	 * </p>
	 */
	public interface OnAldaTiaFBShareWithFriendsListener {
		/**
		 * <p>When performing the share with friends completed,this method will been called,</p>
		 *
		 * @param exception
		 * <p>exception is null if operate successfully,else exception can be discern which type of exception :</p>
		 * <p>1. FacebookOperationCanceledException: If user has cancelled facebook share dialog.</p>
		 * <p>2. FacebookException: If some facebook error happen in this share operate.</br></p>
		 * <p>3. Exception : If some other operate wrong.</p>
		 *
		 */
		public void onAldaTiaFBShareWithFriendsCompletion(Exception exception);
	}


	/**
	 * <p>=== OnAldaTiaFBGetFriendsListListener ===</p>
	 * <br>
	 * <p>
	 *     This inner interface define one abstract method
	 *     method will been called when  get friend list feature that you started  finish handling  facebook result
	 * </p>
	 */
	public interface OnAldaTiaFBGetFriendsListListener {
		/**
		 * <p>When performing the get friend list completed,this method will been called,</p>
		 *
		 * @param friends_obj
		 * <p>the friends found; null if no answer arrived within ten seconds.</p>
		 *
		 */
		public void onAldaTiaFBGetFriendsListCompletion(List<FriendsObj> friends_obj);
	}

	//request codes for the friend picker
	private static final int PICK_FRIENDS_ACTIVITY = 1;
	/**
	 * Results with these two codes are consumed here and never reach the session. Every other code
	 * is passed to the session.
	 */
	private static final int PICK_FRIENDS_MANUFACTURER_ACTIVITY = 2;

	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private static final List<String> SHARE_PERMISSIONS = Arrays.asList( "user_friends","public_profile");

	static Activity outer_activity = null;

	// is publishStory
	private static boolean isPublish = false;

	private static boolean isPublishByManufacturer = false;
	// is inviteFriends
	private static boolean isInvite = false;
	// is check share right for share feature
	private static boolean isShare = false;
	// is check share right for Manufacturer share feature
	private static boolean isShareByManufacturer = false;
	// is check right for getplaygame  and  unsetmanagegame Friens
	private static boolean isGetFriendList = false;
	//get friend list type
	private static String friendListType;

	//friend entry being built
	private static FriendsObj friendsObj;
	//get friends list
	private static List<FriendsObj> list;
	/**
	 * Holds the caller-supplied story for manufacturer publish and share. It is cleared only on
	 * login failure, so a successful call leaves it for the next request.
	 */
	private static Bundle WallBundle = null;


	/**
	 * There is one static listener per feature. A new call replaces the previous listener, so only
	 * the most recent caller of a feature is notified.
	 */
	static OnAldaTiaFBPublishStoryOnMeListener onAldaTiaFBPublishStoryOnMeListener = null;
	private static OnAldaTiaFBInviteFriendsListener onAldaTiaFBInviteFriendsListener = null;
	static OnAldaTiaFBShareWithFriendsListener onAldaTiaFBShareWithFriendsListener = null;
	private  static OnAldaTiaFBGetFriendsListListener onAldaTiaFBGetFriendsListListener = null;

	//Remembers the caller's activity for the later dialogs and results
	private static void setOuter_activity(Activity a){

		// A null argument keeps the previously stored activity.
		if(outer_activity != a && a != null)
			outer_activity = a;
	}

	/**
	 * <p>=== ===</p>
	 * <br>
	 * <p>
	 *     AldaTiaFB is a manager class
	 *     It control the life cycle of facebook delegate</br>
	 *     this function will declare life cycle default handle now.
	 * </p>
	 * @param savedInstanceState
	 *  please copy your on create param savedInstanceState in to here.
	 * @param activity
	 * please copy your on create this in to here.
	 */
	public static void onCreate(Bundle savedInstanceState,Activity activity )
	{
		// Creates the helper that every other lifecycle method here uses, so this must run before
		// onPause, onResume, onDestroy or onSaveInstanceState. A second call replaces the helper,
		// and the new one is bound to the new activity.
		uiHelper = new UiLifecycleHelper(activity, callback);
		uiHelper.onCreate(savedInstanceState);
	}
	/**
	 * <p>=== ===</p>
	 * <br>
	 * <p>
	 *     AldaTiaFB is a manager class
	 *     It control the life cycle of facebook delegate</br>
	 *     this function will declare life cycle default handle now.</br>
	 * </p>
	 */
	public static void onPause()
	{
		uiHelper.onPause();
	}
	/**
	 * <p>=== ===</p>
	 * <br>
	 * <p>
	 *     AldaTiaFB is a manager class
	 *     It control the life cycle of facebook delegate</br>
	 *     this function will declare life cycle default handle now.</br>
	 * </p>
	 */
	public static void onResume()
	{
		uiHelper.onResume();
	}
	/**
	 * <p>=== ===</p>
	 * <br>
	 * <p>
	 *     AldaTiaFB is a manager class
	 *     It control the life cycle of facebook delegate</br>
	 *     this function will declare life cycle default handle now.</br>
	 * </p>
	 */
	public static void onDestroy()
	{
		uiHelper.onDestroy();
	}
	/**
	 * <p>=== ===</p>
	 * <br>
	 * <p>
	 *     AldaTiaFB is a manager class
	 *     It control the life cycle of facebook delegate</br>
	 *     this function will declare life cycle default handle now.</br>
	 * </p>
	 * @param out
	 *  please copy your onSaveInstanceState param  out in to here.
	 */
	public static void onSaveInstanceState(Bundle out)
	{
		uiHelper.onSaveInstanceState(out);
	}
	/**
	 * <p>=== ===</p>
	 * <br>
	 * <p>
	 *    The purpose of this original function is to deliver the following parameters to this Library</br>
	 *    AldaTiaFB is a manager class
	 *    It control the life cycle of facebook delegate</br>
	 *     this function will declare life cycle default handle now.</br>
	 * </p>
	 * @param activity
	 * please copy your onActivityResult this in to here.
	 * @param requestCode
	 * please copy your onActivityResult param requestCode in to here.
	 * @param resultCode
	 * please copy your onActivityResult param resultCode in to here.
	 * @param data
	 * please copy your onActivityResult param data in to here.
	 */
	public static void onActivityResult(Activity activity , int requestCode, int resultCode, Intent data) {

		// Code 1 is the picker started by shareLink without story fields. On RESULT_OK, the
		// selected id is read from the "friendId" extra. On cancel, a plain FacebookException is
		// reported, not FacebookOperationCanceledException.
		if (requestCode == PICK_FRIENDS_ACTIVITY) {
			if (resultCode == Activity.RESULT_OK) {
				shareContentWithFriend(data.getExtras().getString("friendId"));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if(onAldaTiaFBShareWithFriendsListener!= null) {
					FacebookException ex = new FacebookException();
					onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(ex);
				}
			}
		} else if(requestCode == PICK_FRIENDS_MANUFACTURER_ACTIVITY){
				// Code 2 is the picker started by the manufacturer shareLink. It uses the story
				// stored in WallBundle instead of fetching one.
				if (resultCode == Activity.RESULT_OK) {
					shareContentWithFriendByManufacturer(data.getExtras().getString("friendId"));

				} else if (resultCode == Activity.RESULT_CANCELED) {
					if(onAldaTiaFBShareWithFriendsListener!= null) {
						FacebookException ex = new FacebookException();
						onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(ex);
					}
				}
			}else {

			// Every other request code belongs to the session's login or permission dialogs and is
			// forwarded to it. Without this forwarding, a login started here would never finish.
			Session session = Session.getActiveSession();
			if (data != null){
				System.out.print(data.getExtras());
			}

				if (session != null) {
					// The activity stored by the last feature call is preferred over the one
					// passed in.
					session.onActivityResult(outer_activity == null ? activity : outer_activity, requestCode, resultCode, data);
				}

			}

	}


	/**
	 * <p>=== publish ===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to publish a story to you.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *
	 *     After user log in successfully. Facebook will ask requestng more permission info.
	 * </p>
	 *
	 * <p>
	 * 	   code       : code is actually a NOT "code" but "key"</br>
	 *	        			if code is null , it will use default AldaTia income delegate managed game now.</br>
	 * </p>
	 * @param activity
	 * pass your activity context to here.
	 * @param code
	 * pass your code (actually a "KEY") to here.
	 * @param onAldaTiaFBPublishStoryOnMeListener
	 * pass your OnAldaTiaFBPublishStoryOnMeListener method implementation to here.
	 *
	 */
	public static void publishStory(Activity activity, String code, OnAldaTiaFBPublishStoryOnMeListener onAldaTiaFBPublishStoryOnMeListener){
		// The pending flag is read and cleared in onSessionStateChange. It stays set until a
		// session callback with an open state arrives, or until a login fails.
		isPublish = true;
		setOuter_activity(activity);
		_shareCode = code;
		AldaTiaFB.onAldaTiaFBPublishStoryOnMeListener = onAldaTiaFBPublishStoryOnMeListener;


		// The session is already open here. This non-interactive open only brings the callback
		// back, so that onSessionStateChange can run the pending publish.
		if ( ensureOpenSession() ){
			Session.openActiveSession(activity, false, callback);
		}
	}

	/**
	 * <p>=== publish ===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to publish a story to you.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *     After user log in successfully. Facebook will ask requestng more permission info.</br>
	 * </p>
	 * <p>
	 *     this function is specially for Manufacturer Please use this one,you can just only provide story param directly here.</br>
	 *     story information is base on WebDialog Previewer here.  https://developers.facebook.com/tools/</br>
	 *     1. picurl     : story pic url  </br>
	 *     2. Appname    : story pic name  </br>
	 *     3. caption    : story caption   </br>
	 *     4. link 		 : story link      </br>
	 *     5. Description: story Description   ( it will show as a intro words )</br>
	 * 	   </br>
	 * 	   6. code       : code is actually a NOT "code" but "key"</br>
	 * </p>
	 * @param activity
	 * pass your activity context to here.
	 * @param code
	 * pass your code (actually a "KEY") to here.
	 * @param onAldaTiaFBPublishStoryOnMeListener
	 * pass your OnAldaTiaFBPublishStoryOnMeListener method implementation to here.
	 *
	 */

	public static void publishStory(Activity activity, String code, OnAldaTiaFBPublishStoryOnMeListener onAldaTiaFBPublishStoryOnMeListener,
									String picurl , String Appname , String caption , String link, String Description ){

		isPublishByManufacturer = true;
		setOuter_activity(activity);
		_shareCode = code;
		AldaTiaFB.onAldaTiaFBPublishStoryOnMeListener = onAldaTiaFBPublishStoryOnMeListener;
		if (AldaTiaFB.onAldaTiaFBPublishStoryOnMeListener == null) {
			Log.e("AldaTiaFB", "onAldaTiaFBPublishStoryOnMeListener is null");
		}
		// The error is reported only when all five fields are null. If any one of them is set, the
		// call goes ahead and the missing fields are stored as null in the bundle.
		if (picurl == null && Appname == null && caption == null && link == null && Description == null) {
			isPublishByManufacturer = false;
			FacebookException ex = new FacebookException("publishStory: some params is null");
			AldaTiaFB.onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(ex);
		} else {
			// WallBundle is shared by manufacturer publish and manufacturer share. A newer call
			// overwrites the bundle of a request that is still pending.
			WallBundle = new Bundle();
			WallBundle.putString("name", Appname);
			WallBundle.putString("caption", caption);
			WallBundle.putString("description", Description);
			WallBundle.putString("link", link);
			WallBundle.putString("picture", picurl);
			if (ensureOpenSession()) {
				Session.openActiveSession(activity, false, callback);
			}
		}
	}

	/**
	 * <p>=== publish ===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to publish a story to you.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *     After user log in successfully. Facebook will ask requestng more permission info.
	 * </p>
	 *
	 * <p>
	 *     this method are same with when you set define sharecode as "null"</br>
	 *     then just refer to you default managed game setting.</br>
	 * </p>

	 * @param activity
	 * pass your activity context to here.
	 * @param onAldaTiaFBPublishStoryOnMeListener
	 * pass your OnAldaTiaFBPublishStoryOnMeListener method implementation to here.
	 *
	 */
	public static void publishStory(Activity activity , OnAldaTiaFBPublishStoryOnMeListener onAldaTiaFBPublishStoryOnMeListener){
		// Passes a null code, which leaves _shareCode null for the story fetch.
		publishStory(activity, null , onAldaTiaFBPublishStoryOnMeListener);
	}

	/**
	 * <p>=== InviteFriends===</p>
	 * <br>
	 * <p>
 	 *     this method will Impersonation your client to prepare to invite friends from facebook.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *     After user log in successfully. Facebook will ask requestng more permission info.
     * </p>
	 *
	 * @param activity
	 *  pass your activity context to here.
	 * @param listener
	 *  pass your OnAldaTiaFBInviteFriendsListener method implementation to here.
	 *
	 */
	public static void inviteFriends(Activity activity, OnAldaTiaFBInviteFriendsListener listener) {

		// Invite needs only an open session and no extra permissions, so it runs on the first
		// opened callback.
		isInvite = true;
		setOuter_activity(activity);
		onAldaTiaFBInviteFriendsListener = listener;

		if (ensureOpenSession()) {
			Session.openActiveSession(activity, false, callback);
		}
	}

	/**
	 * <p>=== Share===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to share a story to you.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *
	 *     After user log in successfully. Facebook will ask requestng more permission info.
	 * </p>
	 * <p>
	 *     this function is specially for Manufacturer Please use this one,you can just only provide story param directly here.</br>
	 *     story information is base on WebDialog Previewer here.  https://developers.facebook.com/tools/</br>
	 *     1. picurl     : story pic url  </br>
	 *     2. Appname    : story pic name  </br>
	 *     3. caption    : story caption   </br>
	 *     4. link 		 : story link      </br>
	 *     5. Description: story Description   ( it will show as a intro words )</br>
	 * 	   </br>
	 * 	   6. code       : code is actually a NOT "code" but "key"</br>
	 * </p>
	 *
	 * @param activity
	 * pass your activity context to here.
	 * @param code
	 * pass your code (actually a "KEY") to here.
	 * @param onAldaTiaFBShareWithFriendsListener
	 * pass your OnAldaTiaFBShareWithFriendsListener method implementation to here.
	 *
	 */


	public static void shareLink(Activity activity,String code, OnAldaTiaFBShareWithFriendsListener onAldaTiaFBShareWithFriendsListener,
								 String picurl , String Appname , String caption , String link, String Description){

		isShareByManufacturer = true;
		setOuter_activity(activity);
		_shareCode = code;
		AldaTiaFB.onAldaTiaFBShareWithFriendsListener = onAldaTiaFBShareWithFriendsListener;

		if (AldaTiaFB.onAldaTiaFBShareWithFriendsListener == null) {
			Log.e("AldaTiaFB", "onAldaTiaFBShareWithFriendsListener is null");
		}
		// Same rule as manufacturer publish: only all five fields null counts as an error.
		if (picurl == null && Appname == null && caption == null && link == null && Description == null) {
			isShareByManufacturer = false;
			FacebookException ex = new FacebookException("shareLink: some params is null");
			AldaTiaFB.onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(ex);
		} else {
			// Replaces any bundle left pending by an earlier manufacturer publish or share.
			WallBundle = new Bundle();
			WallBundle.putString("name", Appname);
			WallBundle.putString("caption", caption);
			WallBundle.putString("description", Description);
			WallBundle.putString("link", link);
			WallBundle.putString("picture", picurl);
			if (ensureOpenSession()) {
				Session.openActiveSession(activity, false, callback);
			}
		}
	}

	/**
	 * <p>=== Share===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to share a story to you.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *
	 *     After user log in successfully. Facebook will ask requestng more permission info.
	 * </p>
	 *
	 * <p>
	 * 	   code       : code is actually a NOT "code" but "key"</br>
	 *	        			if code is null , it will use default AldaTia income delegate managed game now.</br>
	 * </p>
	 *
	 * @param activity
	 * pass your activity context to here.
	 * @param code
	 * pass your code (actually a "KEY") to here.
	 * @param onAldaTiaFBShareWithFriendsListener
	 *  pass your OnAldaTiaFBShareWithFriendsListener method implementation to here.
	 *
	 */
	public static void shareLink(Activity activity,String code, OnAldaTiaFBShareWithFriendsListener onAldaTiaFBShareWithFriendsListener) {

		isShare = true;
		setOuter_activity(activity);
		_shareCode = code;
		AldaTiaFB.onAldaTiaFBShareWithFriendsListener = onAldaTiaFBShareWithFriendsListener;

		if (ensureOpenSession()) {
			Session.openActiveSession(activity, false, callback);
		}
	}
	/**
	 * <p>=== Share===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to share a story to you.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *
	 *     After user log in successfully. Facebook will ask requestng more permission info.
	 * </p>
	 *
	 * <p>
	 *     this method are same with when you set define sharecode as "null"</br>
	 *     then just refer to you default managed game setting.</br>
	 * </p>
	 *
	 * @param activity
	 *  pass your activity context to here.
	 * @param onAldaTiaFBShareWithFriendsListener
	 * pass your OnAldaTiaFBShareWithFriendsListener method implementation to here.
	 *
	 */

	public static void shareLink(Activity activity, OnAldaTiaFBShareWithFriendsListener onAldaTiaFBShareWithFriendsListener){
		// Passes a null code, which leaves _shareCode null for the story fetch.
		shareLink(activity, null , onAldaTiaFBShareWithFriendsListener);
	}

	/**
	 * <p>=== logoutFB ===</p>
	 * <br>
	 * <p>
	 *     all functions of this lib is base on facebook sdk.
	 *     so if your client app has call  "Session.openActiveSession"
	 *     the facebook session will hand over to NicePIay to manage.
	 *
	 *     AldaTia will hanlde the original account session of facebook.
	 * </p>
	 *
	 * <p>
	 *     so just suggest you over write your log out function base on it(facebook)
	 *     by this way to close your facebook session .
	 * </p>
	 *
	 * @param activity
	 *  pass your activity context to here.
	 */

	public static void logoutFB(final Activity activity){
		// Closes the active session and clears its cached token, so the next feature call starts a
		// fresh interactive login. With no active session, nothing happens and no toast is shown.
		Session session = Session.getActiveSession();
		setOuter_activity(activity);
		if (session != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			try {
				// The toast is posted to the UI thread because a Toast needs a looper thread. A
				// failure to post is only logged.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity,
								"Log out Facebook",
								Toast.LENGTH_LONG).show();
					}
				});
			}catch (Exception error)
			{
				Log.i("AldaTiaFB","Log out Facebook toast can't show");
				Log.i("AldaTiaFB","" + error.toString());
			}
		}
	}

	/**
	 * <p>=== getFriendsList ===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to get your friends list in facebook.</br>
	 *     it will try to request managed game original default  login webpop up.</br>
	 *
	 *     After user log in successfully. Facebook will ask requestng more permission info and provide Friend's information.</br>
	 *
	 * </p>
	 *
	 * <p>
	 *     friendListType : Developer's using to tell  AldaTia which type to get of friends list.</br>
	 *     1.  "A"  get play game friend</br>
	 *     2.  "B"  get invite friend</br>
	 *</p>
	 *
	 * @param activity
	 *  pass your activity context to here.
	 * @param onAldaTiaFBGetFriendsListListener
	 * pass your OnAldaTiaFBGetFriendsListListener method implementation to here.
	 *
	 */
	public static void getFriendsList(Activity activity, OnAldaTiaFBGetFriendsListListener onAldaTiaFBGetFriendsListListener, String friendListType) {
		// The friend list type is read later in onSessionStateChange, so a second call before the
		// session opens replaces it.
		AldaTiaFB.friendListType = friendListType;
		isGetFriendList = true;
		setOuter_activity(activity);
		AldaTiaFB.onAldaTiaFBGetFriendsListListener = onAldaTiaFBGetFriendsListListener;

		if (ensureOpenSession()) {
			Session.openActiveSession(activity, false, callback);
		}
	}

	/**
	 * <p>=== getfriend ===</p>
	 * <br>
	 * <p>
	 *     this method will Impersonation your client to get your friends list in facebook.</br>
	 *
	 * </p>
	 *
	 *
	 * @param onAldaTiaFBGetFriendsListListener
	 * pass your OnAldaTiaFBGetFriendsListListener method implementation to here.
	 *
	 */
	public static void getfriend(OnAldaTiaFBGetFriendsListListener onAldaTiaFBGetFriendsListListener){
		// Skips the permission check and the session opening, so it returns a list only when the
		// active session is already open and has user_friends.
		AldaTiaFB.onAldaTiaFBGetFriendsListListener = onAldaTiaFBGetFriendsListListener;
		getNonPlayGameFriends();
	}


	private static UiLifecycleHelper uiHelper;

	private static String _shareCode = null;


	/**
	 * Returns true only when the active session is already open. Otherwise it starts an
	 * interactive login on outer_activity and returns false. The caller's pending flag is then
	 * handled in the session callback, so callers must set outer_activity and their flag before
	 * calling this.
	 */
	private static boolean ensureOpenSession() {
		if (Session.getActiveSession() == null ||
				!Session.getActiveSession().isOpened()) {
			Session.openActiveSession(outer_activity, true, callback);
			return false;
		}
		return true;
	}

	//call back
	@SuppressWarnings("deprecation")
	private static Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
						 Exception exception) {
			onSessionStateChange(session, state, exception);
			Log.d("niceplayfb","versionCode :"+version);
		}
	};

	/**
	 * One callback runs at most one pending action, checked in this order: share permission check,
	 * manufacturer share, manufacturer publish, publish, invite, then friend list. Any other
	 * pending flags stay set until a later callback reaches them. Because of this order, a pending
	 * share always comes before a pending publish.
	 */
	@SuppressWarnings("deprecation")
	private static void onSessionStateChange(Session session, SessionState state,
											 Exception exception) {
		// On login failure drop all pending requests (a replaced session's close is no failure);
		// once the session is open, run the pending one
		if(state == SessionState.CLOSED_LOGIN_FAILED && session == Session.getActiveSession()) {
			isPublish = false;
			isPublishByManufacturer=false;
			isInvite = false;
			isShare = false;
			isShareByManufacturer = false;
			isGetFriendList = false;
			WallBundle = null;
		}else if (session != null && session.isOpened() && state.isOpened()) {
			// Sharing needs both user_friends and public_profile. requestSharePermission leads to
			// another opened-state callback, and that callback comes back through here and then
			// starts the picker.
			if (isShare && !isSubsetOf(SHARE_PERMISSIONS, session.getPermissions())) {
				requestSharePermission();
			}
			// the session is open
			else if (isShareByManufacturer && !isSubsetOf(SHARE_PERMISSIONS, session.getPermissions())) {
				requestSharePermission();
			}else if (isShareByManufacturer) {
				// The flag is cleared only after the picker has started, so a later callback
				// cannot start it again. The chosen friend comes back through onActivityResult
				// with request code 2.
				Intent i = new Intent(outer_activity, PickFriendsActivity.class);
				PickFriendsActivity.populateParameters(i, null, false, true);
				outer_activity.startActivityForResult(i, PICK_FRIENDS_MANUFACTURER_ACTIVITY);
				isShareByManufacturer = false;
			} else if (isShare) {
				startPickFriendNow();
				isShare = false;
			}else if (isPublishByManufacturer) {
				publishStoryNowByManufacturer();
				isPublishByManufacturer = false;
			}
			else if (isPublish) {
				publishStoryNow();
				isPublish = false;
			} else if (isInvite) {
				inviteFriendsNow();
				isInvite = false;
			} else if (isGetFriendList && !isSubsetOf(SHARE_PERMISSIONS, session.getPermissions())) {
				requestSharePermission();
			}else if (isGetFriendList && isSubsetOf(SHARE_PERMISSIONS, session.getPermissions())) {
				isGetFriendList = false;
				// "A" loads /me/friends and "B" loads /me/invitable_friends. For any other value
				// the flag is still cleared and nothing is reported.
				if(friendListType.equals("A")){
					getPlayGameFriendsList();
				}else if(friendListType.equals("B")){
					getNonPlayGameFriends();
				}

			}
		}
	}

	/**
	 * An empty subset always counts as contained.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private static void requestSharePermission(){
		Session session = Session.getActiveSession();
		if (session != null){
			Session.NewPermissionsRequest newPermissionsRequest = new Session
					.NewPermissionsRequest(outer_activity,SHARE_PERMISSIONS);
				// Asks for read permissions. The answer comes back through onActivityResult and
				// then through the session callback.
				session.requestNewReadPermissions(newPermissionsRequest);
		}
	}

	/**
	 * Builds a feed dialog bundle from the story JSON. For a JSONArray, element 0 is used when
	 * posting on the user's own wall and element 1 when sharing with a friend. Any other object is
	 * cast to JSONObject. For example, with onMe false and an array of two objects, the second
	 * object's Name, Caption, Description, Link and Picture become name, caption, description,
	 * link and picture. A missing key throws JSONException, and the method then returns null
	 * instead of a partial bundle.
	 */
	static Bundle generateFacebookBundle(Object jObject,boolean onMe,String friendId) {
		Bundle b = new Bundle();
		JSONObject innerJObj;
		try {
			if (jObject.getClass().equals(JSONArray.class)){
				JSONArray transJArr = (JSONArray) jObject;
				if (onMe){
					innerJObj = transJArr.getJSONObject(0);
				} else {
					innerJObj = transJArr.getJSONObject(1);
				}
			} else {
				innerJObj = (JSONObject) jObject;
			}
			String picUrl = innerJObj.getString("Picture");
			// Any picture URL that starts with "https" is replaced by a fixed http image address
			// before it reaches the dialog.
			if (picUrl.startsWith("https"))
			{
				picUrl = "http://www.game-portal.example/images/icon/DX2.png";
			}
			b.putString("name", innerJObj.getString("Name"));
			b.putString("caption", innerJObj.getString("Caption"));
			b.putString("description", innerJObj.getString("Description"));
			b.putString("link", innerJObj.getString("Link"));
			b.putString("picture", picUrl);
			// Only the friend share gets a "to" recipient. A wall post leaves it out.
			if (!onMe){
				b.putString("to", friendId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	private static void publishStoryNowByManufacturer() {

		Session session = Session.getActiveSession();
		// WallBundle is null when a login failure cleared it after the request was made. That case
		// is reported as a system error. When there is no active session, nothing is reported.
		if (WallBundle == null){
			FacebookException ex = new FacebookException("Publish story: System error");
			onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(ex);

		}else if (session != null){
			WebDialog feedDialog = (
					new WebDialog.FeedDialogBuilder(outer_activity,
							Session.getActiveSession(),
							WallBundle))
					.setOnCompleteListener(new WebDialog.OnCompleteListener()
					{

						@SuppressWarnings("deprecation")
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// No error and a post_id means the story was posted. No error and no
							// post_id means the dialog was closed, which is reported as a
							// FacebookException with a cancel message. A
							// FacebookOperationCanceledException or any other error is passed
							// through unchanged.
							if(error == null) {
								final String postId = values.getString("post_id");
								if (postId != null) {
									if (onAldaTiaFBPublishStoryOnMeListener != null) {
										onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(null);

									}
								}else{
									if (onAldaTiaFBPublishStoryOnMeListener != null) {
										FacebookException ex = new FacebookException("Publish story: User clicked the Cancel button");

										onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(ex);
									}
								}
							} else  if(error instanceof FacebookOperationCanceledException){
								if (onAldaTiaFBPublishStoryOnMeListener != null) {
									onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(error);

								}
							}else{
								if (onAldaTiaFBPublishStoryOnMeListener != null) {
									onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(error);

								}
							}
						}
					}
					)
					.build();
			feedDialog.show();
		}

	}



	private static void publishStoryNow() {

		Session session = Session.getActiveSession();

		if (session != null) {
            // The story content is loaded using _shareCode, and the dialog is built only in the
            // completion callback, from the first element of the result.
            AsyncTaskForFB task = new AsyncTaskForFB(outer_activity, _shareCode,new AsyncTaskForFB.OnAldaTiaFBAsyncTaskListener() {
                 public void onAldaTiaFBAsyncTaskCompletion(JSONArray aJsonResult) {
                      Bundle params = AldaTiaFB.generateFacebookBundle(aJsonResult, true, null);
						WebDialog feedDialog = (
                                    new WebDialog.FeedDialogBuilder(outer_activity,
                                                    Session.getActiveSession(),
                                                    params))
                                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onComplete(Bundle values, FacebookException error) {
                                            if (error == null) {
                                                final String postId = values.getString("post_id");
                                                if (postId != null) {
                                                    if (onAldaTiaFBPublishStoryOnMeListener != null) {
                                                        onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(null);
                                                    }
                                                } else {
                                                    if (onAldaTiaFBPublishStoryOnMeListener != null) {
                                                        FacebookException ex = new FacebookException("publish story: User clicked the Cancel button");
                                                        onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(ex);
                                                    }
                                                }

                                            } else if (error instanceof FacebookOperationCanceledException) {
                                                if (onAldaTiaFBPublishStoryOnMeListener != null) {
                                                    onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(error);
                                                }
                                            } else {
                                                if (onAldaTiaFBPublishStoryOnMeListener != null) {
                                                    onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(error);
                                                }
                                            }
                                        }
                                    }
                                    ).build();
                            feedDialog.show();

               }
		   });
			task.fireInTheHole();
       }

	}

	private static void inviteFriendsNow() {
		Bundle params = new Bundle();
		// The text shown in the invite dialog.
		params.putString("message", "邀請好友");

		WebDialog requestsDialog = (
				new WebDialog.RequestsDialogBuilder(outer_activity,
						Session.getActiveSession(),
						params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								if (onAldaTiaFBInviteFriendsListener != null) {
									onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion(error);
								}
							} else {
								if (onAldaTiaFBInviteFriendsListener != null) {
									onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion(error);
								}
							}
						} else {
							// The requests dialog returns a "request" id only when invites were
							// sent. A missing id is reported as a cancel.
							final String requestId = values.getString("request");
							if (requestId != null) {
								if (onAldaTiaFBInviteFriendsListener != null) {
									onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion(null);
								}
							} else {
								if (onAldaTiaFBInviteFriendsListener != null) {
									FacebookException ex = new FacebookException("Invite friends: User clicked the Cancel button");
									onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion(ex);
								}
							}
						}
					}
				}
				)
				.build();
		requestsDialog.show();
	}

	/**
	 * The picker returns the selected friend with request code 1, and onActivityResult handles it.
	 */
	private static void startPickFriendNow(){
		Intent i = new Intent(outer_activity, PickFriendsActivity.class);
		PickFriendsActivity.populateParameters(i, null, false, true);
		outer_activity.startActivityForResult(i,PICK_FRIENDS_ACTIVITY);
	}

	/**
	 * The dialog is built from the stored story fields, with friendId as the recipient.
	 */
	private static void shareContentWithFriendByManufacturer(final String friendId){
		if (Session.getActiveSession() != null) {
			// WallBundle is null when the stored story was cleared by a login failure before the
			// friend was picked.
			if (WallBundle == null){
					FacebookException ex = new FacebookException("Share with friends: System error");
					onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(ex);

			}else {
				WallBundle.putString("to", friendId);
				WebDialog feedDialog = (
						new WebDialog.FeedDialogBuilder(outer_activity,
								Session.getActiveSession(),
								WallBundle))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if (error == null) {
									final String postId = values.getString("post_id");
									if (postId != null) {
										if (onAldaTiaFBShareWithFriendsListener != null) {
											onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(null);

										}
									} else {
										if (onAldaTiaFBShareWithFriendsListener != null) {
											FacebookException ex = new FacebookException("Share with friends: User clicked the Cancel button");
											onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(ex);

										}
									}
								} else if (error instanceof FacebookOperationCanceledException) {
									if (onAldaTiaFBShareWithFriendsListener != null) {
										onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(error);
									}
								} else {
									if (onAldaTiaFBShareWithFriendsListener != null) {
										onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(error);
									}
								}

							}
						}
						)
						.build();

				feedDialog.show();
			}

		}
	}

	private static void shareContentWithFriend(final String friendId) {
		
		if (Session.getActiveSession() != null) {
            // Loads the story using _shareCode, then builds the dialog from the second element of
            // the result, with friendId as the recipient.
            AsyncTaskForFB task = new AsyncTaskForFB(outer_activity, _shareCode,new AsyncTaskForFB.OnAldaTiaFBAsyncTaskListener() {
                public void onAldaTiaFBAsyncTaskCompletion(JSONArray aJsonResult) {
                    Bundle params = AldaTiaFB.generateFacebookBundle(aJsonResult, false, friendId);
						WebDialog feedDialog = (
                                    new WebDialog.FeedDialogBuilder(outer_activity,
		        							Session.getActiveSession(),
		        							params))
                                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onComplete(Bundle values, FacebookException error) {
                                            if (error == null) {
                                                final String postId = values.getString("post_id");
                                                if (postId != null) {
                                                    if (onAldaTiaFBShareWithFriendsListener != null) {
                                                        onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(null);

                                                    }
                                                } else {
                                                    if (onAldaTiaFBShareWithFriendsListener != null) {
                                                        FacebookException ex = new FacebookException("Share with friends: User clicked the Cancel button");
                                                        onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(ex);
                                                    }
                                                }
                                            } else if (error instanceof FacebookOperationCanceledException) {
                                                if (onAldaTiaFBShareWithFriendsListener != null) {
                                                    onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(error);
                                                }
                                            } else {
                                                if (onAldaTiaFBShareWithFriendsListener != null) {
                                                    onAldaTiaFBShareWithFriendsListener.onAldaTiaFBShareWithFriendsCompletion(error);
                                                }
                                            }
                                        }
                                    }
                                    ).build();
		        					feedDialog.show();
                }
            });
            task.fireInTheHole();
        }
		
	}

	/**
	 * Requests /me/friends if a session is open, and always starts a ten second timeout. With no
	 * open session, the listener only receives null after ten seconds.
	 */
	public static void getPlayGameFriendsList()
	{
		Session session = Session.getActiveSession();
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		params.putString("user_friends","public_profile");
		// One per call: whichever of the response and this call's ten second timeout comes first
		// sets it and reports; the other then reports nothing.
		final AtomicBoolean friendcheck = new AtomicBoolean(false);
		if (session != null && session.isOpened()  )
				{
					Request request = new Request(
								    session,
								    "/me/friends",
								    params,
								    HttpMethod.GET,
								    new Request.Callback(){
								 
									 @SuppressWarnings("deprecation")
									 public void onCompleted(Response response) {
										 // A response after the timeout, which reported null, is dropped.
										 if (friendcheck.getAndSet(true)) {
											 return;
										 }
										 if(response!=null){
											 final String responsedata = response.getRawResponse();
											 if(responsedata==null){
												 // A response with no raw body is reported as a list
												 // holding one empty FriendsObj, not as null.
												 friendsObj = new FriendsObj();
								                 list = new ArrayList<FriendsObj>();
								                 list.add(friendsObj);
								                 onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
												 
											 }else{
											        try {
											        	JSONArray data = new JSONObject(responsedata).getJSONArray("data");

                                        // An empty "data" array gives an empty list, because the
                                        // loop body never runs.
                                        list = new ArrayList<FriendsObj>();
                                        for(int i=0;i<data.length();i++)
                                        {
                                            if(data.length() <= 0){

                                                friendsObj = new FriendsObj ();
                                                friendsObj.setFriendsSize(0);
                                            }else 
                                        	{
                                        		JSONObject innerObj = data.getJSONObject(i);
                                                JSONObject picture = innerObj.getJSONObject("picture");
                                                String name = innerObj.getString("name");
                                                String id = innerObj.getString("id");

                                                // Each friend must have picture.data.url. If any
                                                // entry lacks it, a JSONException is thrown and the
                                                // listener receives null.
                                                String url = picture.getJSONObject("data").getString("url");

                                                // Every entry carries the total count. For example,
                                                // with 3 friends each of the 3 entries has
                                                // friendsSize 3 and the message "get friend list
                                                // size: 3".
                                                String txt = "get friend list size: " + data.length();
                                             
                                                friendsObj = new FriendsObj();
                                                friendsObj.setName(name);
                                                friendsObj.setId(id);
                                                friendsObj.setUrl(url);
                                                friendsObj.setFriendsSizeMeg(txt);
                                                friendsObj.setFriendsSize(data.length());
                                               
                                
                                        	}
                                        list.add(friendsObj);
                                        }

                                        onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
									} catch (JSONException e) {
										e.printStackTrace();
										onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
									}
										 }
										 } 
									 }
								});
									request.executeAsync();
							    }
		
		
		
		// reports null if no answer arrived within ten seconds
		Thread th = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// 10000 ms is the ten second limit. The null result is delivered on the UI
					// thread.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					// An interrupted sleep checks immediately, instead of waiting out the rest of
					// the ten seconds.
					reportNoFriendList(friendcheck);
				}

				reportNoFriendList(friendcheck);
			}
			
		});
		th.start();
		
	}
	



	/** Reports null on the UI thread, unless this call's friend list was already reported. */
	private static void reportNoFriendList(AtomicBoolean friendcheck) {
		if (!friendcheck.getAndSet(true)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
				}
			});
		}
	}

	/**
	 * Same flow as getPlayGameFriendsList but against /me/invitable_friends, and this request is
	 * sent without the fields bundle.
	 */
	public static void getNonPlayGameFriends()
	{
		
		Session session = Session.getActiveSession();
		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		params.putString("user_friends","public_profile");
		// One per call: whichever of the response and this call's ten second timeout comes first
		// sets it and reports; the other then reports nothing.
		final AtomicBoolean friendcheck = new AtomicBoolean(false);
		if (session != null && session.isOpened()  )
				{
					Request request = new Request(
								    session,
								    "/me/invitable_friends",
								    null,
								    HttpMethod.GET,
								    new Request.Callback(){
								 
									 @SuppressWarnings("deprecation")
									 public void onCompleted(Response response) {
										 if (friendcheck.getAndSet(true)) {
											 return;
										 }
										 if(response!=null){
											 // A null raw body is reported as a list with one
											 // empty FriendsObj.
											 final String responsedata = response.getRawResponse();
											 if(responsedata==null){
												 friendsObj = new FriendsObj();
								                 list = new ArrayList<FriendsObj>();
								                 list.add(friendsObj);
								                 onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
												 
											 }else{
											        try {
											        	JSONArray data = new JSONObject(responsedata).getJSONArray("data");

                                        list = new ArrayList<FriendsObj>();
                                        for(int i=0;i<data.length();i++)
                                        {
                                            if(data.length() <= 0){

                                                friendsObj = new FriendsObj ();
                                                friendsObj.setFriendsSize(0);
                                            }else 
                                        	{
                                        		JSONObject innerObj = data.getJSONObject(i);
                                                JSONObject picture = innerObj.getJSONObject("picture");
                                                String name = innerObj.getString("name");
                                                String id = innerObj.getString("id");

                                                // Each entry must have picture.data.url, or the
                                                // listener receives null through the JSONException
                                                // path.
                                                String url = picture.getJSONObject("data").getString("url");

                                                String txt = "get friend list size: " + data.length();
                                             
                                                friendsObj = new FriendsObj();
                                                friendsObj.setName(name);
                                                friendsObj.setId(id);
                                                friendsObj.setUrl(url);
                                                friendsObj.setFriendsSizeMeg(txt);
                                                friendsObj.setFriendsSize(data.length());
                                               
                                
                                        	}
                                        list.add(friendsObj);
                                        }

                                        onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
									} catch (JSONException e) {
										e.printStackTrace();
										onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
									}
										 }
										 } 
									 }
								});
									request.executeAsync();
							    }
		
		
		
		// reports null if no answer arrived within ten seconds
		Thread th = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// Ten seconds. The listener receives null on the UI thread if no response
					// arrived.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					reportNoFriendList(friendcheck);
				}

				reportNoFriendList(friendcheck);				
			}
			
		});
		th.start();
		
	}
	
}
