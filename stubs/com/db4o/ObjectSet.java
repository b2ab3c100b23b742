/*
 * Stand-in for db4o's query result (com.db4o.ObjectSet); the library cannot be had from a
 * registry. A snapshot list that is also a cursor over itself: the cursor starts before the first
 * element, and only next() moves it.
 */
package com.db4o;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectSet<T> extends ArrayList<T> implements Iterator<T> {
	private static final long serialVersionUID = 1L;
	private int cursor = 0;

	public boolean hasNext() {
		return cursor < size();
	}

	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return get(cursor++);
	}
}
