package com.tallato.eem.tree;

import java.util.EventObject;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * The main generic event manager for supporting listeners. This class is responsible for maintaining the list of
 * Controller listeners, and managing the low level behavior of maintaining objects.
 * 
 */
public class EventManager {

  // The main list of event listeners.
  protected EventListenerList listenerList = new EventListenerList();

  public EventManager() {
    super();
  }

  /**
   * Registers a controller listener.
   */
  public void addControllerListener(GenericControllerListener listener) {
    listenerList.add(GenericControllerListener.class, listener);
  }

  /**
   * Removes a registered controller listener.
   */
  public void removeControllerListener(GenericControllerListener listener) {
    listenerList.remove(GenericControllerListener.class, listener);
  }

  /**
   * This one has a generic method signature, so it can be used with the rest.
   */
  public void resizeMainPanel(EventObject evt) {

    Object[] listeners = listenerList.getListenerList();

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleResizeMainPanel(evt);
      }
    }
  }

  public void resizeMainPanel(EventObject evt, GenericControllerListener context) {
    (context).handleResizeMainPanel(evt);
  }

  /**
   * Sends the RenameNodeEvent to each registered handler.
   */
  void fireRenameEvent(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleRenameNodeEvent(evt);
      }
    }
  }

  /**
   * Send the ConnectableDevice event to each registered handler, and returns the GenericControllerListener object (or null,
   * if none supports the event) that is capable of handling the request.
   */
  GenericControllerListener fireHandleConectableDevice(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();
    GenericControllerListener context;
    boolean contextCanSupportDevice = false;

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {

        context = ((GenericControllerListener) listeners[i + 1]);
        contextCanSupportDevice = context.handleConnectableDevice(evt);

        if (contextCanSupportDevice == true) {
          return context;
        }
      }
    }
    return null;
  }

  /**
   * Sends the CollapseNodeEvent to each registered handler.
   */
  void fireCollapseEvent(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleCollapseNodeEvent(evt);
      }
    }
  }

  /**
   * Sends the PopupMenuItem Request event to each registered handler. Returns immediately if any context item is returned.
   * <p>
   * Will return null if no context menu items are returned.
   */
  List firePopupItemRequest(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();
    List contextItems;

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        contextItems = ((GenericControllerListener) listeners[i + 1]).handlePopupItemRequest(evt);
        if (contextItems != null) {
          return contextItems;
        }
      }
    }
    return null;
  }

  /**
   * Sends the ToolBarMenuItem Request event to each registered handler.
   * <p>
   * Will return null if no toolbar contribution items are returned.
   */
  List fireToolBarItemRequest(EventObject evt) {

    Object[] listeners = listenerList.getListenerList();
    List contextItems;

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        contextItems = ((GenericControllerListener) listeners[i + 1]).handleToolBarItemRequest(evt);
        if (contextItems != null) {
          return contextItems;
        }
      }
    }
    return null;
  }

  /**
   * Sends a ConnectEvent to a specific context. The context may throw a ConnectException.
   */
  void fireConnectEvent(EventObject evt, GenericControllerListener context) throws Exception {
    context.handleConnectionEvent(evt);
  }

  /**
   * Sends a DisconnectEvent to a specific context.
   */
  boolean fireDisconnectEvent(EventObject evt, GenericControllerListener context) throws Exception {
    boolean canDisconnect;
    // disconnect the selected node
    canDisconnect = context.handleDisconnectionEvent(evt);

    return canDisconnect;
  }

  /**
   * Sends a DisconnectEvent to a specific context.
   */
  boolean fireDisconnectEvent(EventObject evt, GenericControllerListener context, boolean showConfirmation) throws Exception {
    boolean canDisconnect;
    // disconnect the selected node
    canDisconnect = context.handleDisconnectionEvent(evt, showConfirmation);

    return canDisconnect;
  }

  /**
   * Sends a "veto delete nodes" event to each registered controller listener.
   */
  void fireVetoDeleteNodes(EventObject evt) throws MultipleDeleteVetoException {

    Object[] listeners = listenerList.getListenerList();
    MultipleDeleteVetoException mde = new MultipleDeleteVetoException();
    // first, ask around if any of the nodes are vetoing.
    for (int i = 0; i < listeners.length; i = i + 2) {
      try {
        if (listeners[i] == GenericControllerListener.class) {
          ((GenericControllerListener) listeners[i + 1]).vetoDeleteNodesOperation(evt);
        }
      } catch (DeleteVetoException ex) {
        mde.addDeleteVetoException(ex);
      }

    }

    if (mde != null && mde.size() > 0)
      throw mde;
  }

  /**
   * Sends the connect event to each registered controller listener.
   */

  void fireConnectEvent(EventObject evt) throws Exception {
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleConnectionEvent(evt);
      }
    }

  }

  /**
   * Sends the disconnect event to each registered controller listener until one refuses.
   */
  boolean fireDisconnectEvent(EventObject evt) throws Exception {
    Object[] listeners = listenerList.getListenerList();
    boolean canDisconnect = true;
    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        canDisconnect = canDisconnect && ((GenericControllerListener) listeners[i + 1]).handleDisconnectionEvent(evt);
      }
    }

    return canDisconnect;
  }

  /**
   * Send the device validation event to each registered controller listener listener.
   */
  void fireDeviceValidationEvent(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleDeviceValidationEvent(evt);
      }
    }
  }

  /**
   * Send that launch web page event to each registered controller listener.
   */
  void fireLaunchWebPageEvent(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleLaunchWebPageEvent(evt);
      }
    }
  }

  /**
   * Sends a "delete nodes" event to a specific context.
   */
  void fireDeleteNodesEvent(EventObject ev, GenericControllerListener context) {
    (context).handleDeleteNodesEvent(ev);
  }

  /**
   * Sends a "post delete" event to each registered controller listener.
   */
  void firePostDeleteEvent(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();

    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handlePostDeleteNodesEvent(evt);
      }
    }
  }

  /**
   * Sends an "expand node" event to each registered controller listener.
   */
  void fireExpandEvent(EventObject evt) {
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleExpandNodeEvent(evt);
      }
    }
  }

  /**
   * Sends a "right click" mouse event to a specific context.
   */
  void fireRightClickMouseEvent(EventObject evt, List additionalItems, GenericControllerListener context) {
    (context).handleRightClickMouseEvent(evt, additionalItems);
  }

  /**
   * Sends a "right click" mouse event when multiple items have been selected.
   */

  void fireMultipleRightClickMouseEvent(EventObject evt, GenericControllerListener context) {
    (context).handleMultipleRightClickMouseEvent(evt);
  }

  /**
   * Sends a "select node" event to a specific context.
   */
  void fireSelectedEventToContext(EventObject evt, GenericControllerListener context) {

    (context).handleSelectNodeEvent(evt);

  }

  /**
   * This will fire 'post drop' to one context (DropTarget).
   * 
   */
  public void firePostDropToContext(EventObject ev, GenericControllerListener context) {

    (context).handlePostDropEvent(ev);
  }

  /**
   * Fire copy event to one context.
   */
  public void fireCopyEventToContext(EventObject ev, GenericControllerListener context) {

    (context).handleCopyEvent(ev);

  }

  /**
   * Sends a "cut" or "dragStarting" event to a context.
   */
  public void fireCutEventToContext(EventObject ev, GenericControllerListener context, boolean dragStarting) {
    context.handleCutEvent(ev, dragStarting);
  }

  /**
   * This will fire 'dragOver' to one context (DropTarget) returning true or false.
   */

  public boolean fireDragOverToContext(EventObject ev, GenericControllerListener context) {

    return context.handleDragOverEvent(ev);

  }

  /**
   * This will send the DropEvent to each context first and to the destination context last.
   */
  public void fireDropEvent(EventObject ev, GenericControllerListener context) throws DropVetoException {

    // First send to any registered listener
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i = i + 2) {
      if (listeners[i] == GenericControllerListener.class) {
        ((GenericControllerListener) listeners[i + 1]).handleDropEvent(ev);
      }
    }
    (context).executeDrop(ev);
  }
}
