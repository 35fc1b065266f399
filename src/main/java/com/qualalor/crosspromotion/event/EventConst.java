/*
 * Status values an EventParams carries to observers through EventManager.
 */
package com.qualalor.crosspromotion.event;

public class EventConst
{
	public enum EP_STATUS
	{
		NONO,
		HTTP_LOADING,
		HTTP_SUCCESS,
		HTTP_FAILED,
	}
}
