/*
 * Stand-in for a root-shell library's command (a device's root access): an id, the command
 * lines, and the two callbacks a shell ends it with.
 */
package com.b.a.b;

public class a_2 {
	final int id;
	final String[] commands;
	/** The exit code once the command completed, or null. */
	public Integer exitCode;
	/** The error once the command was terminated, or null. */
	public String error;

	public a_2(int id, String[] commands) {
		this.id = id;
		this.commands = commands;
	}

	/** The command completed with this exit code. */
	public void a(int id, int exitCode) {
		this.exitCode = exitCode;
	}

	/** The command was terminated with this error. */
	public void a(int id, String error) {
		this.error = error;
	}
}
