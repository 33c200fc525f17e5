package com.selbedor.datatypes;

import java.util.EventObject;

/**
 * Carries the response to an asynchronous request.
 */
public class ResponseEvent extends EventObject
{
	private Object response;

	/**
	 * @param source   the object that answered the request
	 * @param response the answer, or the exception when the request failed
	 */
	public ResponseEvent(Object source, Object response)
	{
		super(source);
		this.response = response;
	}

	public Object getResponse()
	{
		return response;
	}

	public String toString()
	{
		return getClass().getName() + "[source=" + getSource() + ", response=" + response + "]";
	}
}
