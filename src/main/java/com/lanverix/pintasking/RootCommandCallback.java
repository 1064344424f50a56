package com.lanverix.pintasking;

import com.b.a.b.d;

import java.io.IOException;

final class RootCommandCallback extends com.b.a.b.a_2 {

	RootCommandCallback(RootActionsService pService, String[] pCommand,
			String pTarget) {
		super(1, pCommand);
		service = pService;
		target = pTarget;
	}

	@Override
	public final void a(int pResult, int pExitCode) {
		super.a(pResult, pExitCode);
		if (pExitCode != 0) {
			RootActionsService.handleFailure(service, new IllegalStateException(new StringBuilder(
					"exitcode: ").append(pExitCode).toString()));
		} else {
			RootActionsService.moveHelperToSystem(service, target);
		}
		try {
			this.shell.a();
		} catch (IOException pErr) {
			App.logException(pErr);
		}
		service.releaseInstallLock();
	}

	@Override
	public final void a(int pResult, String pError) {
		super.a(pResult, pError);
		RootActionsService.handleFailure(service, new IllegalStateException(pError));
		try {
			this.shell.a();
		} catch (IOException pErr) {
			App.logException(pErr);
		}
		service.releaseInstallLock();
	}

	d shell;
	final RootActionsService service;
	final String target;

}
