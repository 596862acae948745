/*
 * Inserts backup records, lists those of one type ordered by id, and deletes one record by id.
 */
package com.bradania.android.sdk.Room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BackupDao {

    @Insert
    void insert(BackupEntry... entries);

    @Query("SELECT * FROM backup WHERE type = :type ORDER BY id")
    List<BackupEntry> getByType(String type);

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM backup WHERE id = :id")
    void delete(long id);
}
