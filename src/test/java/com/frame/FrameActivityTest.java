/*
 * Drives the app under Robolectric. Each test starts from a resumed FrameActivity, calls GameMG's
 * static entry points as the engine would, and then checks what can be seen: the surface bitmap,
 * the banner's window, dialogs, started intents and AudioTrack state. Many effects are posted to
 * the main looper, so the helpers drain it before checking. The score board lives in a static
 * list, so score checks use contains and do not expect an exact list.
 */
package com.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import com.yaksherin.bartendermixgenius.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
	private ActivityController<FrameActivity> controller ;
	private FrameActivity activity ;

	@Before
	public void start() {
		// setup() takes the activity through create, start, resume and visible. The controller is
		// kept so that tests can drive later lifecycle steps.
		controller = Robolectric.buildActivity(FrameActivity.class).setup() ;
		activity = controller.get() ;
	}

	private static void idle() {
		// Runs every task queued on the main looper, which is where redraws, dialog results and
		// score replies are posted.
		shadowOf(Looper.getMainLooper()).idle() ;
	}

	/** The banner's window, or null once it is removed. */
	private static View banner() {
		// Searches every window Robolectric tracks, not the activity's own views, so the banner is
		// found whichever window it was added to.
		for( View view : WindowManagerGlobal.getInstance().getWindowViews() ) {
			if( view.findViewById(R.id.AdView) != null ) {
				return view ;
			}
		}
		return null ;
	}

	/**
	 * Acts on the most recently shown dialog, so that dialog must have been opened just before the
	 * call.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() ;
		dialog.getButton(button).performClick() ;
		idle() ;
		return dialog ;
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity() ;
	}

	/**
	 * Takes the next started intent off the queue, so successive calls check successive starts in
	 * order.
	 */
	private void assertOpens(String url) {
		Intent view = nextStarted() ;
		assertEquals(Intent.ACTION_VIEW, view.getAction()) ;
		assertEquals(url, view.getDataString()) ;
	}

	/** The leaderboard's rows as scores; the ranks must count up from 1. */
	private static List<Double> board(Intent intent) {
		// Builds a fresh LeaderboardActivity on each call, so the rows show the board as it is at
		// that moment.
		ListView list = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get().getListView() ;
		List<Double> scores = new ArrayList<Double>() ;
		for( int i = 0 ; i < list.getCount() ; i++ ) {
			// A row such as "2. 40.0" splits on a literal ". " into "2" and "40.0". The dot is
			// escaped because split takes a regex.
			String[] row = list.getItemAtPosition(i).toString().split("\\. ") ;
			assertEquals(String.valueOf(i + 1), row[0]) ;
			scores.add(Double.valueOf(row[1])) ;
		}
		return scores ;
	}

	// job 1; README names this test as the start
	@Test
	public void startsTheGame() {
		Bitmap surface = GameMG.mGameView.GetSurfaceBitmap() ;
		// Robolectric's display is 320x470 in portrait: the landscape game takes it as 470x320
		assertEquals(470, surface.getWidth()) ;
		assertEquals(320, surface.getHeight()) ;
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation()) ;
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) ;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content) ;
		// The game view is the first child of a container that is itself the first child of the
		// content frame.
		assertSame(GameMG.mGameView, ((ViewGroup) content.getChildAt(0)).getChildAt(0)) ;
		assertEquals(View.VISIBLE, banner().getVisibility()) ;
	}

	// job 2
	@Test
	public void updateScreenRedrawsFromTheSurface() {
		GameView view = GameMG.mGameView ;
		view.GetSurfaceBitmap().setPixel(5, 6, Color.RED) ;
		// The rectangle (5, 6)-(6, 7) covers just the red pixel set above.
		GameMG.UpdateScreen(5, 6, 6, 7) ;
		// the redraw is posted to the UI thread
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle()) ;
		idle() ;
		// Renders the view into a new bitmap, so the red pixel read back must have come through
		// onDraw.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888) ;
		view.draw(new Canvas(shown)) ;
		assertEquals(Color.RED, shown.getPixel(5, 6)) ;
	}

	// job 3
	@Test
	public void touchesReachTheEngine() {
		Bitmap surface = GameMG.mGameView.GetSurfaceBitmap() ;
		int[][] touches = { { MotionEvent.ACTION_DOWN, 10, 20 }, { MotionEvent.ACTION_MOVE, 30, 40 }, { MotionEvent.ACTION_UP, 50, 60 } } ;
		for( int[] touch : touches ) {
			// The arguments are downTime, eventTime, action, x, y and metaState. Each event must
			// be consumed and must turn the surface white at its point.
			assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0))) ;
			assertEquals(Color.WHITE, surface.getPixel(touch[1], touch[2])) ;
		}
		// A cancel must leave its point black, unlike down, move and up.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 70, 80, 0)) ;
		assertEquals(Color.BLACK, surface.getPixel(70, 80)) ;
	}

	// job 4
	@Test
	public void lifecycleShowsHidesAndRemovesTheBanner() {
		controller.pause() ;
		assertEquals(View.INVISIBLE, banner().getVisibility()) ;
		controller.resume() ;
		assertEquals(View.VISIBLE, banner().getVisibility()) ;
		controller.windowFocusChanged(false) ;
		assertEquals(View.INVISIBLE, banner().getVisibility()) ;
		controller.windowFocusChanged(true) ;
		assertEquals(View.VISIBLE, banner().getVisibility()) ;
		// finish() comes first so that isFinishing is true when destroy runs. After that the
		// banner's window must be gone.
		activity.finish() ;
		controller.pause().stop().destroy() ;
		idle() ;
		assertNull(banner()) ;
	}

	// job 5
	@Test
	public void windowShowsOnlyInTheGamesOrientation() {
		// Android's activity thread marks a resumed activity visible from the server; Robolectric does not
		ReflectionHelpers.setField(activity, "mVisibleFromServer", true) ;
		Configuration config = new Configuration(activity.getResources().getConfiguration()) ;
		config.orientation = Configuration.ORIENTATION_PORTRAIT ;
		controller.configurationChange(config) ;
		// Getting the same instance back means the activity handled the change itself and was not
		// recreated.
		assertSame(activity, controller.get()) ;
		// Portrait hides the whole decor view, and returning to landscape shows it again.
		assertEquals(View.INVISIBLE, activity.getWindow().getDecorView().getVisibility()) ;
		config.orientation = Configuration.ORIENTATION_LANDSCAPE ;
		controller.configurationChange(config) ;
		assertEquals(View.VISIBLE, activity.getWindow().getDecorView().getVisibility()) ;
	}

	// job 6
	@Test
	public void backOpensTheQuitDialog() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) ;
		assertEquals(View.INVISIBLE, banner().getVisibility()) ;
		// The neutral button of the quit dialog opens the publisher page. Negative then brings the
		// banner back, and positive finishes the activity.
		AlertDialog dialog = click(AlertDialog.BUTTON_NEUTRAL) ;
		assertEquals("Quit Game", shadowOf(dialog).getTitle()) ;
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()) ;
		assertOpens(activity.getString(R.string.pub_url)) ;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null) ;
		click(AlertDialog.BUTTON_NEGATIVE) ;
		assertEquals(View.VISIBLE, banner().getVisibility()) ;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null) ;
		click(AlertDialog.BUTTON_POSITIVE) ;
		assertTrue(activity.isFinishing()) ;
	}

	// job 7
	@Test
	public void menuItemsDoTheirJobs() {
		Menu menu = new RoboMenu(activity) ;
		activity.onCreateOptionsMenu(menu) ;
		String[] titles = { "Feedback", "More", "Rate", "Quit" } ;
		for( int i = 0 ; i < titles.length ; i++ ) {
			assertEquals(titles[i], menu.findItem(i).getTitle()) ;
		}
		activity.onOptionsItemSelected(menu.findItem(0)) ;
		// The mail intent is wrapped in the started intent's EXTRA_INTENT, as a chooser does.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT) ;
		assertEquals(Intent.ACTION_SENDTO, mail.getAction()) ;
		assertEquals("mailto:" + activity.getString(R.string.feedback_mail), mail.getDataString()) ;
		// The subject joins the app name, device model, OS release and device name with '+'.
		assertEquals(activity.getString(R.string.app_name) + "+" + Build.MODEL + "+" + Build.VERSION.RELEASE + "+" + Build.DEVICE,
				mail.getStringExtra(Intent.EXTRA_SUBJECT)) ;
		activity.onOptionsItemSelected(menu.findItem(1)) ;
		assertOpens(activity.getString(R.string.pub_url)) ;
		activity.onOptionsItemSelected(menu.findItem(2)) ;
		// The rate dialog's positive button opens the app page and leaves the banner hidden. Its
		// negative button shows the banner again.
		assertEquals("Rate Game", shadowOf(click(AlertDialog.BUTTON_POSITIVE)).getTitle()) ;
		assertOpens(activity.getString(R.string.app_url)) ;
		assertEquals(View.INVISIBLE, banner().getVisibility()) ;
		activity.onOptionsItemSelected(menu.findItem(2)) ;
		click(AlertDialog.BUTTON_NEGATIVE) ;
		assertEquals(View.VISIBLE, banner().getVisibility()) ;
		activity.onOptionsItemSelected(menu.findItem(3)) ;
		assertEquals("Quit Game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()) ;
	}

	// job 8
	@Test
	public void submittedScoreShowsTheDialogsAndOpensTheBoard() {
		GameMG.FSCommand2("score", "12.5") ;
		// Runs only the first queued task, so the submit dialog can be seen while open, before the
		// stub's posted reply dismisses it and clears the field.
		shadowOf(Looper.getMainLooper()).runOneTask() ;
		assertTrue(FrameActivity.mSubmitDialog.isShowing()) ;
		idle() ;
		assertNull(FrameActivity.mSubmitDialog) ;
		AlertDialog submitted = click(AlertDialog.BUTTON_POSITIVE) ;
		assertEquals(activity.getString(R.string.score_submitted), shadowOf(submitted).getMessage()) ;
		Intent leaderboard = nextStarted() ;
		assertEquals(LeaderboardActivity.class.getName(), leaderboard.getComponent().getClassName()) ;
		assertTrue(board(leaderboard).contains(12.5)) ;
		// A result that is not a number reaches the board as 0.0.
		GameMG.FSCommand2("score", "abc") ;
		idle() ;
		assertTrue(board(leaderboard).contains(0.0)) ;
	}

	// job 9
	@Test
	public void scoreboardListsTheScoresHighestFirst() {
		GameMG.FSCommand2("score", "3") ;
		idle() ;
		GameMG.FSCommand2("score", "40") ;
		idle() ;
		GameMG.FSCommand("controlboard") ;
		// "controlboard" must start no activity, while "scoreboard" opens the leaderboard.
		assertNull(nextStarted()) ;
		GameMG.FSCommand("scoreboard") ;
		List<Double> scores = board(nextStarted()) ;
		assertTrue(scores.contains(3.0) && scores.contains(40.0)) ;
		// Checks that the whole board never increases, because scores from elsewhere may sit
		// between 40 and 3.
		for( int i = 1 ; i < scores.size() ; i++ ) {
			assertTrue(scores.get(i - 1) >= scores.get(i)) ;
		}
	}

	// job 10
	@Test
	public void soundPlaysPcmOnTheMusicStream() {
		final List<byte[]> written = new ArrayList<byte[]>() ;
		// The shadow reports each buffer passed to write, so the test sees the exact bytes.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				written.add(data) ;
			}
		} ;
		ShadowAudioTrack.addAudioDataListener(listener) ;
		assertNotEquals(0, GameMG.OpenSound(22050, 1, 16, 4096)) ;
		// Only the first 3 of the 4 samples are passed, so 9 is never written and the call returns
		// 3.
		assertEquals(3, GameMG.PlayPCM(new short[] { 1, -2, 0x0304, 9 }, 3)) ;
		ShadowAudioTrack.removeAudioDataListener(listener) ;
		// Little-endian: 1 gives 01 00, -2 (0xFFFE) gives FE FF, read as -2 and -1, and 0x0304
		// gives 04 03.
		assertArrayEquals(new byte[] { 1, 0, -2, -1, 4, 3 }, written.get(0)) ;
		AudioTrack track = GameMG.mSoundPlay.mTrack ;
		assertEquals(AudioManager.STREAM_MUSIC, track.getAudioAttributes().getVolumeControlStream()) ;
		// The sound command pauses and resumes the open track without replacing it, so the same
		// track object is checked.
		GameMG.FSCommand2("sound", "false") ;
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState()) ;
		GameMG.FSCommand2("sound", "true") ;
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState()) ;
		GameMG.CloseSound() ;
		assertNull(GameMG.mSoundPlay.mTrack) ;
	}

	@Test
	public void soundCommandBeforeOpenSoundDoesNothing() {
		// Before OpenSound there is no track, and both sound commands must neither fail nor open
		// one.
		GameMG.FSCommand2("sound", "false") ;
		GameMG.FSCommand2("sound", "true") ;
		assertNull(GameMG.mSoundPlay.mTrack) ;
	}

	// job 11
	@Test
	public void adsCommandHidesAndShowsTheBanner() {
		GameMG.FSCommand2("ads", "false") ;
		idle() ;
		assertEquals(View.INVISIBLE, banner().getVisibility()) ;
		GameMG.FSCommand2("ads", "true") ;
		idle() ;
		assertEquals(View.VISIBLE, banner().getVisibility()) ;
	}

	// job 12
	@Test
	public void urlCommandOpensTheLink() {
		GameMG.FSCommand2("url", "https://example.com/game") ;
		assertOpens("https://example.com/game") ;
	}

	// job 13
	@Test
	public void savedValuesAreReadBack() {
		GameMG.FSCommand2_SetVar("save", "level", "7") ;
		assertEquals("7", GameMG.FSCommand2_GetVar("save", "level")) ;
		// A key that was never set reads back as an empty string, not null.
		assertEquals("", GameMG.FSCommand2_GetVar("save", "missing")) ;
	}
}
