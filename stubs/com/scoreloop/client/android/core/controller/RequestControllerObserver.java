// Stand-in for the score server's client: the observer of a request.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidFail(RequestController aRequestController, Exception aException);

	void requestControllerDidReceiveResponse(RequestController aRequestController);
}
