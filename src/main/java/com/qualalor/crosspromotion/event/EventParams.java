/*
 * Status and text passed to observers by EventManager.dispatchEvent; the message starts empty.
 */
package com.qualalor.crosspromotion.event;

public class EventParams
{
	public EventConst.EP_STATUS status = EventConst.EP_STATUS.NONO;
	public String message = "";
	
	public EventParams(EventConst.EP_STATUS status)
	{
		this.status=status;
	}

}
