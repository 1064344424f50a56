/*
 * Root shell command with id 1 whose result is passed back to RootActionsService: exit code 0
 * moves the helper to the target, while a nonzero code or termination reports a failure. Each path
 * then closes the shell and releases the install lock.
 */
package com.lanverix.pintasking;

import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

import java.io.IOException;

final class RootCommandCallback extends Command {

	RootCommandCallback(RootActionsService pService, String[] pCommand,
			String pTarget) {
		super(1, pCommand);
		service = pService;
		target = pTarget;
	}

	@Override
	public final void commandCompleted(int pId, int pExitCode) {
		super.commandCompleted(pId, pExitCode);
		// Example: exit code 1 reports an IllegalStateException with the message "exitcode: 1" and
		// does not move anything.
		if (pExitCode != 0) {
			RootActionsService.handleFailure(service, new IllegalStateException("exitcode: " + pExitCode));
		} else {
			RootActionsService.moveHelperToSystem(service, target);
		}
		try {
			this.shell.close();
		} catch (IOException pErr) {
			App.logException(pErr);
		}
		// Released on both completion paths so that a later install can acquire it.
		service.releaseInstallLock();
	}

	@Override
	public final void commandTerminated(int pId, String pError) {
		super.commandTerminated(pId, pError);
		RootActionsService.handleFailure(service, new IllegalStateException(pError));
		try {
			this.shell.close();
		} catch (IOException pErr) {
			App.logException(pErr);
		}
		service.releaseInstallLock();
	}

	/**
	 * Must be set before either callback fires, since both of them close it.
	 */
	Shell shell;
	final RootActionsService service;
	final String target;

}
