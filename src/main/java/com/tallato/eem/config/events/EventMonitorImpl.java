/*
 * Routes NCS events to listeners grouped by event type, keeping a table from event class to a
 * ListenerGroup that is created when the first listener for it is added. addListener checks which
 * listener interfaces an object implements and enrolls it in every matching group, so one object
 * can sit in several groups; removeListener undoes this the same way. sendEvent passes events to
 * an inner dispatcher thread, which either calls the group on the sender's thread and returns its
 * result, or queues up to 1024 events and delivers them itself. A single ListenerClassFilter
 * shared by most groups lets callers switch listener classes or instances off per thread.
 */
package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.events.ArchiveOperationListener;
import com.ixrolio.optivity.ncs.events.ChangeAttributeEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeFlagsEvent;
import com.ixrolio.optivity.ncs.events.ChangeAttributeFlagsListener;
import com.ixrolio.optivity.ncs.events.ChangeAttributeListener;
import com.ixrolio.optivity.ncs.events.ChangeFlagsEvent;
import com.ixrolio.optivity.ncs.events.ChangeFlagsListener;
import com.ixrolio.optivity.ncs.events.ChangePermissionsEvent;
import com.ixrolio.optivity.ncs.events.ChangePermissionsListener;
import com.ixrolio.optivity.ncs.events.CopyEvent;
import com.ixrolio.optivity.ncs.events.CreateEvent;
import com.ixrolio.optivity.ncs.events.CreateFromArchiveEvent;
import com.ixrolio.optivity.ncs.events.CreateIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.CreateIndexedAttributeListener;
import com.ixrolio.optivity.ncs.events.CreateReferenceEvent;
import com.ixrolio.optivity.ncs.events.CustomEvent;
import com.ixrolio.optivity.ncs.events.CustomListener;
import com.ixrolio.optivity.ncs.events.DeleteEvent;
import com.ixrolio.optivity.ncs.events.DeleteFromArchiveEvent;
import com.ixrolio.optivity.ncs.events.DeleteIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.DeleteIndexedAttributeListener;
import com.ixrolio.optivity.ncs.events.DeleteReferenceEvent;
import com.ixrolio.optivity.ncs.events.DirectoryEntryListener;
import com.ixrolio.optivity.ncs.events.EventFilter;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.EventMonitor;
import com.ixrolio.optivity.ncs.events.InvalidListenerException;
import com.ixrolio.optivity.ncs.events.LifecycleListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.ixrolio.optivity.ncs.events.MoveEvent;
import com.ixrolio.optivity.ncs.events.NCSEvent;
import com.ixrolio.optivity.ncs.events.PasteIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.PasteIndexedAttributeEventListener;
import com.ixrolio.optivity.ncs.events.RenameEvent;
import com.ixrolio.optivity.ncs.events.RenameListener;
import com.ixrolio.optivity.ncs.events.ReplaceIndexedAttributeEvent;
import com.ixrolio.optivity.ncs.events.ReplaceIndexedAttributeListener;
import com.ixrolio.optivity.ncs.events.UpdateFromArchiveEvent;
import com.ixrolio.optivity.ncs.events.VerifyEvent;
import com.ixrolio.optivity.ncs.events.VerifyListener;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.LambdaEventListener;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.util.Hashtable;
import java.util.Vector;

public class EventMonitorImpl implements EventMonitor {

	/**
	 * FIFO of events waiting for the dispatcher thread; producers append under the vector's own
	 * lock and the dispatcher removes the head under the same lock, and it is only filled when the
	 * dispatcher is not in synchronous mode.
	 */
	private Vector _eventQueue = new Vector();
	private EventDispatcher _dispatcher;
	private ListenerClassFilter _listenerClassFilter = new ListenerClassFilter();
	/**
	 * Maps an event class, event interface or custom event class to the single ListenerGroup for
	 * it; groups are created on first registration, and removeListener never takes an entry out of
	 * the table.
	 */
	private Hashtable _listenerGroups = new Hashtable();
	/**
	 * Static, so the logger set up by the first instance, named after its runtime class, is reused
	 * by every later instance.
	 */
	private static EEMLoggerI log = null;

	/**
	 * Logging is set up first because other methods read the static log field; the dispatcher
	 * thread is started before the built-in listeners are added, and registration throws
	 * InvalidListenerException if any built-in listener matches no known interface.
	 */
	public EventMonitorImpl() {
		initializeLogging();
		_dispatcher = new EventDispatcher();
		_dispatcher.start();
		registerCoreEventListeners();
	}

	private void initializeLogging() {
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}
	}

	@Override
	public EventListener[] getListenersForEvent(Class eventTypeClass) {
		EventListener[] result = new EventListener[0];
		boolean hadListener = false;
		ListenerGroup group = ((ListenerGroup) _listenerGroups.get(eventTypeClass));
		if (group != null) {
			Vector listeners = group.getListeners();
			if (listeners != null) {
				result = new EventListener[listeners.size()];
				for (int i = 0; i < result.length; i++) {
					result[i] = (EventListener) listeners.elementAt(i);
					hadListener = true;
				}
			}
		}
		// hadListener is set only inside the copy loop, so a group whose vector is empty is logged
		// the same way as a missing group.
		if (!hadListener) {
			log.trace("The event type:" + eventTypeClass.toString() + " did not have any listeners.");
		}
		return result;
	}

	public void removeAllListeners() {
		// Replaces the whole table rather than clearing it; the dispatcher reads the field on
		// every lookup, so later events find no groups, and the built-in listeners are not
		// registered again.
		_listenerGroups = new Hashtable();
	}

	/**
	 * Delivers events to listener groups, either on the sending thread or from this thread via
	 * _eventQueue, holding producers back when the queue reaches MAX_QUEUE_LENGTH.
	 */
	private class EventDispatcher extends Thread {

		/**
		 * Used only as a monitor: producers blocked on a full queue wait on it, and the dispatcher
		 * notifies it after taking an event off the queue.
		 */
		Integer _throttle = new Integer(0);

		private final int MAX_QUEUE_LENGTH = 1024;

		/**
		 * Set to this thread once run starts; addEvent compares against it so an event sent by a
		 * listener running on the dispatcher thread is delivered at once instead of being queued
		 * behind itself or blocked on a throttle only this thread releases.
		 */
		private Thread _serviceThread = null;

		/**
		 * While true, addEvent delivers every event on the caller's thread and run only sleeps in
		 * one-second waits; the queued path is taken only when it is false.
		 */
		private boolean _synchronous = true;

		public EventDispatcher() {
			super("EventDispatcherThread");
		}

		/**
		 * Tries the group for the event's exact class first, then each interface the class itself
		 * declares, in declaration order, stopping at the first that has a group. For example, an
		 * event class with no group of its own that implements interfaces A then B, both with
		 * groups, reaches only A's group. Interfaces inherited from a superclass are not tried,
		 * because getInterfaces returns only directly declared ones.
		 */
		public ListenerResult notifyListeners(NCSEvent event) {
			ListenerResult result = EventListener.OK;
			try {
				
				ListenerGroup group = ((ListenerGroup) _listenerGroups
						.get(event.getClass()));
				if (group == null) {
					Class[] interfaces = event.getClass().getInterfaces();
					for (int i = 0; i < interfaces.length; i++) {
						group = ((ListenerGroup) _listenerGroups
								.get(interfaces[i]));
						if (group != null) {
							break;
						}
					}
				}
				
				if (group != null) {
					result = group.notifyListeners(event);
				}
			} catch (Throwable e) {
				// Any failure, including an Error, is printed and swallowed so the dispatcher loop
				// keeps running; the caller then gets OK, the same result as an event with no
				// group.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void run() {
			_serviceThread = this;
			while (true) {
				// The one-second timed wait also acts as a poll, so a notify sent before this
				// thread starts waiting delays delivery by at most a second instead of stalling
				// it.
				if (_synchronous || _eventQueue.size() <= 0) {
					try {
						synchronized (this) {
							wait(1000);
						}
					} catch (Exception e) {
					}
				} else {
					NCSEvent event;
					// The head is read and removed under the queue lock so producers appending at
					// the same moment cannot interleave with it; delivery runs outside the lock so
					// producers are not held up while listeners run.
					synchronized (_eventQueue) {
						event = (NCSEvent) _eventQueue.elementAt(0);
						_eventQueue.removeElementAt(0);
					}
					notifyListeners(event);
					// Wakes one blocked producer once the queue is below the limit; with 1024
					// queued and a producer waiting, removing one event leaves 1023 and releases
					// it.
					if (_eventQueue.size() < MAX_QUEUE_LENGTH) {
						synchronized (_throttle) {
							_throttle.notify();
						}
					}
				}
			}
		}

		/**
		 * Returns the group's result when the event is delivered at once; when it is queued the
		 * result stays null, because delivery happens later on the dispatcher thread.
		 */
		public ListenerResult addEvent(NCSEvent event) {
			ListenerResult eventResult = null;
			if (_synchronous || _serviceThread == Thread.currentThread()) {
				eventResult = notifyListeners(event);
			} else {
				// A full queue makes the producer wait on _throttle until the dispatcher has
				// removed an event, so the queue pushes back on senders instead of growing without
				// limit.
				if (_eventQueue.size() >= MAX_QUEUE_LENGTH) {
					synchronized (this) {
						// Wake up the service thread (if it's sleeping),
						// so it can clean up the queue while we wait.
						notify();
					}
					synchronized (_throttle) {
						try {
							_throttle.wait();
						} catch (Exception e) {
						}
					}
				}
				synchronized (_eventQueue) {
					_eventQueue.addElement(event);
				}
				synchronized (this) {
					// Wakes the dispatcher from its timed wait so the new event is handled without
					// waiting out the rest of the second.
					notify();
				}
			}
			return eventResult;
		}

	}

	@Override
	public void removeListener(EventListener listener) {
		if (listener instanceof DirectoryEntryListener) {
			removeListener(listener,
					new TargetTypeFilter(((DirectoryEntryListener) listener)
							.getTargetClasses()));
		} else {
			removeListener(listener, null);
		}
	}

	@Override
	public void removeListener(EventListener listener,
			EventFilter filter) {
		if (listener instanceof LambdaEventListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(LambdaEvent.class));
			if (group != null) {
				// Passes null rather than filter, matching addListener, which registers lambda
				// listeners without a filter.
				group.removeListener(listener, null);
			}
		}
		if (listener instanceof RenameListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(RenameEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof ArchiveOperationListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(CreateFromArchiveEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups
					.get(DeleteFromArchiveEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups
					.get(UpdateFromArchiveEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof LifecycleListener) {
			// A LifecycleListener is taken out of all six lifecycle groups: copy, create, delete,
			// move, create reference and delete reference.
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(CopyEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups.get(CreateEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups.get(DeleteEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups.get(MoveEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups
					.get(CreateReferenceEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
			group = ((ListenerGroup) _listenerGroups
					.get(DeleteReferenceEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof ChangePermissionsListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangePermissionsEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof ChangeFlagsListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangeFlagsEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof ChangeAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangeAttributeEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof ChangeAttributeFlagsListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangeAttributeFlagsEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof DeleteIndexedAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(DeleteIndexedAttributeEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof CreateIndexedAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(CreateIndexedAttributeEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof PasteIndexedAttributeEventListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(PasteIndexedAttributeEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof ReplaceIndexedAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ReplaceIndexedAttributeEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
		if (listener instanceof VerifyListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(VerifyEvent.class));
			if (group != null) {
				group.removeListener(listener, filter);
			}
		}
	}

	@Override
	public void addListener(EventListener listener) {
		// Directory entry listeners are limited to their target classes through a
		// TargetTypeFilter; every built-in listener is registered through this method.
		if (listener instanceof DirectoryEntryListener) {
			addListener(listener,
					new TargetTypeFilter(((DirectoryEntryListener) listener)
							.getTargetClasses()));
		} else {
			addListener(listener, null);
		}
	}

	@Override
	public void addListener(EventListener listener,
			EventFilter filter) {
		// Set by every branch that matches and checked only at the end: an object implementing
		// LifecycleListener and RenameListener joins seven groups, while one implementing none of
		// the interfaces joins none and triggers InvalidListenerException, so nothing is left half
		// registered.
		boolean validListener = false;
   		if (listener instanceof LambdaEventListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(LambdaEvent.class));
			if (group == null) {
				// The lambda group alone is built with a null class filter and receives no event
				// filter, so neither the given filter nor _listenerClassFilter is handed to it;
				// every other group here is built with the one shared _listenerClassFilter.
				group = new LambdaEventListenerGroup(null);
				_listenerGroups.put(LambdaEvent.class, group);
			}
			group.addListener(listener, null);
			validListener = true;
		}
		if (listener instanceof RenameListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(RenameEvent.class));
			if (group == null) {
				group = new RenameListenerGroup(_listenerClassFilter);
				_listenerGroups.put(RenameEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof ArchiveOperationListener) {
			// An ArchiveOperationListener joins three groups, create, delete and update from
			// archive, each created here on first use.
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(CreateFromArchiveEvent.class));
			if (group == null) {
				group = new CreateFromArchiveListenerGroup(_listenerClassFilter);
				_listenerGroups.put(CreateFromArchiveEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups
					.get(DeleteFromArchiveEvent.class));
			if (group == null) {
				group = new DeleteFromArchiveListenerGroup(_listenerClassFilter);
				_listenerGroups.put(DeleteFromArchiveEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups
					.get(UpdateFromArchiveEvent.class));
			if (group == null) {
				group = new UpdateFromArchiveListenerGroup(_listenerClassFilter);
				_listenerGroups.put(UpdateFromArchiveEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof LifecycleListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(CopyEvent.class));
			if (group == null) {
				group = new CopyListenerGroup(_listenerClassFilter);
				_listenerGroups.put(CopyEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups.get(CreateEvent.class));
			if (group == null) {
				group = new CreateListenerGroup(_listenerClassFilter);
				_listenerGroups.put(CreateEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups.get(DeleteEvent.class));
			if (group == null) {
				group = new DeleteListenerGroup(_listenerClassFilter);
				_listenerGroups.put(DeleteEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups.get(MoveEvent.class));
			if (group == null) {
				group = new MoveListenerGroup(_listenerClassFilter);
				_listenerGroups.put(MoveEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups
					.get(CreateReferenceEvent.class));
			if (group == null) {
				group = new CreateReferenceListenerGroup(_listenerClassFilter);
				_listenerGroups.put(CreateReferenceEvent.class, group);
			}
			group.addListener(listener, filter);

			group = ((ListenerGroup) _listenerGroups
					.get(DeleteReferenceEvent.class));
			if (group == null) {
				group = new DeleteReferenceListenerGroup(_listenerClassFilter);
				_listenerGroups.put(DeleteReferenceEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof ChangePermissionsListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangePermissionsEvent.class));
			if (group == null) {
				group = new ChangePermissionsListenerGroup(_listenerClassFilter);
				_listenerGroups.put(ChangePermissionsEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof ChangeFlagsListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangeFlagsEvent.class));
			if (group == null) {
				group = new ChangeFlagsListenerGroup(_listenerClassFilter);
				_listenerGroups.put(ChangeFlagsEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof ChangeAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangeAttributeEvent.class));
			if (group == null) {
				group = new ChangeAttributeListenerGroup(_listenerClassFilter);
				_listenerGroups.put(ChangeAttributeEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof ChangeAttributeFlagsListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(ChangeAttributeFlagsEvent.class));
			if (group == null) {
				group = new ChangeAttributeFlagsListenerGroup(
						_listenerClassFilter);
				_listenerGroups.put(ChangeAttributeFlagsEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof DeleteIndexedAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(DeleteIndexedAttributeEvent.class));
			if (group == null) {
				group = new DeleteIndexedAttributeListenerGroup(
						_listenerClassFilter);
				_listenerGroups.put(DeleteIndexedAttributeEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
		if (listener instanceof CreateIndexedAttributeListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(CreateIndexedAttributeEvent.class));
			if (group == null) {
				group = new CreateIndexedAttributeListenerGroup(
						_listenerClassFilter);
				_listenerGroups.put(CreateIndexedAttributeEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}
	      if (listener instanceof PasteIndexedAttributeEventListener) {
		      ListenerGroup group = ((ListenerGroup) _listenerGroups.get(PasteIndexedAttributeEvent.class));
		      if (group == null) {
			      group = new PasteIndexedAttributeEventListenerGroup(_listenerClassFilter);
			      _listenerGroups.put(PasteIndexedAttributeEvent.class, group);
		      }
		      group.addListener(listener, filter);
		      validListener = true;
	      }
	      if (listener instanceof ReplaceIndexedAttributeListener) {
		      ListenerGroup group = ((ListenerGroup) _listenerGroups.get(ReplaceIndexedAttributeEvent.class));
		      if (group == null) {
			      group = new ReplaceIndexedAttributeListenerGroup(_listenerClassFilter);
			      _listenerGroups.put(ReplaceIndexedAttributeEvent.class, group);
		      }
		      group.addListener(listener, filter);
		      validListener = true;
	      }
		if (listener instanceof VerifyListener) {
			ListenerGroup group = ((ListenerGroup) _listenerGroups
					.get(VerifyEvent.class));
			if (group == null) {
				group = new VerifyListenerGroup(
						_listenerClassFilter);
				_listenerGroups.put(VerifyEvent.class, group);
			}
			group.addListener(listener, filter);
			validListener = true;
		}

		if (!validListener) {
			throw new InvalidListenerException();
		}
	}

	@Override
	public void addCustomListener(CustomListener customListener,
			Class eventClass) {
		addCustomListener(customListener, eventClass, null);
	}

	@Override
	public void addCustomListener(CustomListener customListener,
			Class eventClass, EventFilter eventFilter) {
		// A null class registers nothing and raises nothing.
		Class cls = eventClass;
		if (cls == null) {
			return;
		}
		// Walks up the superclass chain until cls.isInstance(CustomEvent.class) holds; if
		// getSuperclass() returns null first, as it does for an interface or a primitive type, the
		// method returns without registering anything.
		while (!cls.isInstance(CustomEvent.class)) {
			cls = cls.getSuperclass();
			if (cls == null) {
				return;
			}
		}
		// The group is keyed by eventClass itself, not by the class the loop stopped at, so the
		// dispatcher finds it only for events of exactly that class or events whose class directly
		// declares it as an interface.
		ListenerGroup group = ((ListenerGroup) _listenerGroups.get(eventClass));
		if (group == null) {
			// Custom groups are built with the shared _listenerClassFilter, like the built-in
			// groups.
			group = new CustomListenerGroup(_listenerClassFilter);
			_listenerGroups.put(eventClass, group);
		}
		group.addListener(customListener, eventFilter);
	}

	@Override
	public void disableListenerOnThread(Class listenerClass, Thread thread) {
		log.trace( "Disabling listener class: " + listenerClass + ", thread "
				+ thread);
		_listenerClassFilter.disableListenerOnThread(listenerClass, thread);
	}

	@Override
	public void disableListenerOnThread(EventListener listener, Thread thread) {
		log.trace( "Disabling listener instance: " + listener
				+ ", thread " + thread);
		_listenerClassFilter.disableListenerOnThread(listener, thread);
	}

	@Override
	public void enableListenerOnThread(Class listenerClass, Thread thread) {
		log.trace( "Enabling listener: " + listenerClass + ", thread "
				+ thread);
		_listenerClassFilter.enableListenerOnThread(listenerClass, thread);
	}

	@Override
	public void enableListenerOnThread(EventListener listener, Thread thread) {
		log.trace( "Enabling listener: " + listener + ", thread "
				+ thread);
		_listenerClassFilter.enableListenerOnThread(listener, thread);
	}

	@Override
	public ListenerResult sendEvent(NCSEvent event) {
		log.trace("sending event " + event);
		return _dispatcher.addEvent(event);
	}

	/**
	 * Runs from the constructor, so an override in a subclass executes before that subclass's own
	 * field initializers; each listener goes through the one-argument addListener, so directory
	 * entry listeners get their target-type filter.
	 */
	protected void registerCoreEventListeners() {
		for (int i = 0; i < eventListeners.length; i++) {
			addListener(eventListeners[i]);
		}
	}

	/**
	 * Static, so these eight instances are created once with the class and shared by every
	 * EventMonitorImpl; each must implement at least one interface addListener recognizes, or
	 * constructing a monitor throws.
	 */
	private static final EventListener[] eventListeners = {
            new AutoNamer(),
            new EmailNotificationListener(),
            new FTPSetupListener(),
            new SYSLOGSetupListener(),
            new TelnetServiceSetupListener(),
            new TFTPSetupListener(),
            new WebSetupListener(),
            new UserRenameListener()
        };

}
