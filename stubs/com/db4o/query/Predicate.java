/*
 * Stand-in for db4o's native query predicate (com.db4o.query.Predicate); the library cannot be
 * had from a registry. ObjectContainer.query(Predicate) offers it every stored object of the
 * type its match method takes and keeps those it accepts.
 */
package com.db4o.query;

public abstract class Predicate<T> {
	public abstract boolean match(T candidate);
}
