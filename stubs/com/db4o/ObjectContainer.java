/*
 * Stand-in for the db4o object database (com.db4o.ObjectContainer); the library cannot be had
 * from a registry. It keeps only what the program calls. One database is one XML file written
 * with XStream: a <database> element holding one record per stored object, in which every other
 * stored object it refers to is written as ref="its record's number". So records stay shallow
 * however deep the links run, and shared objects stay shared.
 *
 * How it behaves:
 * - Identity: while a container is open, queries return the very instances that were stored or
 *   read from the file; nothing is copied.
 * - Stored objects: store(x) stores x and every object reachable from x that is not stored yet,
 *   following the fields of the program's classes, the elements of collections and the keys and
 *   values of maps. Strings, numbers, booleans, characters and enum constants are values, not
 *   objects of their own. A deleted object reached this way is stored again, as in db4o.
 * - Queries: query(C) returns every stored instance of C and its subclasses (Object.class: all
 *   of them, collections included), as a new list in the order the objects were first stored;
 *   after reopening, in the file's order. query(Predicate) keeps those its match accepts.
 * - Update depth: commit() writes the current state of every stored object, and stores whatever
 *   has become reachable from them. So a change to a stored object is kept even when the object
 *   is not stored again, where db4o would keep only what was last stored. The program stores what
 *   it changes, so this only keeps more.
 * - Delete: delete(x) takes x out of the stored objects and does not cascade. Objects that still
 *   refer to x keep it in memory, but the file holds null in its place, so after reopening such
 *   references read null, as with db4o (LexiconUpdater repairs them).
 * - Commit: only commit() and close() write the file; close() commits. The file is held open
 *   from opening to close, so if it is deleted meanwhile, a commit goes to the deleted file and
 *   never to a new file made under the same name. The file is rewritten in place, not atomically.
 *   A container still open when the JVM exits is closed then, as db4o's automatic shutdown does.
 * - Opening: a missing or empty file is an empty database; a file that is not such a database
 *   makes opening throw.
 * Stored collections and maps must be of kinds XStream's CollectionConverter and MapConverter
 * take (ArrayList, HashMap and the like), which is all the program stores.
 */
package com.db4o;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.db4o.query.Predicate;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.core.TreeMarshaller;
import com.thoughtworks.xstream.core.TreeMarshallingStrategy;
import com.thoughtworks.xstream.core.TreeUnmarshaller;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.mapper.Mapper;

public class ObjectContainer {
	private static final String DATABASE = "database", REF = "ref", DELETED = "deleted";

	private final FileChannel file;
	private final HierarchicalStreamDriver xml = new XppDriver();
	private final XStream xstream = new XStream(xml);
	/** Every stored object, by identity, with the order in which it was first stored. */
	private final IdentityHashMap<Object, Long> stored = new IdentityHashMap<Object, Long>();
	private final IdentityHashMap<Object, Boolean> deleted = new IdentityHashMap<Object, Boolean>();
	private long storeCount = 0;
	/** While the file is read or written: the records, and each record's number. */
	private List<Object> records;
	private IdentityHashMap<Object, Integer> recordNumbers;
	private final Thread shutdownHook = new Thread(this::close);

	ObjectContainer(String path) throws IOException {
		// XStream's default security already allows collections and maps; the program's own
		// classes are allowed here.
		xstream.allowTypesByWildcard(new String[] {"minenix.**"});
		xstream.setMarshallingStrategy(new Records());
		// Each record fills the instance made for it before reading, so that refs can point
		// to records further on.
		xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
			@SuppressWarnings("rawtypes")
			public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
				Collection collection = (Collection) context.currentObject();
				populateCollection(reader, context, collection);
				return collection;
			}
		});
		xstream.registerConverter(new MapConverter(xstream.getMapper()) {
			@SuppressWarnings("rawtypes")
			public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
				Map map = (Map) context.currentObject();
				populateMap(reader, context, map);
				return map;
			}
		});
		Path filePath = Paths.get(path);
		file = FileChannel.open(filePath, StandardOpenOption.READ, StandardOpenOption.WRITE,
				StandardOpenOption.CREATE);
		try {
			String content = new String(Files.readAllBytes(filePath), StandardCharsets.UTF_8);
			if (!content.isEmpty())
				read(content, path);
		}
		catch (IOException | RuntimeException e) {
			file.close();
			throw e;
		}
		Runtime.getRuntime().addShutdownHook(shutdownHook);
	}

	public void store(Object obj) {
		add(obj);
		reach(obj, true);
	}

	/**
	 * Takes a stored object out; one never stored is ignored.
	 */
	public void delete(Object obj) {
		if (stored.remove(obj) != null)
			deleted.put(obj, true);
	}

	public <T> ObjectSet<T> query(Class<T> extent) {
		ObjectSet<T> result = new ObjectSet<T>();
		for (Object obj : storedInOrder())
			if (extent.isInstance(obj))
				result.add(extent.cast(obj));
		return result;
	}

	public <T> ObjectSet<T> query(Predicate<T> predicate) {
		ObjectSet<T> result = new ObjectSet<T>();
		for (T candidate : query(extentOf(predicate)))
			if (predicate.match(candidate))
				result.add(candidate);
		return result;
	}

	/**
	 * Writes every stored object, and what has become reachable from them, to the file.
	 */
	public void commit() {
		for (Object obj : new ArrayList<Object>(stored.keySet()))
			reach(obj, false);
		records = storedInOrder();
		recordNumbers = new IdentityHashMap<Object, Integer>();
		for (int i = 0; i < records.size(); i++)
			recordNumbers.put(records.get(i), i);
		try {
			Writer out = Channels.newWriter(file.position(0), StandardCharsets.UTF_8);
			HierarchicalStreamWriter writer = xml.createWriter(out);
			writer.startNode(DATABASE);
			for (Object record : records)
				xstream.marshal(record, writer);
			writer.endNode();
			writer.flush();
			file.truncate(file.position());
			file.force(true);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		finally {
			records = null;
			recordNumbers = null;
		}
	}

	/**
	 * Commits and closes. Returns false when the container was already closed.
	 */
	public boolean close() {
		if (!file.isOpen())
			return false;
		if (Thread.currentThread() != shutdownHook)
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		commit();
		try {
			file.close();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return true;
	}

	/**
	 * Makes an empty instance for every record first, then fills each from its record.
	 */
	private void read(String content, String path) throws IOException {
		HierarchicalStreamReader reader = xml.createReader(new StringReader(content));
		if (!reader.getNodeName().equals(DATABASE))
			throw new IOException(path + " is not a database file");
		records = new ArrayList<Object>();
		try {
			while (reader.hasMoreChildren()) {
				reader.moveDown();
				Mapper mapper = xstream.getMapper();
				records.add(newInstance(mapper.defaultImplementationOf(mapper.realClass(reader.getNodeName()))));
				reader.moveUp();
			}
			reader = xml.createReader(new StringReader(content));
			for (Object record : records) {
				reader.moveDown();
				xstream.unmarshal(reader, record);
				reader.moveUp();
				add(record);
			}
		}
		finally {
			records = null;
		}
	}

	private Object newInstance(Class<?> type) throws IOException {
		if (!Collection.class.isAssignableFrom(type) && !Map.class.isAssignableFrom(type))
			return xstream.getReflectionProvider().newInstance(type);
		try {
			return type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	private ArrayList<Object> storedInOrder() {
		ArrayList<Object> objects = new ArrayList<Object>(stored.keySet());
		objects.sort(Comparator.comparing(stored::get));
		return objects;
	}

	private void add(Object obj) {
		deleted.remove(obj);
		stored.putIfAbsent(obj, storeCount++);
	}

	/**
	 * Stores every object reachable from obj that is not stored yet, walking on from each one.
	 * With revive, deleted objects are stored again; without it, the walk stops at them.
	 */
	private void reach(Object obj, boolean revive) {
		Deque<Object> walk = new ArrayDeque<Object>();
		walk.push(obj);
		while (!walk.isEmpty())
			for (Object ref : referencesOf(walk.pop()))
				if (ref != null && !isValue(ref) && !stored.containsKey(ref)
						&& (revive || !deleted.containsKey(ref))) {
					add(ref);
					walk.push(ref);
				}
	}

	private static boolean isValue(Object obj) {
		return obj instanceof String || obj instanceof Number || obj instanceof Boolean
				|| obj instanceof Character || obj instanceof Enum;
	}

	/**
	 * The elements of a collection, the keys and values of a map, or the object fields of any
	 * other object up to its first Java library superclass.
	 */
	private static List<Object> referencesOf(Object obj) {
		List<Object> refs = new ArrayList<Object>();
		if (obj instanceof Collection)
			refs.addAll((Collection<?>) obj);
		else if (obj instanceof Map) {
			refs.addAll(((Map<?, ?>) obj).keySet());
			refs.addAll(((Map<?, ?>) obj).values());
		}
		else
			for (Class<?> c = obj.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass())
				for (Field field : c.getDeclaredFields())
					if (!field.getType().isPrimitive()
							&& (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
						field.setAccessible(true);
						try {
							refs.add(field.get(obj));
						}
						catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
		return refs;
	}

	/**
	 * The type the predicate's match method takes, found by reflection as db4o does.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> extentOf(Predicate<T> predicate) {
		for (Class<?> c = predicate.getClass(); c != Predicate.class; c = c.getSuperclass())
			for (Method method : c.getDeclaredMethods())
				if (method.getName().equals("match") && method.getParameterCount() == 1 && !method.isBridge())
					return (Class<T>) method.getParameterTypes()[0];
		return (Class<T>) Object.class;
	}

	/**
	 * Writes a record's references to other stored objects as their record numbers, and those to
	 * deleted objects as an empty element marked deleted; reads them back as the record's
	 * instance and as null.
	 */
	private class Records extends TreeMarshallingStrategy {
		protected TreeMarshaller createMarshallingContext(HierarchicalStreamWriter writer,
				ConverterLookup converterLookup, Mapper mapper) {
			return new TreeMarshaller(writer, converterLookup, mapper) {
				private boolean inRecord = false;

				protected void convert(Object item, Converter converter) {
					Integer number = recordNumbers.get(item);
					if (inRecord && number != null)
						this.writer.addAttribute(REF, number.toString());
					else if (deleted.containsKey(item))
						this.writer.addAttribute(DELETED, "true");
					else {
						inRecord = true;
						super.convert(item, converter);
					}
				}
			};
		}

		protected TreeUnmarshaller createUnmarshallingContext(Object root,
				HierarchicalStreamReader reader, ConverterLookup converterLookup, Mapper mapper) {
			return new TreeUnmarshaller(root, reader, converterLookup, mapper) {
				@SuppressWarnings("rawtypes")
				protected Object convert(Object parent, Class type, Converter converter) {
					String number = this.reader.getAttribute(REF);
					if (number != null)
						return records.get(Integer.parseInt(number));
					if (this.reader.getAttribute(DELETED) != null)
						return null;
					return super.convert(parent, type, converter);
				}
			};
		}
	}
}
