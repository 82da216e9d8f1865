/*
 * Stores device readings in one SQLite table and reads them back as ModalDummy objects.
 * SQLiteOpenHelper runs onCreate on the first open, and each method opens the database itself, so
 * no setup call is needed. storeDeviceInfo copies the four model fields into a row. The three
 * readers run a query, walk the cursor and build one ModalDummy per row. The device_datetime text
 * is the key both for lookup and for deleting.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DummyDatabase extends SQLiteOpenHelper {


    /**
     * All four data columns are created as TEXT, so rpm and datetime values are stored and
     * compared as strings.
     */
    public static final String DATABASE_NAME = "product_db.db";
    public static final String TABLE_NAME = "device_table";
    public static final String Device_name = "device_name";
    public static final String device_desc = "device_desc";
    public static final String device_rpm = "device_rpm";
    public static final String device_datetime = "device_datetime";

    public DummyDatabase(Context context) {
        // The version is 1. Passing a higher number makes SQLiteOpenHelper call onUpgrade on the
        // next open.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it in automatically. storeDeviceInfo never
        // sets it, and no reader copies it into the model.
        sqLiteDatabase.execSQL("create table " + TABLE_NAME + " (id INTEGER PRIMARY KEY, " + Device_name +" TEXT, " + device_desc +" TEXT, " + device_rpm +" TEXT, " + device_datetime +" TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and builds it empty, so every stored record is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

    /**
     * Each call inserts a new row without checking for an existing datetime, so the same key can
     * appear twice. The method returns true on every call that reaches the end, and the row id
     * from insert is not read.
     */
    public boolean storeDeviceInfo(ModalDummy record) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(Device_name, record.getDevice_name());
        contentValues.put(device_desc, record.getDevice_desc());
        contentValues.put(device_rpm, record.getDevice_rpm());
        contentValues.put(device_datetime, record.getDevice_datetime());

        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }


    /**
     * Exact string match on device_datetime. It returns an empty list when nothing matches, and
     * several records when the key was stored more than once.
     */
    public ArrayList<ModalDummy> getRecordsByDatetime(String datetime) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where device_datetime = ?", new String[] { datetime });
        ArrayList<ModalDummy> records = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext both advances and ends the loop
        // when the rows run out.
        while (cursor.moveToNext()) {
            ModalDummy modal = new ModalDummy();
            // Columns are found by name, so the order of SELECT * does not matter.
            modal.setDevice_name(cursor.getString(cursor.getColumnIndex(Device_name)));
            modal.setDevice_desc(cursor.getString(cursor.getColumnIndex(device_desc)));
            modal.setDevice_rpm(cursor.getString(cursor.getColumnIndex(device_rpm)));
            modal.setDevice_datetime(cursor.getString(cursor.getColumnIndex(device_datetime)));
            records.add(modal);
        }
        cursor.close();
        return records;
    }

    /**
     * There is no ORDER BY, so the list comes in whatever order SQLite returns the rows.
     */
    public List<ModalDummy> getAllRecords() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME , null);
        List<ModalDummy> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            ModalDummy modal = new ModalDummy();
            modal.setDevice_name(cursor.getString(cursor.getColumnIndex(Device_name)));
            modal.setDevice_desc(cursor.getString(cursor.getColumnIndex(device_desc)));
            modal.setDevice_rpm(cursor.getString(cursor.getColumnIndex(device_rpm)));
            modal.setDevice_datetime(cursor.getString(cursor.getColumnIndex(device_datetime)));
            records.add(modal);
        }
        cursor.close();
        return records;
    }

    /**
     * Builds ModalDummy objects the same way as getRecordsByDatetime, but keeps only rows whose
     * name contains the given text.
     */
    public List<ModalDummy> searchRecordsByName(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches a substring of device_name. SQLite LIKE ignores case for ASCII letters, and % or
        // _ typed in name act as wildcards.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where device_name like ?", new String[] { "%" + name + "%" });
        List<ModalDummy> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            ModalDummy modal = new ModalDummy();
            modal.setDevice_name(cursor.getString(cursor.getColumnIndex(Device_name)));
            modal.setDevice_desc(cursor.getString(cursor.getColumnIndex(device_desc)));
            modal.setDevice_rpm(cursor.getString(cursor.getColumnIndex(device_rpm)));
            modal.setDevice_datetime(cursor.getString(cursor.getColumnIndex(device_datetime)));
            records.add(modal);
        }
        cursor.close();
        return records;
    }

    /**
     * Removes every row with this datetime. It returns true when at least one row went and false
     * when none matched.
     */
    public Boolean deleteItem(String datetime){

        SQLiteDatabase db = this.getWritableDatabase();
        // It's a good practice to use parameter ?, instead of concatenate string
        return db.delete(TABLE_NAME, device_datetime + "=?", new String[] { datetime }) > 0;

    }
}
