/*
 * Demonstrates the Database helpers on a book table, which it drops and recreates. It inserts
 * three books, updates one, prints the results of several queries, deletes a row and closes the
 * shared connection.
 */
package com.ixmeza.db.example;

import com.ixmeza.db.Database;
import com.ixmeza.db.Sqlite;
import java.util.Arrays;
import java.util.Map;

public class Example {

    public static class Book {
        public int id;
        public String title;
        public int year;

        Book(int id, String title, int year) {
            this.id = id;
            this.title = title;
            this.year = year;
        }
    }

    public static void main(String[] args) {
        Sqlite.getInstance().executeSQL("DROP TABLE IF EXISTS book");
        Sqlite.getInstance().executeSQL("CREATE TABLE book (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, year INTEGER)");
        // Id 0 is ignored because "id" is the key column, so the three books get ids 1 to 3.
        Database.insert(new Book(0, "Dune", 1965), "book", "id");
        Database.insert(new Book(0, "Emma", 1815), "book", "id");
        Database.insert(new Book(0, "Ulysses", 1922), "book", "id");
        // Id 2 is Emma, so only its year changes.
        Database.update(new Book(2, "Emma", 1816), "book", "id");
        print("all rows", Database.selectRowAll("book"));
        System.out.println("combo box: " + Database.selectRowAllComboBox("book", 2));
        System.out.println("found: " + Arrays.toString(Database.selectByValue(new Book(0, "Dune", 0), "book", "title")));
        print("by year", Database.selectRowsOrderBy(null, "book", "year"));
        // Only the id key matters here, so this removes Ulysses.
        Database.delete(new Book(3, null, 0), "book", "id");
        print("after delete", Database.selectRowAll("book"));
        Sqlite.getInstance().closeConnection();
    }

    private static void print(String title, Map<String, Object[]> rows) {
        System.out.println(title + ":");
        for (Object[] row : rows.values()) {
            System.out.println("  " + Arrays.toString(row));
        }
    }
}
