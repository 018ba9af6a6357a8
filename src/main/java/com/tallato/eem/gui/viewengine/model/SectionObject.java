package com.tallato.eem.gui.viewengine.model;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The Section element.
 *
 */
public class SectionObject extends ViewObject
{
    /**
     * Constructor.
     */
    public SectionObject()
    {
      super();
    }

    /**
     * Constructor from specified Attributes.
     * @param att
     */
    public SectionObject(Attributes att){
        super(att);
        String columns = super.getTagValue(_columnsText);
        if (columns != null){
            try{
                _columns = Integer.parseInt(columns.trim());
            } catch(Exception exc){
                // keep the default number of columns
            }
        }
        _border = super.getBooleanTagValue(_borderText);
    }

    /**
     * Get the number of columns to use.
     * @return The number of columns in this region.
     */
    public int getColumns(){
        return _columns;
    }

    /**
     * Utility methods to check if this region should be bounded.
     * @return True if this region should be bounded.
     */
    public boolean isBorder(){
        return _border;
    }


    /**
     * Add all Field children to their data encapsulation.
     */
    public void addChildProperty(){
        if (getConditionRef() != null){
            String recordRef = this.getRefContext();
            DataContext dataContext = null;
            if (recordRef == null){
                dataContext = getDefaultContext();
            } else {
                dataContext = findDefinedContext(recordRef);
            }
            if (dataContext != null){
                String fieldRef = getConditionRef();
                if (fieldRef != null){
                    if (fieldRef.indexOf(",") > -1){
                        fieldRef = new String(fieldRef.substring(0,fieldRef.indexOf(",")));
                    }
                    if (fieldRef.indexOf(".") > -1){
                        dataContext.addChildProperty(fieldRef);
                    }
                }
            }
        }

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++){
            ViewObject to = (ViewObject) v.elementAt(i);
            if (to instanceof FieldObject){
                FieldObject fo = (FieldObject) to;
                fo.addChildProperty();
            }
            if (to instanceof SectionObject) {
                SectionObject so = (SectionObject) to;
                so.addChildProperty();
            }
        }
    }
    

    /**
     * Return string form of this Statement.  Used for logging and debugging.
     * @return A string representation of this object.
     */
    public String dump(boolean recurse){
        String str = "Object is of type " + this.getClass().getName() + "\n";
        str+="   Border="+_border+"\n";
        str+="   Columns="+_columns+"\n";
        str+=super.dump(recurse);
        return str;
    }

    /** XML tag string for "columns" attribute. */
    static String _columnsText = "columns";
    /** The number of columns in this region. */
    private int _columns = 1;

    /** XML tag string for "border" attribute. */
    static String _borderText = "border";
    /** Flag to indicate if this region should be bounded. */
    private boolean _border = false;

}
