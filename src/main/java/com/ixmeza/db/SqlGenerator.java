/*
 * Turns a model object's public fields into SQL statement text by reflection.
 * getAttributesAndValues maps each field name to a literal built by getFieldValue. The insert,
 * update, delete and select builders filter that map by the given column names, join the pairs
 * with separators and cut the trailing separator by its length. Values are inlined as literals,
 * and since the map is a HashMap, column order follows hash order, not declaration order.
 */
package com.ixmeza.db;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlGenerator {

    /**
     * Every field except the one named columnNameAutoincrement goes into both lists in the same
     * loop, so names and values line up; a null name excludes nothing. Example: id=1, name="a"
     * excluding "id" gives INSERT INTO t (name) VALUES ('a');
     */
    public static String insert(Object object, String tableName, String columnNameAutoincrement) {
        Map<String, String> attributesAndValues = getAttributesAndValues(object);
        String attributes = "";
        String values = "";
        for (Map.Entry<String, String> entry : attributesAndValues.entrySet()) {
            if (!entry.getKey().equals(columnNameAutoincrement)) {
                attributes += entry.getKey() + " , ";
                values += entry.getValue() + " , ";
            }
        }
        // Drops the final " , " (three characters); if no field was added the string is empty and
        // substring throws.
        attributes = attributes.substring(0, attributes.length() - 3);
        values = values.substring(0, values.length() - 3);
        return String.format("INSERT INTO %s (%s) VALUES (%s);", tableName, attributes, values);
    }

    /**
     * Fields named in whereColumnsName form the AND-joined WHERE clause and all others form the
     * SET list. Example: id=3, name="b" with key "id" gives UPDATE t SET name = 'b' WHERE id = 3;
     */
    public static String update(Object object, String tableName, String... whereColumnsName) {
        List<String> whereColumns = Arrays.asList(whereColumnsName);
        Map<String, String> attributesAndValues = getAttributesAndValues(object);
        Map<String, String> attributes = new HashMap<>();
        Map<String, String> keys = new HashMap<>();
        for (Map.Entry<String, String> entry : attributesAndValues.entrySet()) {
            if (whereColumns.contains(entry.getKey())) {
                keys.put(entry.getKey(), entry.getValue());
            } else {
                attributes.put(entry.getKey(), entry.getValue());
            }
        }
        String set = "";
        String where = "";
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            set = set + entry.getKey() + " = " + entry.getValue() + " , ";
        }
        // Both parts must be non-empty: an empty SET or WHERE makes the trim of " , " or " AND "
        // (five characters) throw.
        set = set.substring(0, set.length() - 3);
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            where = where + entry.getKey() + " = " + entry.getValue() + " AND ";
        }
        where = where.substring(0, where.length() - 5);
        return String.format("UPDATE %s SET %s WHERE %s;", tableName, set, where);
    }

    /**
     * Only fields named in whereColumnsName contribute; a listed name with no matching public
     * field is left out of the clause.
     */
    public static String delete(Object object, String tableName, String... whereColumnsName) {
        List<String> whereColumns = Arrays.asList(whereColumnsName);
        Map<String, String> attributesAndValues = getAttributesAndValues(object);
        String where = "";
        for (Map.Entry<String, String> entry : attributesAndValues.entrySet()) {
            if (whereColumns.contains(entry.getKey())) {
                where = where + entry.getKey() + " = " + entry.getValue() + " AND ";
            }
        }
        where = where.substring(0, where.length() - 5);
        return String.format("DELETE FROM %s WHERE %s;", tableName, where);
    }

    public static String selectRowAll(String tableName) {
        return "SELECT * FROM " + tableName + " ORDER BY 1;";
    }

    /**
     * Same WHERE construction as delete; only the statement prefix differs.
     */
    public static String selectByValue(Object object, String tableName, String... whereColumnsName) {
        List<String> whereColumns = Arrays.asList(whereColumnsName);
        Map<String, String> attributesAndValues = getAttributesAndValues(object);
        String where = "";
        for (Map.Entry<String, String> entry : attributesAndValues.entrySet()) {
            if (whereColumns.contains(entry.getKey())) {
                where = where + entry.getKey() + " = " + entry.getValue() + " AND ";
            }
        }
        where = where.substring(0, where.length() - 5);
        return String.format("SELECT * FROM %s WHERE %s;", tableName, where);
    }

    /**
     * Names go in verbatim, comma-separated, in the order given; an empty array makes the trim
     * throw.
     */
    public static String selectRowsOrderBy(String tableName, String... orderColumnsName) {
        String orderBy = "";
        for (int index = 0; index < orderColumnsName.length; index++) {
            orderBy = orderBy + orderColumnsName[index] + " , ";
        }
        orderBy = orderBy.substring(0, orderBy.length() - 3);
        return String.format("SELECT * FROM %s ORDER BY %s;", tableName, orderBy);
    }

    /**
     * Picks WHERE fields by position in getFields() rather than by name, and orders by 1-based
     * column positions. Example: whereIndex [0], orderByIndex [0, 2] gives WHERE f0 = v ORDER BY 1
     * , 3;
     */
    public static String selectByValueOrderBy(Object object, String tableName, List<Integer> whereIndex, List<Integer> orderByIndex) {
        Class classModel = object.getClass();
        Field[] fields = classModel.getFields();
        int limit = whereIndex.size();
        String sql = "SELECT * FROM " + tableName + " WHERE ";
        for (int index = 0; index < limit; index++) {
            int fieldIndex = whereIndex.get(index);
            sql += fields[fieldIndex].getName() + " = " + getFieldValue(object, fields[fieldIndex]);
            sql += (index != limit - 1) ? " AND " : " ";
        }
        limit = orderByIndex.size();
        sql += "ORDER BY ";
        for (int index = 0; index < limit; index++) {
            // The right side is added as integers before concatenation, so index 2 appends 3, not
            // 21.
            sql += orderByIndex.get(index) + 1;
            sql += (index != limit - 1) ? " , " : ";";
        }

        return sql;
    }

    /**
     * Numeric and boolean fields, primitive or boxed, are written unquoted via toString. A null
     * boxed value concatenates as the text null, which SQL reads as NULL. char and String values
     * are single-quoted; a null field or any other type gives an empty string.
     */
    private static String getFieldValue(Object object, Field field) {
        String value = "";
        if (field != null) {
            // Class.toString gives "int" for primitives and "class " plus the qualified name for
            // classes, which is what the case labels match.
            switch (field.getType().toString()) {
                case "byte":
                    value += getField(object, field);
                    break;
                case "short":
                    value += getField(object, field);
                    break;
                case "int":
                    value += getField(object, field);
                    break;
                case "long":
                    value += getField(object, field);
                    break;
                case "float":
                    value += getField(object, field);
                    break;
                case "double":
                    value += getField(object, field);
                    break;
                case "boolean":
                    value += getField(object, field);
                    break;
                case "char":
                    // quotes inside the literal are doubled so the SQL stays valid
                    value += (getField(object, field) != null) ? "'" + getField(object, field).replace("'", "''") + "'" : "null";
                    break;
                case "class java.lang.String":
                    value += (getField(object, field) != null) ? "'" + getField(object, field).replace("'", "''") + "'" : "null";
                    break;
                case "class java.lang.Byte":
                    value += getField(object, field);
                    break;
                case "class java.lang.Short":
                    value += getField(object, field);
                    break;
                case "class java.lang.Integer":
                    value += getField(object, field);
                    break;
                case "class java.lang.Long":
                    value += getField(object, field);
                    break;
                case "class java.lang.Float":
                    value += getField(object, field);
                    break;
                case "class java.lang.Double":
                    value += getField(object, field);
                    break;
                case "class java.lang.Boolean":
                    value += getField(object, field);
                    break;
                default:
                    break;
            }
        }
        return value;
    }

    /**
     * An IllegalAccessException and a null value both yield null, which getFieldValue renders as
     * the SQL null.
     */
    private static String getField(Object object, Field field) {
        Object res = null;
        try {
            res = field.get(object);
        } catch (IllegalAccessException ex) {
        }
        return (res != null) ? res.toString() : null;
    }

    /**
     * Covers public fields only, inherited ones included, as getFields returns them.
     */
    private static Map<String, String> getAttributesAndValues(Object object) {
        Class classModel = object.getClass();
        Field[] fields = classModel.getFields();
        Map<String, String> data = new HashMap<>();
        for (int index = 0; index < fields.length; index++) {
            data.put(fields[index].getName(), getFieldValue(object, fields[index]));
        }
        return data;
    }

}
