package com.bradania.android.sdk.Room;

import androidx.room.Dao;
import androidx.room.Insert;

@Dao
public interface BackupDao {

    @Insert
    void insert(BackupEntry... entries);
}
