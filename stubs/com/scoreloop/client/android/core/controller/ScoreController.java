// Stand-in for the score server: it keeps the submitted scores on a board in memory and answers
// on the main thread, as a server's reply would come.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

public class ScoreController extends RequestController {
	private static final List<Score> sBoard = new ArrayList<Score>() ;

	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	/** The scores on the board, in the order they were submitted. */
	public static synchronized List<Score> getScores() {
		return new ArrayList<Score>(sBoard) ;
	}

	public void submitScore(Score score) {
		synchronized (ScoreController.class) {
			sBoard.add(score) ;
		}
		// Always answers with success, whereas the real controller calls requestControllerDidFail
		// when a submission fails. The reply is posted, so observers see it only once the main
		// looper runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mObserver.requestControllerDidReceiveResponse(ScoreController.this) ;
			}
		}) ;
	}
}
