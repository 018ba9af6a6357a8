package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.RequiresProgress;
import com.tallato.eem.gui.viewengine.custom.ScreenUpdater;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * XML-backed data object for an element with the tag INVOKE.  Provides access
 * to the attributes defined for INVOKE, which cause a layout to invoke the
 * method specified by the METHOD-REF attribute.  The METHOD-REF must correspond
 * to a method that is supported for the specific record that contains it.
 */
public class InvokeObject extends ViewObject implements Actionable, ScreenUpdater, RequiresProgress {

    /**
     * Name of the attribute holding the method to invoke.
     */
    static String _methodRefText = "method-ref";

    /**
     * The actual method name for this invoke.
     */
    private String _methodRef = null;
    static String _paramListText = "param-list";

    /**
     * Identifies the id of the &lt;PARAM-LIST&gt; block defining the parameters
     * to pass to the method.
     */
    private String _paramListID = null;

    /**
     * Used if the refContext attribute of this Invoke object isn't defined.
     **/
    private RecordHandle rec;

    /**
     * Constructs a new InvokeObject.
     */
    public InvokeObject() {
    }

    /**
     * Constructs a new InvokeObject from the given XML attributes.
     * @param att The list of attributes for the invoke tag.
     */
    public InvokeObject(Attributes att) {
        super(att);
        _methodRef = getTagValue(_methodRefText);
        _paramListID = getTagValue(_paramListText);
    }

    /**
     * Sets our method from code.  Used when we're generating our own parse trees.
     */
    public void setMethod(String s) {
        _methodRef = s;
    }

    /**
     * Sets our record from code.  Used if this Invoke's refContext is undefined.
     */
    public void setRecordHandle( RecordHandle r ) {
        rec = r;
    }

    /**
     * @see ViewObject#dump
     */
    @Override
    public String dump(boolean recurse) {
        String str = "Object is of type " + getClass().getName() + "\n";
        str += "   Method Ref=" + _methodRef + "\n";
        str += super.dump(recurse);
        return str;
    }

    /**
     * Actually executes the method against the record it is defined for.
     * Gathers parameters, if any, from the &lt;PARAM-LIST&gt; block.
     * @param object The triggering object; its parent supplies the record.
     */
    @Override
    public void performAction(ModelViewObject object) throws DataSourceException {

        ModelViewObject parent = object.getParent();
        DataFieldInfo[] dfioArrayOutput = null;

        if ( _methodRef != null ) {

            // Try to load up the DataFieldInfo, if any, referred to by the
            // param list.  Remember what CreateParamListObject (if any) we
            // use, so we can reset its DataFieldInfo after the method completes.

            DataFieldInfo[] dfioArray = null;
            CreateParamListObject cplo = getParamListObject( _paramListID );
            if ( cplo != null )
                dfioArray = cplo.getDataFieldInfoArray();

            // Find the record this method is defined against.

            if ( getRefContext() != null ) {
                RecordHandle recHandle = null;

                try {
                    recHandle = parent.getRecordHandle(getRefContext());
                 } catch ( DataSourceException dse ) {}

               if (recHandle == null) {
                   Vector siblings = getParent().getParent().getChildren();

                    for (int i=0; i<siblings.size();i++) {
                         ViewObject obj = (ViewObject) siblings.elementAt(i);

                         recHandle = obj.getRecordHandle(getRefContext());
                         if (recHandle != null)
                               break;
                    }
               }
                // Fall back to the method's own parameter definitions.

                if (dfioArray == null) {
                    dfioArray = getDataSource().getMethodParameters(recHandle,_methodRef);
                }
                // Invoke the method.
                dfioArrayOutput = getDataSource().invokeMethod(recHandle,_methodRef,dfioArray,getTaskID());
            } else {
            // No refContext.

                RecordHandle recHandle = null;
                if ( rec != null )
                    recHandle = rec;
                else {
                    try {
                        recHandle = parent.getDefaultRecordHandle();
                    } catch ( DataSourceException dse ) {}
                }

               if (dfioArray == null) {
                    dfioArray = getDataSource().getMethodParameters(recHandle,_methodRef);
                 }


                if ( getTagValue("parms") != null ) {
                   // Older-style VML with actual values stored in the layout itself.
                   loadVMLParameters( dfioArray );
                }

                // Invoke the method.

                dfioArrayOutput = getDataSource().invokeMethod(recHandle,_methodRef,dfioArray,getTaskID());
           }
            //update the CPLO with the new dfio
            if(dfioArrayOutput != null && cplo != null)
                cplo.setDataFieldInfoArray(dfioArrayOutput);
        }

    }

    private void loadVMLParameters(DataFieldInfo[] dataArray) {

        int parms = 0;

        try {
            parms = Integer.parseInt(getTagValue("parms"));
        } catch ( NumberFormatException e ) {
            log.error( "Unable to load parameters for " + _methodRef );
        }

        for ( int i = 0; i < parms && i < dataArray.length; i++ ) {
            String parmType = getTagValue("parmType"+(i+1));
            if ( parmType == null ) {
                log.error( "Unable to load parameters for " + _methodRef );
                return;
            }
            Object value = null;
            if ( "boolean".equalsIgnoreCase( parmType ) )
                value = new Boolean( getBooleanTagValue("parmValue"+(i+1)) );
            dataArray[i].setDataValue( value );
        }

    }

}
