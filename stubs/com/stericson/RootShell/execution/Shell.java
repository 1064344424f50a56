/*
 * Stand-in for the RootShell library's shell (a device's root access). It never hands a command to
 * this machine: each command it is given completes at once with exit code 0, through the
 * command's own callback, and is kept in {@link #history} so that a test can see what was asked.
 */
package com.stericson.RootShell.execution;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Shell {
	public static final List<String> history = new ArrayList<String>();
	public boolean closed;

	/** Runs the command. */
	public Command add(Command command) throws IOException {
		if (closed) {
			throw new IOException("shell closed");
		}
		for (String line : command.commands) {
			history.add(line);
		}
		command.commandCompleted(command.id, 0);
		return command;
	}

	/** Closes the shell. */
	public void close() throws IOException {
		closed = true;
	}
}
