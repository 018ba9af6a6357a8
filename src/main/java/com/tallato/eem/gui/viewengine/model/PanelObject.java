/*
 * Models a PANEL element in three roles: registering the properties its condition refers to,
 * writing itself out as XML with per-panel statistics, and rebuilding its Swing widget in place.
 * dumpXML first calls addChildProperty, which walks the subtree and adds property paths to data
 * contexts. It then writes the field and table descendants that getFieldOrTableObjects collects,
 * and hands panels under tabbed panels to their own dumpXML. The counter fields are reset at the
 * start of each dump and read back through the getters, so their values describe the most recent
 * dump. refreshView and isInVisibleHierarchy depend on the model tree and the rendered widget
 * being linked through getRenderedUIWidget.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.view.PanelBuilder;
import com.tallato.eem.gui.viewengine.view.ScaledProgress;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.xml.sax.Attributes;

/**
 * XML-backed data object for an element with the tag PANEL.  Provides access to
 * the attributes defined for the PANEL tag.
 *
 */
public class PanelObject extends ViewObject {

    // PMI statistics counters, filled in by dumpXML and written out
    // in the Statistics element of the panel.
    private int _numOfProperties = 0;
    /**
     * Sum of the eight side-effect counters below, computed at the end of dumpXML.
     */
    private int _numOfPropertiesWithSideEffect = 0;
    private int _numOfFields = 0;
    private int _numOfColumns = 0;
    private int _numOfFieldsReadOnly = 0;
    private int _numOfColumnsReadOnly = 0;
    /**
     * The Columns variants are only ever increased by adding a TableObject child's own totals;
     * FIELD children only touch the Fields variants.
     */
    private int _numOfFieldsWithSideEffectSystem = 0;
    private int _numOfColumnssWithSideEffectSystem = 0;
    private int _numOfFieldsWithSideEffectClass = 0;
    private int _numOfColumnssWithSideEffectClass = 0;
    private int _numOfFieldsWithSideEffectInstance = 0;
    private int _numOfColumnssWithSideEffectInstance = 0;
    private int _numOfFieldsWithSideEffectAssociation = 0;
    private int _numOfColumnssWithSideEffectAssociation = 0;

    /**
     * Constructs a new PanelObject.
     */
    public PanelObject() {
    }

    /**
     * Constructs a new PanelObject from the given XML attributes.
     * @param att The list of attributes for the PANEL tag.
     */
    public PanelObject(Attributes att) {
        super(att);
    }

    /**
     * @see ViewObject#dump
     */
    @Override
    public String dump(boolean recurse) {
        String str = "Object is of type " + getClass().getName() + "\n";
        str += super.dump(recurse);
        return str;
    }

    /*
     * Adds the property referenced by this panel's condition to its data
     * context, then lets the field, section and panel children add theirs.
    */
    public void addChildProperty(){
      // Nothing is registered for this panel itself unless it has a condition, but the loop over
      // children below runs either way.
      if(getConditionRef() != null){

          String recordRef = getRefContext();
          DataContext dataContext = null;
        // A panel without refContext uses the default data context; otherwise the named context is
        // looked up, and a null result skips registration.
        if ( recordRef == null ) { // Default context.
            dataContext = getDefaultContext();
        } else {
            dataContext = findDefinedContext( recordRef );
        }

        if(dataContext != null){
                // Strip any field type given after a comma.
                String fieldRef = getConditionRef();
                if(fieldRef != null) {
                    // A condition ref such as "order.status,string" is cut at the first comma to
                    // "order.status", dropping the field type.
                    if (fieldRef.indexOf(",")>-1) {
                     fieldRef = new String(fieldRef.substring(0,fieldRef.indexOf(",")));
                    }

                    // Only dotted references are added, so a bare name like "status" is never
                    // registered as a child property.
                    if (fieldRef.indexOf(".")>-1)
                    dataContext.addChildProperty(fieldRef);
                }
        }
      }
      // Recurses only into the five listed child types; any other child type and its subtree are
      // not visited.
      java.util.Vector v = getChildren();
     for(int i=0; i < v.size(); i++){
        ViewObject to= (ViewObject)v.elementAt(i);
        if(to instanceof FieldObject){
          FieldObject fo= (FieldObject)to;
          fo.addChildProperty();
        }else if(to instanceof SectionObject){
          SectionObject so= (SectionObject)to;
          so.addChildProperty();
        }else if(to instanceof PanelObject){
          PanelObject po= (PanelObject)to;
          po.addChildProperty();
        }else if(to instanceof TabbedPanelObject){
          TabbedPanelObject po= (TabbedPanelObject)to;
          po.addChildProperty();
        }
        else if(to instanceof SplitPanelObject){
          SplitPanelObject po= (SplitPanelObject)to;
          po.addChildProperty();
        }
      }
    }

    /**
     * Based on the value of the condition, dumps this PANEL and all of its FIELD's to the given stream, using the given indentation value.
     * Will not recurse the children if the boolean is false.
     */
    public void dumpXML(OutputStream os, String indent, boolean recurse, boolean dataOnly, ScaledProgress prog)
        throws IOException {

        // The counters are reset before the condition check, so a panel whose condition fails
        // reports zero field counts after the dump.
        _numOfFields = 0;
        _numOfColumns = 0;
        _numOfFieldsReadOnly = 0;
        _numOfColumnsReadOnly = 0;
        _numOfFieldsWithSideEffectSystem = 0;
        _numOfColumnssWithSideEffectSystem = 0;
        _numOfFieldsWithSideEffectClass = 0;
        _numOfColumnssWithSideEffectClass = 0;
        _numOfFieldsWithSideEffectInstance = 0;
        _numOfColumnssWithSideEffectInstance = 0;
        _numOfFieldsWithSideEffectAssociation = 0;
        _numOfColumnssWithSideEffectAssociation = 0;
        // Missing id, title or version get placeholder text so the Panel element always carries
        // all three attributes.
        String id = getID();
        if ( id == null )
            id = "ID_NOT_DEFINED";

        String title = getTitle();
        if ( title == null )
            title = "TITLE_NOT_DEFINED";

        String version = getVersion();
        if ( version == null )
            version = "VERSION_NOT_DEFINED";

        ApplicationObject appObj = (ApplicationObject)getApplicationObject();

        // A condition that cannot be evaluated is treated as false, and then nothing at all is
        // written for this panel.
        boolean conditionEvaluatedAndIsValid = false;
        try{
            conditionEvaluatedAndIsValid = isConditionValid();
        }catch(CouldNotEvaluateConditionException cnee){
            conditionEvaluatedAndIsValid = false;
        }

        if ( conditionEvaluatedAndIsValid ) {

         // Registers condition properties for the whole subtree before any child is dumped.
         addChildProperty();
         if (!isStandAloneMode())
            log.debug("Dumping XML for Panel " + id);
         if (prog != null) {
            String name = getTitle();
            // Uses getTitle again rather than the placeholder, so a null or empty title shows the
            // id in the progress text.
            if ((name == null) || (name.length() == 0))
                name = id;
            prog.setText(MessageCatalog.getCurrent().resolve("VEG_SaveRecord_DumpPanel",name));
           }
           // Attribute values pass through convertToXMLString before being placed inside the
           // quotes.
           writeToStream(os,indent + "<Panel id=\"" + convertToXMLString(id) + "\" version=\"" + convertToXMLString(version) + "\" title=\"" + convertToXMLString(title) + "\">\n");
           if (recurse) {
          		// Initialize the global to the panel we're currently
          		// working on and increase the indent for our children.
          		ApplicationObject._currentlyDumpingXMLforScreen = title;
          		// Children are indented five spaces deeper; this widened indent is also used for
          		// the Statistics and closing Panel lines below.
          		indent += "     ";
				// Fields and tables of nested sections and panels are flattened into this list, so
				// their counts are added directly to this panel's counters.
				Vector neededChildren = getFieldOrTableObjects(this);
				int childrenCount = neededChildren.size();
				if (childrenCount != 0){
					for (int i=0; i<childrenCount; i++) {
						// On cancellation the method returns at once, without the Statistics
						// element, the closing Panel tag or the final progress update, and the
						// screen name set above stays in place.
						if (appObj.getViewController().isOperationCancelled()) {
                            return;
                        }
						ScaledProgress subProg = null;
						if (prog != null) {
							// Each child gets an equal slice of this panel's progress range: with
							// 4 children, child index 2 reports within 50 to 75.
							double min = 100./childrenCount * i;
							double max = 100./childrenCount * (i+1);
							subProg = new ScaledProgress(prog, min, max);
							}
						ViewObject child = (ViewObject) neededChildren.elementAt(i);
						if ( child instanceof FieldObject ) {
							FieldObject fo = (FieldObject)child;

							fo.dumpXML(os,indent,true, dataOnly, subProg);

							//PMI counters
							_numOfFields++;
							try {
                                if (fo.isReadOnly())
                                    _numOfFieldsReadOnly++;
								// The field is already counted above even if this call or
								// isReadOnly throws, because the exception is caught and ignored
								// after the increment.
								String sideEffect = fo.getSideEffectForStatistics(fo.getFieldRef());
								// The trimmed value is matched without regard to case against four
								// names; any other non-blank side effect is not counted in any
								// category.
								if (sideEffect.trim().length() > 0) {
									if (sideEffect.trim().equalsIgnoreCase("system"))
										_numOfFieldsWithSideEffectSystem++;

									if (sideEffect.trim().equalsIgnoreCase("class"))
										_numOfFieldsWithSideEffectClass++;

									if (sideEffect.trim().equalsIgnoreCase("association"))
										_numOfFieldsWithSideEffectAssociation++;

									if (sideEffect.trim().equalsIgnoreCase("instance"))
										_numOfFieldsWithSideEffectInstance++;
									}
								}
							catch (DataSourceException dse) {}
							}
						else if ( child instanceof TableObject ) {
							TableObject to = (TableObject)child;

							to.dumpXML(os,indent,true, dataOnly, subProg);

							// A table's totals are read after its dumpXML call, so they reflect
							// the table's dump that just ran.
							_numOfFields += to.get_numOfFields();
							_numOfColumns += to.get_numOfColumns();
							_numOfFieldsReadOnly += to.get_numOfFieldsReadOnly();
							_numOfColumnsReadOnly += to.get_numOfColumnsReadOnly();
							_numOfFieldsWithSideEffectSystem += to.get_numOfFieldsWithSideEffectSystem();
							_numOfColumnssWithSideEffectSystem += to.get_numOfColumnssWithSideEffectSystem();
							_numOfFieldsWithSideEffectClass += to.get_numOfFieldsWithSideEffectClass();
							_numOfColumnssWithSideEffectClass += to.get_numOfColumnssWithSideEffectClass();
							_numOfFieldsWithSideEffectInstance += to.get_numOfFieldsWithSideEffectInstance();
							_numOfColumnssWithSideEffectInstance += to.get_numOfColumnssWithSideEffectInstance();
							_numOfFieldsWithSideEffectAssociation += to.get_numOfFieldsWithSideEffectAssociation();
							_numOfColumnssWithSideEffectAssociation += to.get_numOfColumnssWithSideEffectAssociation();
                            }
                        else if ( child instanceof PanelObject ) {
                            // Only panels found under tabbed panels reach this branch; they write
                            // their own Panel element and statistics, and their counts are not
                            // added here.
                            PanelObject po = (PanelObject)child;

                            po.dumpXML(os,indent,true, dataOnly, subProg);
                            }

                        // Forces the child's slice to its end even if the child's dump did not
                        // report full progress.
                        if (subProg != null)
                            subProg.setValue(100.0);
                        }
                    }
                    // Cleared only after all children are written, so every child dump sees this
                    // panel's title.
                    ApplicationObject._currentlyDumpingXMLforScreen = "";
                }
                // Example: 3 fields plus a table with 2 columns gives a property total of 5.
                _numOfProperties = _numOfFields + _numOfColumns;
                _numOfPropertiesWithSideEffect = 	_numOfFieldsWithSideEffectSystem +
                                                    _numOfColumnssWithSideEffectSystem +
                                                    _numOfFieldsWithSideEffectClass +
                                                    _numOfColumnssWithSideEffectClass +
                                                    _numOfFieldsWithSideEffectInstance +
                                                    _numOfColumnssWithSideEffectInstance +
                                                    _numOfFieldsWithSideEffectAssociation +
                                                    _numOfColumnssWithSideEffectAssociation;
                StringBuffer sb = new StringBuffer(1024);
                sb.append(indent);
                sb.append("   <Statistics _numOfProperties=\"").append(_numOfProperties);
                sb.append("\" _numOfPropertiesWithSideEffect=\"").append(_numOfPropertiesWithSideEffect);
                sb.append("\" _numOfFields=\"").append(_numOfFields);
                sb.append("\" _numOfColumns=\"").append(_numOfColumns);
                sb.append("\" _numOfFieldsReadOnly=\"").append(_numOfFieldsReadOnly);
                sb.append("\" _numOfColumnsReadOnly=\"").append(_numOfColumnsReadOnly);
                sb.append("\" _numOfFieldsWithSideEffectSystem=\"").append(_numOfFieldsWithSideEffectSystem);
                sb.append("\" _numOfColumnssWithSideEffectSystem=\"").append(_numOfColumnssWithSideEffectSystem);
                sb.append("\" _numOfFieldsWithSideEffectClass=\"").append(_numOfFieldsWithSideEffectClass);
                sb.append("\" _numOfColumnssWithSideEffectClass=\"").append(_numOfColumnssWithSideEffectClass);
                sb.append("\" _numOfFieldsWithSideEffectInstance=\"").append(_numOfFieldsWithSideEffectInstance);
                sb.append("\" _numOfColumnssWithSideEffectInstance=\"").append(_numOfColumnssWithSideEffectInstance);
                sb.append("\" _numOfFieldsWithSideEffectAssociation=\"").append(_numOfFieldsWithSideEffectAssociation);
                sb.append("\" _numOfColumnssWithSideEffectAssociation=\"").append(_numOfColumnssWithSideEffectAssociation);
                sb.append("\"/>\n");

                sb.append(indent + "</Panel>\n");
                writeToStream(os, new String(sb));
                // In stand-alone mode the panel's data is refreshed once its XML has been written.
                if (isStandAloneMode())	{
                    refreshData(true); // if we are in stand alone mode, we need to refresh the data after dumping the XML.
                }
        }
        // Reaches 100 even when the condition failed, so the caller's progress bar still advances
        // past this panel.
        if (prog != null)
            prog.setValue(100.0);
    }

    /* Collects the FIELD and TABLE descendants to dump, descending through
     * sections, panels and tabbed panels whose condition is valid.
     */
    private Vector getFieldOrTableObjects(ModelViewObject object){
        // Collects FIELD and TABLE children in document order, descending through sections and
        // panels only when the given object's own condition holds.
        Vector FieldOrTableChildren = new Vector();
        boolean conditionEvaluatedAndIsValid = false;
        try{
                // A condition that cannot be evaluated is treated as false, which excludes the
                // whole subtree.
                conditionEvaluatedAndIsValid = object.isConditionValid();
        }catch(CouldNotEvaluateConditionException cnee){
                conditionEvaluatedAndIsValid = false;
        }
        if ( conditionEvaluatedAndIsValid ) {

                Vector children = object.getChildren();
                int childrenCount = children.size();
                for (int i=0; i<childrenCount; i++) {
                        ViewObject child = (ViewObject) children.elementAt(i);
                        if (child instanceof FieldObject || child instanceof TableObject){
                                FieldOrTableChildren.addElement(child);
                        } else if (child instanceof SectionObject || child instanceof PanelObject) {
                                // A nested section or panel is searched by the same method, so its
                                // own condition gates its descendants.
                                FieldOrTableChildren.addAll(getFieldOrTableObjects(child));
                        } else if (child instanceof TabbedPanelObject) {
                                // Panels under a tabbed panel are returned as panels rather than
                                // flattened, so each one later applies its own condition in its
                                // own dumpXML.
                                FieldOrTableChildren.addAll(getTabPanelObjects(child));
                        }
                }
        }
        return FieldOrTableChildren;
    }

    /**
     * Collects PanelObjects under the given object, passing through application, split and tabbed
     * panel wrappers; no condition is checked here.
     */
    private Vector getTabPanelObjects(ViewObject parentObject){
        Vector panelChildren = new Vector();
        if (parentObject!=null){
                Vector children = parentObject.getChildren();
                int childrenCount = children.size();
                for (int i=0; i<childrenCount; i++) {
                        ViewObject child = (ViewObject) children.elementAt(i);
                        // A PanelObject is collected whole and its children are not searched.
                        if (child instanceof PanelObject)
                                panelChildren.addElement(child);
                        else if (child instanceof ApplicationObject || child instanceof SplitPanelObject || child instanceof TabbedPanelObject)
                                panelChildren.addAll(getTabPanelObjects(child));
                }
        }
        return panelChildren;
    }

    // PMI statistics
    public int get_numOfProperties() {
        return _numOfProperties;
    }

    public int get_numOfPropertiesWithSideEffect() {
        return _numOfPropertiesWithSideEffect;
    }

    public int get_numOfFields() {
        return _numOfFields;
    }

    public int get_numOfColumns() {
        return _numOfColumns;
    }

    public int get_numOfFieldsWithSideEffectSystem() {
        return _numOfFieldsWithSideEffectSystem;
    }

    public int get_numOfColumnssWithSideEffectSystem() {
        return _numOfColumnssWithSideEffectSystem;
    }

    public int get_numOfFieldsWithSideEffectClass() {
        return _numOfFieldsWithSideEffectClass;
    }

    public int get_numOfColumnssWithSideEffectClass() {
        return _numOfColumnssWithSideEffectClass;
    }

    public int get_numOfFieldsWithSideEffectInstance() {
        return _numOfFieldsWithSideEffectInstance;
    }

    public int get_numOfColumnssWithSideEffectInstance() {
        return _numOfColumnssWithSideEffectInstance;
    }

    public int get_numOfFieldsWithSideEffectAssociation() {
        return _numOfFieldsWithSideEffectAssociation;
    }

    public int get_numOfColumnssWithSideEffectAssociation() {
        return _numOfColumnssWithSideEffectAssociation;
    }

    public int get_numOfFieldsReadOnly() {
        return _numOfFieldsReadOnly;
    }

    public int get_numOfColumnsReadOnly() {
        return _numOfColumnsReadOnly;
    }

    /**
    * Rebuilds this panel with the PanelBuilder and swaps the new widget
    * into the place of the currently rendered one, either as a tab of a
    * JTabbedPane or in a GridBagLayout container.
    */
    @Override
    public synchronized void refreshView(){

        // A panel that has never been rendered has nothing to replace, so the refresh is skipped.
        JComponent existing = getRenderedUIWidget();

        if ( existing == null ){
            return;
        }
        Container con = existing.getParent();
        // Data is refreshed before building, so the new widget shows current values.
        refreshData(false);

        JPanel newPanel = new PanelBuilder().buildPanel(this);

        // If the builder returns null the old widget stays in place and the container is not
        // revalidated.
        if (newPanel != null){
            if (con instanceof JTabbedPane){

                JTabbedPane tabby = (JTabbedPane)con;
                int tabCount = tabby.getTabCount();
                for(int i = 0;i < tabCount;i++){
                    Component tab = tabby.getComponentAt(i);
                    // Tabs are matched by equality with the old widget; if none matches, the new
                    // panel is built but neither inserted nor recorded as the rendered widget.
                    if (tab.equals(existing)){
                        // Links the widget back to this model object before it replaces the old
                        // tab.
                        newPanel.putClientProperty("panelObject",this);
                        setRenderedUIWidget(newPanel);
                        // The title is read before removal so the new tab keeps it, and it is
                        // reinserted at the same index and selected.
                        String title = tabby.getTitleAt(i);
                        tabby.remove(i);
                        tabby.insertTab(title,null,newPanel,null,i);
                        tabby.setSelectedIndex(i);
                        break;
                    }
                }

            }else{

                newPanel.putClientProperty("panelObject",this);
                setRenderedUIWidget(newPanel);
                // Outside a tabbed pane the parent is cast to GridBagLayout, so any other layout
                // throws a ClassCastException here.
                GridBagLayout gbl = (GridBagLayout)con.getLayout();
                // The old widget's constraints are read before it is removed, so the new panel
                // takes the same grid cell.
                GridBagConstraints gbc = gbl.getConstraints(existing);
                con.remove(existing);
                gbc.anchor = GridBagConstraints.NORTHWEST;
                con.add(newPanel,gbc);
            }

            // Revalidates the container once the widget has been swapped.
            con.validate();
        }
    }

    /**
     * True when any ancestor, at any depth, is a TableObject, that is, the panel sits inside a
     * table's details area.
     */
    @Override
    public boolean isInDetailsPanel(){
        ModelViewObject immediateParent = getParent();
        while(immediateParent != null){
            if (immediateParent instanceof TableObject){
                return true;
            }
            immediateParent = immediateParent.getParent();
        }
        return false;
    }

    @Override
    public boolean isInVisibleHierarchy() {
        // Only a panel that the inherited check already finds visible is narrowed further; a false
        // result is returned unchanged.
        boolean retVal = super.isInVisibleHierarchy();

        if (retVal) {
            if (isInDetailsPanel()) {
                 // Only visible if the details belong to the table's selected row.
                 ModelViewObject curParent = getParent();
                 // Finds the nearest DetailsObject ancestor; if there is none, the inherited
                 // result stands.
                 while (curParent != null) {
                    if (curParent instanceof DetailsObject) {
                        int indexOfTar = ((DetailsObject)curParent).getMasterIndex();
                        int selectedRow = -1;

                        // Continues upward from the DetailsObject to the nearest TableObject and
                        // takes its selected row.
                        while (curParent != null) {
                            if (curParent instanceof TableObject) {
                                selectedRow = ((TableObject)curParent).getSelectedRow();
                                break;
                            }
                            curParent = curParent.getParent();
                        }

                        // Example: master index 3 and selected row 3 gives visible, selected row 5
                        // gives hidden; with no TableObject found selectedRow stays -1 and matches
                        // only a master index of -1.
                        retVal = (indexOfTar == selectedRow);
                        break;
                     }
                     curParent = curParent.getParent();
                 }
            }

        }

        return retVal;
    }

}
