/*
 * Process-wide registry that maps event keys to lists of observers and calls each observer's
 * onEvent in registration order, on the thread that called dispatchEvent. One lazily created
 * instance holds the map, so an observer stays referenced until removeObserver is called for it.
 */
package com.qualalor.crosspromotion.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventManager
{
	private static EventManager instance = null;
	private Map<String, ArrayList<EventObserver>> observersByEvent = new HashMap<String, ArrayList<EventObserver>>();

	public static EventManager getInstance()
	{
		if (instance == null) instance = new EventManager();
		return instance;
	}

	public void addObserver(String key, EventObserver observer)
	{
		if (TextUtils.isEmpty(key)) return;
		if (observer == null) return;

		ArrayList<EventObserver> observers = null;
		if (observersByEvent.containsKey(key))
		{
			observers = observersByEvent.get(key);
		}
		else
		{
			observers = new ArrayList<EventObserver>(1);
			observersByEvent.put(key, observers);
		}
		// Duplicates are not checked, so an observer added twice is notified twice per dispatch.
		observers.add(observer);
	}

	public void removeObserver(String key, EventObserver observer)
	{
		if (TextUtils.isEmpty(key)) return;
		if (observer == null) return;
		if (!observersByEvent.containsKey(key)) return;
		// ArrayList.remove drops only the first matching entry, and an emptied list stays in the
		// map under its key.
		observersByEvent.get(key).remove(observer);
	}

	public void dispatchEvent(String key, EventParams params)
	{
		if (TextUtils.isEmpty(key)) return;
		// A null params drops the event, so observers never receive null from here.
		if (params == null) return;
		if (!observersByEvent.containsKey(key)) return;

		for (EventObserver observer : observersByEvent.get(key))
		{
			observer.onEvent(params);
		}
	}
}
