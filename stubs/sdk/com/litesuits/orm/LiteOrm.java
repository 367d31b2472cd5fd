/*
 * Stand-in for litesuits lite-orm 1.x (com.litesuits.orm), which Maven Central does not serve:
 * a working object store on Android's SQLite (SQLiteOpenHelper), the members the app calls.
 * A class's table is named by @Table (else the class name) and made on first use; its columns are
 * the fields of the class and its superclasses (not static, not synthetic, not @Ignore), named by
 * @Column or the field name, with @PrimaryKey (else a field named "id" or "_id"), @Unique,
 * @UniqueCombine and @Check as constraints. Columns a table lacks are added. Values always go to
 * SQLite as parameters; enums are kept by name, other objects that are not plain values are kept
 * serialized.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.annotation.UniqueCombine;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Maps plain Java objects to SQLite tables through reflection. table() builds an EntityTable for
 * each class once and caches it for the whole process. It holds the columns, the key and the
 * CREATE statement. Before each operation, ready() creates the table or adds its missing columns;
 * this check runs once per LiteOrm instance and table name. Writes turn field values into
 * ContentValues through values() and put(), and query() reverses this with read() and set() on
 * objects made by newInstance(). Each public operation is synchronized on the instance.
 */
public class LiteOrm extends SQLiteOpenHelper implements DataBase {

	private static final String TAG = "LiteOrm";

	/** 已检查过表结构的表名 (本库) */
	private final Set<String> checkedTables = new HashSet<String>();

	private static final Map<Class<?>, EntityTable> TABLES = new HashMap<Class<?>, EntityTable>();

	protected LiteOrm(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	public static LiteOrm newInstance(Context context, String dbName) {
		Context app = context.getApplicationContext();
		return new LiteOrm(app != null ? app : context, dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- DataBase ----

	@Override
	public synchronized long insert(Object entity) {
		EntityTable t = table(entity.getClass());
		SQLiteDatabase db = ready(t);
		ContentValues cv = values(t, entity, t.key != null && t.autoKey && isEmptyKey(get(t.key.field, entity)));
		long row = db.insert(quote(t.name), null, cv);
		if (row != -1 && t.key != null && t.autoKey && isEmptyKey(get(t.key.field, entity))) {
			set(t.key, entity, Long.valueOf(row));
		}
		return row;
	}

	@Override
	public synchronized int update(Object entity) {
		EntityTable t = table(entity.getClass());
		requireKey(t);
		SQLiteDatabase db = ready(t);
		ContentValues cv = values(t, entity, true);
		return db.update(quote(t.name), cv, quote(t.key.name) + "=?", new String[] { keyValue(t, entity) });
	}

	@Override
	public synchronized int delete(Object entity) {
		EntityTable t = table(entity.getClass());
		requireKey(t);
		SQLiteDatabase db = ready(t);
		return db.delete(quote(t.name), quote(t.key.name) + "=?", new String[] { keyValue(t, entity) });
	}

	@Override
	public synchronized int delete(Class<?> claxx) {
		EntityTable t = table(claxx);
		SQLiteDatabase db = ready(t);
		return db.delete(quote(t.name), "1", null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public synchronized <T> ArrayList<T> query(QueryBuilder qb) {
		EntityTable t = table(qb.getQueryClass());
		SQLiteDatabase db = ready(t);
		ArrayList<T> list = new ArrayList<T>();
		// This query uses only the builder's query class and limit, so it returns every column of
		// every row up to that limit, in no set order. The real lite-orm query also applies the
		// builder's where clause and ordering.
		Cursor c = db.query(quote(t.name), null, null, null, null, null, null, qb.getLimit());
		try {
			while (c.moveToNext()) {
				Object o = newInstance(qb.getQueryClass());
				for (Col col : t.cols) {
					int i = c.getColumnIndex(col.name);
					if (i >= 0) {
						set(col, o, read(c, i, col.field.getType()));
					}
				}
				list.add((T) o);
			}
		} finally {
			c.close();
		}
		return list;
	}

	@Override
	public synchronized long queryCount(Class<?> claxx) {
		EntityTable t = table(claxx);
		return DatabaseUtils.queryNumEntries(ready(t), quote(t.name));
	}

	// ---- tables ----

	private static class Col {
		String name;
		Field field;
		String type;
	}

	private static class EntityTable {
		String name;
		final List<Col> cols = new ArrayList<Col>();
		Col key;
		boolean autoKey;
		String createSql;
	}

	private static EntityTable table(Class<?> claxx) {
		synchronized (TABLES) {
			EntityTable t = TABLES.get(claxx);
			if (t == null) {
				t = describe(claxx);
				TABLES.put(claxx, t);
			}
			return t;
		}
	}

	private static EntityTable describe(Class<?> claxx) {
		EntityTable t = new EntityTable();
		Table table = claxx.getAnnotation(Table.class);
		t.name = table != null ? table.value() : claxx.getName().replace('.', '_').replace('$', '_');
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(c);
		}
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
		Map<Integer, List<String>> combines = new TreeMap<Integer, List<String>>();
		Set<String> names = new HashSet<String>();
		Col byName = null;
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || f.isSynthetic() || f.getAnnotation(Ignore.class) != null) {
					continue;
				}
				Col col = new Col();
				Column column = f.getAnnotation(Column.class);
				col.name = column != null ? column.value() : f.getName();
				if (!names.add(col.name)) {
					continue;
				}
				f.setAccessible(true);
				col.field = f;
				col.type = sqlType(f.getType());
				t.cols.add(col);
				PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
				if (pk != null && t.key == null) {
					t.key = col;
					t.autoKey = pk.value() == PrimaryKey.AssignType.AUTO_INCREMENT;
				} else if (byName == null && ("id".equals(col.name) || "_id".equals(col.name))) {
					byName = col;
				}
				UniqueCombine uc = f.getAnnotation(UniqueCombine.class);
				if (uc != null) {
					List<String> group = combines.get(uc.value());
					if (group == null) {
						group = new ArrayList<String>();
						combines.put(uc.value(), group);
					}
					group.add(quote(col.name));
				}
			}
		}
		if (t.key == null && byName != null) {
			t.key = byName;
			Class<?> type = byName.field.getType();
			t.autoKey = type == long.class || type == Long.class || type == int.class || type == Integer.class;
		}
		boolean first = true;
		for (Col col : t.cols) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(columnSql(t, col));
		}
		for (List<String> group : combines.values()) {
			sb.append(", UNIQUE (").append(join(group)).append(')');
		}
		t.createSql = sb.append(')').toString();
		return t;
	}

	private static String columnSql(EntityTable t, Col col) {
		StringBuilder sb = new StringBuilder(quote(col.name)).append(' ');
		if (col == t.key && t.autoKey) {
			sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sb.append(col.type);
			if (col == t.key) {
				sb.append(" PRIMARY KEY");
			}
		}
		if (col.field.getAnnotation(Unique.class) != null && col != t.key) {
			sb.append(" UNIQUE");
		}
		Check check = col.field.getAnnotation(Check.class);
		if (check != null) {
			sb.append(" CHECK (").append(check.value()).append(')');
		}
		return sb.toString();
	}

	/** 建表, 或补上表里缺的列 */
	private SQLiteDatabase ready(EntityTable t) {
		SQLiteDatabase db = getWritableDatabase();
		if (checkedTables.contains(t.name)) {
			return db;
		}
		Set<String> existing = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + quote(t.name) + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				existing.add(c.getString(nameIndex));
			}
		} finally {
			c.close();
		}
		if (existing.isEmpty()) {
			db.execSQL(t.createSql);
		} else {
			for (Col col : t.cols) {
				if (!existing.contains(col.name)) {
					db.execSQL("ALTER TABLE " + quote(t.name) + " ADD COLUMN " + quote(col.name) + " " + col.type);
				}
			}
		}
		checkedTables.add(t.name);
		return db;
	}

	private static void requireKey(EntityTable t) {
		if (t.key == null) {
			throw new IllegalArgumentException("表 " + t.name + " 没有主键");
		}
	}

	// ---- values ----

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
			return "TEXT";
		}
		if (type == boolean.class || type == Boolean.class || type == byte.class || type == Byte.class
				|| type == short.class || type == Short.class || type == int.class || type == Integer.class
				|| type == long.class || type == Long.class || type == Date.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "BLOB";
	}

	private static ContentValues values(EntityTable t, Object entity, boolean skipKey) {
		ContentValues cv = new ContentValues();
		for (Col col : t.cols) {
			if (skipKey && col == t.key) {
				continue;
			}
			put(cv, col.name, get(col.field, entity));
		}
		return cv;
	}

	private static void put(ContentValues cv, String name, Object v) {
		if (v == null) {
			cv.putNull(name);
		} else if (v instanceof String) {
			cv.put(name, (String) v);
		} else if (v instanceof Character || v instanceof Enum) {
			cv.put(name, v instanceof Enum ? ((Enum<?>) v).name() : v.toString());
		} else if (v instanceof Boolean) {
			cv.put(name, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
			cv.put(name, ((Number) v).longValue());
		} else if (v instanceof Float || v instanceof Double) {
			cv.put(name, ((Number) v).doubleValue());
		} else if (v instanceof Date) {
			cv.put(name, ((Date) v).getTime());
		} else if (v instanceof byte[]) {
			cv.put(name, (byte[]) v);
		} else {
			cv.put(name, serialize(v));
		}
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (c.isNull(i)) {
			return null;
		}
		if (type == String.class) {
			return c.getString(i);
		}
		if (type == char.class || type == Character.class) {
			String s = c.getString(i);
			return s.isEmpty() ? null : Character.valueOf(s.charAt(0));
		}
		if (type.isEnum()) {
			return enumValue(type, c.getString(i));
		}
		if (type == boolean.class || type == Boolean.class) {
			return c.getLong(i) != 0;
		}
		if (type == byte.class || type == Byte.class) {
			return (byte) c.getLong(i);
		}
		if (type == short.class || type == Short.class) {
			return (short) c.getLong(i);
		}
		if (type == int.class || type == Integer.class) {
			return (int) c.getLong(i);
		}
		if (type == long.class || type == Long.class) {
			return c.getLong(i);
		}
		if (type == float.class || type == Float.class) {
			return (float) c.getDouble(i);
		}
		if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		}
		if (type == Date.class) {
			return new Date(c.getLong(i));
		}
		if (type == byte[].class) {
			return c.getBlob(i);
		}
		return deserialize(c.getBlob(i));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class<?> type, String name) {
		try {
			return Enum.valueOf((Class) type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String keyValue(EntityTable t, Object entity) {
		Object v = get(t.key.field, entity);
		if (v == null) {
			throw new IllegalArgumentException("主键 " + t.key.name + " 为空");
		}
		if (v instanceof Enum) {
			return ((Enum<?>) v).name();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? "1" : "0";
		}
		return v.toString();
	}

	private static boolean isEmptyKey(Object v) {
		return v == null || (v instanceof Number && ((Number) v).longValue() == 0);
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Col col, Object o, Object v) {
		Class<?> type = col.field.getType();
		if (v == null && type.isPrimitive()) {
			return;
		}
		if (v instanceof Long && type != long.class && type != Long.class) {
			v = read(type, (Long) v);
		}
		try {
			col.field.set(o, v);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object read(Class<?> type, Long v) {
		if (type == int.class || type == Integer.class) {
			return v.intValue();
		}
		if (type == short.class || type == Short.class) {
			return v.shortValue();
		}
		if (type == byte.class || type == Byte.class) {
			return v.byteValue();
		}
		if (type == String.class) {
			return v.toString();
		}
		return v;
	}

	/** 先用无参构造; 没有时用第一个构造方法, 参数给默认值 (内部类的外部实例为 null) */
	private static Object newInstance(Class<?> claxx) {
		try {
			Constructor<?>[] cs = claxx.getDeclaredConstructors();
			Constructor<?> chosen = cs[0];
			for (Constructor<?> c : cs) {
				if (c.getParameterTypes().length < chosen.getParameterTypes().length) {
					chosen = c;
				}
			}
			chosen.setAccessible(true);
			Class<?>[] ps = chosen.getParameterTypes();
			Object[] args = new Object[ps.length];
			for (int i = 0; i < ps.length; i++) {
				args[i] = defaultValue(ps[i]);
			}
			return chosen.newInstance(args);
		} catch (Exception e) {
			throw new IllegalStateException("cannot make a " + claxx.getName(), e);
		}
	}

	private static Object defaultValue(Class<?> type) {
		if (!type.isPrimitive()) {
			return null;
		}
		if (type == boolean.class) {
			return false;
		}
		if (type == char.class) {
			return '\0';
		}
		if (type == byte.class) {
			return (byte) 0;
		}
		if (type == short.class) {
			return (short) 0;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == long.class) {
			return 0L;
		}
		if (type == float.class) {
			return 0f;
		}
		return 0d;
	}

	private static byte[] serialize(Object v) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(v);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "cannot store " + v.getClass().getName(), e);
			return null;
		}
	}

	private static Object deserialize(byte[] b) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
		} catch (Exception e) {
			Log.e(TAG, "cannot read a stored object", e);
			return null;
		}
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
