/*
 * Static entry points that turn a model object or table name into SQL text through SqlGenerator
 * and run it on the shared Sqlite instance. Write methods return true when execution threw no
 * SQLException. Read methods return rows keyed by their first column's text, a single row array,
 * or "key | value" strings.
 */
package com.ixmeza.db;

import java.util.List;
import java.util.Map;

public class Database {

    public static boolean insert(Object models, String tableName, String columnNameAutoincrement) {
        return Sqlite.getInstance().executeSQL(SqlGenerator.insert(models, tableName, columnNameAutoincrement));
    }

    public static boolean update(Object models, String tableName, String... whereColumnsName) {
        return Sqlite.getInstance().executeSQL(SqlGenerator.update(models, tableName, whereColumnsName));
    }

    public static boolean delete(Object models, String tableName, String... whereColumnsName) {
        return Sqlite.getInstance().executeSQL(SqlGenerator.delete(models, tableName, whereColumnsName));
    }

    public static Map<String, Object[]> selectRowAll(String tableName) {
        return Sqlite.getInstance().executeSQLResultList(SqlGenerator.selectRowAll(tableName));
    }

    /**
     * columnIndex is 1-based, as ResultSet.getObject expects, and each string pairs the first
     * column with that column.
     */
    public static List<String> selectRowAllComboBox(String tableName, int columnIndex) {
        return Sqlite.getInstance().executeSQLResultListRows(SqlGenerator.selectRowAll(tableName), columnIndex);
    }

    /**
     * Only the first matching row is kept; null means no row matched or the query failed.
     */
    public static Object[] selectByValue(Object models, String tableName, String... whereColumnsName) {
        return Sqlite.getInstance().executeSQLResultListOne(SqlGenerator.selectByValue(models, tableName, whereColumnsName));
    }

    public static Map<String, Object[]> selectRowsOrderBy(Object models, String tableName, String... orderColumnsName) {
        return Sqlite.getInstance().executeSQLResultList(SqlGenerator.selectRowsOrderBy(tableName, orderColumnsName));
    }
}
