// Replacement doing the real work for LitePal 1.x (org.litepal.crud.DataSupport), which no registry
// serves: model classes extending it are kept in SQLite through Android's own SQLiteDatabase, in one
// database file "litepal.db" under the app's database path, one table per class (the simple class
// name in lower case, with an "id" primary key) and one column per non-static, non-transient field of
// a supported type (String, char, int, long, short, byte, double, float, boolean and their boxes,
// java.util.Date) declared in the class and its superclasses below DataSupport. Tables are created on
// first use and missing columns are added; values are always bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {

    /**
     * The file name is fixed here; LitePal reads the database name, version and mapped classes
     * from litepal.xml, which this class never reads.
     */
    static final String DB_NAME = "litepal.db";

    private static SQLiteDatabase sDb;
    private static Context sDbContext;
    private static final Set<String> sReadyTables = new HashSet<>();

    /** 行 id，0 表示还没存过。 */
    private long baseObjId;

    // ---------------------------------------------------------------- 实例操作

    /**
     * 已存过且行还在时按 id 更新，否则插入新行并记下 id。
     */
    public boolean save() {
        // Exceptions from reflection or from db.update reach the caller here, while LitePal's
        // save() catches any exception and returns false.
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database();
            String table = ensureTable(db, getClass());
            ContentValues values = toValues(this);
            if (baseObjId > 0) {
                int updated = db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                if (updated > 0) {
                    return true;
                }
            }
            long id = db.insert(table, "id", values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            setIdField(this, id);
            return true;
        }
    }

    /**
     * 删除这一行；没存过时返回 0。
     */
    public int delete() {
        synchronized (DataSupport.class) {
            if (baseObjId <= 0) {
                return 0;
            }
            SQLiteDatabase db = database();
            String table = ensureTable(db, getClass());
            int rows = db.delete(table, "id = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    // ---------------------------------------------------------------- 静态查询

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "id asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 不给 id 时返回全部行（按 id 顺序），否则返回这些 id 的行。
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, "id asc", null);
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(")");
        return query(modelClass, where.toString(), args, "id asc", null);
    }

    /**
     * conditions[0] 是带 ? 的条件，其余是参数；不给条件时删除全部行。返回删除的行数。
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database();
            String table = ensureTable(db, modelClass);
            String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
            return db.delete(table, where, args(conditions));
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    // ---------------------------------------------------------------- 内部

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] whereArgs, String orderBy, String limit) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database();
            String table = ensureTable(db, modelClass);
            List<T> result = new ArrayList<>();
            Cursor cursor = db.query(table, null, where, whereArgs, null, null, orderBy, limit);
            try {
                List<Field> fields = columnFields(modelClass);
                while (cursor.moveToNext()) {
                    result.add(fromCursor(modelClass, fields, cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    private static SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        if (sDb == null || !sDb.isOpen() || sDbContext != context) {
            if (sDb != null) {
                try {
                    sDb.close();
                } catch (RuntimeException ignored) {
                    // 旧连接已不可用
                }
            }
            sDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sDbContext = context;
            sReadyTables.clear();
        }
        return sDb;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * 建表（如不存在）并补上缺少的列；返回加了引号的表名。
     */
    private static String ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        if (sReadyTables.contains(table)) {
            return quote(table);
        }
        List<Field> fields = columnFields(modelClass);
        // Tables are created on first use in each process and only missing columns are added;
        // LitePal creates its mapped tables when the database is first opened and, when the
        // litepal.xml version rises, also drops columns of removed fields and changes column
        // types, which never happens here.
        StringBuilder create = new StringBuilder("create table if not exists ").append(quote(table))
                .append(" (id integer primary key autoincrement");
        for (Field field : fields) {
            create.append(", ").append(quote(field.getName())).append(' ').append(columnType(field.getType()));
        }
        create.append(")");
        db.execSQL(create.toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase(Locale.US))) {
                db.execSQL("alter table " + quote(table) + " add column " + quote(field.getName()) + ' '
                        + columnType(field.getType()));
            }
        }
        sReadyTables.add(table);
        return quote(table);
    }

    private static boolean isIdName(String name) {
        return "id".equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name);
    }

    /**
     * 本类及 DataSupport 以下各父类中可存的字段（父类在前）。
     */
    static List<Field> columnFields(Class<?> modelClass) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Fields whose type has no column type, such as another model class or a List of
                // models, are skipped, so associations are neither stored nor loaded; LitePal 1.x
                // maps such fields to foreign-key columns or join tables.
                if (columnType(field.getType()) == null || isIdName(field.getName())) {
                    continue;
                }
                if (names.add(field.getName().toLowerCase(Locale.US))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "real";
        }
        return null;
    }

    private static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(model.getClass())) {
            String key = quote(field.getName());
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof String) {
                values.put(key, (String) value);
            } else if (value instanceof Character) {
                values.put(key, String.valueOf(value));
            } else if (value instanceof Boolean) {
                values.put(key, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(key, ((Date) value).getTime());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> modelClass, List<Field> fields, Cursor cursor) {
        T model;
        try {
            // Only a no-argument constructor is accepted here; LitePal instead picks the
            // constructor with the fewest parameters and passes default values to it.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(modelClass.getName() + " needs a no-argument constructor", e);
        }
        try {
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    if (s.isEmpty()) {
                        continue;
                    }
                    value = s.charAt(0);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = new Date(cursor.getLong(index));
                }
                field.set(model, value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        long id = cursor.getLong(cursor.getColumnIndex("id"));
        if (model instanceof DataSupport) {
            ((DataSupport) model).baseObjId = id;
        }
        setIdField(model, id);
        return model;
    }

    /**
     * 模型自己有 id / _id 字段（整数类型）时，填入行 id。
     */
    private static void setIdField(Object model, long id) {
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !isIdName(field.getName())) {
                    continue;
                }
                Class<?> type = field.getType();
                try {
                    field.setAccessible(true);
                    if (type == long.class || type == Long.class) {
                        field.set(model, id);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, (int) id);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
