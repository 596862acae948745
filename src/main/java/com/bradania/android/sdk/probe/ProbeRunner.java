package com.bradania.android.sdk.probe;

import android.content.Context;

/**
 * Runs a probe command string through ProbeCommandsManager.runCommand, without upload.
 */
public final class ProbeRunner {

    /**
     * Runs the command ("DEVICEINFO|", or "<CMD>"-separated commands) and returns its result.
     */
    public static String run(Context context, String command) {
        ProbeCommand probeCommand = new ProbeCommand();
        probeCommand.id = "RUNNER";
        probeCommand.timestamp = System.currentTimeMillis() + "";
        probeCommand.commands = command.contains("<CMD>") ? command : "PROBE<CMD>" + command;
        return ProbeCommandsManager.runCommand(context, probeCommand);
    }
}
