package com.tallato.eem.tree;

import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

/**
 * All controllers must implement this listener in order to receive events from other components.
 * 
 */
public interface GenericControllerListener extends EventListener {

   /**
   * Sent when the user selects "Collapse" from the context menu.
   */
  public void handleCollapseNodeEvent(java.util.EventObject evt);

  /**
   * Sent when the user resizes the main plugin panel.
   */
  public void handleResizeMainPanel(java.util.EventObject evt);

  /**
   * Sent when the user selects "Rename" from the context menu.
   */
  public void handleRenameNodeEvent(java.util.EventObject evt);

  /**
   * Sent when the user selects "Connect" from the context menu.
   */
  public void handleConnectionEvent(java.util.EventObject evt) throws Exception;
  
  /**
   * Asks whether this context can handle the connectable device described by the event.
   */
  public boolean handleConnectableDevice(java.util.EventObject evt) ;

  /**
   * Sent when the user selects "Disconnect" from the context menu.
   */
  public boolean handleDisconnectionEvent(java.util.EventObject evt, boolean showConfirmation) throws Exception;

  /**
   * Sent when the user selects "Disconnect" from the context menu.
   */
  public boolean handleDisconnectionEvent(java.util.EventObject evt) throws Exception;

  /**
   * Sent when the context menu pops up.
   */
  public java.util.List handlePopupItemRequest(java.util.EventObject evt);

  /**
   * Sent when the toolbar is built.
   */
  public java.util.List handleToolBarItemRequest(java.util.EventObject evt);

  /**
   * Sent when a web page is to be launched.
   */
  public void handleLaunchWebPageEvent(java.util.EventObject evt);

  /**
   * Sent when the user chooses "Validate Device" from the context menu.
   */
  public void handleDeviceValidationEvent(java.util.EventObject evt);

  /**
   * Sent to veto the delete node operation for a context.
   */
  public void vetoDeleteNodesOperation(EventObject evt) throws DeleteVetoException;

  /**
   * Sent when the user selects "delete" from the context menu.
   * <p>
   * This method is sent after all vetos are processed and only to the associated context.
   */
  public void handleDeleteNodesEvent(java.util.EventObject evt);

  /**
   * Sent after the user selects "delete" from the context menu and the sub tree is deleted.
   * <p>
   * The {@link #handleDeleteNodesEvent(EventObject)} method is called before the sub tree is deleted.
   */
  public void handlePostDeleteNodesEvent(java.util.EventObject evt);

  /**
   * Sent when the user expands a tree node.
   */
  public void handleExpandNodeEvent(java.util.EventObject evt);

  /**
   * Sent when the user highlights a node.
   */
  public void handleSelectNodeEvent(java.util.EventObject evt);

  /**
   * Sent after the user selects a right click from the node.
   */
  public void handleRightClickMouseEvent(java.util.EventObject evt, List additionalItems);

  /**
   * Sent when the user performs a right click on multiple selections.
   */
  public void handleMultipleRightClickMouseEvent(java.util.EventObject evt);

  /**
   * Sent when something is dragged over the context; returns whether it may be dropped.
   */
  public boolean handleDragOverEvent(java.util.EventObject evt);

  /**
   * Sent when a drop to the tree is initiated.
   */
  public void handleDropEvent(java.util.EventObject evt) throws DropVetoException;

  /**
   * Sent when a node is dropped on the tree.
   */
  public void handlePostDropEvent(java.util.EventObject evt);

  /**
   * Sent when a node is dropped on the tree.
   */
  public void executeDrop(java.util.EventObject evt) throws DropVetoException;

  /**
   * Sent when the user selected "copy" from the context menu.
   */
  public void handleCopyEvent(java.util.EventObject evt);

  /**
   * Sent when the user selected "cut" from the context menu.
   */
  public void handleCutEvent(java.util.EventObject evt, boolean dragStarting);

}
