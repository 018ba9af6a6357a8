package com.tallato.eem.gui.viewengine.custom.tree;

import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.model.TableObject;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * This interface extends the TreeModel so that a table data module can deliver it's data
 * in a hierarchical manner as well as a flat manner.  For a grid the data is presented <row,column> while
 * for a tree/table (what we call a Treegrid or TreeTable) we have a <row,column,depth> orientation
 */

public interface TreeTableModel extends TreeModel{

    public int getColumnCount();

    public String getColumnName(int index);

    public Class getColumnClass(int index) ;

    public Object getValueFor(RecordHandle handle, int index);

    public String getFieldRef(RecordHandle handle, int index);

    public Object getValueAt(Object node, int index);

    public boolean isCellEditable(Object node,int index);

    public void setValueAt(Object aValue, Object node, int index);

    public void setTree(JTree tree);

    public void refreshData()   ;

    public void loadData();

    public void restoreTree() ;

    public void setColumnClass(Class [] colume);

    public TableObject  getTableObject();

}
