/*
 * Models one node of a tree of view elements read from XML attributes, keeping its parent, its
 * ordered children and cached data-access state. A field's value is reached in steps. First a
 * record handle is resolved from a named defined context, an override context or the nearest
 * default context up the parent chain. The DataSource then turns that handle into a DataFieldInfo,
 * cached until refreshData, puntData or cleanup clears it. Conditions, param lists and defined
 * actions are found by searching children first and then ancestors, and the root owns the task id
 * that every descendant shares. Actions run off the Swing event thread as one sequential
 * MultipleOperation, whose listener drives a progress dialog and busy cursors.
 */
package com.tallato.eem.gui.viewengine.model;

import com.jalnovel.common.model.CommandListenerI;
import com.jalnovel.common.model.MultipleOperation;
import com.jalnovel.common.model.Operation;
import com.jalnovel.common.model.OperationError;
import com.jalnovel.common.model.OperationErrorHash;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.datasource.TaskIdentityGenerator;
import com.tallato.eem.gui.datasource.UserCancelException;
import com.tallato.eem.gui.viewengine.custom.ActionOperation;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.Condition;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.RequiresProgress;
import com.tallato.eem.gui.viewengine.custom.ScreenUpdater;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.Cursor;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * ViewObject encapsulates most of the behaviour for a row, header, value, section or dialog in the Details panel.
 */

public abstract class ViewObject implements ModelViewObject {

    /**
     * Widget kind names, kept as public static fields for use by subclasses and callers.
     */
    public static String DATE_TIME_WIDGET = "DateAndTime";
    public static String DATE_WIDGET = "DateOnly";
    public static String TIME_WIDGET = "TimeOnly";
    public static String INTERVAL_WIDGET = "interval";
    /**
     * XML attribute names that the Attributes constructor reads through getTagValue.
     */
    static String _titleText = "title";
    static String _idText = "id";
    static String _refContextText = "ref-context";
    static String _fieldRefText = "field-ref";
    static String _visibilityRefText = "visibility-ref";
    static String _visibilityContextText = "visibility-context";
    static String _conditionRefText = "condition-ref";
    static String _conditionContextText = "condition-context";
    static String _conditionText = "condition";
    static String _fieldCondtionText = "field-condition";
    static String _versionText = "version";
    static String _customClassText = "class";
    static String _timeToCompleteText = "time-to-complete";

    /**
     * HTML wrapper and line-break markup that getFieldLevelHelp uses to turn catalogue help text
     * into text a Swing component renders as HTML.
     */
    static String START_HTML = "<HTML>";
    static String END_HTML = "</HTML>";
    static String LINE_BREAK = "<br>";
    static String NO_HELP_KEY = "No Help topic is associated with this item";

    /**
     * Stays null in standalone mode because both constructors skip initializeLogging then; each
     * log call below sits behind the same mode check.
     */
    protected EEMLoggerI log = null;

    /**
     * Ordered child nodes; addChild appends, and every tree walk below visits them in this order.
     */
    private Vector _children = new Vector();
    /**
     * Copy of the element's XML attributes; null for objects built with the no-argument
     * constructor, in which case getTagValue always answers null.
     */
    private Attributes _attr;
    /**
     * Current parent; setParent moves any earlier parent into adoptiveParents instead of dropping
     * it.
     */
    private ViewObject _parent;
    private String _id = null;
    private String _title = "";
    protected String _refContext = null;
    protected String _fieldRef = null;
    protected String _conditionRef = null;
    private String _condition = null;
    protected String _fieldCondition = null;
    protected String _conditionContext = null;
    private String _version = null;
    protected String _customClass = null;
    /**
     * Stays -1 when the time-to-complete attribute is absent or does not parse as an integer.
     */
    private int _timeToComplete = -1;

    /**
     * Context assigned through setDefaultContext; getDefaultContext consults it only when no
     * override context is set.
     */
    protected DataContext _defaultContext = null;
    /**
     * Named contexts declared at this level; addDefinedContext keeps at most one entry per exactly
     * matching name.
     */
    protected Vector _listOfDefinedContext = new Vector();
    /**
     * Cached field definition and value, filled lazily by getDataFieldInfo or getDataFieldValue
     * and cleared by refreshData, puntData and cleanup.
     */
    protected DataFieldInfo _dataFieldInfo = null;
    private DataSource _dataSource = null;
    private ResourceLoader _resourceLoader = null;
    /**
     * Override context built from a record handle; when set it wins over _defaultContext and
     * anything inherited from ancestors.
     */
    protected DataContext _defaultDataContextToUse = null;
    protected RecordHandle _defaultrecordHandleToUse = null;
    private JDialog _childDialog = null;
    private CustomWidget _customWidget = null;
    private JComponent _renderedUIWidget = null;
    /**
     * Process-wide mode flags, set once by the static block from system properties.
     */
    protected static boolean _isStandAloneMode = false;
    private boolean _isSetinProgress = false;
    protected static boolean _isStatisticsMode = false;
    
    /**
     * Refresh event id last applied by the two synchronized setters; a repeat call carrying the
     * same id returns at once, so an object reached by several paths during one refresh takes a
     * handle only once.
     */
    private String latestRefreshEventID = null;
    /**
     * Every earlier parent this object has had, kept so isInVisibleHierarchy can still succeed
     * through them.
     */
    protected Vector adoptiveParents = new Vector();
    /**
     * Name of a defined action taken from the action attribute; when it resolves, doActions runs
     * that action's children instead of this object's own.
     */
    protected String action = null;
    
	static {
		// Only the text true, in any letter case, turns a mode on; an absent property falls back
		// to false.
		String mode = System.getProperty("lambda.viewengine.standalone", "false");
		if (mode.equalsIgnoreCase("true"))
			_isStandAloneMode = true;
		
		mode = System.getProperty("lambda.viewengine.statistics", "false");
		if (mode.equalsIgnoreCase("true"))
			_isStatisticsMode = true;
		
	}

    /**
     * Leaves every attribute-derived field unset and the title empty; clone relies on this
     * constructor through newInstance before trying the Attributes constructor.
     */
    public ViewObject() {
        if (!_isStandAloneMode)
            initializeLogging(this.getClass().getName());
    }

    public String getAction() {
		return action;
	}

	/**
	 * SAX parsers may reuse the Attributes object across element callbacks, so a private
	 * AttributesImpl copy is kept before any tag is read.
	 */
	public ViewObject(Attributes attr) {
        if (!_isStandAloneMode)
            initializeLogging(this.getClass().getName());
        
        _attr = new AttributesImpl(attr);
        _id = getTagValue(_idText);
        _title = getTagValue(_titleText);
        _refContext = getTagValue(_refContextText);
        _fieldRef = getTagValue(_fieldRefText);
        _condition = getTagValue(_conditionText);
        _fieldCondition = getTagValue(_fieldCondtionText);
        _conditionRef = getTagValue(_conditionRefText);
        _conditionContext = getTagValue(_conditionContextText);
        // visibility-ref and visibility-context serve as fallback names for condition-ref and
        // condition-context, so an element with only visibility-ref="X" ends up with _conditionRef
        // "X".
        if (_conditionRef == null) {
            _conditionRef = getTagValue(_visibilityRefText);
        }
        if (_conditionContext == null) {
            _conditionContext = getTagValue(_visibilityContextText);
        }
        _version = getTagValue(_versionText);
        _customClass = getTagValue(_customClassText);
        // The value is trimmed before parsing, so " 30 " gives 30, while "abc" hits the catch and
        // keeps -1.
        String timeToComplete = getTagValue(_timeToCompleteText);
        if (timeToComplete != null) {
        	try {
        		_timeToComplete = Integer.parseInt(timeToComplete.trim());
        	} catch (Exception e) {
        		_timeToComplete = -1;
        	}
        }
        action = getTagValue("action");
    }

    public Attributes getAttributes() {
        return _attr;
    }

    public String getID() {
        return _id;
    }

    /**
     * An absent version attribute reads as "1".
     */
    public String getVersion() {
        if (_version == null)
            return "1";
        else
            return _version;
    }

    public String getFieldRef() {
        return _fieldRef;
    }

    public String getTitle() {
        return _title;
    }

    public String getRefContext() {
        return _refContext;
    }

    /**
     * _title can be null when the title attribute is missing, so the null case is mapped to the
     * empty string here for display use.
     */
    public String getDisplayTitle() {
        String title = getTitle();
        if (title == null)
            title = "";
        return title;
    }

    public ModelViewObject getParent() {
        return _parent;
    }

    public String getCustomClass() {
    	return _customClass;
    }

    public int getTimeToComplete() {
       	return _timeToComplete;
    }

    /**
     * A previous parent is recorded in adoptiveParents once before it is replaced: setting A and
     * then B leaves _parent B and adoptiveParents [A]. The old parent's children list is not
     * touched.
     */
    public void setParent(ViewObject object) {
    	if (_parent != null) {
    		if (!adoptiveParents.contains(_parent))
    			adoptiveParents.addElement(_parent);
    	}
        _parent = object;
    }

    /**
     * Unlike getChildDialog, this answers only this object's own dialog and never looks at
     * ancestors.
     */
    public JDialog getOwnChildDialog() {
        return _childDialog;    	
    }
    
    /**
     * Walks up the parent chain and returns the first dialog found, or null when no ancestor has
     * one.
     */
    public JDialog getChildDialog() {
        if (_childDialog != null)
            return _childDialog;
        ViewObject parent = (ViewObject)getParent();
        if (parent != null)
            return parent.getChildDialog();
        return null;
    }

    public void setChildDialog(JDialog childDialog) {
        _childDialog = childDialog;
    }

    public String getConditionRef() {
        return _conditionRef;
    }

    public JComponent getRenderedUIWidget() {
        return _renderedUIWidget;
    }

    public void setRenderedUIWidget(JComponent _renderedUIWidget) {
        this._renderedUIWidget = _renderedUIWidget;
    }

	/**
	 * Returns the mode
	 * 
	 * @return The boolean value
	 */
	public static boolean isStatisticsMode() {
		return _isStatisticsMode;
	}
	

	/**
	 * Returns the mode
	 * 
	 * @return The boolean value
	 */
	public static boolean isStandAloneMode() {
		return _isStandAloneMode;
	}

	public boolean isSetinProgress() {
		return _isSetinProgress;
	}

	public void setIsSetinProgress(boolean _isSetinProgress) {
		this._isSetinProgress = _isSetinProgress;
	}

	/**
	 * Only direct children are scanned; buttons nested deeper in sections are not collected.
	 */
	public Vector getAllButtonObjects() {
		Vector buttons = new Vector();
		Vector children = getChildren();
		for (int i=0; i<children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof ButtonObject) {
				buttons.addElement(o);
			}
		}
		return buttons;
    }

    public RecordHandle getDefaultrecordHandleToUse() {
        return _defaultrecordHandleToUse;
    }

    /**
     * Refreshes this subtree but does not push the handle down to children.
     */
    public void setDefaultRecordHandleToUse(RecordHandle rh) {
    	setDefaultRecordHandleToUse(rh, true, false);
    }

    public void setDefaultRecordHandleToUse(RecordHandle rh, boolean refreshRecursively) {
    	setDefaultRecordHandleToUse(rh, refreshRecursively, false);
    }
    
    @SuppressWarnings("unchecked")
	public synchronized void setDefaultRecordHandleToUse(RecordHandle rh, boolean refreshRecursively, boolean setChildHandles) {
    	String eventID = ApplicationObject.getCurrentRefreshID();
    	if (eventID != null && eventID.equals(latestRefreshEventID)) return;
    	latestRefreshEventID = eventID;
    	
    	if (refreshRecursively) refreshData(false);
    	// The new override context wraps the handle and this object's data source, and each
    	// defined context at this level is pointed at it next.
    	_defaultDataContextToUse = new DataContext(rh, getDataSource());
        for (int i = 0; i < _listOfDefinedContext.size(); i++) {
            DataContext obj = (DataContext)_listOfDefinedContext.elementAt(i);
            obj.setDefaultDataContextToUse(_defaultDataContextToUse);
        }
        _defaultrecordHandleToUse = rh;
        
        if (setChildHandles) {
    		Vector children = getChildren();
	        for (int i = 0; i < children.size(); i++) {
	        	ViewObject vo = (ViewObject)children.elementAt(i);
	        	vo.setDefaultRecordHandleToUse(rh, false, setChildHandles);
	        }
	    }
    }

    /**
     * Resolution order: this object's override context, then its explicit default context, then
     * the nearest ancestor's result; null when nothing up to the root has one.
     */
    public DataContext getDefaultContext() {
    	if (_defaultDataContextToUse != null) {
    		return _defaultDataContextToUse;
    	}
        if (_defaultContext == null) {
            ViewObject parent = (ViewObject)getParent();
            if (parent != null) {
                return parent.getDefaultContext();
            } else
                return null;
        } else
            return _defaultContext;
    }

    public DataContext getDefaultContextLocal() {
    	return _defaultDataContextToUse;
    }
    
    /**
     * Resolution order: the override context's handle, even when that handle is null; else the
     * stored handle; else the handle of the inherited default context. It logs and returns null
     * when no context exists at all.
     */
    public RecordHandle getDefaultRecordHandle() throws DataSourceException {
    	if (_defaultDataContextToUse != null) {
    		return _defaultDataContextToUse.getRecordHandle();
    	} else {
    		if (_defaultrecordHandleToUse != null) {
    			return _defaultrecordHandleToUse;
    		}
    	}
    	
    	DataContext defCtxt = getDefaultContext();
    	if (defCtxt != null) {
    		return defCtxt.getRecordHandle();
    	} else {
            if (!_isStandAloneMode)
                log.error("Null Default Context found for ViewObject");
            return null;
        }
    }

    public void setDefaultContext(DataContext _defaultContext) {
        this._defaultContext = _defaultContext;
    }

    public DataContext getDefaultDataContextToUse() {
        return _defaultDataContextToUse;
    }

    /**
     * Shares the refresh-event guard with setDefaultRecordHandleToUse and derives the stored
     * record handle from the new context. If reading the handle throws, the trace is printed and
     * the previous handle stays in place; a null context clears the handle.
     */
    public synchronized void setDefaultDataContextToUse(DataContext _defaultDataContextToUse) {
    	String eventID = ApplicationObject.getCurrentRefreshID();
    	if (eventID != null && eventID.equals(latestRefreshEventID)) return;
    	latestRefreshEventID = eventID;
    	
        this._defaultDataContextToUse = _defaultDataContextToUse;
        if (_defaultDataContextToUse != null) {
            try {
                this._defaultrecordHandleToUse = _defaultDataContextToUse.getRecordHandle();
      
            } catch (DataSourceException e) {
                e.printStackTrace();
            }
        } else {
            _defaultrecordHandleToUse = null;
        }

    }

    public Vector getListOfDefinedContext() {
        return _listOfDefinedContext;
    }

    /**
     * Names are compared case-sensitively here. When an entry with the same name exists it is
     * removed and the new one is appended, so [a, b] plus a new a gives [b, a']. If several
     * entries match, only the last one found is replaced. A null argument is ignored.
     */
    public void addDefinedContext(DataContext definedContext) {
        if (definedContext != null) {
            String newName = definedContext.getName();
            int found = -1;
            Vector storedContext = getListOfDefinedContext();
            if (storedContext.size() > 0) {
                DataContext[] contexts = new DataContext[getListOfDefinedContext().size()];
                storedContext.copyInto(contexts);
                for (int i = 0; i < contexts.length; i++) {
                    if (contexts[i].getName().equals(newName)) {
                        found = i;
                    }
                }
                if (found > -1) {
                    storedContext.removeElement(contexts[found]);
                    storedContext.addElement(definedContext);
                } else
                    storedContext.addElement(definedContext);
            } else
                storedContext.addElement(definedContext);
        }
    }

    /**
     * Removes the context from the nearest level that holds it, searching this object first and
     * then each ancestor; the list search uses equals.
     */
    public void deleteDefinedContext(DataContext definedContext) {
        if (definedContext != null) {
            if (getListOfDefinedContext().contains(definedContext)) {
                getListOfDefinedContext().removeElement(definedContext);
            } else {            	
                ViewObject parent = (ViewObject)getParent();
                if (parent != null) {
                    parent.deleteDefinedContext(definedContext);
                }
            }
        }
    }

    /**
     * Methods used to find context defined in DefineContext tags at the point
     * of execution.
     */
    public DataContext findDefinedContext(String name) {
        // Names match case-insensitively and the last match in the list wins. When this level has
        // no match, the parent chain is searched, and then the "id::name" form looks up a view
        // object by id in the application's table. A null or blank name gives null.
        DataContext findDataContext = null;
        if (name != null && name.trim().length() != 0) {
            for (int i = 0; i < getListOfDefinedContext().size(); i++) {
                DataContext dataContext = (DataContext)getListOfDefinedContext()
                        .elementAt(i);
                if (dataContext.getName().equalsIgnoreCase(name)) {
                    // A defined context with no record-ref, ref-context, field-ref, target-ref or
                    // handle is only a name placeholder, so the caller's own default context
                    // stands in for it.
                    if (dataContext.getRecordRef() == null
                            && dataContext.getRefContext() == null
                            && dataContext.getFieldRef() == null
                            && dataContext.getTargetRef() == null
                            && dataContext.getDefaultrecordHandleToUse() == null) {
                        findDataContext = getDefaultContext();
                    } else {
                        findDataContext = dataContext;
                    }
                }
            }

            if (findDataContext == null) {
                ViewObject parent = (ViewObject)getParent();
                if (parent != null) {
                    findDataContext = parent.findDefinedContext(name);
                }
            }
            // Support DefineContext in another context
            if (findDataContext == null) {
                // Example: "Main::selected" splits into view object id "Main" and context name
                // "selected"; a name without "::" skips this branch and returns null.
                int placement = name.indexOf("::");
                if (placement != -1) {
                    String id = name.substring(0, placement);
                    String dfcName = name.substring(placement + 2);
                    // Requires an ApplicationObject above this object, since its view object table
                    // is the registry searched for the id.
                    ApplicationObject appObj = (ApplicationObject)getApplicationObject();
                    Vector viewObjects = appObj.getViewObjectTable();                    
                    ViewObject targetObject = null;
                    for (int i=0; i<viewObjects.size(); i++) {
                    	ViewObject vo = (ViewObject)viewObjects.elementAt(i);
                    	String voID = vo.getID();
                    	if (voID != null && voID.equalsIgnoreCase(id)) {
                    		targetObject = vo;
                    		break;
                    	}
                    }
                    if (targetObject != null) {
                        // names are case insensitive for lookup
                        for (int i = 0; i < targetObject.getListOfDefinedContext().size(); i++) {
                            DataContext dataContext = (DataContext)targetObject
                                    .getListOfDefinedContext().elementAt(i);
                            if (dataContext.getName().equalsIgnoreCase(dfcName)) {
                                if (dataContext.getRecordRef() == null
                                        && dataContext.getRefContext() == null
                                        && dataContext.getFieldRef() == null
                                        && dataContext.getTargetRef() == null
                                        && dataContext
                                                .getDefaultrecordHandleToUse() == null) {
                                    // A placeholder found in the other object still resolves
                                    // against this object's default context, not the target's.
                                    findDataContext = getDefaultContext();
                                } else {
                                    findDataContext = dataContext;
                                }
                            }
                        }
                    }
                    return findDataContext;
                } // end if for the case when name is like Main::someDefinedContext
            } // end of if for case (findDataContext == null) after
                // findDefinedContext call failed
        }
        return findDataContext;
    }

    /**
     * Returns the child view objects of this object.
     */
    public Vector getChildren() {
        return _children;
    }

    /**
     * When cloning is asked for and the child already has a parent, a clone is added so the
     * original stays with its first owner. Otherwise the child itself is reparented, and the old
     * parent is recorded as adoptive while keeping it in its own children list.
     */
    public void addChild(ViewObject child, boolean useClone) {
    	if (useClone && child.getParent() != null) {
    		ViewObject o = (ViewObject)child.clone();
        	_children.add(o);
    		o.setParent(this);
   		} else {
   			_children.add(child);
   			child.setParent(this);
   		}
    }

    /**
     * A null refContext means the default handle. Otherwise the named defined context is used, and
     * the result is null when no such context is found.
     */
    public RecordHandle getRecordHandle(String refContext) throws DataSourceException {
        RecordHandle recHandle = null;

        if (refContext == null) {
            recHandle = getDefaultRecordHandle();
        } else {
            DataContext dataContext = findDefinedContext(refContext);
            if (dataContext != null) {
                recHandle = dataContext.getRecordHandle();
            }
        }
        return recHandle;
    }

    public DataSource getDataSource() {
        return _dataSource;
    }

    public void setDataSource(DataSource _dataSource) {
        this._dataSource = _dataSource;
    }

    public ResourceLoader getResourceLoader() {
        return _resourceLoader;
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        _resourceLoader = resourceLoader;
    }

    /**
     * The first call resolves the handle through this object's ref-context and falls back to the
     * parent's resolution of the same name. Later calls return the cache. A null answer from the
     * data source becomes a DataSourceException marked "IGNORE", and nothing is cached.
     */
    public DataFieldInfo getDataFieldInfo() throws DataSourceException {
        if (_dataFieldInfo == null) {
            try {
                RecordHandle recHandle = getRecordHandle(_refContext);
                if (recHandle == null) {
                    recHandle = ((ModelViewObject)getParent())
                            .getRecordHandle(_refContext);
                }
                _dataFieldInfo = getDataSource().getFieldDefinition(recHandle,
                        _fieldRef, getTaskID());
            } catch (DataSourceException e) {
                throw e;
            }
            if (_dataFieldInfo == null) {
                DataSourceException dse = new DataSourceException(
                        "Data Engine Error while retrieving field: " + _fieldRef, "IGNORE");
  
                throw dse;
            }
        }
        return _dataFieldInfo;
    }
    
    /**
     * Clears only the cached field info, optionally down the whole subtree; contexts and record
     * handles are kept, unlike in refreshData.
     */
    protected void puntData(boolean recurse) {
    	_dataFieldInfo = null;
    	if (recurse) {
    		Vector children = getChildren();
	        for (int i = 0; i < children.size(); i++) {
	        	ViewObject child = (ViewObject)children.elementAt(i);
	        	child.puntData(recurse);
	        }
    	}
    }

    public void setDataFieldInfo(DataFieldInfo _dataFieldInfo) {
        this._dataFieldInfo = _dataFieldInfo;
    }

    public Class getDataType() throws DataSourceException {
        try {
            return getDataFieldInfo().getDataType();
        } catch (DataSourceException e) {
            throw e;
        }
    }

    public Object getDataFieldValue() throws DataSourceException {
    	RecordHandle recHandle = getRecordHandle(_refContext);
        return getDataFieldValue(recHandle);
    }

    /**
     * Collects FieldObject descendants depth-first. With filtering on, fields without a field-ref
     * or not applicable are dropped. Sections whose condition is false or cannot be evaluated are
     * dropped with their whole subtree. Any other child kind is skipped entirely. Without
     * filtering, every non-field child is descended into.
     */
    protected Vector getAllFieldObjects(boolean ignoreInapplicableBranches) {
    	Vector answer = new Vector();
        Vector all = getChildren();
        for (int i=0; i<all.size(); i++) {
        	ViewObject vo = (ViewObject)all.elementAt(i);
        	if (ignoreInapplicableBranches) {
	        	try {
		        	if (vo instanceof FieldObject) {
		        		if (vo.getFieldRef() == null || !vo.isFieldApplicable())
		        			continue;
		        	} else if (vo instanceof SectionObject) {
		        		boolean conditionEvaluatedAndIsValid = false;
		                try {
		                    conditionEvaluatedAndIsValid = vo.isConditionValid();
		                } catch (CouldNotEvaluateConditionException cceex) {
		                	conditionEvaluatedAndIsValid = false;
		                }
		        		if (!conditionEvaluatedAndIsValid)
		        			continue;
		        	} else
		        		continue;
	        	} catch (DataSourceException dse) { }	// if the exception is thrown consider the object, and use it
        	}
        	if (vo instanceof FieldObject) {
        		answer.addElement(vo);
        	} else
        		answer.addAll(vo.getAllFieldObjects(ignoreInapplicableBranches));
        }
        return answer;
    }
    
    /**
     * Handles flagged for information only yield null with no lookup. A cached non-null value is
     * reused; a cached null value triggers a fresh fetch that replaces the whole cache entry.
     */
    public Object getDataFieldValue(RecordHandle recHandle) throws DataSourceException {
        if (recHandle != null && recHandle.isForInformationOnly())
        	return null;
        if (_dataFieldInfo != null) {
            // use locally cached copy if available
            Object answer = _dataFieldInfo.getDataValue();
            if (answer != null)
                return answer;
        }
        try {
            _dataFieldInfo = getDataSource().getFieldValue(recHandle, _fieldRef,
            		getTaskID());
        } catch (DataSourceException dex) {
	    	// On a fetch failure, one line describing the field and handle goes to the
	    	// application's XML error stream when one exists, and the original exception is then
	    	// rethrown unchanged.
	    	OutputStream xmlErrorStream = getXMLErrorStream();
	    	if (xmlErrorStream != null) {
				String layer = dex.getLayerOnError();
				String provider = dex.getProviderName();
				String dataRef = _fieldRef;
				String errDescr = null;
				if (recHandle != null) {
					errDescr = "Error retrieving Field value for " + _fieldRef + " where parent is " + 
					recHandle.toString() + " and Exception is " + dex.getDescription();			
				} else
					errDescr = "Error retrieving Field value for " + _fieldRef + " and Exception is " + 
					dex.getDescription();
        		try {
        			// Write failures on the error stream are swallowed so the data exception below
        			// still reaches the caller.
        			String dump = formatXMLErrorDump(layer, provider, dataRef, errDescr);
        			writeToStream(xmlErrorStream, dump);
        		} catch (IOException e) { }
	    	}
            throw dex;
        }
        // A null DataFieldInfo from the data source is reported as a data-engine-layer error with
        // no provider, then thrown as an "IGNORE" exception.
        if (_dataFieldInfo == null) {
	    	OutputStream xmlErrorStream = getXMLErrorStream();
	    	if (xmlErrorStream != null) {
				String dataRef = _fieldRef;
				String errDescr = null;
				String layer = DataSourceException.ERROR_IN_DATAENGINE;
				if (recHandle != null) {
					errDescr = "Data Engine returned NULL Data Field Info for " + _fieldRef + " where parent is " + 
					recHandle.toString();
				} else
					errDescr = "Data Engine returned NULL Data Field Info for " + _fieldRef;
        		try {
        			String dump = formatXMLErrorDump(layer, null, dataRef, errDescr);
        			writeToStream(xmlErrorStream, dump);
        		} catch (IOException e) { }
	    	}
            DataSourceException dse = new DataSourceException(
                    "Data Engine Error while retrieving field: " + _fieldRef, "IGNORE");
            throw dse;
        }
        return _dataFieldInfo.getDataValue();
    }

    /**
     * Set the value for the data field associated with this view object. It will
     * determine the proper <code>RecordHandle</code> that is used to
     * retrieve the <code>ContextRef</code> of the current Context Layer.
     */
    public void setDataFieldValue(Object value) throws DataSourceException {
        // A null value is ignored. Otherwise the data source is written only when the value
        // differs from the cached one by equals. The cache is updated only for fields without side
        // effects, so a side-effect field keeps its earlier cached value until the cache is
        // cleared.
        if (value != null) {
            DataFieldInfo dfi = getDataFieldInfo();
            Object oldValue = dfi.getDataValue();
            boolean setValue = false;
            if (oldValue == null) {
                setValue = true;
            } else {
                if (!oldValue.equals(value)) {
                    setValue = true;
                }
            }
            if (setValue == true) {
                RecordHandle recHandle = getRecordHandle(_refContext);
                getDataSource().setFieldValue(recHandle, _fieldRef, value, getTaskID());
                if (!dfi.hasSideEffect()) {
                    dfi.setDataValue(value);
                }
            }
        }
    }
    
    /**
     * Name lookup goes straight to the data source under this tree's task id.
     */
    public RecordHandle FindRecordByName(String className, String instanceName) throws DataSourceException {
    	return getDataSource().FindRecordByName(className, instanceName, getTaskID());
    }

    /**
     * These accessors all go through getDataFieldInfo, so each may fetch and cache the field
     * definition and throw on the first call.
     */
    public boolean hasDefinedValueSet() throws DataSourceException {
        return getDataFieldInfo().hasDefinedValueSet();
    }

    public Object[] getDefinedValueSet() throws DataSourceException {
        return getDataFieldInfo().getDefinedValueSet();
    }

    public boolean isValueSetEditable() throws DataSourceException {
        return getDataFieldInfo().isValueSetEditable();
    }

    public boolean isFieldReadOnly() throws DataSourceException {
        return getDataFieldInfo().isReadOnly();
    }

    public boolean isFieldApplicable() throws DataSourceException {
        return getDataFieldInfo().isApplicable();
    }
    
    public boolean isFieldRequired() throws DataSourceException {
        return getDataFieldInfo().isRequired();
    }

    public boolean isBlankAllowed() throws DataSourceException {
        return getDataFieldInfo().isBlankAllowed();
    }

    public long getMaxLen() throws DataSourceException {
        return getDataFieldInfo().getMaxLen();
    }

    public long getMinLen() throws DataSourceException {
        return getDataFieldInfo().getMinLen();
    }

    public long getMaxValue() throws DataSourceException {
        return getDataFieldInfo().getMaxValue();
    }

    public long getMinValue() throws DataSourceException {
        return getDataFieldInfo().getMinValue();
    }

    public int getFieldType() throws DataSourceException {
        return getDataFieldInfo().getFieldType();
    }

    public boolean hasSideEffect() throws DataSourceException {
        return getDataFieldInfo().hasSideEffect();
    }

    public String getSideEffect() throws DataSourceException {
        return getDataFieldInfo().getSideEffect();
    }

    /**
     * A null field reference or the sentinel FIELDREF_NOT_DEFINED, in any case, gives an empty
     * string without asking the data source.
     */
    public String getSideEffectForStatistics(String fieldRef) throws DataSourceException {
        if ((fieldRef != null)
                && (!fieldRef.equalsIgnoreCase("FIELDREF_NOT_DEFINED"))) {
            return getDataSource().hasSideEffect(fieldRef);
        } else {
            return "";
        }
    }

    public boolean isInputFieldType() throws DataSourceException {
        int type = getFieldType();
        // field types 1 and 2 accept input
        if ((type == 1) || (type == 2))
            return true;
        else
            return false;

    }

    /**
     * Looks for a DefineConditionObject child whose id matches case-insensitively and takes the
     * first one; failing that, it searches each ancestor in turn.
     */
    public DefineConditionObject findDefinedCondition(String conditionID) {
        DefineConditionObject findDefineCondition = null;
        Vector children = getChildren();

        for (int i = 0; i < children.size(); i++) {
            ViewObject child = (ViewObject)children.elementAt(i);
            if (child != null && child instanceof DefineConditionObject
                    && child.getID().equalsIgnoreCase(conditionID)) {
                findDefineCondition = (DefineConditionObject)child;
                break;
            }
        }

        if (findDefineCondition == null) {
            ViewObject parent = (ViewObject)getParent();
            if (parent != null) {
                findDefineCondition = parent.findDefinedCondition(conditionID);
            }
        }
        return findDefineCondition;
    }

    /**
     * Statistics mode and the absence of both condition and field-condition give true. The
     * condition name is used as the id of a DefineConditionObject, whose custom widget supplies
     * the Condition. The method returns the negation of evaluateCondition, so a condition that
     * evaluates true yields false.
     */
    public boolean isConditionValid() throws CouldNotEvaluateConditionException {
        if (_isStatisticsMode)
            return true;
        boolean iscondition = false;
        String localCondition = _condition;
        if (localCondition == null) {
            localCondition = _fieldCondition;
        }
        if (localCondition == null) {
            return true;
        }
        DefineConditionObject defConObj = findDefinedCondition(localCondition);
        if (defConObj != null) {
            CustomWidget widget = defConObj.loadCustomClass();
            if (widget != null) {
            	// See if the custom widget provides a condition.
                Condition conImplement = widget.getCustomCondition(this);
                if (conImplement != null) {
                	RecordHandle recHandle = null;
                    try {
                    	// With a condition-context, the handle comes from the parent's lookup of
                    	// that name and, failing that, from the first sibling that resolves it.
                    	if (_conditionContext != null) {
                        	recHandle = ((ViewObject)getParent()).getRecordHandle(_conditionContext);
                        	if (recHandle == null) {
                        		Vector siblings = ((ViewObject)getParent()).getChildren();
                        		for (int i=0; i<siblings.size(); i++) {
                        			ViewObject sibling = (ViewObject)siblings.elementAt(i);
                                    recHandle = sibling.getRecordHandle(_conditionContext);
                                    if (recHandle != null) break;
                        		}
                        	}
                        } else if (_refContext == null) {
                            recHandle = getDefaultrecordHandleToUse();
                            if (recHandle != null) {
                                String rClass = recHandle.getClassName();
                                // Example: with handle class "Person", a condition-ref
                                // "Person.age" keeps this object's own handle, while "Order.total"
                                // switches to the parent's default handle.
                                if (_conditionRef != null
                                        && !_conditionRef.startsWith(rClass))
                                    recHandle = ((ViewObject)getParent())
                                            .getDefaultRecordHandle();
                            } else
                                recHandle = ((ViewObject)getParent())
                                        .getDefaultRecordHandle();
                        } else
                            recHandle = ((ViewObject)getParent())
                                    .getRecordHandle(_refContext);
                        iscondition = conImplement.evaluateCondition(this, recHandle, _conditionRef);
                    } catch (DataSourceException dex) {
                        // A data failure is logged and rethrown as
                        // CouldNotEvaluateConditionException carrying the condition-ref and the
                        // handle used.
                        if (!_isStandAloneMode)
                            log.error("DataSourceException while evaluating condition " +
                                    		"with _conditionRef as "
                                            + _conditionRef + " on Record Handle: "
                                            + recHandle);
                        throw new CouldNotEvaluateConditionException(
                                "Could not evaluate condition with _conditionRef as "
                                        + _conditionRef + " on Record Handle: "
                                        + recHandle, dex);
                    }
                } else {
                    if (!_isStandAloneMode)
                        log.error("Custom Widget class " + _customClass +
                        	" does not implement a Custom Condition");
                }
            } else {
                // No such custom widget
                if (!_isStandAloneMode)
                    log.error("Custom Widget class " + _customClass +
                    	" for custom condition with ID=" + _condition
                        + " not found or loaded.");
            }
        } else {
            // no such condition
            if (!_isStandAloneMode)
                log.error("Condition Object with ID=" + _condition + " not found");
        }
        // When the defined condition, its widget or its Condition cannot be found, the failure is
        // logged and iscondition stays false, so the result here is true.
        return !iscondition;
    }

    /**
     * Gets the paramlist tag with the given name for this object.
     */
    public CreateParamListObject getParamListObject(String name) {
        // Matches CreateParamListObject children by id, ignoring case and taking the first hit,
        // then repeats the search in each ancestor.
        CreateParamListObject cplo = null;
        Vector children = getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewObject child = (ViewObject)children.elementAt(i);
            if (child instanceof CreateParamListObject) {
                if (child.getID().equalsIgnoreCase(name)) {
                    cplo = (CreateParamListObject)child;
                    break;
                }
            }
        }
        if (cplo == null) {
            ViewObject parent = (ViewObject)getParent();
            if (parent != null) {
                cplo = parent.getParamListObject(name);
            }
        }
        return cplo;
    }

    /**
     * Returns null for absent attributes and for objects built without attributes.
     */
    public String getTagValue(String name) {
        if (_attr != null) {
            return _attr.getValue(name);
        } else
            return null;
    }

    public boolean getBooleanTagValue(String name) {
        return getBooleanTagValue(name, false);
    }

    /**
     * The values true and yes, in any case, give true; any other present value gives false; an
     * absent attribute gives the default. So "Yes" gives true and "1" gives false.
     */
    public boolean getBooleanTagValue(String name, boolean defaultValue) {
        boolean result = defaultValue;
        String value = getTagValue(name);
        if (value != null) {
            if (value.equalsIgnoreCase("true")
                    || value.equalsIgnoreCase("yes")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public String getFieldLevelHelp() {
    	return getFieldLevelHelp(getID());
    }
    
    /**
     * Outside standalone mode this needs the data source to be set, since the cartridge id of the
     * help catalogue comes from it. Catalogue text "A\nB" comes back as "<HTML>A<br>B</HTML>".
     * Standalone mode returns the id itself, and a null id gives null.
     */
    public String getFieldLevelHelp(String id) {        
        String help = null;
        if (id != null) {
            if (!isStandAloneMode()) {
                MessageCatalog catalog = MessageCatalog.getCurrent();
                help = catalog.getFieldHelp(id, _dataSource.getCartridgeID());
                help = START_HTML + help + END_HTML;
                help = help.replaceAll("\n", LINE_BREAK);
            } else
                help = id;
        }
        return help;
    }

    /**
     * A null key gives an empty string; standalone mode skips the catalogue and returns the key
     * unchanged.
     */
    public String getLocalizedString(String title) {
        if (title != null) {
            if (!isStandAloneMode()) {
                MessageCatalog catalog = MessageCatalog.getCurrent();
                return catalog.resolve(title);
            } else {
                return title;
            }
        } else {
            return "";
        }
    }
    
    public String getLocalizedString(String title, String arg1) {
        if (title != null) {
            if (!isStandAloneMode()) {
                MessageCatalog catalog = MessageCatalog.getCurrent();
                return catalog.resolve(title, arg1);
            } else {
                return title;
            }
        } else {
            return "";
        }
    }
    
    public String getLocalizedString(String title, String arg1, String arg2) {
        if (title != null) {
            if (!isStandAloneMode()) {
                MessageCatalog catalog = MessageCatalog.getCurrent();
                return catalog.resolve(title, arg1, arg2);
            } else {
                return title;
            }
        } else {
            return "";
        }
    }

    /**
     * True as soon as any descendant reports it can auto-refresh; an object with no children
     * answers false.
     */
    public boolean canAutoRefresh() {
    	Vector children = getChildren();
        for (int i=0; i<children.size(); i++) {
        	ViewObject child = (ViewObject)children.elementAt(i);
        	if (child.canAutoRefresh())
        		return true;
        }
        return false;
    }

    /*
     * Auto-refreshes all child ViewObjects, optionally flushing their cached data first
     */
    public void autoRefreshData(boolean preRemoveFromCache) {
        // Two passes over the children: every child subtree is flushed before any child refreshes.
        // Children get false because flushAutoRefreshData already recursed through their own
        // subtrees.
        Vector children = getChildren();
        if (preRemoveFromCache) {
	        for (int i=0; i<children.size(); i++) {
	        	ViewObject child = (ViewObject)children.elementAt(i);
	        	child.flushAutoRefreshData();
	        }
        }
        for (int i=0; i<children.size(); i++) {
        	ViewObject child = (ViewObject)children.elementAt(i);
        	child.autoRefreshData(false);
        }
    }
    
    /**
     * At this level the method only recurses through the children.
     */
    protected void flushAutoRefreshData() {
		Vector children = getChildren();
        for (int i=0; i<children.size(); i++) {
        	ViewObject child = (ViewObject)children.elementAt(i);
        	child.flushAutoRefreshData();
        }    	
    }
    
    /**
     * Set through allowRefresh(false); refreshData then returns before touching children, so a
     * suspended node also shields its subtree from a parent's refresh.
     */
    protected boolean suspendRefresh = false;
    public void allowRefresh(boolean allow) {
    	suspendRefresh = !allow;
    }
    
    /*
     * Call this method to flush all cached data and retrieve new data for this and all child ViewObjects
     */
    @SuppressWarnings("unchecked")
	public void refreshData(boolean refreshDataSource) {
    	// Do not refresh if we've been asked to suspend refreshes
    	if (suspendRefresh) return;
    	
    	// Children are refreshed before this object's own caches and contexts are cleared and its
    	// layers refreshed.
    	Vector children = getChildren();
        for (int i=0; i<children.size(); i++) {
        	ViewObject obj = (ViewObject)children.elementAt(i);
        	obj.refreshData(refreshDataSource);
        }
    	
    	// Clear the cached data of this object
        _defaultDataContextToUse = null;
        _defaultrecordHandleToUse = null;
    	_dataFieldInfo = null;
    	// let the layer at this level do a refresh if it needs to
    	if (_defaultContext != null)
    		_defaultContext.refreshData();
    	// refresh layers at this level
	    for (int i = 0; i < _listOfDefinedContext.size(); i++) {
	        DataContext obj = (DataContext)_listOfDefinedContext.elementAt(i);
	        obj.refreshData();
	    }

	    // Additionally, call the refresh on the data source layer to clear text cache
	    if (getDataSource() != null) {
	    	// The temporary cache is discarded only when asked for, and then once for every node
	    	// in the subtree that has a data source.
	    	if (refreshDataSource)
	    		getDataSource().discardTempCache(getTaskID());
	    }
    } // End refreshData

    /**
     * Hands the refresh to the nearest DialogObject ancestor. When there is none, it refreshes the
     * parent's data and repeats from the parent, so a parent must exist on that path. A
     * FieldObject passes its refreshParentInPlace setting to the dialog first.
     */
    public synchronized void refreshView() {
    	// Do search up the tree till DialogObject is reached, 
    	//   then call refreshView on that object
        DialogObject ancestorDialog = null;

        ModelViewObject parent = getParent();
        while (ancestorDialog == null && parent != null) {
        	if (parent instanceof DialogObject) {
        		ancestorDialog = (DialogObject)parent;
        	} else {
        		parent = parent.getParent();
        	}
        }
        if (ancestorDialog == null) {
        	parent = getParent();
        	((ViewObject)parent).refreshData(false);
        	((ViewObject)parent).refreshView();
        } else {
        	if (this instanceof FieldObject) {
        		FieldObject fo = (FieldObject)this;
        		ancestorDialog.refreshParentInPlace = fo.refreshParentInPlace;
        	}
        	ancestorDialog.refreshView();
        }
    }
    
    /**
     * Finds a DefineActionObject child by action name, ignoring case, and reparents it to this
     * object so later lookups from inside the action run through the caller; the previous parent
     * is kept as adoptive. Ancestors are searched when no child matches.
     */
    public DefineActionObject getDefinedActionObject(String actionName) {
        DefineActionObject definedAction = null;
        Vector children = getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewObject child = (ViewObject)children.elementAt(i);
            if (child instanceof DefineActionObject) {
            	DefineActionObject action = (DefineActionObject)child;
            	if (action.getActionName().equalsIgnoreCase(actionName)) {
            		definedAction = action;
            		if (definedAction.getParent() != this) {
            			definedAction.setParent(this);
            		}
            		break;
                }
            }
        }
        if (definedAction == null) {
            ViewObject parent = (ViewObject)getParent();
            if (parent != null) {
            	definedAction = parent.getDefinedActionObject(actionName);
            }
        }
        return definedAction;
    }

	public void performAction() throws DataSourceException {
		doActions();
	}

	// Return whether the given object has a child that updates the screen
	protected boolean hasScreenUpdaterChild(ViewObject vo, boolean ignoreIfFollowedByDialogInvocation) {
		boolean hasScreenUpdater = false;
		Vector children = vo.getChildren();
		for (int i = 0; i < children.size(); i++) {
			ViewObject child = (ViewObject) children.elementAt(i);
			if (child instanceof CustomActionObject) {
				CustomActionObject cao = (CustomActionObject)child;
				if (cao.loadCustomClass() instanceof ScreenUpdater) {
					return true;
				}
			} else if (child instanceof ScreenUpdater) {
				hasScreenUpdater = true;
			} else if (child instanceof RepeatObject) {
				hasScreenUpdater = hasScreenUpdaterChild(child, ignoreIfFollowedByDialogInvocation);
			} else if (ignoreIfFollowedByDialogInvocation && child instanceof DialogObject) {
				hasScreenUpdater = false;
			}
		}
		return hasScreenUpdater;
	}

	/**
	 * Finds the nearest DialogObject ancestor and sets the cursor on the dialog that
	 * getChildDialog resolves for it, which may belong to a further ancestor; standalone mode does
	 * nothing.
	 */
	private void setCursorOnParentDialog(Cursor cursor) {
		if (!isStandAloneMode()) {
			ModelViewObject parent = getParent();
			while (parent != null) {
				if (!(parent instanceof DialogObject)) {
					parent = parent.getParent();
				} else {
					break;
				}
			}
			if (parent != null && parent instanceof DialogObject) {
				DialogObject diagObject = (DialogObject)parent;
				JDialog dialog = diagObject.getChildDialog();
				if (dialog != null) {
					dialog.setCursor(cursor);
				}
			}
		}
	}

	private ViewObject getThis() {
		return this;
	}

	/**
	 * Defaults to ready; isReadyForAction reports it.
	 */
	protected boolean isReady = true;

	public boolean isReadyForAction() {
		return isReady;
	}

	/**
	 * Loads the custom class once through the resource loader, then calls init and caches it only
	 * if it is a CustomWidget. A null class name or a load that fails leaves the cache empty, so
	 * later calls try again.
	 */
	public CustomWidget loadCustomClass() {
		if (_customWidget == null) {
			Object newObject = null;
			String clzName = getCustomClass();
			if (clzName != null) {
				newObject = getResourceLoader().loadCustomClass(clzName);
				if (newObject != null && (newObject instanceof CustomWidget)) {
					CustomWidget customObject = (CustomWidget) newObject;
					customObject.init();
					_customWidget = customObject;
				}				
			}
		}
		return _customWidget;
	}

	/**
	 * Returns this object itself when it is the ApplicationObject, and null when none is found up
	 * the chain.
	 */
	public ViewObject getApplicationObject() {
		ViewObject parent = this;
		while (parent != null && !(parent instanceof ApplicationObject)) {
			parent = (ViewObject)parent.getParent();
		}
		return parent;
	}

	/**
	 * Turns off auto-refresh when this object is the one registered for it, then recurses into the
	 * children and finally lets the custom widget finish. Without an ApplicationObject above,
	 * nothing happens, including in the children.
	 */
	public void completeProcessing() {
		ApplicationObject appObj = (ApplicationObject)this.getApplicationObject();
		if (appObj != null) {
			Object autoRefreshObj = appObj.getViewController().getAutoRefreshObject();
			if (this.equals(autoRefreshObj)) {
				appObj.getViewController().enableAutoRefresh(false, null);
			}
			Vector v = getChildren();
			if (v != null) {
				for(int i=0; i<v.size(); i++) {
					ViewObject vo = (ViewObject)v.elementAt(i);
					if (vo != null) {
						vo.completeProcessing();
					}
				}
			}
			if (_customWidget != null)
				_customWidget.completeProcessing();
		}
	}

	@SuppressWarnings("unchecked")
	public void cleanup() {
		Vector v = getChildren();
		if (v != null) {
			for(int i=0; i<v.size(); i++) {
				ViewObject vo = (ViewObject)v.elementAt(i);
				if (vo != null) {
					vo.cleanup();
				}
			}
		}
		if (_customWidget != null) {
			_customWidget.completeProcessing();
			_customWidget = null;
		}
		_defaultContext = null;
		_dataFieldInfo = null;
		_dataSource = null;
		_resourceLoader = null;
		_defaultDataContextToUse = null;
        for (int i = 0; i < _listOfDefinedContext.size(); i++) {
            Object obj = _listOfDefinedContext.elementAt(i);
            obj = null;
        }		
        // Empties the defined-context list without refreshing or clearing the contexts themselves.
        _listOfDefinedContext.removeAllElements();
	}

    /**
     * Builds a diagnostic text of the set fields and defined contexts and, when recursing, appends
     * each child's dump after an indent on its first line; condition-ref is labelled Visibility
     * Ref.
     */
    public String dump(boolean recurse) {
        String result = "Object is of type " + this.getClass().getName() + "\n";
        if (_id != null) {
            result += "   ID=" + _id + "\n";
        }
        if (_title != null) {
            result += "   Title=" + _title + "\n";
        }
        if (_refContext != null) {
            result += "   Ref Context=" + _refContext + "\n";
        }
        if (_fieldRef != null) {
            result += "   Field Ref=" + _fieldRef + "\n";
        }
        if (_defaultContext != null) {
            result += "    Default " + _defaultContext.dump();
        }
        if (_conditionRef != null) {
            result += "   Visibility Ref=" + _conditionRef + "\n";
        }
        if (_listOfDefinedContext.size() > 0) {
			result += "    List of Defined Data Context:\n";
            for (int i = 0; i < _listOfDefinedContext.size(); i++) {
                DataContext dtx = (DataContext)_listOfDefinedContext.elementAt(i);
                result += "        " + dtx.dump() ;
            }
        }
        if (recurse) {
            int childCount = _children.size();
	        if (childCount > 0) {
	            result += "    Children are:";
	            for (int j = 0; j < _children.size(); j++) {
	                ViewObject child = (ViewObject) _children.elementAt(j);
	                result += "        " + child.dump(recurse);
	            }
	        }
	    }
        return result;
    }

	/**
	 * String.getBytes uses the platform default charset, and the stream is flushed after every
	 * write so error lines are not held in a buffer.
	 */
	public void writeToStream(OutputStream out, String text) throws IOException {
		byte[] byteArray = text.getBytes();
		out.write(byteArray);
		out.flush();
	}
	
	/**
	 * Starts from the parent and walks up to the ApplicationObject that owns the error stream; it
	 * expects one to exist above this object. The returned stream may be null, which callers
	 * check.
	 */
	protected OutputStream getXMLErrorStream() {
        ViewObject parent = (ViewObject)this.getParent();
        while( parent != null && !(parent instanceof ApplicationObject)) {
            parent = (ViewObject)parent.getParent();
        }
        ApplicationObject appObj = (ApplicationObject)parent;
        return appObj.getXMLErrorStream();
	}
	
	protected String formatXMLErrorDump(String layer, String provider, String dataRef, String errorDescription) {
		String delimiter = "@";
		String message = ApplicationObject._currentlyDumpingXMLforScreen + delimiter;
		if (layer == null)
			layer = "UNKNOWN";
		if (provider == null)
			provider = "UNKNOWN";
		if (dataRef == null)
			dataRef = "UNKNOWN";
		if (errorDescription == null)
			errorDescription = "UNKNOWN";
		else
			errorDescription = replaceNewLineWithBlank(errorDescription);
		
		message += provider + delimiter + layer + delimiter + dataRef + delimiter + errorDescription + "\r\n";
		
		return message;
	}
	
	/**
	 * Drops every carriage return (13) and line feed (10), so "a\r\nb" becomes "ab" and each dump
	 * entry stays on one line.
	 */
	private String replaceNewLineWithBlank(String text) {
		StringBuffer sb = new StringBuffer();
		String newString;
		String oldString = text;

		char[] chars = oldString.toCharArray();

		for (int i=0; i<chars.length; i++) {
			int x = (int)chars[i];
			if (x == 13 || x == 10) { // some sort of new line character
				sb.append("");
			} else {
				sb.append(chars[i]);
			}
		}
		newString = sb.toString();
		return newString;
	}
	
    // this method returns 'true' if there is a symbol in the text
    // that must be converted to a character entity
    private boolean hasMarkup(String pcdata) {
        return pcdata.indexOf("<") != -1 ||
            pcdata.indexOf("&") != -1 ||
            pcdata.indexOf("\"") != -1 ||
            pcdata.indexOf(">") != -1 ||
            pcdata.indexOf("\'") != -1;
    }

    // this method returns the argument with all symbols replaced by
    // entity references
    private String cdata(String pcdata) {
        StringBuffer buf = new StringBuffer(pcdata.length());
        for (int i=0; i < pcdata.length(); i++) {
            switch (pcdata.charAt(i)) {
                case '<' :  buf.append("&lt;");   break;
                case '&' :  buf.append("&amp;");   break;
                case '>' :  buf.append("&gt;");   break;
                case '\"':  buf.append("&quot;"); break;
                case '\'':  buf.append("&apos;"); break;
                default:    buf.append(pcdata.charAt(i));
            }
        }
        return buf.toString();
    }

    /**
     * Text without any of the five characters is returned as the same instance with no copy.
     */
    public String convertToXMLString(String pcdata) {
        String xml = pcdata;
        if (hasMarkup(pcdata))
            xml = cdata(pcdata);
        return xml;
    }
    
    @SuppressWarnings("unchecked")
	private void transferProperties(ViewObject vo) {
    	Vector children = vo.getChildren();
		for (int i=0; i<children.size(); i++) {
			ViewObject vochild = (ViewObject)children.elementAt(i);
			try {
				ViewObject child = (ViewObject)vochild.clone();
				if (child == null) {
					child = (ViewObject)vochild.getClass().newInstance();
					child.transferProperties(vochild);
				}
				this.addChild(child, false);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
    }
    
	@SuppressWarnings("unchecked")
	public Object clone() {
    	try {
    		ViewObject vo = (ViewObject)this.getClass().newInstance();
    		Class[] constructorPs = new Class[1]; 
    		constructorPs[0] = Attributes.class; 
    		Constructor constructor = null;
    		try {
    			constructor = this.getClass().getConstructor(constructorPs);
    		} catch (NoSuchMethodException e) {
                if (!_isStandAloneMode)
                    log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    		} catch (SecurityException e) {
                if (!_isStandAloneMode)
                    log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    		}
    		// Without attributes the one-argument constructor is invoked with no arguments, which
    		// Java rejects with IllegalArgumentException; that is logged and the no-argument
    		// instance is kept.
    		Object[] parameters = null;
    		if (_attr != null) {
    			parameters = new Object[1];
    			parameters[0] = _attr;
    		}
    		if (constructor != null) {
    			try {
    				if (parameters == null) {
    					vo = (ViewObject)constructor.newInstance();
    				} else {
        				vo = (ViewObject)constructor.newInstance(parameters);
    				}
    			} catch (IllegalAccessException e) {
                    if (!_isStandAloneMode)
                        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    			} catch (IllegalArgumentException e) {
                    if (!_isStandAloneMode)
                        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    			} catch (InvocationTargetException e) {
                    if (!_isStandAloneMode)
                        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    			}
    		}
    		if (_dataSource != null)
    			vo.setDataSource(_dataSource);
    		else {
    			int i = 0;
    			i++;
    		}
    		if (_defaultContext != null)
        		vo.setDefaultContext(_defaultContext);
    		// Within one refresh event that has a non-null id, the first of these two setters
    		// records the id, so the second returns early on the copy.
    		if (_defaultDataContextToUse != null)
        		vo.setDefaultDataContextToUse(_defaultDataContextToUse);
    		if (_defaultrecordHandleToUse != null)
        		vo.setDefaultRecordHandleToUse(_defaultrecordHandleToUse);
    		if (_condition != null)
        		vo._condition = new String(_condition);
    		if (_conditionContext != null)
        		vo._conditionContext = new String(_conditionContext);
    		if (_conditionRef != null)
        		vo._conditionRef = new String(_conditionRef);
    		if (_customClass != null)
        		vo._customClass = new String(_customClass);
    		if (_fieldRef != null)
        		vo._fieldRef = new String(_fieldRef);
    		if (_id != null)
        		vo._id = new String(_id);
    		// The copy gets the same parent, but the parent's children list does not gain the copy
    		// here; addChild does that.
    		if (_parent != null)
        		vo.setParent(_parent);
    		if (_refContext != null)
        		vo._refContext = new String(_refContext);
    		if (_resourceLoader != null)
        		vo._resourceLoader = _resourceLoader;
    		if (_title != null)
        		vo._title = new String(_title);
    		if (_version != null)
        		vo._version = new String(_version);
    		// Children are copied after the parent and contexts are set, so cloned children can
    		// resolve through the copy.
    		vo.transferProperties(this);
			return vo;
    	} catch (InstantiationException e) {
            if (!_isStandAloneMode)
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            if (!_isStandAloneMode)
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return null;
    }      

    protected void setChildren(Vector newChildren) {
        _children = newChildren;
    }
    
    /**
     * Fetches a logger only once per object, named after the concrete class.
     */
    protected void initializeLogging(String className) {
        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(className);
        }
    }
    
    /**
     * Uses a width of 50 characters.
     */
    public static String wrapString(String input) {
    	return wrapString(input, 50);
    }
    
    /**
     * Breaks at the first space at or after start plus width, so lines can be longer than the
     * width. With width 5, "hello world foo" becomes "hello\nworld\nfoo". Null gives an empty
     * string, and trimmed input no longer than the width is returned unchanged.
     */
    public static String wrapString(String input, int approximateWidth) {
    	if (input == null) {
    		return "";
    	}
    	
    	input = input.trim();
    	int limit = input.length();
    	
    	if (limit <= approximateWidth) {
    		return input;
    	}
    	
    	StringBuffer buf = new StringBuffer(input.length());
    	
    	int end;
    	int start = 0;
    	
    	while (start >= 0) {
    		end = input.indexOf(' ', start + approximateWidth);
    		if (end > 0) {
    			buf.append(input.substring(start, end));
    			buf.append("\n");
    			start = end + 1;
    		} else {
    			buf.append(input.substring(start));
    			start = -1;
    		}
    	}
    	
    	return buf.toString();
    }

    /**
     * Task id held by the root object; it stays -1 until getTaskID first runs there.
     */
    private int taskID = -1;
    /**
     * Every object delegates to its parent, so the whole tree shares the root's id. That id is
     * taken from TaskIdentityGenerator on first use and then reused, and reparenting a subtree
     * changes the id it reports.
     */
    public int getTaskID() {
    	if (_parent != null) {
    		return _parent.getTaskID();
    	} else {
    		if (taskID < 0) { 
    			taskID = TaskIdentityGenerator.getCurrent().getTaskId();
    		}
    		return taskID;
    	}
    }

    /**
     * Only the root ends the task, passing its stored id to the data source; errors are logged
     * outside standalone mode.
     */
    public void finishTask() {
    	if (_parent != null) {
    		_parent.finishTask();
    	} else {
    		try {
				_dataSource.finishTask(taskID);
			} catch (DataSourceException e) {
                if (!_isStandAloneMode)
                    log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
    	}
    }
    
    /**
     * Delegates up the chain; unless some ancestor answers otherwise, the root answers false.
     */
    public boolean isInDetailsPanel() {
    	ViewObject parent = (ViewObject)getParent();
    	if (parent == null)
    		return false;
    	else
    		return parent.isInDetailsPanel();
    }
    
    /**
     * True when the parent's chain, or any adoptive parent's chain, reaches an answer of true. A
     * root answers true, so a false result needs an ancestor that answers false itself.
     */
    public boolean isInVisibleHierarchy() {
    	ViewObject parent = (ViewObject)getParent();
    	if (parent == null)
    		return true;
    	if (parent.isInVisibleHierarchy())
    		return true;
        for (int i=0; i<adoptiveParents.size(); i++) {
        	ViewObject adopt = (ViewObject)adoptiveParents.elementAt(i);
        	if (adopt.isInVisibleHierarchy())
        		return true;
        }
    	return false;
    }
    
    /**
     * Bridges operation events to the optional progress dialog, the frame's busy cursor and, when
     * the owner is a DialogObject, that dialog's busy cursor.
     */
    private class ActionOperationListener implements CommandListenerI {
    	
    	private Object parent;
		private ProgressDialog progDialog;
    	/**
    	 * Counts progress events; each one moves the bar one step.
    	 */
    	private int curCount = 0;
    	
    	public ActionOperationListener(ProgressDialog d, Object p) {
    		progDialog = d;
    		parent = p;
    	}

		public void operationCancelled(Operation operation, Object obj) {
		}

		/**
		 * Completion closes the progress dialog and clears both busy cursors.
		 */
		public void operationCompleted(Operation operation, Object obj) {
			if (progDialog != null)
				progDialog.complete();
			FrameContext.getCurrent().setBusyCursor(false);
			if (parent instanceof DialogObject) {
				((DialogObject)parent).setBusyCursor(false);
			}
		}

		public void operationFailed(Operation operation,
				OperationError operationError, Object obj) {
			if (progDialog != null)
				progDialog.complete();
			// A failure whose error hash holds any UserCancelException is treated as a user cancel
			// and shown to no one. Any other error object, including ones that are not a hash, is
			// shown in an error dialog.
			boolean realError = true;
			if (obj instanceof OperationErrorHash) {
				Iterator i = ((OperationErrorHash)obj).values().iterator();
				while (i.hasNext()) {
					OperationError e = (OperationError)i.next();
					if (e.raw instanceof UserCancelException) {
						realError = false;
						break;
					}
				}
			}
			if (realError)
				MessageDialog.showMessage(obj.toString(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
			FrameContext.getCurrent().setBusyCursor(false);
			if (parent instanceof DialogObject) {
				((DialogObject)parent).setBusyCursor(false);
			}
		}

		/**
		 * Only progress events from an ActionOperation advance the bar, and only when a dialog
		 * exists.
		 */
		public void operationProgress(Operation operation, String progressText,
				Object obj) {
			if (progDialog != null) {
				if (operation instanceof ActionOperation) {
					((ActionOperation)operation).isProgressEnabled();
					curCount++;
					progDialog.setProgressBarValue(curCount);
				}
			}
		}

		/**
		 * The busy cursors are set when the operation starts and cleared on completion or failure.
		 */
		public void operationStarted(Operation operation, Object obj) {
			FrameContext.getCurrent().setBusyCursor(true);
			if (parent instanceof DialogObject) {
				((DialogObject)parent).setBusyCursor(true);
			}
		}
    }
    
    /**
     * When called on the Swing event thread, this starts a new thread that calls it again and
     * returns at once, so the actions never run on that thread. Operations run one at a time and
     * the batch stops at the first failure.
     */
    public void doActions() {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread(new Runnable() {
				public void run() {
					doActions();
				}
			}).start();
			return;
		}
		MultipleOperation actionOps = new MultipleOperation();
		actionOps.setAbortOnFailure(true);
		actionOps.setParallelOperations(1);
		Vector children = getChildren();
		// An action attribute that resolves to a defined action swaps in that action's children;
		// an unknown name falls back to this object's own children.
		if (action != null) {
			DefineActionObject defineActionObject = getDefinedActionObject(action);
			if (defineActionObject != null) {
				children = defineActionObject.getChildren();
			}
		}
		int progressCount = 0;
		// Only Actionable children become operations, in child order; those that also require
		// progress are counted for the dialog.
		for (int i=0; i<children.size(); i++) {
			ViewObject child = (ViewObject)children.elementAt(i);
			if (child instanceof Actionable) {
				if (child instanceof RequiresProgress)
					progressCount++;
				actionOps.addOperation(new ActionOperation((Actionable)child, child));
			}
		}
		ProgressDialog progDialog = null;
		// The dialog appears only when more than one child requires progress; two such children
		// give a bar with two steps.
		if (progressCount > 1) {
			progDialog = new ProgressDialog("", true, false, false);
			progDialog.create(progressCount);
			progDialog.setLabel("Operations in progress...");
		}
		Object parent = FrameContext.getCurrent().getFrame();
		// Only the direct parent is checked; a DialogObject further up leaves the frame as the
		// listener's owner.
		if (getParent() instanceof DialogObject)
			parent = getParent();
		actionOps.add(new ActionOperationListener(progDialog, parent));
		actionOps.execute();
    }
}
