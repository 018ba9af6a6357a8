/*
 * Groups column definitions for a table. It returns the columns whose conditions allow them and
 * its first details child, registers each column's field with that column's data context, and
 * reports auto-refresh when any column supports it. Its record-handle setter can skip the
 * inherited path and push a new data context to its defined contexts and its children directly.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;

import java.util.Vector;

import org.xml.sax.Attributes;

public class ColumnGroupObject extends ViewObject
{
	public ColumnGroupObject(){}

	public ColumnGroupObject(Attributes att)
	{
		super(att);
	}

	public String dump(boolean recurse)
    {
        String str="Object is of type "+this.getClass().getName()+"\n";
        str +=super.dump(recurse);
        return str;
    }

	/**
	 * A column whose condition cannot be evaluated keeps columnOk true and is included.
	 */
	public Vector getColumnObjects()
	{
		Vector childPanels = new Vector();
		Vector children = getChildren();
		int childrenCount = children.size();
		for(int i=0;i<childrenCount; i++)
		{
			ViewObject child = (ViewObject)children.elementAt(i);
			if(child instanceof ColumnObject){
				boolean columnOk = true;
                try{
                    columnOk = child.isConditionValid();
                }catch (CouldNotEvaluateConditionException cne){
                }

                if(columnOk) {
                    childPanels.addElement(child);
                }
			}
		}
		return childPanels;
	}


	/**
	 * Returns the first DetailsObject child, or null if there is none.
	 */
	public ViewObject getDetailsObject()
	{
		ViewObject childPanel = null;
		Vector children = getChildren();
		int childrenCount = children.size();
		for(int i=0;i<childrenCount; i++)
		{
			ViewObject child = (ViewObject)children.elementAt(i);
			if(child instanceof DetailsObject){
				childPanel = child;
				break;
			}
		}
		return childPanel;
	}

    /**
     * Columns with no ref context, no matching defined context or no field reference are skipped.
     */
    public void addChildProperty(){
		Vector v = getChildren();
		for (int i=0;i<v.size();i++){
			ViewObject to = (ViewObject)v.elementAt(i);
			if (to instanceof ColumnObject){
				ColumnObject co = (ColumnObject)to;
				String recordRef = co.getRefContext();
				DataContext dataContext = null;
				if (recordRef!=null){
					dataContext = findDefinedContext(recordRef);
				}

				if (null!=dataContext){
					String fieldRef = co.getFieldRef();
					if (fieldRef!=null){
						dataContext.addChildProperty(fieldRef);
					}
				}
			}
		}
    }

    /**
     * With ignoreRefreshID set, it refreshes first (when asked), builds a new DataContext for rh,
     * points every defined context at it, stores rh, and then passes rh to its children with
     * refresh off. Otherwise it defers to the superclass.
     */
    public synchronized void setDefaultRecordHandleToUse(RecordHandle rh, boolean refreshRecursively,boolean setChildHandles,boolean ignoreRefreshID){
		if (ignoreRefreshID){
            if (refreshRecursively){
                this.refreshData(false);
            }
			_defaultDataContextToUse = new DataContext(rh,getDataSource());
                for (int i=0; i<_listOfDefinedContext.size();i++){
                        DataContext obj = (DataContext)_listOfDefinedContext.elementAt(i);
                        obj.setDefaultDataContextToUse(_defaultDataContextToUse);
                }
                _defaultrecordHandleToUse=rh;
			if (setChildHandles){
				Vector children = getChildren();
				for(int i=0;i<children.size();i++){
					ViewObject vo = (ViewObject)children.elementAt(i);
					vo.setDefaultRecordHandleToUse(rh,false,setChildHandles);
				}
			}
		} else {
			super.setDefaultRecordHandleToUse(rh,refreshRecursively,setChildHandles);
		}
	}
	
	public boolean canAutoRefresh() {
		Vector children = getChildren();
		for(int i=0;i<children.size();i++){
			ViewObject child = (ViewObject)children.elementAt(i);
			// Only ColumnObject children are asked, and the first one that can auto-refresh
			// decides the result.
			if(child instanceof ColumnObject && child.canAutoRefresh()){
				return true;  // if one of my kids can auto refresh so can I
			}
        }
		return false;
	}
	
}
