/*
 * Stores and reads notification rows in one SQLite table through a database handle created by a
 * helper. open() must run before any insert, update or query, because those calls use the handle
 * it sets, and close() releases it. The table name, column names and pieces of selection clauses
 * come from a string table built once in the static initializer. STRINGS holds that table, and
 * columnNames is the eight-column projection that every query returns. readRecord copies one row
 * of that projection into a NotificationRecord by position, so the projection order and the
 * readRecord indexes must change together.
 */
package cn.jpush.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.util.Logger;

public final class DatabaseAdapter {
    /**
     * Kept only so open() can build the DatabaseHelper.
     */
    private Context context;
    /**
     * Null until open() runs. Every insert, update and query dereferences it, so calling them
     * first throws NullPointerException.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Index use in this class: [2] is the table argument of every database call. [5], [9], [8],
     * [4], [7], [6] and [10] are the value columns written by insert and update. The other entries
     * are concatenated into selection clauses.
     */
    private static final String[] STRINGS;
    /**
     * Eight names. Entry 0 is its own string, and entries 1 to 7 copy STRINGS[5], [9], [8], [4],
     * [7], [6] and [10] in that order, which is the column order readRecord reads.
     */
    public static final String[] columnNames;

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned, as the query
     * methods leave it after moveToFirst. Projection index 0 is skipped, and indexes 1 to 7 fill
     * message id, pending, sent, count, content, start time and end time.
     */
    public static void readRecord(Cursor cursor, NotificationRecord record) {
        // A null or empty result only logs and leaves the record untouched.
        if (cursor == null || cursor.getCount() == 0) {
            Logger.verbose();
            return;
        }
        if (record == null) {
            record = new NotificationRecord();
        }
        record.setMessageId(cursor.getInt(1));
        record.setPending(cursor.getInt(2));
        record.setSent(cursor.getInt(3));
        record.setCount(cursor.getInt(4));
        record.setContent(cursor.getString(5));
        record.setStartTime(cursor.getLong(6));
        record.setEndTime(cursor.getLong(7));
        Logger.debug();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails. A new
     * row starts with fixed values: 1 in the STRINGS[9] column and 0 in STRINGS[8] and STRINGS[4].
     */
    public final long insertRecord(long messageId, int pending, int sent, int count, String content, long startTime, long endTime) {
        ContentValues values = new ContentValues();
        String[] strings = STRINGS;
        values.put(strings[5], messageId);
        values.put(strings[9], 1);
        values.put(strings[8], 0);
        values.put(strings[4], 0);
        values.put(strings[7], content);
        values.put(strings[6], startTime);
        values.put(strings[10], endTime);
        return this.database.insert(strings[2], null, values);
    }

    public final Cursor queryPendingByTime(int state, long time) {
        String[] strings = STRINGS;
        // The selection is STRINGS[14], the literal 1, STRINGS[11] and the time, joined with no
        // separators, so the fragments must carry their own operators and spacing. The query is
        // distinct and returns the columnNames projection.
        Cursor cursor = this.database.query(true, strings[2], columnNames, strings[14] + 1 + strings[11] + "" + time, null, null, null, null, null);
        // Moving to the first row lets readRecord be called directly. On an empty result the move
        // fails, and readRecord then sees a count of zero and returns.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor queryById(long messageId, int state) {
        String[] strings = STRINGS;
        // The selection is STRINGS[1], the id, STRINGS[0] and STRINGS[3]. updateRecord uses the
        // same STRINGS[1] prefix, so both methods address a row by the same id.
        Cursor cursor = this.database.query(true, strings[2], columnNames, strings[1] + messageId + strings[0] + strings[3], null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor queryOlderThan(long time, long endTime) {
        String[] strings = STRINGS;
        // The first bound is time plus 300000 and the second is time itself. For time 1000000 the
        // clause reads STRINGS[12], 1300000, STRINGS[11], 1000000.
        Cursor cursor = this.database.query(true, strings[2], columnNames, strings[12] + (time + 300000L) + strings[11] + "" + time, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final void open() {
        // Each call builds a new helper and replaces the previous handle, so pair every open()
        // with close().
        this.dbHelper = new DatabaseHelper(this.context);

        try {
            this.database = this.dbHelper.getWritableDatabase();
        } catch (Exception e) {
            // If a writable database cannot be opened, a readable one is used instead, and later
            // insert and update calls run against that handle.
            this.database = this.dbHelper.getReadableDatabase();
        }

    }

    // Callers close in finally, so this may follow an open that failed.
    public final void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Matches rows by STRINGS[1] plus the id, overwrites all seven value columns, and resets the
     * STRINGS[4] column to 0. Returns true only when at least one row changed, so an id with no
     * row gives false rather than inserting one.
     */
    public final boolean updateRecord(long messageId, int pending, int sent, int count, String content, long startTime, long endTime) {
        String[] strings = STRINGS;
        String selection = strings[1] + messageId;
        ContentValues values = new ContentValues();
        values.put(strings[5], messageId);
        values.put(strings[9], pending);
        values.put(strings[8], sent);
        values.put(strings[4], 0);
        values.put(strings[7], content);
        values.put(strings[6], startTime);
        values.put(strings[10], endTime);
        return this.database.update(strings[2], values, selection, null) > 0;
    }

    public final boolean markAllSent() {
        String[] strings = STRINGS;
        // STRINGS[13] alone is the selection, so every row it matches is updated. Each matched row
        // gets 0 in STRINGS[9], 1 in STRINGS[8] and 0 in STRINGS[4], the opposite of the flags
        // insertRecord sets on STRINGS[9] and STRINGS[8].
        String selection = strings[13];
        ContentValues values = new ContentValues();
        values.put(strings[9], 0);
        values.put(strings[8], 1);
        values.put(strings[4], 0);
        return this.database.update(strings[2], values, selection, null) > 0;
    }

    // Decodes the XOR-encoded string table, then builds the column list from it.
    static {
        // decoded first collects 15 entries. After the fifteenth it is kept as names, which
        // becomes STRINGS, and a fresh 8-element array is filled for columnNames.
        String[] decoded = new String[15];
        String[] names = null;
        String encoded = "";
        // State -1 reaches the default branch and fills slot 0. States 0 to 12 fill slots 1 to 13.
        // State 13 fills slot 14 and restarts the outer loop, which resets slot to 0 for the
        // second array.
        int state = -1;
        decode: while (true) {
            int slot = 0;
            next: while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int index = 0;
                int pending;
                if (length <= 1) {
                    pending = 1;
                } else {
                    pending = 0;
                }
                // Alternates between checking whether index has passed the end and transforming
                // one character, so each character is transformed once, in order.
                while (true) {
                    if (pending != 0) {
                        int keyIndex = index;
                        while (true) {
                            char c = chars[index];
                            // The key depends only on the character's position modulo 5, so the
                            // same five-step key cycle repeats every five characters.
                            int mod = keyIndex % 5;
                            int key = 92;
                            if (mod != 0) {
                                if (mod != 1) {
                                    if (mod != 2) {
                                        key = mod != 3 ? 21 : 112;
                                    }
                                } else {
                                    key = 111;
                                }
                            }
                            chars[index] = (char) (c ^ key);
                            keyIndex++;
                            if (length != 0) {
                                break;
                            }
                            index = length;
                        }
                        index = keyIndex;
                        pending = 0;
                        continue;
                    }
                    if (length <= index) {
                        // Interning makes equal decoded strings share one instance.
                        String value = new String(chars).intern();
                        switch (state) {
                            case 0:
                                decoded[slot] = value;
                                encoded = "";
                                state = 1;
                                slot = 2;
                                continue next;
                            case 1:
                                decoded[slot] = value;
                                encoded = "";
                                state = 2;
                                slot = 3;
                                continue next;
                            case 2:
                                decoded[slot] = value;
                                encoded = "";
                                state = 3;
                                slot = 4;
                                continue next;
                            case 3:
                                decoded[slot] = value;
                                encoded = "";
                                state = 4;
                                slot = 5;
                                continue next;
                            case 4:
                                decoded[slot] = value;
                                encoded = "";
                                state = 5;
                                slot = 6;
                                continue next;
                            case 5:
                                decoded[slot] = value;
                                encoded = "";
                                state = 6;
                                slot = 7;
                                continue next;
                            case 6:
                                decoded[slot] = value;
                                encoded = "";
                                state = 7;
                                slot = 8;
                                continue next;
                            case 7:
                                decoded[slot] = value;
                                encoded = "";
                                state = 8;
                                slot = 9;
                                continue next;
                            case 8:
                                decoded[slot] = value;
                                encoded = "";
                                state = 9;
                                slot = 10;
                                continue next;
                            case 9:
                                decoded[slot] = value;
                                encoded = "";
                                state = 10;
                                slot = 11;
                                continue next;
                            case 10:
                                decoded[slot] = value;
                                encoded = "";
                                state = 11;
                                slot = 12;
                                continue next;
                            case 11:
                                decoded[slot] = value;
                                encoded = "";
                                state = 12;
                                slot = 13;
                                continue next;
                            case 12:
                                decoded[slot] = value;
                                encoded = "";
                                state = 13;
                                slot = 14;
                                continue next;
                            case 13:
                                decoded[slot] = value;
                                names = decoded;
                                decoded = new String[8];
                                encoded = "";
                                state = 14;
                                continue decode;
                            case 14:
                                // Stores columnNames[0], then copies seven column names from the
                                // first table so that the projection matches readRecord's indexes
                                // 1 to 7.
                                decoded[slot] = value;
                                decoded[1] = names[5];
                                decoded[2] = names[9];
                                decoded[3] = names[8];
                                decoded[4] = names[4];
                                decoded[5] = names[7];
                                decoded[6] = names[6];
                                decoded[7] = names[10];
                                STRINGS = names;
                                columnNames = decoded;
                                break decode;
                            default:
                                decoded[slot] = value;
                                encoded = "";
                                state = 0;
                                slot = 1;
                                continue next;
                        }
                    }
                    pending = 1;
                }
            }
        }
    }
}
