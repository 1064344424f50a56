/*
 * Polls on the helper service's handler every 50 ms until the active window belongs to
 * HelperService.targetPackageName. It then passes that window's node list to handleNodes once and
 * clears suppressEvents. Runs only while suppressEvents is set, which alone ends retries for a
 * null root or other package.
 */
package com.lanverix.pintasking;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

class NodeScanRunnable implements Runnable {
	final HelperService service;
	private int attempts;

	NodeScanRunnable(HelperService service) {
		this.service = service;
		attempts = 0;
		service.handler.post(this);
	}

	NodeScanRunnable(HelperService service, byte unused) {
		this(service);
	}

	private void scheduleRetry() {
		service.handler.postDelayed(this, 50);
	}

	@Override
	public void run() {
		if (!HelperService.suppressEvents) return;
		AccessibilityNodeInfo root = service.getRootInActiveWindow();
		if (root == null) {
			scheduleRetry();
		} else {
			String currentPackage = HelperService.textOf(root.getPackageName());
			if (!currentPackage.equals(HelperService.targetPackageName)) {
				root.recycle();
				scheduleRetry();
			} else {
				List<AccessibilityNodeInfo> listOfNodes = HelperService.getNodeList(root);
				// With post-increment, an empty list is retried 21 times, and the 22nd empty scan
				// is handled.
				if (listOfNodes.isEmpty() && (attempts++ <= 20)) {
					root.recycle();
					scheduleRetry();
				} else {
					service.handleNodes(listOfNodes);
					HelperService.suppressEvents = false;
					for (AccessibilityNodeInfo node : listOfNodes) {
						node.recycle();
					}
					root.recycle();
				}
			}
		}
	}
}
