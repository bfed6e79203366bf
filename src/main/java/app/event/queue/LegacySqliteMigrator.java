package app.event.queue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * Moves the events of the old SQLite queue (table events, one JSON text a row) into the file
 * queue, oldest first, then deletes the old database.
 */
class LegacySqliteMigrator {
    static final String DATABASE_NAME = "events.db";
    private final Context context;

    LegacySqliteMigrator(Context context) {
        this.context = context;
    }

    void migrate() throws IOException {
        File path = context.getDatabasePath(DATABASE_NAME);
        if (!path.exists()) {
            return;
        }
        EventQueue queue = new FileEventQueue(context);
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = database.rawQuery("SELECT value FROM events ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                queue.add(cursor.getString(0));
            }
        } finally {
            database.close();
        }
        context.deleteDatabase(DATABASE_NAME);
    }
}
