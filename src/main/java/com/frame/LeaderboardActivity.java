/*
 * Reads the board once, in onCreate, so the list is a snapshot: scores submitted while it is open
 * appear only when the activity is created again. Each score becomes a plain string row for a
 * stock one-line adapter.
 */
package com.frame;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the scores on the score server's board, highest first, one row each with its rank.
 */
public class LeaderboardActivity extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Score> scores = ScoreController.getScores() ;
		Collections.sort(scores, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				// Comparing b with a reverses the natural Double order. Collections.sort is
				// stable, so equal results keep their board order.
				return b.getResult().compareTo(a.getResult()) ;
			}
		}) ;
		List<String> rows = new ArrayList<String>() ;
		for( int i = 0 ; i < scores.size() ; i++ ) {
			// Results print as Double values, so a score of 40 in second place shows as "2. 40.0".
			rows.add((i + 1) + ". " + scores.get(i).getResult()) ;
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows)) ;
	}
}
