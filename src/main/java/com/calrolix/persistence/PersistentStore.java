/*
 * Declares a store of byte arrays grouped by table name and addressed by string id, with add,
 * save, load, count and delete operations, each able to throw PersistentStoreException to report a
 * storage failure.
 */
package com.calrolix.persistence;

import java.util.Enumeration;

public interface PersistentStore {

    void addRecord(String tableName, String recordId, byte[] data) throws PersistentStoreException;

    void deleteAllRecords() throws PersistentStoreException;

    void deleteRecord(String tableName, String recordId) throws PersistentStoreException;

    void deleteRecords(String tableName) throws PersistentStoreException;

    byte[] loadRecord(String tableName, String Id) throws PersistentStoreException;

    Enumeration loadRecords(String tableName) throws PersistentStoreException;

    int recordCount(String tableName) throws PersistentStoreException;

    void saveRecord(String tableName, String Id, byte[] data) throws PersistentStoreException;

}
