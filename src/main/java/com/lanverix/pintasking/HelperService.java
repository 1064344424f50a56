/*
 * Accessibility service that tracks the foreground application window and carries out pin, restore
 * and switch-back requests by clicking entries in the recents task list. Requests come over
 * EventBus on the main thread; each handler stores its pending state and calls handlePendingTask.
 * That method scans the current nodes if the last window is already the target package and class,
 * and otherwise opens recents and leaves the scan to NodeScanRunnable. handleNodes gets the task
 * entries through a method found by reflection, then completes whichever request is pending by
 * clicking a matched entry's parent, retrying up to four times. Static flags mute window-change
 * posts and new requests briefly after the service's own navigation, and onServiceConnected and
 * onUnbind register and release the bus and the time-change receiver as a pair.
 */
package com.lanverix.pintasking;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.lanverix.pintasking.layout.TaskSwitcher;
import com.lanverix.pintasking.layout.PinException;
import com.lanverix.pintasking.layout.PinnedTaskInfo;
import com.lanverix.pintasking.layout.TaskingMode;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("rawtypes")
public class HelperService extends AccessibilityService {
	
	private static final String serviceTag = HelperService.class.getSimpleName();
	private static final String nodeScanTag = NodeScanRunnable.class.getSimpleName();
	private static final String windowPollTag = WindowPollRunnable.class.getSimpleName();

	/**
	 * Looked up once in getNodeList and cached for later calls.
	 */
	private static Method findNodesMethod;
	
	/**
	 * The reflected method name and its string argument, plus the class name that event class
	 * names are compared with.
	 */
	private static final String findNodesMethodName = App.decrypt("");
	private static final String targetClassName = App.decrypt("");
	private static final String findNodesArg = App.decrypt("");

	static final String targetPackageName = App.decrypt("");
	
	/**
	 * Guards the one-time registrations in onServiceConnected, and onUnbind clears it.
	 */
	private static boolean connected = false;
	/**
	 * True when the latest application window belongs to runningTaskComponent; handleNodes uses it
	 * to shift its list indices by one.
	 */
	private static boolean pinnedActive = false;
	/**
	 * Set just before the service navigates by itself; the next handled event clears it and opens
	 * a 500 ms quiet period through suppressUntil.
	 */
	static boolean suppressEvents = false;
	static long suppressUntil = 0;
	
	/**
	 * baseActivity of the first home task found by updateForegroundTask, or null if there is none.
	 */
	private static ComponentName runningTaskComponent;
	
	private BroadcastReceiver timeReceiver;
	/**
	 * Copy of the last complete window that is neither a skipped component nor the pinned task;
	 * pins are built from it.
	 */
	private WindowInfo trackedWindow;
	static WindowInfo lastWindow;
	
	final Handler handler = new Handler();
	
	/**
	 * -1 until resetDeadline first runs; after that, each call pushes it to 2 seconds after the
	 * call.
	 */
	long retryDeadline = -1;
	
	/**
	 * -1 means no switch is pending; otherwise the entry's offset counted back from the end of the
	 * node list.
	 */
	private int pendingTaskIndex = -1;
	
	private List pendingPins;
	
	private boolean hintPending = false;
	
	/**
	 * Raised by scheduleRetry and reset to 0 after a successful click or when the retries run out.
	 */
	private int retryCount = 0;
	
	private PinnedTaskInfo pinTask = null;
	
	private PinRequest pendingPin = null;
	
	public static WindowInfo getWindowInfo()
	{
		return lastWindow;
	}
		
	static void recordWindow(String pkgName, String activityClass, String windowName)
	{
		if(HelperService.lastWindow == null)
		{
			HelperService.lastWindow = new WindowInfo();
		}
		HelperService.lastWindow.pkgName = pkgName;
		HelperService.lastWindow.activityClass = activityClass;
		HelperService.lastWindow.windowName = windowName;
	}
	
	/**
	 * One pass over the task nodes, with the last node's text taken as the current title; a
	 * pending pin is handled first and may pass on to the switch path, then a pending restore, and
	 * only when there is none, a pending switch.
	 */
	final void handleNodes(List list)
	{
		int nodeCount = list.size();
		String title = null; 
		AccessibilityNodeInfo last = null;
		
		handler.post(new HelperRefreshRunnable(this));	
			
		if( nodeCount > 0 )
		{   
			last = (AccessibilityNodeInfo) list.get(nodeCount - 1);					
			title = textOf(last.getText());
			EventBus.getDefault().post(new TaskTitleEvent(title));
		}			
		
		if( pendingPin != null )
		{
			if(trackedWindow != null && trackedWindow.isComplete())
			{
				if( nodeCount <= 0 )
				{
					App.showToast(HelperService.this, getString(R.string.toast_can_not_pin_this));
				}
				else
				{
					try 
					{	
						// Built from trackedWindow plus the last node's title. The finally block
						// below clears pendingPin and resets the deadline even on the early
						// return.
						PinnedTaskInfo pintask = new PinnedTaskInfo(pendingPin.context, trackedWindow.pkgName, trackedWindow.windowName, title);							
						EventBus.getDefault().post(new PinTaskEvent(pendingPin.sticky, pintask));
						// switchToLast with at least two entries hands over to the switch path
						// with index 1, instead of clicking the last entry.
						if(pendingPin.switchToLast && nodeCount > 1)
						{
							pendingTaskIndex = 1;
						}
						else
						{
							clickParent(last);
							return;
						}
					} 
					catch (PinException e) 
					{	
						App.showToast(HelperService.this, getString(R.string.toast_can_not_pin_this_try_from_start));
						clickParent(last);
					}
					finally
					{
						pendingPin = null;
						resetDeadline();
					}
				}
			}			
			else
			{
				App.showToast(HelperService.this, getString(R.string.toast_trouble_to_pin));
				pendingPin = null;
				clickParent(last);
				return;
			}
		}
		
		if( pinTask != null )
		{
			// 0: no match, 1: a single match, -1: a title matched more than once
			int matchState = 0;
			AccessibilityNodeInfo target = null;
			if( nodeCount > 0 )
			{
				AccessibilityNodeInfo node;
				// When the pinned task is in front, the search starts at the last node; otherwise
				// the last node is skipped. With 5 nodes and no pinned task in front, nodes 3 down
				// to 0 are searched.
				int skip = pinnedActive && nodeCount >= 2 ? 1 : 2;
				int index = nodeCount - skip;
				// A second match of any stack title, even for another title, marks the result as
				// ambiguous (-1) and stops, since clicking might hit the wrong task.
				Titles:
				for(String title1 : pinTask.getTextStack())
				{
					int ix = index;
					while(ix >= 0)
					{
						node = (AccessibilityNodeInfo) list.get(ix--);
						boolean matched = title1.equals(textOf(node.getText()));
						if(matchState == 0 && matched)
						{
							matchState = 1;
							target = node;
						}
						else if(matchState == 1 && matched)
						{
							matchState = -1;
							break Titles;
						}
					}
				}
				// Without a title match, the first node from index downward whose text equals the
				// pin's label wins.
				if(matchState == 0)
				{
					int ix = index;
					while(ix >= 0)
					{
						node = (AccessibilityNodeInfo) list.get(ix--);
						if(pinTask.label.equals(textOf(node.getText())))
						{
							matchState = 1;
							target = node;
							break;
						}
					}
				}
				// The last fallback takes the first node from index downward whose text equals any
				// title in the top stack.
				if(matchState == 0)
				{
					int ix = index;
					ATracks:
					while(ix >= 0)
					{
						node = (AccessibilityNodeInfo) list.get(ix--);
						for(String title1: pinTask.getTopStack())
						{
							if(title1.equals(textOf(node.getText())))
							{
								matchState = 1;
								target = node;
								break ATracks;
							}
						}
					}
				}			
				if(matchState == 1)
				{
					// A failed click keeps pinTask and schedules another try; success, or more
					// than four tries, ends the restore.
					if(clickParent(target) || retryCount > 4)
					{
						resetDeadline();
						retryCount = 0;
						pinTask = null;
					}
					else 
					{
						scheduleRetry();
					}
				}
			}
			// With no unique entry, or an empty list, the task is relaunched from its intent; if
			// the launch fails, the pin is dropped and its callback is told.
			if(matchState != 1)
			{
				Bundle opts = ActivityOptions.makeCustomAnimation(HelperService.this, R.anim.fake_task_zoom_in, 0).toBundle();
				try 
				{
					startActivity(pinTask.launchIntent, opts);
				} 
				catch (Exception e1) 
				{	
					pinTask.unregister();
					pinTask.callback.onPinLost();
					App.showToast(HelperService.this, getString(R.string.toast_can_not_restart_app));
				}
				resetDeadline();
				retryCount = 0;
				pinTask = null;
			}
		}
		else if( pendingTaskIndex != -1 )
		{
			// Counts back from the end of the list. With 6 nodes and request.count 0,
			// pendingTaskIndex is 1 and index is 4, or 5 when the pinned task is in front.
			int index = nodeCount - 1 - pendingTaskIndex;
			boolean refresh = false;
			if(pinnedActive)
			{
				++index;
			}
			if( index >= 0 )
			{
				boolean handled = false;
				if(pendingPins != null)
				{
					// click the first task from the index downwards that is not pinned
					for(int i = index; i < nodeCount && i > 0; --i)
					{
						AccessibilityNodeInfo node = (AccessibilityNodeInfo) list.get(i);
						List pins = pendingPins;
						String target = textOf(node.getText());
						boolean foundPin = false;
						if(pins != null)
						{
							P:
							for(Object pinObj : pins)
							{
								PinnedTaskInfo pi = (PinnedTaskInfo) pinObj;
								for(String title1 : pi.getTextStack())
								{
									if(title1.equals(target))
									{
										foundPin = true;
										break P;
									}
								}
								for(String title1 : pi.getTopStack())
								{
									if(title1.equals(target))
									{
										foundPin = true;
										break P;
									}
								}
							}
						}
						if(!foundPin)
						{
							handled = true;
							if(!clickParent(node) && retryCount <= 4)
							{
								scheduleRetry();
							}
							else
							{
								retryCount = 0;
								refresh = true;
							}
							break;
						}
					}						
				}
				if(!handled)
				{
					if(!clickParent((AccessibilityNodeInfo) list.get(index)) && retryCount <= 4)
					{
						scheduleRetry();
					}
					else
					{
						refresh = true;
						retryCount = 0;
					}
				}	
				// The hint event is posted even when the click is only scheduled for retry.
				if(hintPending && !pinnedActive)
				{
					EventBus.getDefault().post(new ShowHintEvent());
				}
			}
			else
			{
				EventBus.getDefault().post(new HideHintEvent());
				App.showToast(HelperService.this, getString(R.string.toast_task_runner_tired));
			}
			// Switch state is cleared only once a click succeeded or the retries ran out, so a
			// scheduled retry finds it still set.
			if(refresh)
			{
				hintPending = false;
				pendingTaskIndex = -1;
				pendingPins = null;
				resetDeadline();
			}
		}
	}
	
	/**
	 * Turns null text into an empty string, so the equals checks never meet null.
	 */
	static String textOf(CharSequence text)
	{
		return text == null ? "" : text.toString();
	}
	
	/**
	 * Any failure of the reflected lookup or call is rethrown as IllegalStateException, so callers
	 * get an unchecked exception rather than an empty list. The result is a raw list of
	 * AccessibilityNodeInfo.
	 */
	@TargetApi(21)
	static List getNodeList(AccessibilityNodeInfo node)
	{
		List list;
		try {
			if(findNodesMethod == null)
			{
				try 
				{
					findNodesMethod = AccessibilityNodeInfo.class.getMethod(findNodesMethodName, String.class);
				}
				catch (NoSuchMethodException e) 
				{
					throw new IllegalStateException(e);   	
				}			
			}
			list = (List) findNodesMethod.invoke(node, findNodesArg);
		} catch (Exception e) {
			throw new IllegalStateException(e);   	
		}
		return list;
	}
	
	public static boolean isPinnedActive()
	{
		return pinnedActive;
	}
	
	public static boolean isConnected()
	{
		return connected;
	}
	
	/**
	 * Clicks the node's parent rather than the node itself; a null node or parent is logged and
	 * yields false.
	 */
	private static boolean clickParent(AccessibilityNodeInfo node)
	{
		boolean isClicked = false;
		if (node == null) 
		{
			App.logException(new NullPointerException());
		}
		else
		{
			AccessibilityNodeInfo nodeToClick = node.getParent();		
			if(nodeToClick == null)
			{
				App.logException(new NullPointerException());
			}
			else
			{
				isClicked = nodeToClick.performAction(AccessibilityNodeInfo.ACTION_CLICK);
			}
		}
		return isClicked;
	}
	
	static void handleBroadcast()
	{
		// A clock change would leave suppressUntil far from now.
		suppressUntil = 0;
	}
	
	/**
	 * True while the flag is set or the 500 ms window has not yet passed.
	 */
	static public boolean isSuppressed()
	{
		return suppressEvents || suppressUntil > System.currentTimeMillis();
	}
	
	@TargetApi(21)
	final void handlePendingTask()
	{
		// Below Lollipop nothing happens, and the pending state set by the caller stays in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{	
			if(lastWindow != null && 
			   lastWindow.isComplete() && 
			   lastWindow.pkgName.equals(targetPackageName) && 
			   lastWindow.activityClass.equals(targetClassName) )
			{
				AccessibilityNodeInfo root = getRootInActiveWindow();
				if (root == null) {
					// No window content yet: the scan waits for it, as after opening recents.
					suppressEvents = true;
					new NodeScanRunnable(this);
				} else {
					handleNodes(getNodeList(root));
				}
			}
			else
			{
				// open the recents screen
				suppressEvents = true;
				new NodeScanRunnable(this);
				performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
			}
		}
	}
	
	/**
	 * Retries 100 ms later, at most four times; the fifth call shows an error toast instead of
	 * scheduling.
	 */
	private void scheduleRetry()
	{
		++retryCount;
		if(retryCount <= 4)
		{
			handler.postDelayed(new HelperUpdateRunnable(this), 100);
		}
		else
		{
			App.showToast(this, getString(R.string.toast_something_went_wrong));
		}
	}
		
	/**
	 * The cached component is kept while it is still a home component; otherwise up to 20 running
	 * tasks are scanned for the first home task.
	 */
	final void updateForegroundTask()
	{
		if(runningTaskComponent == null || !TaskSwitcher.isHomeComponent(this, runningTaskComponent))
		{
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(20); 	
			Iterator<RunningTaskInfo> it = runningTasks.iterator();
			while(it.hasNext())
			{
				RunningTaskInfo task = it.next();
				if (TaskSwitcher.isHomeTask(this, task))
				{
					runningTaskComponent = task.baseActivity;
					return;
				}
			}
			runningTaskComponent = null;	
		}
	}
	
	private void resetDeadline()
	{
		if(retryDeadline == -1)
		{
			// The poll runnable is created only on the first call, while retryDeadline is still
			// -1.
			new WindowPollRunnable(this);	
		}
		retryDeadline = System.currentTimeMillis() + 2000;
	}
	
	@TargetApi(21)
	@Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			AccessibilityNodeInfo node = event.getSource();
			if( node != null )
			{
				AccessibilityWindowInfo nodeWindow;
				try {
					nodeWindow = node.getWindow();
				} catch (Exception e) {
					App.logException(e);
					return;
				}
				// Only sources in application windows whose bounds start at the screen's top-left
				// corner are handled; the window name is the event's first text, or empty.
				if( nodeWindow != null && nodeWindow.getType() == AccessibilityWindowInfo.TYPE_APPLICATION )
				{
					Rect bounds = new Rect();
					node.getBoundsInScreen(bounds);
					if(bounds.left == 0 && bounds.top == 0)
					{											
						List<CharSequence> textList = event.getText();
						boolean abort = textList.isEmpty();
						String windowName = abort ? "" : textOf(textList.get(0));
						String pkgName = textOf(event.getPackageName());
						String activityClass = textOf(event.getClassName());
						if( activityClass.equals(targetClassName) )
						{
							List list = getNodeList(node);
							handleNodes(list);
							
							// The listed nodes are recycled after handleNodes; the source node is
							// recycled at the end.
							Iterator it = list.iterator();
							while(it.hasNext())
							{
								AccessibilityNodeInfo listNode = (AccessibilityNodeInfo) it.next();
								listNode.recycle();
							}
						}
						recordWindow(pkgName, activityClass, windowName);
						ComponentName currentTask = new ComponentName(pkgName, activityClass);		
						pinnedActive = currentTask.equals(runningTaskComponent);		
						if( !TaskSwitcher.isSkippedComponent(currentTask) && !pinnedActive )
						{
							// lastWindow was just filled by recordWindow, so this copies the
							// current window once it is complete.
							if(lastWindow != null && lastWindow.isComplete())
							{
								if(trackedWindow == null)
								{
									trackedWindow = new WindowInfo();
								}
								trackedWindow.windowName = lastWindow.windowName;
								trackedWindow.activityClass = lastWindow.activityClass;
								trackedWindow.pkgName = lastWindow.pkgName;
							}
						}
						// A suppressed event is consumed once: it posts nothing and opens a 500 ms
						// quiet period.
						if(!suppressEvents)
						{
							EventBus.getDefault().post(new WindowChangedEvent(pkgName, activityClass, windowName));
						}
						else
						{
							suppressUntil = System.currentTimeMillis() + 500;
							suppressEvents = false;
						}
					}	
				}
				node.recycle();
			}
		}					
    }
	
	/**
	 * Requests that arrive while events are suppressed are dropped, not queued.
	 */
	public void onEventMainThread(PinRequest request)
	{
		if(!isSuppressed())
		{
			hintPending = false;
			pendingPin = request;
			handlePendingTask();
		}
	}
		
	public void onEventMainThread(RestorePinRequest request)
	{
		if(!isSuppressed())
		{
			pinTask = request.pin;
			handlePendingTask();
		}
	}
	
	public void onEventMainThread(SwitchBackRequest request)
	{
		if(!isSuppressed())
		{
			hintPending = request.showHint;
			// One is added to the count, so a count of 0 asks for the entry one before the last.
			pendingTaskIndex = request.count + 1;
			pendingPins = request.pins;
			handlePendingTask();
		}
	}

	@Override
	public void onInterrupt() {}

	/**
	 * Bus registration and the ACTION_TIME_CHANGED receiver are set up only once per connection;
	 * onUnbind releases them.
	 */
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		if(!connected)
		{
			connected = true;
			suppressEvents = false;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			timeReceiver = new ServiceReceiver(this);
			registerReceiver(timeReceiver, filter);
			EventBus.getDefault().register(this);
			updateForegroundTask();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if(!AppSettings.isAdvancedModeAvailable() && AppSettings.isAutoSetMode())
       		{
				AppSettings.setAutoSetMode(false);
				AppSettings.setTaskingMode(TaskingMode.ACCESSIBILITY);
       		}		
		}
		else
		{
			// Below Lollipop a default AccessibilityServiceInfo replaces the configured one;
			// onAccessibilityEvent ignores events there anyway.
			AccessibilityServiceInfo info = new AccessibilityServiceInfo();
			setServiceInfo(info);
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{	
		if(connected)
		{
			connected = false;
			suppressEvents = false;
			unregisterReceiver(timeReceiver);
			timeReceiver = null;
			EventBus.getDefault().unregister(this);		
		}	
		return super.onUnbind(intent);
	}  
}
