/*
 * A Robolectric test of the SQLite helper that stores package names: it checks row order, ids,
 * lookup, update, delete and clear on a fresh database.
 */
package com.melbetia.updatesoftwareappchecker.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The saved update rows. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteTest {

    @Test
    public void rowsAreAddedFoundDeletedAndCleared() {
        SQLite db = new SQLite(RuntimeEnvironment.getApplication());
        db.addItem(new SQLiteData("com.example.alpha"));
        db.addItem(new SQLiteData("com.example.beta"));

        // getAllitems lists the newest row first, while getAllIds lists ids in insertion order
        // starting at 1.
        List<SQLiteData> items = db.getAllitems();
        assertEquals("com.example.beta", items.get(0).getPkName());
        assertEquals("com.example.alpha", items.get(1).getPkName());
        assertEquals(List.of("1", "2"), db.getAllIds());
        assertEquals(2, db.number());

        List<SQLiteData> selected = db.getItemsByPkName("com.example.alpha");
        assertEquals(1, selected.size());
        assertEquals(1, selected.get(0).getId());
        // updateItem returns the count of changed rows, and the row keeps id 1 while only its
        // package name changes.
        assertEquals(1, db.updateItem(new SQLiteData("com.example.gamma"), "com.example.alpha"));
        assertEquals(1, db.getItemsByPkName("com.example.gamma").get(0).getId());
        assertTrue(db.getItemsByPkName("com.example.alpha").isEmpty());

        // Deleting id 1 leaves id 2 as it is; ids are not renumbered.
        db.deleteitem(1);
        assertEquals(List.of("2"), db.getAllIds());
        db.clearDatabase();
        assertTrue(db.getAllitems().isEmpty());
    }
}
