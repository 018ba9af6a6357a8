package com.tallato.eem.gui.viewengine;

import com.tallato.eem.gui.controller.ViewController;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.viewspec.ViewSpecHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements the minimum methods needed to utilize the ViewEngine API 
 *  in a non-GUI, non-Enterprise Manager environment.  The class is very useful 
 * for scenarios where configuration data from a switch is required in XML format and 
 * and GUI is not required. Note that this class is not meant to showcase any 
 * best practices for use of the ViewEngine API, it is meant to show you the  
 * minimum API calls needed to avoid using the Enterprise Manager  framework. 
 *   
 * All that is required is to provide the engine with a datasource(which encapsulates 
 * all communication with an underlying device-type MIB language/SNMP/CLI etc) and the XML 
 * viewspec which represents the device MIB. For information on how to use a datasource, view
 * StandalonePlugin.java.
 * 
 * A viewSpec represents the 'hierarchical' structure of the device MIB in XML format 
 * There is one XML viewSpec file defining a device MIB for every device type in EEM.
 * 
 * StandaloneEngine works off the datasource and interprets the viewspec specified by the 
 * plugin to code to create the ViewEngine model tree which represents "windows" into a device's 
 * configuration data on demand.  
 *
 */
public class StandaloneEngine implements ViewController {
	
	//The datasource encapsulates the communication layer to the underlying device types/ language
	private DataSource _dataSource;

	// The model tree of the application
	private ApplicationObject _applicationObject;
	
	// System property to indicate engine is running in standalone mode
	public static String STANDALONE_MODE = "lambda.viewengine.standalone";

	
	/**
	 * Constructor for the viewsPec API 
	 * @param dataSource The datasource is necessary to communicate with the device
	 * as specified in the specific ViewSpec. 
	 */
	public StandaloneEngine(DataSource dataSource) {
		_applicationObject=null;
		_dataSource = dataSource;
		System.setProperty(STANDALONE_MODE, "true");
	}
	
	public DataSource getDataSource() {
		return _dataSource;
	}
	
	public void setDataSource ( DataSource dataSource ) {
		_dataSource = dataSource;
	}

	public ApplicationObject getApplicationObject() {
		return _applicationObject;
	}

	public void setApplicationObject(ApplicationObject _applicationObject) {
		this._applicationObject = _applicationObject;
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
			InputStream inputStream) throws IOException {
		
		//Create a view spec handler from the given inputStream
		ViewSpecHandler handler =
			new ViewSpecHandler(loader, getDataSource());

		//Parse the view spec from the input stream
		handler.parseViewSpec(inputStream);

		//Get the Application Object which is the root of the tree.
		_applicationObject =  handler.getApplicationObject();
		_applicationObject.setViewController(this);
		return _applicationObject;
	}

	/** 
	 * Dumps the entire device configuration data from the infrastructure in XML
	 * format to the given output stream.
	 * @param outStream An OutputStream onto which the XML data needs to be
	 * dumped.
	 * @throws IOException
	 */
	public void getConfig (OutputStream outStream) throws IOException {
		_applicationObject.dumpXML(null, outStream,false,null);
	}
	
	
	/** 
	 * Dumps a specific devices configuration data from the infrastructure in XML
	 * format to the given output stream.
	 * @param nodeName   name of the node whose children need to be expanded
	 * @param output XML data goes here.
	 * @throws IOException
	 */
	public void getConfig (String nodeName, OutputStream output) throws IOException {
		_applicationObject.dumpXML(nodeName, output,false,null);
	}

	

	public void setMainPanelTitle(String title) {
	}


	public boolean isOperationCancelled() {
		return false;
	}


	public void enableAutoRefresh(boolean enable, Object viewObject) {
	}

	public Object getAutoRefreshObject() {
		return null;
	}
	
	
	public void doManualRefresh() {

	}

}
