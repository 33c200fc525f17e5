package com.selbedor.datatypes;

import java.util.EventListener;

/**
 * Receives the responses to asynchronous requests.
 */
public interface ResponseListener extends EventListener
{
	public void responseReceived(ResponseEvent event);

	public void responseError(ResponseEvent event);
}
