/*
 * Keeps a short list of recently opened file paths in a SQLite table, Recents. openDatabases must
 * run first, since every other method works through the two handles it stores. Before each insert,
 * addRecent asks checkRecent, which scans the rows, deletes one matching the path ignoring case,
 * and after counting five rows stores the first row's id in lastId for addRecent to delete.
 * getRecents lists the paths newest first by their autoincrement id.
 */
package tcking.github.com.giraffeplayer.recents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RecentsDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase writeDb;
    private SQLiteDatabase readDb;
    Context context;
    /**
     * Shared with addRecent: checkRecent sets it from the first row read only when it returns 2;
     * otherwise it keeps its previous value.
     */
    String lastId = "0";

    // Database initialization
    public RecentsDatabase(Context context){
        super(context, "MediaDB", null, 1);
        this.context = context;
    }

    public void openDatabases(){
        this.writeDb = this.getWritableDatabase();
        this.readDb = this.getReadableDatabase();
    }

    // Adds a new recent file path
    public void addRecent(String filePath){
        ContentValues values;
        // Result 0, from a failed query, falls to default and inserts nothing; 1 and 3 insert
        // straight away.
        switch (checkRecent(filePath)){
            case 1:
            case 3:
                values = new ContentValues();
                break;
            case 2:
                try {
                    // Frees a slot before the insert, so five counted rows are still five once the
                    // new path is added.
                    this.writeDb.delete("Recents", "id = ?", new String[]{lastId});
                }
                catch (Exception e){

                }
                values = new ContentValues();
                break;
            default:
                return;
        }

        values.put("filepath", filePath);

        this.writeDb.insert("Recents", null, values);
    }

    // 0 = error
    // 1 = success
    // 2 = success overwrite
    // 3 = success move to top
    public int checkRecent(String filepath){
        ArrayList<String> list = new ArrayList<>();
        int result = 0;
        try {
            Cursor cursor = this.readDb.query("Recents", null, null, null, null, null, null);
            cursor.moveToFirst();
            // On an empty table moveToFirst fails but the body still runs once; getString then
            // throws into the inner catch, the list stays empty and the result is 1.
            do {
                try {
                    if (filepath.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("filepath")))) {
                        result = 3;
                        // The stored spelling is removed, which may differ in case.
                        removeRecent(cursor.getString(cursor.getColumnIndex("filepath")));
                        break;
                    }
                    list.add(cursor.getString(cursor.getColumnIndex("filepath")));
                }
                catch (Exception e){

                }
            } while (cursor.moveToNext());

            // The list holds the paths read before a match, or all of them when none matched; four
            // stored rows give 1, five give 2.
            if (list.size() < 5) {
                result = 1;
            } else {
                // remember the first entry so it can be replaced
                try {
                    cursor.moveToFirst();
                    lastId = cursor.getString(cursor.getColumnIndex("id"));
                }
                catch (Exception e){

                }

                result = 2;
            }

            cursor.close();
        }
        catch(Exception e){

        }

        // Stays 0 when the query throws, for instance when readDb was never opened.
        return result;
    }

    // Get an ArrayList of every recent file path
    public ArrayList<String> getRecents(){
        ArrayList<String> recents = new ArrayList<String>();

        try {
            // Descending id order puts the most recent insert first.
            Cursor cursor = this.readDb.query("Recents", null, null, null, null, null, "id DESC");
            cursor.moveToFirst();
            do {
                try {
                    recents.add(cursor.getString(cursor.getColumnIndex("filepath")));
                }
                catch (Exception e){

                }
            } while (cursor.moveToNext());

            cursor.close();
        }
        catch (Exception e){

        }

        return recents;
    }

    public void clearRecents(){
        this.writeDb.delete("Recents", null, null);
    }

    public void removeRecent(String filepath){
        this.writeDb.delete("Recents", "filepath = ?", new String[]{filepath});
    }

    @Override
    public void close(){
        this.writeDb.close();
        this.readDb.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE  IF NOT EXISTS Recents ( id INTEGER PRIMARY KEY AUTOINCREMENT,  filepath TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
