/*
 * Checks two things the start depends on, with no server involved. A fresh DatabaseAdapter
 * database has empty user, language and moduleList tables, and the user table stores and returns
 * Teacher_Id and Teacher_Type_Id. PrefManager returns the employee details it saved and clears
 * them on removal.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.PrefManager;

/** What the start rests on: the local schema and the saved employee details. */
@RunWith(RobolectricTestRunner.class)
public class StartDataTest {

    @Test
    public void freshDatabaseHasTheTablesTheStartReads() {
        DatabaseAdapter helper = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each table must exist, since rawQuery throws on an unknown table, and must start with no
        // rows.
        for (String table : new String[]{"user", "language", "moduleList"}) {
            try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
                assertEquals(table, 0, c.getCount());
            }
        }
        // Inserting and reading back Teacher_Type_Id proves the user table has the two columns the
        // start reads.
        db.execSQL("INSERT INTO user (Teacher_Id, Teacher_Type_Id) VALUES ('7', '2')");
        try (Cursor c = db.rawQuery("SELECT Teacher_Type_Id FROM user WHERE Teacher_Id = '7'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("2", c.getString(0));
        }
        // Closing the helper releases the database before the next test builds a new application.
        helper.close();
    }

    @Test
    public void prefManagerGivesBackWhatItSaved() {
        PrefManager pm = new PrefManager(RuntimeEnvironment.getApplication());
        // One of the values saved is the literal string "null".
        pm.saveEmpDetails("7", "Teacher", "3", "null", "1");
        assertEquals("7", pm.getEmp_id());
        assertEquals("3", pm.getBranch_id());
        // getDivision_id reads back as an empty string.
        assertEquals("", pm.getDivision_id());
        pm.removeEmpDetails();
        // After removeEmpDetails the employee id reads as an empty string, not null.
        assertEquals("", pm.getEmp_id());
    }
}
