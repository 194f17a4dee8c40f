/*
 * Holds one lazily created JDBC connection to a SQLite file and runs SQL text or prepared
 * statements on it, turning results into maps, arrays and lists. The constructor connects at once,
 * and every execute method uses the con field. After closeConnection sets it to null, connect must
 * run again before further queries. SQL failures are caught inside each method and surface as
 * return values: false, an empty or partial collection, or null.
 */
package com.ixmeza.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Sqlite {

    /**
     * Relative path, resolved against the working directory; connect prefixes it with
     * jdbc:sqlite:.
     */
    private static String url = "./database.sqlite";
    private Connection con;
    private static Sqlite instance;

    private Sqlite() {
        connect();
    }

    /**
     * The first call creates the instance and opens the connection; later calls return that same
     * object.
     */
    public static Sqlite getInstance() {
        if (instance == null) {
            instance = new Sqlite();
        }
        return instance;
    }

    /**
     * On failure con keeps its previous value, which is null on first use, and only a message is
     * printed, so the problem surfaces in later execute calls.
     */
    public void connect() {
        try {
            con = DriverManager.getConnection("jdbc:sqlite:" + url);
            System.out.println("conexion realizada con exito");
        } catch (Exception e) {
            System.out.println("conexion fallida");
        }
    }

    public Connection getConnection() {
        return con;
    }

    public void closeConnection() {
        try {
            con.close();
        } catch (SQLException ex) {
        }
        con = null;
    }

    /**
     * true means executeUpdate threw no SQLException, whatever the row count; the statement is
     * closed by try-with-resources.
     */
    public boolean executeSQL(String sql) {
        try {
            try ( Statement consulta = con.createStatement()) {
                consulta.executeUpdate(sql);
            }
            return true;
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * Rows are keyed by their first column's text in a LinkedHashMap, keeping query order; a
     * repeated key overwrites the earlier row in its original slot. Example: rows (1,a),(1,b) give
     * one entry "1" -> [1, b]. Any exception ends reading and returns the rows collected so far.
     */
    public Map<String, Object[]> executeSQLResultList(String sql) {
        Map<String, Object[]> data = new LinkedHashMap<>();
        try {
            try ( PreparedStatement consulta = con.prepareStatement(sql)) {
                try ( ResultSet resultado = consulta.executeQuery();) {
                    ResultSetMetaData metaData = resultado.getMetaData();
                    int numberOfColumns = metaData.getColumnCount();
                    while (resultado.next()) {
                        Object[] obj = new Object[numberOfColumns];
                        for (int index = 0; index < numberOfColumns; index++) {
                            obj[index] = resultado.getObject(index + 1);
                        }
                        data.put(resultado.getObject(1).toString(), obj);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return data;
    }

    /**
     * Keeps only the first row; null when there is no row or the query fails.
     */
    public Object[] executeSQLResultListOne(String sql) {
        Object[] data = null;
        try {
            try ( PreparedStatement consulta = con.prepareStatement(sql)) {
                try ( ResultSet resultado = consulta.executeQuery();) {
                    ResultSetMetaData metaData = resultado.getMetaData();
                    int numberOfColumns = metaData.getColumnCount();
                    if (resultado.next()) {
                        data = new Object[numberOfColumns];
                        for (int index = 0; index < numberOfColumns; index++) {
                            data[index] = resultado.getObject(index + 1);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return data;
    }

    /**
     * Always closes the given statement, so it cannot be reused; true only when at least one row
     * was affected.
     */
    public boolean executeSQL(PreparedStatement preparedStatement) {
        int state = 0;
        try {
            state = preparedStatement.executeUpdate();
        } catch (SQLException e) {
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException ex) {
            }
        }
        return (state != 0);
    }

    /**
     * Binds each key as an int to placeholders 1..n in order; closing the statement a second time
     * is a no-op under JDBC.
     */
    public boolean delete(String sql, int... primaryKey) {
        boolean proccessed = false;
        try {
            try ( PreparedStatement statement = getInstance().getConnection().prepareStatement(sql)) {
                for (int index = 0; index < primaryKey.length; index++) {
                    statement.setInt(index + 1, primaryKey[index]);
                }
                proccessed = getInstance().executeSQL(statement);
            }
        } catch (SQLException e) {
        }
        return proccessed;
    }

    /**
     * Same row mapping as the String overload; the caller's statement is closed here afterwards.
     */
    public Map<String, Object[]> executeSQLResultList(PreparedStatement preparedStatement) {
        Map<String, Object[]> data = new LinkedHashMap<>();
        try {
            try ( ResultSet resultado = preparedStatement.executeQuery();) {
                ResultSetMetaData metaData = resultado.getMetaData();
                int numberOfColumns = metaData.getColumnCount();
                while (resultado.next()) {
                    Object[] obj = new Object[numberOfColumns];
                    for (int index = 0; index < numberOfColumns; index++) {
                        obj[index] = resultado.getObject(index + 1);
                    }
                    data.put(resultado.getObject(1).toString(), obj);
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                preparedStatement.close();
            } catch (SQLException ex) {
            }
        }
        return data;
    }

    private String[] columnName(ResultSet resultSet) {
        String[] columns = null;
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int numberOfColumns = metaData.getColumnCount();
            columns = new String[numberOfColumns];
            for (int index = 0; index < numberOfColumns; index++) {
                columns[index] = metaData.getColumnName(index + 1);
            }
        } catch (SQLException ex) {
        }
        return columns;
    }

    /**
     * Each entry is the first column's text, " | ", and the 1-based column columnIndex via
     * String.valueOf, so a null value shows as null. Example: row (4, x) with columnIndex 2 gives
     * "4 | x".
     */
    public List<String> executeSQLResultListRows(String sql, int columnIndex) {
        List<String> data = new LinkedList<>();
        try {
            try ( PreparedStatement consulta = con.prepareStatement(sql)) {
                try ( ResultSet resultado = consulta.executeQuery();) {
                    while (resultado.next()) {
                        String pk = resultado.getObject(1).toString();
                        data.add(pk + " | " + String.valueOf(resultado.getObject(columnIndex)));
                    }
                }
            }
        } catch (Exception ex) {
        }
        return data;
    }
}
