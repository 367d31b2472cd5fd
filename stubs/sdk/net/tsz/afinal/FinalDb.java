/*
 * Stand-in for FinalDb of afinal (not served on Maven Central): a small working ORM on Android's
 * SQLite, with the calls the app makes (create, save, findAll, findAllByWhere, update, delete,
 * deleteByWhere, deleteAll); a where condition is used as the caller writes it, as afinal does.
 * A bean's table is named by @Table or made from its class name; its columns are the bean's own
 * non-static fields of simple types; its key is the field marked @Id, else a field named "id" or
 * "_id" (an int/long key is given by SQLite on save; update and delete find the row by it).
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<String> checked = new HashSet<String>();

	private FinalDb(Context context) {
		db = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** The database of the app (one per process), debug is ignored. */
	public static synchronized FinalDb create(Context context, boolean isDebug) {
		String key = context.getApplicationContext() != null ? context.getApplicationContext().getPackageName()
				: context.getPackageName();
		FinalDb fd = instances.get(key);
		if (fd == null || !fd.db.isOpen()) {
			fd = new FinalDb(context);
			instances.put(key, fd);
		}
		return fd;
	}

	/** Inserts the bean; an int/long key field gets the new row id. */
	public synchronized void save(Object entity) {
		Class<?> clazz = entity.getClass();
		check(clazz);
		Field key = keyField(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				if (f.equals(key) && isAutoKey(f)) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Number) {
					values.put(f.getName(), v.toString());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
			long id = db.insert(table(clazz), null, values);
			// Every save here writes the new row id back into an int or long key; afinal's save
			// leaves the bean's key unset, and only its saveBindId copies the id.
			if (key != null && isAutoKey(key) && id != -1) {
				if (key.getType() == int.class || key.getType() == Integer.class) {
					key.set(entity, (int) id);
				} else {
					key.set(entity, id);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every row of the bean's table, in insertion order. */
	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/**
	 * The rows of the bean's table that strWhere (an SQL condition, as the caller writes it; empty
	 * or null: all rows) selects, in insertion order.
	 */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		check(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, empty(strWhere) ? null : strWhere, null, null, null, null);
		try {
			while (c.moveToNext()) {
				T t = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(t, c.getString(i));
					} else if (type == int.class || type == Integer.class) {
						f.set(t, c.getInt(i));
					} else if (type == long.class || type == Long.class) {
						f.set(t, c.getLong(i));
					} else if (type == double.class || type == Double.class) {
						f.set(t, c.getDouble(i));
					} else if (type == float.class || type == Float.class) {
						f.set(t, c.getFloat(i));
					} else if (type == boolean.class || type == Boolean.class) {
						f.set(t, c.getInt(i) != 0);
					}
				}
				list.add(t);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** Deletes every row of the bean's table. */
	public synchronized void deleteAll(Class<?> clazz) {
		check(clazz);
		db.delete(table(clazz), null, null);
	}

	/** Deletes the rows that strWhere (an SQL condition, as the caller writes it) selects. */
	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		check(clazz);
		db.delete(table(clazz), empty(strWhere) ? null : strWhere, null);
	}

	/** Deletes the bean's row, found by its key; a bean without a key value is left alone. */
	public synchronized void delete(Object entity) {
		Class<?> clazz = entity.getClass();
		check(clazz);
		Field key = keyField(clazz);
		Object id = keyValue(entity, key);
		if (id == null) {
			return;
		}
		db.delete(table(clazz), "\"" + key.getName() + "\"=?", new String[] { id.toString() });
	}

	/** Writes the bean's fields to its row, found by its key; a bean without a key value is left alone. */
	public synchronized void update(Object entity) {
		Class<?> clazz = entity.getClass();
		check(clazz);
		Field key = keyField(clazz);
		Object id = keyValue(entity, key);
		if (id == null) {
			return;
		}
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				if (f.equals(key)) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.update(table(clazz), values, "\"" + key.getName() + "\"=?", new String[] { id.toString() });
	}

	private static Object keyValue(Object entity, Field key) {
		if (key == null) {
			return null;
		}
		try {
			return key.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// ---- mapping ----

	private void check(Class<?> clazz) {
		String table = table(clazz);
		if (checked.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
		Field key = keyField(clazz);
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			// Every column, the key included, is named after its field, and @Id's column value is
			// never read; in afinal, that value names the key column.
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f.equals(key)) {
				sql.append(isAutoKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
		checked.add(table);
	}

	private static String table(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		if (t != null && t.name().length() > 0) {
			return t.name();
		}
		return clazz.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static Field keyField(Class<?> clazz) {
		Field byName = null;
		for (Field f : columns(clazz)) {
			if (f.getAnnotation(Id.class) != null) {
				return f;
			}
			if (byName == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
				byName = f;
			}
		}
		return byName;
	}

	private static boolean isAutoKey(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}
}
