/*
 * Implements PersistentStore on RecordDatabase. Each public method holds one lock, creates a
 * helper bound to the requested table, opens it, runs one operation addressed by an "id" or
 * "id/<id>" URI, then closes the helper in finally. Exceptions thrown after the open are caught
 * and not rethrown, so failures show up as null, 0 or no effect rather than
 * PersistentStoreException.
 */
package com.calrolix.persistence;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Enumeration;
import java.util.Vector;

/**
 * implementation of persistent store that uses an sqlite database for
 * storage, with one table per record group
 */
public class SqlitePersistentStore implements PersistentStore {

    private Context context;
    /**
     * Non-null only during a locked call.
     */
    private RecordDatabase helper;
    /**
     * Serialises every call on this instance so only one helper exists at a time.
     */
    private Object lock = new Object();

    public SqlitePersistentStore(Context cntx) {
        super();
        context = cntx;
    }

    private void closeHelper() {
        helper.close();
        helper = null;
    }

    /**
     * Callers invoke this before their try block, so an open failure escapes the public method
     * unchecked.
     */
    private void openHelper(Context cntx, String name) {
        helper = new RecordDatabase(cntx, name);
        helper.open();
    }

    /**
     * Goes through insertRecord, so calling twice with one id leaves two rows; use saveRecord to
     * replace.
     */
    @Override
    public void addRecord(String tableName, String recordId, byte[] data)
            throws PersistentStoreException {
        synchronized (lock) {
            openHelper(context, tableName);
            try {
                Uri.Builder b = new Uri.Builder();
                b.authority(RecordDatabase.AUTHORITY);
                b.path(RecordDatabase.ID_COLUMN + "/" + recordId);
                helper.insertRecord(b.build(), data);
            } catch (Exception e) {
                // do nothing as there is nothing to be done
            } finally {
                closeHelper();
            }
        }
    }

    /**
     * deleteDatabase ignores the table name, so null is passed; the whole file goes, clearing
     * every table.
     */
    @Override
    public void deleteAllRecords() throws PersistentStoreException {
        synchronized (lock) {
            openHelper(context, null);
            try {
                helper.deleteDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // deleteDatabase already closed the handle, so the helper is just dropped.
                helper = null;
            }
        }

    }

    @Override
    public void deleteRecord(String tableName, String recordId)
            throws PersistentStoreException {
        synchronized (lock) {
            openHelper(context, tableName);
            try {
                Uri.Builder b = new Uri.Builder();
                b.authority(RecordDatabase.AUTHORITY);
                b.path(RecordDatabase.ID_COLUMN + "/" + recordId);
                helper.deleteRecord(b.build());
            } catch (Exception e) {
                // do nothing as there is nothing to be done
                e.printStackTrace();
            } finally {
                closeHelper();
            }
        }
    }

    /**
     * Empties the table's rows; the table itself stays.
     */
    @Override
    public void deleteRecords(String tableName) throws PersistentStoreException {
        synchronized (lock) {
            openHelper(context, tableName);
            try {
                helper.deleteAllRows();
            } catch (Exception e) {
                // do nothing as there is nothing to be done
            } finally {
                closeHelper();
            }
        }
    }

    /**
     * Returns the blob only when exactly one row matches; zero rows, duplicate ids or any failure
     * give null.
     */
    @Override
    public byte[] loadRecord(String tableName, String id)
            throws PersistentStoreException {
        byte[] dataLoaded = null;

        synchronized (lock) {
            openHelper(context, tableName);
            try {
                Uri.Builder b = new Uri.Builder();
                b.authority(RecordDatabase.AUTHORITY);
                b.path(RecordDatabase.ID_COLUMN + "/" + id);
                Cursor c = helper.queryRecords(b.build());
                if (c.getCount() == 1) {
                    int recordColumn = c
                            .getColumnIndex(RecordDatabase.RECORD_COLUMN);
                    c.moveToFirst();
                    dataLoaded = c.getBlob(recordColumn);
                    c.close();
                    // The finally block still closes the helper on this early return.
                    return dataLoaded;
                }
                c.close();
            } catch (Exception e) {
                // do nothing as there is nothing to be done
            } finally {
                closeHelper();
            }
        }
        return dataLoaded;
    }

    /**
     * Returns blobs in descending id order, duplicates included.
     */
    @Override
    public Enumeration loadRecords(String tableName)
            throws PersistentStoreException {
        Vector<byte[]> dataRecords = new Vector<byte[]>();
        synchronized (lock) {
            openHelper(context, tableName);

            try {
                Uri.Builder b = new Uri.Builder();
                b.authority(RecordDatabase.AUTHORITY);
                b.path(RecordDatabase.ID_COLUMN);
                Cursor c = helper.queryRecords(b.build());
                if (c.getCount() > 0) {
                    int recordColumn = c
                            .getColumnIndex(RecordDatabase.RECORD_COLUMN);
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        dataRecords.add(c.getBlob(recordColumn));
                        c.moveToNext();
                    }
                    c.close();
                } else {
                    c.close();
                    // An empty table yields null rather than an empty enumeration.
                    return null;
                }
            } catch (Exception e) {
                // do nothing as there is nothing to be done
                e.printStackTrace();
            } finally {
                closeHelper();
            }
        }
        // After a caught failure this holds whatever blobs were read before it.
        return dataRecords.elements();
    }

    /**
     * Duplicate ids are counted separately; a failure yields 0.
     */
    @Override
    public int recordCount(String tableName) throws PersistentStoreException {
        int count = 0;
        synchronized (lock) {
            openHelper(context, tableName);
            try {
                Uri.Builder b = new Uri.Builder();
                b.authority(RecordDatabase.AUTHORITY);
                b.path(RecordDatabase.ID_COLUMN);
                Cursor c = helper.queryRecords(b.build());
                count = c.getCount();
                c.close();
            } catch (Exception e) {
                // do nothing as there is nothing to be done
            } finally {
                closeHelper();
            }
        }
        return count;
    }

    /**
     * Replaces the blob of every row with this id, or inserts a row if none exists.
     */
    @Override
    public void saveRecord(String tableName, String id, byte[] data)
            throws PersistentStoreException {
        synchronized (lock) {
            openHelper(context, tableName);

            try {
                Uri.Builder b = new Uri.Builder();
                b.authority(RecordDatabase.AUTHORITY);
                b.path(RecordDatabase.ID_COLUMN + "/" + id);
                helper.upsertRecord(b.build(), data);
            } catch (Exception e) {
                // do nothing as there is nothing to be done
                e.printStackTrace();
            } finally {
                closeHelper();
            }
        }
    }

}
