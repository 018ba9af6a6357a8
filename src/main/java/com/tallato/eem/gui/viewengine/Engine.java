package com.tallato.eem.gui.viewengine;

import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.LambdaEventListener;
import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.controller.ViewController;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.view.ScaledProgress;
import com.tallato.eem.gui.viewengine.view.UIRenderer;
import com.tallato.eem.gui.viewengine.viewspec.ViewSpecHandler;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JComponent;

/**
 * This class is the main entry point to the ViewEngine Library.  It consists of
 * the necessary logic to parse xml view spec to create the model tree.  In
 * addition, it renders the model tree into a set of user interface components.
 */
public class Engine implements LambdaEventListener {
	
	private ViewController _controller;
	private DataSource _dataSource;
	private Renderer _uiRenderer;
	private ApplicationObject _applicationObject=null;
	
	public static boolean _profileViewEngine = false;
	static {
		String profile = System.getProperty ("lambda.viewengine.performance.profile");
		if (profile != null && profile.equalsIgnoreCase("true")) {
			_profileViewEngine = true;
		}
	}
	
	private static EEMLoggerI log = null;
	private void initializeLogging () {
		if (log == null) {
			log = LogService.getCurrentService ().getEEMLogger (
				getClass ().getName ());
		}
	}
	
	/**
	 * The constructor takes in relevant handles to other components which
	 * the engine needs to communicate with.
	 * @param controller ViewController that takes an action selected the user
	 * and performs the action.
	 * @param dataSource DataSource interface used for communication with the
	 * underlying infrastructure (SNMP/CIM/XML etc).
	 */
	public Engine(ViewController controller, DataSource dataSource) {
		
		initializeLogging ();
		
		_controller = controller;
		_dataSource = dataSource;

		_uiRenderer = new com.tallato.eem.gui.viewengine.view.UIRenderer(this);

		// refresh events (a data engine side effect) refresh the shown data
		NCS.getEventMonitor().addListener(this);

	}

	/** 
	 * Gets the ViewController object
	 */
	public ViewController getViewController(){
		return _controller;
		
	}
	
	/**
	 * Sets the ViewController object
	 */
	public void setViewController(ViewController controller){
		_controller = controller;
	}
	
	/**
	 * Gets the DataSource object held by View Engine
	 */
	public DataSource getDataSource() {
		return _dataSource;
	}
	
	/**
	 * Sets the DataSource object held by the View Engine
	 */
	public void setDataSource ( DataSource dataSource ) {
		_dataSource = dataSource;
	}
	
	/** 
	 * Gets the UI Renderer of the engine that draws the UI components
	 */
	public Renderer getUIRenderer(){
		return _uiRenderer;
	}
	
	/**
	 * Sets the UI Renderer of the engine with the given one
	 */
	public void setUIRenderer(Renderer uiRenderer){
		_uiRenderer = uiRenderer;
	}

	/**
	 * Gets the model object tree built by the View Engine
	 */
	public ApplicationObject getApplicationObject() {
		return _applicationObject;
	}

	/**
	 * Sets the model object tree with the given one
	 */
	public void setApplicationObject(ApplicationObject _applicationObject) {
		this._applicationObject = _applicationObject;
	}

    /**
     * Sets the title of the main panel.
     * @param title Title
     */
    public void setMainPanelTitle(String title) {
        _controller.setMainPanelTitle(title);
    }

	
	/**
	 * This methods does all the work of a Rendering the ViewSpec.
	 * It parses the  xml stream passed, builds the model objects and
	 * draws the corresponding UI components.
	 * @param mainPanel The JComponent that is used to draw the UI components
	 * @param loader ResourceLoader used to load all the resources such as
	 * images, views specs etc.
	 * @param inputStream
	 * @throws IOException
	 */
	public void renderViewSpec(
		JComponent mainPanel,
		ResourceLoader loader,
		InputStream inputStream)
		throws IOException {

        long ps, pe;
        ps = System.currentTimeMillis();

		//Parse the view spec xml and build modelViewObject tree
		_applicationObject =
			(ApplicationObject) parseViewSpec(
				loader,
				inputStream);

		//Set the view controller
		_applicationObject.setViewController(_controller);

		//Render the Model-View tree
		renderApplicationObject(_applicationObject, mainPanel);

        if (_profileViewEngine) {
            pe = System.currentTimeMillis();
			log.debug ("ViewEngine parsing of View Spec and rendering of tree took " +
						   "time(in milliseconds)=" + (pe - ps));
        }
    }

	/**
	 * Parses the xml view spec passed as a inputStream
	 * @param loader ResourceLoader used to load all the resources such as
	 * images, views specs etc.
	 * @param inputStream InputStream that reads a xml view spec
	 * @return the root of the Application Model-View object tree which is
	 * represented by an ModelViewObject.
	 * @throws IOException
	 */
	public ModelViewObject parseViewSpec(
		ResourceLoader loader,
		InputStream inputStream)
		throws IOException {
		
		//Create a view spec handler from the given inputStream
		ViewSpecHandler handler =
			new ViewSpecHandler(loader, getDataSource());

		//Parse the view spec from the input stream
		handler.parseViewSpec(inputStream);

		//Get the Application Object which is the root of the tree.
		return handler.getApplicationObject();
	}
	
	/**
	 * Renders the ModelViewObject hierarchy rooted at appObject.
	 * @param appObject ModelViewObject representing the application.
	 * @param mainPanel JComponent to draw the user interface components.
	 */
	public void renderApplicationObject(
		ModelViewObject appObject,
		JComponent mainPanel) {
		//Render the parsed hierarchy
		_uiRenderer.render(mainPanel, appObject);
	}
	
    public void getConfig (OutputStream outStream) throws IOException {
        getConfig(null,outStream);
    }
	
    public void getConfig (String panelID, OutputStream outStream)
	throws IOException {
        getConfig (panelID, outStream, false, null);
    }
    
	/** 
	 * Dumps the whole configuration data from the infrastructure in XML
	 * format to the given output stream.
	 * @param outStream An OutputStream onto which the XML data needs to be
	 * dumped.
	 * @throws IOException
	 */
    public void getConfig (
		String panelID, OutputStream outStream, boolean dataOnly,
		ScaledProgress prog) throws IOException {

        long ps, pe;
        ps = System.currentTimeMillis();
		
		// Ask the application object to dump it's config
		_applicationObject.dumpXML(panelID, outStream,dataOnly,prog);

        if (_profileViewEngine) {
            pe = System.currentTimeMillis();
			log.debug ("ViewEngine XML config dump took " +
				"time(in milliseconds)=" + (pe - ps));
        }

	}

	/** 
	 * This method returns a list of XML configuration elements as
	 * text buffers, representing the selected node on the JTree.
	 */
    public List prepareXMLDump(String selectedNode){
        return _applicationObject.prepareXMLDump(selectedNode);
    }
    
	/**
	 * Cleans up the UI renderer
	 */
	public void cleanup() {
		NCS.getEventMonitor().removeListener(this);
		if (_uiRenderer != null) {
			_uiRenderer.cleanup();
		}
	}

	/**
	 * Refreshes the GUI and the underlying cache.
	 */
	public void refreshData() {
		refreshData (null, true);
	}

	/**
	 * Refreshes the GUI and the underlying cache for the given panel.
	 */ 
	public void refreshData(String panelID) {
		refreshData (panelID, true);
	}

	public void refreshData(String panelID, boolean refreshDataSource) {
		//Refresh the GUI if the renderer exists
		if (_uiRenderer != null) {
			_uiRenderer.refreshData(panelID, refreshDataSource);	
		}
	}

	public void refreshData(
		String panelID, RefreshViewLambdaEvent event, boolean
		refreshDataSource)  {
		//Refresh the GUI if the renderer exists
		if (_uiRenderer != null) {
			_uiRenderer.refreshData(panelID, event, refreshDataSource);	
		}
	}

	/**
	 * Notifies the engine of events; refresh events refresh the GUI
	 */
	public ListenerResult handleLambdaEvent(LambdaEvent event) {	
		if (event instanceof RefreshViewLambdaEvent) {
			refreshData (null, (RefreshViewLambdaEvent)event, false);
		}
        return EventListener.OK;
	}
}
