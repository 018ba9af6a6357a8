/*
 * Turns a view-spec XML document into a tree of ViewObject instances using SAX callbacks, and
 * keeps the shared state that tree-building subclasses use. The input stream is first read fully
 * into memory by readInput, then handed to parse, which sets this object as the SAX content,
 * entity and error handler. Subclasses map each element to an object through createViewObject,
 * then attach it to the object on top of a scope stack with linkViewObject. popTheStack later
 * decides whether an end tag should pop that stack. Field and column titles collected during
 * creation go into a static map, which is serialized to a file after each successful parse outside
 * standalone mode.
 */
package com.tallato.eem.gui.viewengine.viewspec;

import com.tallato.eem.framework.util.ArchLogExtractor;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.ButtonObject;
import com.tallato.eem.gui.viewengine.model.CloseDialogObject;
import com.tallato.eem.gui.viewengine.model.ColumnGroupObject;
import com.tallato.eem.gui.viewengine.model.ColumnObject;
import com.tallato.eem.gui.viewengine.model.CommitRecordObject;
import com.tallato.eem.gui.viewengine.model.CopyFieldObject;
import com.tallato.eem.gui.viewengine.model.CreateParamListObject;
import com.tallato.eem.gui.viewengine.model.CreateRecordObject;
import com.tallato.eem.gui.viewengine.model.CustomActionObject;
import com.tallato.eem.gui.viewengine.model.DataContext;
import com.tallato.eem.gui.viewengine.model.DefineActionObject;
import com.tallato.eem.gui.viewengine.model.DefineConditionObject;
import com.tallato.eem.gui.viewengine.model.DeleteRecordObject;
import com.tallato.eem.gui.viewengine.model.DetailsObject;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.FieldObject;
import com.tallato.eem.gui.viewengine.model.InvokeObject;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.RepeatObject;
import com.tallato.eem.gui.viewengine.model.SectionObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.TabbedPanelObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.TextObject;
import com.tallato.eem.gui.viewengine.model.TreeBrowserObject;
import com.tallato.eem.gui.viewengine.model.TreeNodeObject;
import com.tallato.eem.gui.viewengine.model.UpdateActionObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * As a DefaultHandler it serves as the SAX content, entity and error handler at once; this class
 * defines no startElement or endElement, so element handling comes from subclasses.
 */
public class VMLParser extends DefaultHandler
{
   /**
    * Chunk size used by readInput for each read call; it limits only the buffer, not the total
    * input size.
    */
   protected final int NUM_BYTES_TO_READ_IN_ONE_TIME = 8096;
   
   /**
    * Attribute names a subclass reads to load an element from another file, identified by the
    * value of the id attribute.
    */
   protected String SOURCE_TAG="source";
   protected String SOURCE_ID_TAG="id";
    
   /**
    * Static, so every parser instance shares one logger; initializeLogging creates it only while
    * it is still null. It stays null in standalone mode, where every log call below is guarded.
    */
   protected static EEMLoggerI log = null;
   protected ResourceLoader _resourceLoader = null;
   protected DataSource _dataSource = null;
   protected ApplicationObject _applicationObject = null;
   
   /**
    * Holds each tag code for which linkViewObject has pushed an object, stored as both key and
    * value; it is never cleared, so a code stays recorded for the rest of this parser's life.
    */
   protected Hashtable notToPopStackTable = new Hashtable();
   
   private String _sourceFileName = "";
   
   protected boolean _isStandAloneMode = false;
   
   /**
    * Static map from field reference to display title, shared by all parser instances and built up
    * over every parse in the process; it is created lazily by addTranslation.
    */
   private static Hashtable fieldRefToLabelTranslations = null;
   
   public VMLParser(ResourceLoader resourceLoader, DataSource dataSource)
   {
      // The default name only appears in warning and error messages; it is not used to open
      // anything.
      this(resourceLoader, dataSource,"MAIN_VML_FILE");
   }

   public VMLParser(ResourceLoader resourceLoader, DataSource dataSource,
                        String viewSpecSourceFileName)
   {
      
      _resourceLoader = resourceLoader;
      _sourceFileName = viewSpecSourceFileName;
      _dataSource = dataSource;
      
      // XMLReaderFactory.createXMLReader, called in parse, reads this property to choose the SAX
      // driver class; setting it here changes it for the whole JVM.
      System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser"); 
      
      // Any value other than "true", in any letter case, leaves standalone mode off.
      String val = System.getProperty("lambda.viewengine.standalone","false");
      if(val.equalsIgnoreCase("true"))
      {
         _isStandAloneMode = true;
      }
      
      // Logging is only set up outside standalone mode, so every later use of log must stay behind
      // the same check.
      if (!_isStandAloneMode)
      {
         initializeLogging(this.getClass().getName());
      }
   }
   
   public DataSource getDataSource()
   {
      return this._dataSource;
   }
   
   public void setDataSource(DataSource datasource)
   {
      this._dataSource = datasource;
   }
   
   public ResourceLoader getResourceLoader()
   {
      return this._resourceLoader;
   }
   
   public void setResourceLoader(ResourceLoader resourceLoader)
   {
      this._resourceLoader = resourceLoader;
   }
   
   public ApplicationObject getApplicationObject(){
   	return this._applicationObject;
   }
   
   public void setApplicationObject(ApplicationObject app){
   	this._applicationObject = app;
   }
   
   /**
    * The file name and SAX line number are added to the message; the superclass warning does
    * nothing, so parsing goes on.
    */
   public void warning(SAXParseException exception) throws SAXException
   {
      String errmsg = "VML Parsing Warning: File: "+_sourceFileName+
                       " Line: " + exception.getLineNumber()+
                       " Message: " + exception.getMessage();
      if (!_isStandAloneMode)
      {
         log.warn( errmsg );
      }
      super.warning( exception );
   }
   
   /**
    * As with warnings, the DefaultHandler implementation ignores recoverable errors, so this only
    * logs and parsing continues.
    */
   public void error(SAXParseException exception) throws SAXException
   {
      String errmsg = "VML Parsing Error: File: "+_sourceFileName+
                       " Line: " + exception.getLineNumber()+
                       " Message: " + exception.getMessage();
      if (!_isStandAloneMode)
      {
         log.error( errmsg );
      }
      super.error( exception );
   }
    
   /**
    * The superclass rethrows the exception, which ends reader.parse; parse then turns it into an
    * IOException.
    */
   public void fatalError(SAXParseException exception) throws SAXException
   {
      String errmsg = "VML Parsing Fatal Error: File: "+_sourceFileName+
                       " Line: " + exception.getLineNumber()+
                       " Message: " + exception.getMessage();
    	if (!_isStandAloneMode)
    	{
    		log.error( errmsg );
    	}
    	super.fatalError( exception );
   }
   /**
    * Maps a tag code to a new model object built from the element's attributes and returns it, or
    * null when no object should be pushed. Context elements return null but still change the
    * object on top of the scope stack; codes with no case, such as vml, template or action, also
    * give null.
    */
   protected ViewObject createViewObject(
		String localName,
		int tagCode,
		Attributes attributes,
		Stack currentScopeViewObject)
	{
		ViewObject currentViewObject = null;
		switch (tagCode)
		{
		// The application element is also stored in _applicationObject, which a subclass reads
		// once parsing is done.
		case ViewSpecTags._applicationTagCode:
			_applicationObject = new ApplicationObject(attributes);
			currentViewObject = _applicationObject;
			break;
		// A context is attached to the current parent instead of becoming a node, so nothing is
		// returned and nothing is pushed; if the stack is empty the element is dropped silently.
		case ViewSpecTags._defaultContextTagCode: //<default-context>
			if (!currentScopeViewObject.isEmpty())
			{
				ViewObject parent = (ViewObject) currentScopeViewObject.peek();
				DataContext defaultContext =
					new DataContext(getDataSource(), parent, attributes);
				parent.setDefaultContext(defaultContext);
			}
			break;
		case ViewSpecTags._defineContextTagCode: //<define-context>
			if (!currentScopeViewObject.isEmpty())
			{
				ViewObject parent = (ViewObject) currentScopeViewObject.peek();
				DataContext defineContext =
					new DataContext(getDataSource(), parent, attributes);
				parent.addDefinedContext(defineContext);
			}
			break;
		case ViewSpecTags._createContextTagCode :
		
			CreateRecordObject crco = new CreateRecordObject(attributes);
			currentViewObject = crco;
			break;
		case ViewSpecTags._commitRecordTagCode :
			CommitRecordObject comRecObj = new CommitRecordObject(attributes);
			currentViewObject = comRecObj;
			break;
		case ViewSpecTags._deleteRecordTagCode :
			DeleteRecordObject delRecObj = new DeleteRecordObject(attributes);
			currentViewObject = delRecObj;
			break;
		case ViewSpecTags._invokeTagCode :
			InvokeObject invObj = new InvokeObject(attributes);
			currentViewObject = invObj;
			break;
		case ViewSpecTags._copyFieldTagCode :
			CopyFieldObject cfObj = new CopyFieldObject(attributes);
			currentViewObject = cfObj;
			break;
		case ViewSpecTags._dialogTagCode :
			DialogObject obj = new DialogObject(attributes);
			currentViewObject = obj;
			break;
		case ViewSpecTags._closeDialogTagCode :
			CloseDialogObject cdObj = new CloseDialogObject(attributes);
			currentViewObject = cdObj;
			break;
		
		case ViewSpecTags._defineActiontTagCode :
		  DefineActionObject dao = new DefineActionObject(attributes);
		  currentViewObject = dao;
		  break;
		case ViewSpecTags._treeBrowserTagCode :
			TreeBrowserObject treeBrowser = new TreeBrowserObject(attributes);
			currentViewObject = treeBrowser;
			break;
                  
		  case ViewSpecTags._treeNodeTagCode:
		  case ViewSpecTags._customTreeNodeTagCode:
			TreeNodeObject treeNode = new TreeNodeObject(attributes);
			currentViewObject = treeNode;
			break;
  	  case ViewSpecTags._panelTagCode :
  	  case ViewSpecTags._customPanelTagCode:
			PanelObject panelObject = new PanelObject(attributes);
			currentViewObject = panelObject;
			break;
		case ViewSpecTags._splitPanelTagCode:
			SplitPanelObject splitObj = new SplitPanelObject(attributes);
			currentViewObject = splitObj;
			break;
		case ViewSpecTags._tabbedPanelTagCode :
  	  	TabbedPanelObject tabObject = new TabbedPanelObject (attributes);
         currentViewObject = tabObject;
  	  	break;	
		case ViewSpecTags._sectionTagCode :
			SectionObject sectionObject = new SectionObject(attributes);
			currentViewObject = sectionObject;
			break;
      	case ViewSpecTags._fieldTagCode:
		case ViewSpecTags._customFieldTagCode:
  	  	case ViewSpecTags._paramFieldTagCode:
  			// Every field variant records its field reference and title; a later element with the
  			// same field reference replaces the earlier title.
  			FieldObject fieldObject = new FieldObject(attributes);
  			currentViewObject = fieldObject;
  			addTranslation(fieldObject.getFieldRef(), fieldObject.getDisplayTitle());
  			break;
  	  case ViewSpecTags._textTagCode:
  			TextObject textObject = new TextObject(attributes);
  			currentViewObject = textObject;
  			break;
  	
  	    case ViewSpecTags._buttonTagCode:
  	    	ButtonObject bo = new ButtonObject( attributes );
  	    	currentViewObject = bo;
  	    	break;
  	    case ViewSpecTags._tableTagCode:	
  	    case ViewSpecTags._customTableTagCode:	
  	    	TableObject table = new TableObject(attributes);
  	    	currentViewObject = table;
  	    	break;
  	    case ViewSpecTags._columnGroupTagCode:
  	    	ColumnGroupObject cgo = new ColumnGroupObject(attributes);
  	    	currentViewObject = cgo;
  	    	break;
  	    case ViewSpecTags._columnTagCode:
  	    case ViewSpecTags._customColumnTagCode:
  	    	ColumnObject co = new ColumnObject(attributes);
  	    	currentViewObject = co;
  	    	// Columns feed the same translation map as fields, so a column and a field that share
  	    	// a field reference overwrite each other's title.
  	    	addTranslation(co.getFieldRef(), co.getDisplayTitle());
  	    	break;
  	    case ViewSpecTags._detailsTagCode:
  	    	DetailsObject detObj = new DetailsObject(attributes);
  	    	currentViewObject = detObj;
  	    	break;
  	
  	   case ViewSpecTags._customActiontTagCode:
  	     CustomActionObject caObj = new CustomActionObject(attributes);
  	     currentViewObject = caObj;
  	     break;
  	   case ViewSpecTags._createParamListTagCode:
  	     CreateParamListObject cplo = new CreateParamListObject(attributes);
  	     currentViewObject = cplo;
  	     break;
  	   case ViewSpecTags._updateTagCode:
  	    UpdateActionObject uaObj = new UpdateActionObject(attributes);
  	    currentViewObject = uaObj;
  	    break;
  	  case ViewSpecTags._refreshTagCode:
  	  	RefreshObject refreshObj = new RefreshObject(attributes);
  	  	currentViewObject = refreshObj;
  	  	break;
  	  case ViewSpecTags._repeatTagCode:
  	  	RepeatObject repeatObj = new RepeatObject(attributes);
  	  	currentViewObject = repeatObj;
  	  	break;
  	  case ViewSpecTags._defineConditionTagCode:
  	  	DefineConditionObject dfc = new DefineConditionObject(attributes);
  	  	currentViewObject = dfc;
  	  	break;
  	  default:
		} //end of switch
		return currentViewObject;

	}   
   /**
    * Gives the new object the parser's data source and resource loader, adds it under the object
    * on top of the stack, then pushes it to be the parent of later elements. A null object is
    * ignored entirely: no push, and its tag code is not recorded.
    */
   protected void linkViewObject(Stack currentScopeViewObject, ViewObject viewObj,int tagCode)
   {
        
      if(viewObj != null)
      {
         //
         // datasource and resource loader should be set for source file as well
         // regardless of the source tag availability
         //
         viewObj.setDataSource(getDataSource());
         viewObj.setResourceLoader(getResourceLoader());
         if(! currentScopeViewObject.isEmpty())
         {
            ViewObject parent = (ViewObject)currentScopeViewObject.peek();
            // An empty stack, as for the application element, leaves the object without a parent,
            // as a root.
            if(parent != null)
            {
               parent.addChild(viewObj,false);
            }
         }
         viewObj.getID();
         // The push and the recorded tag code work as a pair, so that the matching end tag can pop
         // this object again through popTheStack.
         currentScopeViewObject.push(viewObj);
         Integer intObj = new Integer(tagCode);
         notToPopStackTable.put(intObj,intObj);
      }

   }
   
   /**
    * Copies the whole stream into a byte array, so the XML is held fully in memory before parsing
    * starts; it returns an empty array for an empty stream.
    */
   protected byte[] readInput(InputStream input) throws IOException
   {
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      byte [] buffer = new byte[NUM_BYTES_TO_READ_IN_ONE_TIME];
      int count = input.read(buffer,0,NUM_BYTES_TO_READ_IN_ONE_TIME);
      // read returns -1 only at end of stream; a read of 0 bytes writes nothing and the loop
      // simply reads again.
      while(count >=0)
      {
         outStream.write(buffer,0,count);
         count = input.read(buffer,0,NUM_BYTES_TO_READ_IN_ONE_TIME);
      }
      return outStream.toByteArray();
   }
   
   /**
    * Parses the bytes with this object as handler, so every SAX callback runs on this instance and
    * builds on its state. The translation file is written only after a parse that ends without an
    * exception.
    */
   protected void parse(byte[] inputBytes) throws IOException
   {
      InputSource is = new InputSource(new ByteArrayInputStream(inputBytes));
 	  XMLReader reader = null;
	   try{reader = XMLReaderFactory.createXMLReader();}
	    catch (SAXException e){}
      
      reader.setContentHandler(this);
      // DefaultHandler.resolveEntity returns null, which lets the reader fall back to its own
      // entity handling.
      reader.setEntityResolver(this);
      reader.setErrorHandler(this);
      
      // external entities are not resolved
      try
      {
         // Turning off both general and parameter external entities keeps the reader from loading
         // any outside content named in the document.
         reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (SAXException e){}
      
      try
      {
         reader.parse(is);
         // The translation map is static, so the file written here holds titles gathered by every
         // earlier parse as well, not only this one.
         if (!this._isStandAloneMode)
         {
            writeTranslationFile();
         }
      }
      catch (IOException ex)
      {
         throw ex;
      }
      catch (SAXException ex)
      {
         String error = null;
         if(!_isStandAloneMode)
         {
            MessageCatalog catalog = MessageCatalog.getCurrent();
            error = catalog.resolve("VEG_viewSpec_parseErr");
            log.error(error);
         }
         else
         {
            error = "XML Parsing error "+ex;
         }
         throw new IOException(error);
      }
   }
   
   /**
    * Linear search that returns the first object whose ID matches ignoring case, for example
    * "MainPanel" matches "mainpanel". Null entries and objects without an ID are skipped; a null
    * id matches nothing, since equalsIgnoreCase(null) is false.
    */
   protected ViewObject getViewObject(Vector viewObjectTable,String id)
   {
      int count = viewObjectTable.size();
      for(int i=0;i<count;i++)
      {
         ViewObject object = (ViewObject)viewObjectTable.elementAt(i);
         if(object != null)
         {
            String objectId = object.getID();
            if(objectId != null)
            {
               if(object.getID().equalsIgnoreCase(id))
               {
                  return object;
               }
            }
         }
      }
      return null;
   }
   
   protected void addViewObject(Vector viewObjectTable,ViewObject viewObject)
   {
      viewObjectTable.addElement(viewObject);
   }
   
   /**
    * Only the first call creates the logger, so the class name given in that call names the logger
    * for every later instance.
    */
   protected void initializeLogging(String className)
   {
      if(log == null)
      {
         LogService currentService = LogService.getCurrentService();
         log = currentService.getEEMLogger(className);
      }
   }
   /**
    * Despite the name it only reports whether this tag code was ever pushed by linkViewObject; a
    * tag that never produced an object, such as default-context, gives false, so its end tag
    * leaves the stack alone.
    */
   protected boolean popTheStack(int tagCode)
   {
      Integer intObj = new Integer(tagCode);
      return notToPopStackTable.containsKey(intObj);
   }
   
      
   
   /**
    * Pairs with a null field reference or a null title are skipped, so the map never stores null
    * keys or values.
    */
   private void addTranslation(String fid, String title) 
   {
       if (fid == null || title == null)
           return;

       if (fieldRefToLabelTranslations == null)
       {
           fieldRefToLabelTranslations = new Hashtable();
       }
       
       fieldRefToLabelTranslations.put(fid, title);
   }
   
   /**
    * Serializes the whole translation map into a directory named files under the lambda.home.dir
    * property, defaulting to "..", creating that directory first if needed. Failures are logged
    * but not thrown, so a parse still succeeds when the file cannot be written.
    */
   private void writeTranslationFile() 
   {
       String translationDirName = System.getProperty("lambda.home.dir", "..");
       translationDirName += File.separator + "files";

       File test = new File(translationDirName);
       
       if (!test.exists())
           test.mkdirs();    
       
       try 
       {
            FileOutputStream fos = 
                new FileOutputStream(translationDirName 
                                     + File.separator 
                                     + ArchLogExtractor.fieldRefToLabelTranslationsFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // If no field or column has added a translation yet, the map is still null and a null
            // reference is what gets serialized.
            oos.writeObject(fieldRefToLabelTranslations);
            oos.flush();
            oos.close();
       }
       catch (FileNotFoundException fnfe) 
       {
           log.error(fnfe.getClass().getName() + ": " + fnfe.getMessage(), fnfe);
       }
       catch (IOException ioe) 
       {
           log.error(ioe.getClass().getName() + ": " + ioe.getMessage(), ioe);
       }
   }

	
	
      
} //end of class
