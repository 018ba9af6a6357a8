/*
 * Transferable for a dragged tree node. A drop in the same JVM receives the TreePath itself, while
 * a drop that asks for text gets the toString() of the path's last component.
 */
package com.tallato.eem.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * The transferable of a tree node being dragged: its path within the JVM,
 * or the node's text.
 */
public class NodeSelection implements Transferable {

	/**
	 * The JVM-local MIME type with a class parameter lets the TreePath object be handed over
	 * within this JVM without serialization.
	 */
	public static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=javax.swing.tree.TreePath", "Tree Path");

	private static final DataFlavor[] FLAVORS = { TREE_PATH_FLAVOR, DataFlavor.stringFlavor };

	private TreePath path;

	public NodeSelection(TreePath path) {
		this.path = path;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// Cloned so that callers cannot change the shared static array.
		return (DataFlavor[]) FLAVORS.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return TREE_PATH_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (TREE_PATH_FLAVOR.equals(flavor))
			return path;
		if (DataFlavor.stringFlavor.equals(flavor))
			return path.getLastPathComponent().toString();
		throw new UnsupportedFlavorException(flavor);
	}
}
