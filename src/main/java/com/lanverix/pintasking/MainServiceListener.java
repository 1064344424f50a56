package com.lanverix.pintasking;

import com.lanverix.pintasking.monitor.AppMonitor;
import com.lanverix.pintasking.monitor.MonitorCallback;

class MainServiceListener extends AppMonitor implements MonitorCallback {
	public MainServiceListener(MainService pService) {
		this.service = pService;
		service.getGestureController().schedule(this,0L);
		service.helperMonitor=this;

	}
	
	@Override
	protected final void onStopped() {
		super.onStopped();
		service.helperMonitor=null;
	}
	
	@Override
	protected final void onAppChanged(String pKey)
	{
		if (service.isAutoHide(pKey))
			service.startOverlay();
		else
			service.ensureHelperMonitor();
	}
	
	@Override
	public final void onFailure()
	{
		App.logException(new IllegalStateException(MainServiceListener.class.getSimpleName()));
	}

	
	final MainService service;
	
}
