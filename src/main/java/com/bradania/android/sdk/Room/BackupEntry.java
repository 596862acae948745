package com.bradania.android.sdk.Room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A record that could not be sent, kept until a later send succeeds.
 */
@Entity(tableName = "backup")
public class BackupEntry {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timestamp;
    /** What the record is, e.g. "logC". */
    public String type;
    public String data;
}
