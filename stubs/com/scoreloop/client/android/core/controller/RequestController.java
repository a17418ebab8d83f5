// Stand-in for the score server's client: a request that answers its observer.
package com.scoreloop.client.android.core.controller;

public abstract class RequestController {
	protected final RequestControllerObserver mObserver ;

	protected RequestController(RequestControllerObserver observer) {
		mObserver = observer ;
	}
}
