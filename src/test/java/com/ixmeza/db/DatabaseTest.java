/*
 * Runs the Sqlite singleton and the static Database and SqlGenerator helpers against a person
 * table that is dropped and rebuilt before each test. Rows go in through the insert helper and
 * come back from selectRowAll as a map from the first column's text to an array of column values.
 * The column helper reads one position of each array in map order, which is how the tests check
 * both values and ordering. All tests share one connection, so the only reset between them is the
 * table rebuild.
 */
package com.ixmeza.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseTest {

    /**
     * Public fields are declared in the table's column order, and the assertions expect row arrays
     * in that same order: id, name, age, score.
     */
    public static class Person {
        public int id;
        public String name;
        public int age;
        public double score;

        Person(int id, String name, int age, double score) {
            this.id = id;
            this.name = name;
            this.age = age;
            this.score = score;
        }
    }

    /**
     * One shared instance serves every test, so a test that closes the connection leaves it for
     * the next call to reopen.
     */
    private final Sqlite sqlite = Sqlite.getInstance();

    @BeforeEach
    void createTable() {
        // Dropping and recreating gives each test an empty table, and the assertions rely on new
        // ids starting at 1.
        sqlite.executeSQL("DROP TABLE IF EXISTS person");
        assertTrue(sqlite.executeSQL("CREATE TABLE person (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age INTEGER, score REAL)"));
    }

    private void insert(String... names) {
        for (int index = 0; index < names.length; index++) {
            // Id 0 is passed with "id" as the key column, yet the first row reads back with id 1,
            // so the key is left for the database to assign. Ages count up from 20, so the third
            // name gets 22.
            assertTrue(Database.insert(new Person(0, names[index], 20 + index, 1.5), "person", "id"));
        }
    }

    /**
     * Order comes from the map's iteration order, so the ordering tests depend on the returned map
     * keeping row order.
     */
    private static List<Object> column(Map<String, Object[]> rows, int index) {
        List<Object> values = new ArrayList<>();
        for (Object[] row : rows.values()) {
            values.add(row[index]);
        }
        return values;
    }

    @Test
    void closedConnectionReopensWithItsRows() throws Exception {
        insert("Ann");
        sqlite.closeConnection();
        assertNull(sqlite.getConnection());
        // Standard output is captured to check the connect message and is restored in finally, so
        // a failing connect cannot leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            sqlite.connect();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("conexion realizada con exito"));
        assertFalse(sqlite.getConnection().isClosed());
        assertEquals(1, Database.selectRowAll("person").size());
    }

    @Test
    void executeSqlTellsWhetherItRan() {
        assertTrue(sqlite.executeSQL("INSERT INTO person (name, age, score) VALUES ('Ann', 30, 2.0)"));
        // A missing table makes executeSQL return false rather than throw.
        assertFalse(sqlite.executeSQL("INSERT INTO nothere (name) VALUES ('Ann')"));
    }

    @Test
    void insertLeavesTheKeyToTheDatabaseAndKeepsQuotes() {
        // A null name should come back as SQL NULL, and the apostrophe must survive the round
        // trip.
        insert("O'Brien", "Ann", null);
        Map<String, Object[]> rows = Database.selectRowAll("person");
        assertArrayEquals(new Object[]{1, "O'Brien", 20, 1.5}, rows.get("1"));
        assertEquals(2, rows.get("2")[0]);
        assertNull(rows.get("3")[1]);
    }

    @Test
    void updateSetsTheOtherFieldsOfTheKeyedRow() {
        insert("Ann", "Bob");
        assertTrue(Database.update(new Person(2, "Rob", 41, 3.25), "person", "id"));
        Map<String, Object[]> rows = Database.selectRowAll("person");
        assertArrayEquals(new Object[]{2, "Rob", 41, 3.25}, rows.get("2"));
        assertArrayEquals(new Object[]{1, "Ann", 20, 1.5}, rows.get("1"));
    }

    @Test
    void deleteRemovesTheKeyedRows() {
        insert("Ann", "Bob", "Cid");
        // With "name" as the key column, only the name field selects rows; the zero id, age and
        // score are ignored.
        assertTrue(Database.delete(new Person(0, "Bob", 0, 0), "person", "name"));
        assertEquals(List.of("Ann", "Cid"), column(Database.selectRowAll("person"), 1));
    }

    @Test
    void selectRowAllKeepsFirstColumnOrder() {
        // Twelve rows give keys "10" to "12", which string sorting would place right after "1", so
        // the expected 1 to 12 order shows row order is kept.
        insert("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L");
        List<Object> ids = new ArrayList<>();
        for (int id = 1; id <= 12; id++) {
            ids.add(id);
        }
        assertEquals(ids, column(Database.selectRowAll("person"), 0));
    }

    @Test
    void comboBoxJoinsKeyAndColumn() {
        insert("Ann", null, "Bob");
        // Column 2 is name, so the index is 1-based, and a null value prints as "null".
        assertEquals(List.of("1 | Ann", "2 | null", "3 | Bob"), Database.selectRowAllComboBox("person", 2));
    }

    @Test
    void selectByValueFindsTheFirstMatchOrNull() {
        insert("Ann", "Bob", "Bob");
        assertArrayEquals(new Object[]{2, "Bob", 21, 1.5}, Database.selectByValue(new Person(0, "Bob", 0, 0), "person", "name"));
        // Both Bobs are aged 21 and 22, so matching on name and age 20 finds no row.
        assertNull(Database.selectByValue(new Person(0, "Bob", 20, 0), "person", "name", "age"));
    }

    @Test
    void selectRowsOrderByFollowsTheColumns() {
        insert("Zoe", "O'Brien", "Nz", "Ny", "Nx", "Nw", "Nv", "Nu", "Nt", "Ns", "Nr", "Nq");
        assertEquals(List.of("Nq", "Nr", "Ns", "Nt", "Nu", "Nv", "Nw", "Nx", "Ny", "Nz", "O'Brien", "Zoe"),
                column(Database.selectRowsOrderBy(null, "person", "name"), 1));
        // The two rows scored 9 sort first, ordered by name; Nr then leads the 1.5 rows.
        sqlite.executeSQL("UPDATE person SET score = 9 WHERE name IN ('Nz', 'Nq')");
        assertEquals(List.of("Nq", "Nz", "Nr"),
                column(Database.selectRowsOrderBy(null, "person", "score DESC", "name"), 1).subList(0, 3));
    }

    @Test
    void selectByValueOrderByFiltersOnFieldsAndOrdersOnColumns() {
        insert("Cid", "Ann", "Bob");
        sqlite.executeSQL("UPDATE person SET age = 30");
        sqlite.executeSQL("UPDATE person SET age = 31 WHERE name = 'Bob'");
        // Field index 2 is age, counting fields from 0, while order index 1 becomes "ORDER BY 2",
        // the name column's 1-based position.
        String sql = SqlGenerator.selectByValueOrderBy(new Person(0, "", 30, 0), "person", List.of(2), List.of(1));
        assertEquals("SELECT * FROM person WHERE age = 30 ORDER BY 2;", sql);
        assertEquals(List.of("Ann", "Cid"), column(sqlite.executeSQLResultList(sql), 1));
        assertEquals("Ann", sqlite.executeSQLResultListOne(sql)[1]);
        assertEquals(List.of("2 | 30", "1 | 30"), sqlite.executeSQLResultListRows(sql, 3));
    }

    @Test
    void deleteByKeysTellsWhetherARowWent() {
        insert("Ann", "Bob");
        // The varargs bind to the placeholders in order, and the result is true only when some row
        // was removed, so the repeat finds nothing.
        assertTrue(sqlite.delete("DELETE FROM person WHERE id = ? OR id = ?", 1, 2));
        assertFalse(sqlite.delete("DELETE FROM person WHERE id = ?", 1));
        assertTrue(Database.selectRowAll("person").isEmpty());
    }

    @Test
    void preparedStatementsRunAndClose() throws Exception {
        insert("Ann", "Bob", "Cid");
        PreparedStatement update = sqlite.getConnection().prepareStatement("UPDATE person SET age = ? WHERE name = ?");
        update.setInt(1, 12);
        update.setString(2, "Ann");
        // Running a prepared statement through executeSQL closes it, and the result reports
        // whether any row changed.
        assertTrue(sqlite.executeSQL(update));
        assertTrue(update.isClosed());
        PreparedStatement none = sqlite.getConnection().prepareStatement("UPDATE person SET age = 1 WHERE name = 'Dan'");
        assertFalse(sqlite.executeSQL(none));
        PreparedStatement query = sqlite.getConnection().prepareStatement("SELECT * FROM person ORDER BY age DESC");
        // Ages are 20, 21 and 22, so descending age gives ids 3, 2, 1.
        assertEquals(List.of(3, 2, 1), column(sqlite.executeSQLResultList(query), 0));
        assertTrue(query.isClosed());
    }
}
