/*
 * Copies a prebuilt SQLite file from the app assets into the app's databases folder on first use
 * and answers name lookups from it. The constructor sets DatabasePath.directory and runs
 * ensureDatabase, then getInstance opens a separate read-only handle. Every query method reads
 * through that handle rather than the helper's own connection, so openDatabase must run before any
 * query.
 */
package com.km.namemeaning.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.km.namemeaning.model.NameDetails;
import com.km.namemeaning.model.NameMeaning;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NameDatabase extends SQLiteOpenHelper {


    /**
     * Single shared helper, built by the first getInstance call.
     */
    private static NameDatabase instance = null;

    private Context context;

    /**
     * Read-only handle from openDatabase; null until that call.
     */
    private SQLiteDatabase database;

    /**
     * DatabasePath.directory is set first because both the existence check and the asset copy
     * build their path from it.
     */
    private NameDatabase(Context context) {
        super(context, "babynames2.sqlite", null, 1);
        this.context = context;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
        {
            Log.e("test","if ");
            DatabasePath.directory = this.context.getApplicationInfo().dataDir + "/databases/";
        }
        else {
            Log.e("test","else ");
            DatabasePath.directory = "/data/data/" + this.context.getPackageName() + "/databases/";
        }

        this.ensureDatabase();
    }

    private boolean databaseExists() {
        File dbFile = new File(DatabasePath.directory + "babynames2.sqlite");
        return dbFile.exists();
    }

    /**
     * Streams the asset in 1 KB chunks, overwriting any file already at the target path.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream is = this.context.getAssets().open("babynames2.sqlite");
        String outFileName = DatabasePath.directory + "babynames2.sqlite";

        OutputStream os = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        os.flush();
        os.close();
        is.close();
    }

    /**
     * Only the first call's context is kept; later calls get the existing instance whatever they
     * pass. getReadableDatabase also opens the helper's own connection, which runs onOpen.
     */
    public static NameDatabase getInstance(Context context) {
        if (instance == null) {
            Log.i("DatabaseHandler", "Database handler is null");
            instance = new NameDatabase(context);
            instance.openDatabase();
            instance.getReadableDatabase();
        }
        return instance;
    }

    /**
     * Lowercases the input and matches it against name, or against the comma-and-space separated
     * variations_lower_case as the whole value, the last item, the first item or a middle item.
     * With variations 'alan, allen, alain', 'alan' hits name + ',%', 'allen' hits '%, ' + name +
     * ',%' and 'alain' hits '%, ' + name. Only the first row is read, the returned name is the
     * lowercased input, and null means no row matched.
     */
    public NameDetails findNameDetails(String name) {
        name = name.toLowerCase();
        String selection = "name =? OR variations_lower_case =?"
                + " OR variations_lower_case like ?"
                + " OR variations_lower_case like ?"
                + " OR variations_lower_case like ?";
        String[] selectionArgs = {name, name, "%, " + name, name + ",%", "%, " + name + ",%"};
        Cursor cursor = database.query("name_meaning", null, selection, selectionArgs, null, null, null);
        NameDetails nameDetails = null;
        if (cursor != null && cursor.moveToFirst()) {
            nameDetails = new NameDetails();
            nameDetails.setName(name);
            nameDetails.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            nameDetails.setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
            nameDetails.setMeaning(cursor.getString(cursor.getColumnIndex("meaning")));
            nameDetails.setVariations(cursor.getString(cursor.getColumnIndex("variations")));
        }
        cursor.close();
        return nameDetails;
    }

    @Override
    public synchronized void close() {

        if (database != null)
            database.close();

        super.close();
    }

    /**
     * When the file is missing, getReadableDatabase first makes the helper create an empty
     * database file, which the asset copy then overwrites. A copy failure becomes an unchecked
     * Error, so construction fails instead of continuing with an empty file.
     */
    public void ensureDatabase() {
        if (!databaseExists()) {
            this.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Empty because the tables and rows come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * On API 16 and later, write-ahead logging is turned off for connections opened through the
     * helper.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            db.disableWriteAheadLogging();
    }

    /**
     * Runs only when the constructor's version exceeds the stored one; it drops the decade tables
     * and babymeaning, then calls the empty onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS tbl_1880s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1890s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1900s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1910s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1920s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1930s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1940s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1950s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1960s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1970s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1980s");
        db.execSQL("DROP TABLE IF EXISTS tbl_1990s");
        db.execSQL("DROP TABLE IF EXISTS tbl_2000s");
        db.execSQL("DROP TABLE IF EXISTS tbl_2010s");
        db.execSQL("DROP TABLE IF EXISTS babymeaning");

        onCreate(db);
    }

    /**
     * ORIGIN is matched exactly through a bound parameter, and column indexes are looked up once
     * before the loop; no match gives an empty list.
     */
    public List<NameMeaning> getNamesByOrigin(String origin) {

        List<NameMeaning> namesList = new ArrayList<>();

        Cursor mycursor = database.rawQuery("select * from babymeaning where ORIGIN=?", new String[]{origin});

        if(mycursor!=null && mycursor.moveToFirst()) {

            int origIndex = mycursor.getColumnIndex("ORIGIN");
            int nameIndex = mycursor.getColumnIndex("NAME");
            int meanIndex = mycursor.getColumnIndex("MEANING");
            int sexIndex = mycursor.getColumnIndex("SEX");

            do {
                NameMeaning myNameMeaning = new NameMeaning();
                myNameMeaning.setOrigin(mycursor.getString(origIndex));
                myNameMeaning.setName(mycursor.getString(nameIndex));
                myNameMeaning.setMeaning(mycursor.getString(meanIndex));
                myNameMeaning.setSex(mycursor.getString(sexIndex));

                namesList.add(myNameMeaning);
            }
            while(mycursor.moveToNext());

        }
        mycursor.close();

        return namesList;
    }

    /**
     * Reads every row of tableName, taking the name from column headerName, then runs one
     * babymeaning query per row and attaches the first MEANING found; names without a match keep a
     * null meaning. tableName goes into the SQL text itself, so it must be an exact table name
     * from the file.
     */
    public List<NameMeaning> getNamesFromTable(String tableName, String headerName) {

        List<NameMeaning> namesList = new ArrayList<>();

        Cursor mycursor = database.rawQuery("select * from " + tableName,null);

        if(mycursor!=null && mycursor.moveToFirst()) {

            int index = mycursor.getColumnIndex(headerName);

            do {
                NameMeaning myNameMeaning = new NameMeaning();
                myNameMeaning.setName(mycursor.getString(index));

                String currentName  = myNameMeaning.getName();
                Cursor nameCursor = database.rawQuery("select * from babymeaning where NAME=?", new String[]{currentName});

                if(nameCursor.getCount() != 0)
                {
                    nameCursor.moveToFirst();
                    int meanIndex = nameCursor.getColumnIndex("MEANING");
                    myNameMeaning.setMeaning(nameCursor.getString(meanIndex));
                    nameCursor.close();
                }
                else
                    nameCursor.close();

                namesList.add(myNameMeaning);
            }
            while(mycursor.moveToNext());
        }
        mycursor.close();
        return namesList;
    }

    /**
     * Adds one ORIGIN per babymeaning row, so repeated origins appear repeatedly.
     */
    public List<String> getAllOrigins() {

        List<String> origins = new ArrayList<>();

        Cursor mycursor = database.rawQuery("select * from babymeaning", null);

        if(mycursor!=null && mycursor.moveToFirst()) {
            int index = mycursor.getColumnIndex("ORIGIN");

            do {
                origins.add(mycursor.getString(index));
            }
            while(mycursor.moveToNext());
        }
        mycursor.close();
        return origins;
    }

    /**
     * Opens read-only at the path fixed in the constructor, so the file ensureDatabase copied must
     * already be there.
     */
    public void openDatabase() {
        String dbPath = DatabasePath.directory + "babynames2.sqlite";
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }
}
