package com.tallato.eem.tree;

import com.tallato.eem.gui.util.ImageMarker;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * TreeNodeCellRenderer provides a convenience class for building a custom
 * renderer of tree nodes (cells). Its constructor takes four images as
 * parameters: a folder icon with no visible children, a folder icon with
 * visible children, a device icon in an unconnected state, and a device icon
 * with a connected state.
 */

public class TreeNodeCellRenderer extends DefaultTreeCellRenderer implements
		TreeCellRenderer {

	/** The log. */
	private static EEMLoggerI log = null;

	/* Icon to represent a tree folder. */
	/** The unconnected folder icon. */
	private ImageIcon unconnectedFolderIcon = null;

	/* Icon to represent a folder with connected children. */
	/** The connected folder icon. */
	private ImageIcon connectedFolderIcon = null;

	/* Icon to represent a device in unconnected state. */
	/** The unconnected device icon. */
	private ImageIcon unconnectedDeviceIcon = null;

	/* Icon to represent a device in connected state. */
	/** The connected device icon. */
	private ImageIcon connectedDeviceIcon = null;

	/*
	 * Reference to TreeNode over which the mouse cursor passes while dragging a
	 * node.
	 */
	/** The drag over node. */
	private DefaultMutableTreeNode dragOverNode = null;

	/** The back non selection color. */
	private Color backNonSelectionColor = null;

	// Draw color to use when the mouse cursor passes over a node
	// during a drag operation.
	/** The drag over color. */
	private final Color backDragOverColor = new Color(212, 208, 200);

	/**
	 * Constructor for use from a TreeNodeCellRenderer
	 * 
	 * @param unconnectedFolderIcon
	 *            Icon to represent a tree folder.
	 * @param connectedFolderIcon
	 *            Icon to represent a folder with connected children.
	 * @param unconnectedDeviceIcon
	 *            Icon to represent a device in unconnected state.
	 * @param connectedDeviceIcon
	 *            Icon to represent a device in connected state.
	 */
	public TreeNodeCellRenderer(ImageIcon unconnectedFolderIcon,
			ImageIcon connectedFolderIcon, ImageIcon unconnectedDeviceIcon,
			ImageIcon connectedDeviceIcon) {
		super();
		initializeLogging();
		this.unconnectedFolderIcon = unconnectedFolderIcon;
		this.connectedFolderIcon = connectedFolderIcon;
		this.unconnectedDeviceIcon = unconnectedDeviceIcon;
		this.connectedDeviceIcon = connectedDeviceIcon;

		// Save off the default background non-selection color so
		// that it can be reset after drawing a node as drag over.
		backNonSelectionColor = getBackgroundNonSelectionColor();
	}

	/**
	 * Sets this class that uses the Logger that is defined by the LogService.
	 * This is for the enterprise logger
	 */
	private void initializeLogging() {
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(
					this.getClass().getName());
		}
	}

	/**
	 * Looks at what the node represents and sets the appropriate icon. If a
	 * device, it will look at the icon in the accessPoint object and if null
	 * set it to an unconnected device icon, else it will put an image marker on
	 * the image. If it is a folder, then it looks to see if it has any
	 * connected icons.
	 * 
	 * @param tree
	 *            the tree
	 * @param value
	 *            the value
	 * @param selected
	 *            the selected
	 * @param expanded
	 *            the expanded
	 * @param leaf
	 *            the leaf
	 * @param row
	 *            the row
	 * @param hasFocus
	 *            the has focus
	 * @return the tree cell renderer component
	 * 
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		/*
		 * The superclass causes the correct default icons to be painted if the
		 * items selected is changed or the parent node is expanded or contracted
		 * etc. So we appear not to be leaves (false passed into boolean leaf
		 * parameter) so that the superclass does not apply its leaf icon; the
		 * icons are then set here for the nodes below the root.
		 */
		final Component comp = super.getTreeCellRendererComponent(tree, value,
				selected, expanded, false, row, hasFocus);
		// some checks are done just to make sure we don't do something we will
		// get exceptions on
		if (comp instanceof JLabel) {
			final JLabel label = (JLabel) comp;
			// note, the property change is fired only so we get the other
			// properties that the
			// Super sets.
			firePropertyChange("changed icon", 1, 2);

			if (value instanceof DefaultMutableTreeNode) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

				// Repaint the drag over node in the appropriate drag over color
				// or in the default nonselection color.
				if (dragOverNode != null && dragOverNode.equals(node)) {
					setBackgroundNonSelectionColor(backDragOverColor);
				} else {
					setBackgroundNonSelectionColor(backNonSelectionColor);
				}

				ImageIcon useImage = null;
				if (node.getUserObject() instanceof AccessPoint) {
					// its a device.
					final AccessPoint ap = (AccessPoint) node.getUserObject();
					useImage = ap.getImageIcon();
					if (ap.isConnected()) {
						if (useImage == null) {
							useImage = getConnectedDeviceIcon();
						} else {
							useImage = markConnectedIcon(useImage.getImage());
						}
						label.setIconTextGap(2);
					} else {
						if (useImage == null) {
							useImage = getUnconnectedDeviceIcon();
							ap.setImageIcon(useImage);
						}
						label.setIconTextGap(8);
					}
				} else if (node.getUserObject() instanceof AccessPointFolder) {
					// it's a folder

					final AccessPointFolder apf = (AccessPointFolder) node
							.getUserObject();
					// if there are children of it connected then make a little
					// different
					// icon which tells the user there is a connected child
					// under it.
					if (apf.hasConnectedChildren()) {
						useImage = getConnectedFolderIcon();
						label.setIconTextGap(2);
					} else {
						// unconnected icon
						useImage = getUnconnectedFolderIcon();
						label.setIconTextGap(8);
					}
				}
				label.setIcon(useImage);
			}
		}
		return comp;
	}

	/**
	 * Marks image connected.
	 * 
	 * @param image
	 *            the image
	 * @return the image icon
	 */
	private ImageIcon markConnectedIcon(Image image) {
		final ImageMarker marker = new ImageMarker();

		final MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (final InterruptedException e) {
			// do nothing for the interrupt
		}

		image = marker.markImageConnected(image, new JLabel());
		return new ImageIcon(image);
	}

	/**
	 * Method getUnconnectedFolderIcon.
	 * 
	 * @return The icon that corresponds to a folder that does not have any
	 *         connected nodes under it.
	 */
	private ImageIcon getUnconnectedFolderIcon() {
		return unconnectedFolderIcon;
	}

	/**
	 * Method getConnectedFolderIcon.
	 * 
	 * @return The icon that corresponds to a folder that has connected nodes
	 *         under it.
	 */
	private ImageIcon getConnectedFolderIcon() {
		return connectedFolderIcon;
	}

	/**
	 * Method getUnconnectedDeviceIcon.
	 * 
	 * @return The icon that corresponds to a device that is in an unconnected
	 *         state.
	 */
	private ImageIcon getUnconnectedDeviceIcon() {
		return unconnectedDeviceIcon;
	}

	/**
	 * Method getConnectedDeviceIcon.
	 * 
	 * @return The icon that corresponds to a device that is in a connected
	 *         state.
	 */
	private ImageIcon getConnectedDeviceIcon() {
		return connectedDeviceIcon;
	}

	/**
	 * Gets the drag over node.
	 * 
	 * @return the drag over node
	 */
	public DefaultMutableTreeNode getDragOverNode() {
		return dragOverNode;
	}

	/**
	 * Sets the drag over node.
	 * 
	 * @param dragOverNode
	 *            the new drag over node
	 */
	public void setDragOverNode(DefaultMutableTreeNode dragOverNode) {
		this.dragOverNode = dragOverNode;
	}

}
