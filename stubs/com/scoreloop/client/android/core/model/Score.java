// Stand-in for the score server's client: a score and its context.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double mResult ;

	/**
	 * aContext is dropped here, whereas the real Score keeps its context and returns it from
	 * getContext.
	 */
	public Score(Double aResult, Map<String, Object> aContext) {
		mResult = aResult ;
	}

	public Double getResult() {
		return mResult ;
	}
}
