/*
 * Stand-in for the RootShell library's command (a device's root access): an id, the command
 * lines, and the two callbacks a shell ends it with.
 */
package com.stericson.RootShell.execution;

public class Command {
	final int id;
	final String[] commands;
	/** The exit code once the command completed, or null. */
	public Integer exitCode;
	/** The error once the command was terminated, or null. */
	public String error;

	public Command(int id, String[] commands) {
		this.id = id;
		this.commands = commands;
	}

	/** The command completed with this exit code. */
	public void commandCompleted(int id, int exitCode) {
		this.exitCode = exitCode;
	}

	/** The command was terminated with this error. */
	public void commandTerminated(int id, String error) {
		this.error = error;
	}
}
