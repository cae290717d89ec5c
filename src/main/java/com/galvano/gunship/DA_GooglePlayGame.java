/*
 * Connects a Google Play Games client and serves native messages prefixed "gpg" for achievements
 * and leaderboards, keeping loaded achievements as one delimited string. onCreate builds the
 * client, the first onStart connects, and each onConnected reloads the achievement cache that
 * getAchievements returns. A failed connection that has a resolution starts the sign-in screen,
 * and an OK result from it connects again. Every API call checks isConnected first and silently
 * does nothing when offline; all of them need onCreate to have built the client.
 */
package com.galvano.gunship;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.List;

public final class DA_GooglePlayGame extends DummyActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

	static final String TAG = "GUNSHIP GPG";

	// google play game services
	public class AchievementData {
		public String id;
		public int type;
		public int status;
		public int step;
	}
	/**
	 * Passed to startResolutionForResult and matched in onActivityResult, where an OK result
	 * triggers a reconnect.
	 */
	private static final int REQUEST_SIGN_IN = 9001;
	private static final int REQUEST_LEADERBOARD = 9002;
	private static final int REQUEST_ACHIEVEMENTS = 9003;
	private static final int REQUEST_GET_ACHIEVEMENTS = 9004;
	/**
	 * Compared against the result code, not the request code, in onActivityResult.
	 */
	private static final int RESPONSE_LOGOUT = 10001;
	private GoogleApiClient mGoogleApiClient;

	private boolean m_google_play_game_enable = false;
	/**
	 * Stays "" until the first successful load, so getAchievementsSize reports "0" before then.
	 */
	private String m_google_play_game_achievements = "";
	/**
	 * Set the first time onStart finds the client disconnected. Later onStart calls never connect,
	 * which leaves reconnection to suspension, the sign-in result and the ResolutionGpgSignIn
	 * message.
	 */
	private boolean m_First_Login = false;

	// google play game services
	public void GpgDisplayAchievement() {
		if( mGoogleApiClient.isConnected() ) {
			main_activity.startActivityForResult(
					Games.Achievements.getAchievementsIntent( mGoogleApiClient ),
					REQUEST_ACHIEVEMENTS);
		}
	}
	public void GpgDisplayLeaderboard( String leaderboard ) {
		if( mGoogleApiClient.isConnected() ) {
			main_activity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent( mGoogleApiClient, leaderboard ),
					REQUEST_LEADERBOARD);
		}
	}
	public String GpgGetAchievements() {
		return m_google_play_game_achievements;
	}
	public String GpgGetAchievementsSize() {
		// This is the character length of the cached text, not the achievement count.
		return "" + m_google_play_game_achievements.length();
	}
	public void GpgIncrementAchievement( String id, int value ) {
		if( mGoogleApiClient.isConnected() ) {
			Games.Achievements.increment( mGoogleApiClient, id, value );
		}
	}
	public void GpgLoadAchievements() {
		if( mGoogleApiClient.isConnected() ) {
			ResultCallback<Achievements.LoadAchievementsResult> callback =
					new ResultCallback<Achievements.LoadAchievementsResult>() {
						@Override
						public void onResult( Achievements.LoadAchievementsResult results ) {
							// A non-zero status means the load failed, and the previous cache is
							// kept.
							if( 0 != results.getStatus().getStatusCode() ) {
								return;
							}

							AchievementBuffer	achievementBuffer = results.getAchievements();
							int size = achievementBuffer.getCount();
							// The count comes first, then one segment per achievement, with a step
							// field only for incremental ones. Two achievements give
							// "2/id/<a>/type/<t>/status/<s>/step/<n>/id/<b>/type/<t>/status/<s>".
							m_google_play_game_achievements = "" + size;
							for( int i=0; i<size; ++i ) {
								Achievement achievement = achievementBuffer.get( i );
								m_google_play_game_achievements += "/id/" + achievement.getAchievementId();
								m_google_play_game_achievements += "/type/" + achievement.getType();
								m_google_play_game_achievements += "/status/" + achievement.getState();
								if( achievement.getType() == Achievement.TYPE_INCREMENTAL ) {
									m_google_play_game_achievements += "/step/" + achievement.getCurrentSteps();
								}
							}
							// Releases the buffer's data after every entry has been read.
							achievementBuffer.close();

							Log.d( TAG, "GpgLoadAchievements : " + m_google_play_game_achievements );
						}
			        };
			// Passing false allows cached data instead of forcing a server reload. The result
			// arrives later on the callback, so the cache stays stale until then.
			Games.Achievements.load( mGoogleApiClient, false ).setResultCallback( callback );
			
		}
	}
	public void GpgSetAchievementSteps( String id, int steps ) {
		if( mGoogleApiClient.isConnected() ) {
			Games.Achievements.setSteps( mGoogleApiClient, id, steps );
		}
	}
	public void GpgSubmitLeaderboardScore( String leaderboard, int score ) {
		if( mGoogleApiClient.isConnected() ) {
			Games.Leaderboards.submitScore( mGoogleApiClient, leaderboard, score );
		}
	}
	public void GpgUnlockAchievement( String id ) {
		if( mGoogleApiClient.isConnected() ) {
			Games.Achievements.unlock( mGoogleApiClient, id );
		}
	}

	// constructor
	public DA_GooglePlayGame() {
	}

	public int string2i( String str ) {
		try {
			// Null or non-numeric text yields 0 rather than an exception.
			return Integer.valueOf( str );
		} catch( Exception e ) {
			return 0;
		}
	}
	public String resourcesString( String str ) {
		Resources resource = main_activity.getResources();
		// Messages carry a string resource name, which is resolved here to its text. An unknown
		// name gives identifier 0, getString throws, and onCppMessage logs the failure.
		return resource.getString(resource.getIdentifier(str, "string", main_activity.getPackageName()));
	}

	// jni message.
	@Override
	public String onCppMessage( List<String> messages ) {
		String now = null;
		try {

			// Messages for other handlers return "" so that ActivityManager keeps asking the rest.
			if( false == messages.get( 0 ).equals( "gpg" ) ) {
				return "";
			}

			now = messages.get( 1 );
			if( now.equals( "setAchievementSteps" ) ) {
				GpgSetAchievementSteps( resourcesString( messages.get( 2 ) ), string2i( messages.get( 3 ) ) );
			}
			else if( now.equals( "incrementAchievement" ) ) {
				GpgIncrementAchievement( resourcesString( messages.get( 2 ) ), string2i( messages.get( 3 ) ) );
			}
			else if( now.equals( "unlockAchievement" ) ) {
				GpgUnlockAchievement( resourcesString( messages.get( 2 ) ) );
			}
			else if( now.equals( "displayAchievement" ) ) {
				GpgDisplayAchievement();
			}
			else if( now.equals( "getAchievementsSize" ) ) {
				return GpgGetAchievementsSize();
			}
			else if( now.equals( "getAchievements" ) ) {
				return GpgGetAchievements();
			}
			else if( now.equals( "submitLeaderboardScore" ) ) {
				GpgSubmitLeaderboardScore( resourcesString( messages.get( 2 ) ), string2i( messages.get( 3 ) ) );
			}
			else if( now.equals( "displayLeaderboard" ) ) {
				GpgDisplayLeaderboard( resourcesString(messages.get( 2 ) ) );
			}
			else if( now.equals( "IsGpgConnected" ) ) {
				String bGoogleLogin = "false";
				if (true == mGoogleApiClient.isConnected()) {
					bGoogleLogin = "true";
				}
				Log.d( TAG, "Gpg Connect status =" + bGoogleLogin);
				return bGoogleLogin;
			}
			else if( now.equals( "ResolutionGpgSignIn" ) )
			{
				// Dropping the connection and calling the suspension handler forces a fresh
				// connect, which can end in onConnectionFailed and the sign-in flow.
				mGoogleApiClient.disconnect();
				onConnectionSuspended(0);
			}

			Log.d( TAG, now + " done." );
		} catch( Exception e ) {
			if( now == null ) {
				Log.d( TAG, "SendGpgRequest failed!" );
			} else {
				Log.d( TAG, now + " failed!" );
			}
			Log.d( TAG, e.getMessage() );
		}
		return "";
	}

	// activity
	@Override
	public void onActivityResult( int requestCode, int responseCode, Intent intent ) {
		super.onActivityResult( requestCode, responseCode, intent );
		Log.d( TAG,
				"onActivityResult with requestCode=" + requestCode
				+ ", responseCode=" + responseCode + ", intent=" + intent );

		// Only an OK result for the sign-in request reconnects; leaderboard and achievement
		// screens returning OK do nothing here.
		if( Activity.RESULT_OK == responseCode ) {
			if( REQUEST_SIGN_IN == requestCode ) {
				mGoogleApiClient.connect();
			}
		} else if( RESPONSE_LOGOUT == responseCode ) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		try {
			mGoogleApiClient = new GoogleApiClient.Builder( main_activity )
					.addConnectionCallbacks( this )
					.addOnConnectionFailedListener( this )
					.addApi( Games.API )
					.addScope( Games.SCOPE_GAMES )
					.build();

			m_google_play_game_enable = true;

			Log.d( TAG, "google-play-game enable." );
		} catch( Exception e ) {
			// If building fails, the client stays null, and the catch blocks in onStart and
			// onCppMessage absorb the resulting exceptions.
			m_google_play_game_enable = false;

			Log.d( TAG, "google-play-game disable!" );
			Log.d( TAG, e.toString() );
		}
	}

	@Override
	public void onStart() {
		try {
			super.onStart();
			if (m_First_Login == false) {
				if (mGoogleApiClient.isConnected() == false) {
					m_First_Login = true;
					mGoogleApiClient.connect();
				}
			}
			Log.d( TAG, "onStart done." );
		} catch( Exception e ) {
			Log.d( TAG, "onStart failed!" );
			Log.d( TAG, e.getMessage() );
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected() called. Sign in successful!");
		Log.d("kas", "Test Game ID" + Games.Players.getCurrentPlayerId(mGoogleApiClient));
		// Each connection, including reconnects, refreshes the achievement cache.
		GpgLoadAchievements();
	}

	@Override
	public void onConnectionSuspended(int cause) {		// suspended connection
		Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
		try {
			mGoogleApiClient.connect();
			Log.d(TAG, "reconnect done.");
		} catch (Exception e) {
			Log.d(TAG, "reconnect failed!");
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {		// connection failed by some reason
		// Start the resolution flow if one is available
		Log.d(TAG, "onConnectionFailed() called, result: " + result);

		// Without a resolution nothing else is tried, and the client stays disconnected until
		// another path calls connect.
		if (result.hasResolution()) {
			try{
				// The outcome comes back through onActivityResult with REQUEST_SIGN_IN.
				result.startResolutionForResult(main_activity, REQUEST_SIGN_IN);
				Log.d(TAG, "startResolutionForResult done.");
			} catch (Exception e) {
				Log.d(TAG, "startResolutionForResult failed!");
				Log.d(TAG, e.getMessage());
			}
		}
	}
}
