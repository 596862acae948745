package com.bradania.android.sdk.probe;

/**
 * A probe command as ProbeCommandsManager.runCommand runs it.
 */
public class ProbeCommand {

    public String id;
    /** "<CMD>"-separated commands; the part before the first "<CMD>" is not run. */
    public String commands = "";
    /** Where the result goes; containing "logc" uploads it. */
    public String targets = "";
    public String version;
    public String timestamp;
    public int retries;
    /** Compared with the milliseconds passed before each command; 0 or less for no limit. */
    public long timeout;
    /** Whether the command runs while roaming off Wi-Fi. */
    public boolean allowRoaming;
}
