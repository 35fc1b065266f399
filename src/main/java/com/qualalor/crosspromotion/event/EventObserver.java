package com.qualalor.crosspromotion.event;

/**
 * Receives the events it is registered for with EventManager.addObserver.
 */
public interface EventObserver
{
	void onEvent(EventParams params);
}
