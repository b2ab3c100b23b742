/*
 * Stand-in for db4o's factory of embedded databases (com.db4o.Db4oEmbedded); the library cannot
 * be had from a registry. See ObjectContainer for how the stand-in stores objects.
 */
package com.db4o;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Db4oEmbedded {
	/**
	 * Opens the database file at path, creating an empty one when there is none. A file that
	 * cannot be read as a database makes this throw.
	 */
	public static ObjectContainer openFile(String path) {
		try {
			return new ObjectContainer(path);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
