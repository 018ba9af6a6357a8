/*
 * Builds the full view object tree for a view-spec stream and gives the flat list of every object
 * to the application object. parseViewSpec reads and parses the input, and the SAX callbacks
 * startElement and endElement do the per-element work. startElement either reuses an object loaded
 * before, loads objects from a separate source file, or creates a new one; it then links the
 * result under the current scope. The list and the scope stack are per-instance state that these
 * callbacks share with the parent class's helpers.
 */
package com.tallato.eem.gui.viewengine.viewspec;

import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.model.ViewObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;

public class ViewSpecHandler
 extends VMLParser
{
   
   /**
    * Flat list of every object created or loaded so far; startElement searches it by ID to reuse
    * objects loaded from source files.
    */
   private Vector _viewObjectTable = new Vector();
   /**
    * Scope stack of open elements; the object on top is the parent of the next element that is
    * linked.
    */
   private Stack _currentScopeViewObject = new Stack();
   
   public ViewSpecHandler(ResourceLoader resourceLoader, DataSource dataSource)
   {
      super(resourceLoader, dataSource);
   }
   
   public void parseViewSpec(InputStream inputStream)
      throws IOException
   {
      byte[] inputBytes = readInput(inputStream); //process the input
      parse(inputBytes);                       //parse the content
      // Needs an application element in the parsed document, because that is what sets the object
      // returned by getApplicationObject.
      getApplicationObject().setViewObjectTable(_viewObjectTable);
   }
   

   public void startElement (String uri, String localName, String qName, Attributes attributes)
   {
      ViewObject currentViewObject = null;
      int tagCode = ViewSpecTags.getTagCode(localName);
      // Tag names not in ViewSpecTags are ignored, and endElement skips them the same way, so
      // pushes and pops stay balanced.
      if(tagCode == -1)
      {
         return;
      }
      
      // An element with a source attribute is not built from its own attributes; it is looked up
      // by id among objects already loaded, or loaded from the named file.
      String sourceFileName = attributes.getValue(SOURCE_TAG);
      if(sourceFileName != null)
      {
         String id = attributes.getValue(SOURCE_ID_TAG);
         ViewObject object = getViewObject(_viewObjectTable,id);
         if(object == null)
         {
            try
            {
               ResourceLoader resourceLoader = getResourceLoader();
               SourceAttributeHandler sourceAttributeHandler = new SourceAttributeHandler(
                                                                     resourceLoader,
                                                                     getDataSource(),
                                                                     sourceFileName);
               Vector viewObjectList = sourceAttributeHandler.getViewObjects(sourceFileName);
               
               // All objects from the source file join the table, not only the requested one, so
               // later elements with any of their ids reuse them without reading the file again.
               for(int i=0;i<viewObjectList.size();i++)
               {
                  ViewObject vo = (ViewObject)viewObjectList.elementAt(i);
                  addViewObject(_viewObjectTable,vo);
               }
               currentViewObject = getViewObject(viewObjectList,id);
            }
            catch(IOException ioe)
            {
               String error = "Error in reading Source File "+sourceFileName+" : "+ioe.toString();
               if (!_isStandAloneMode)
               {
                  log.error(error);
               }
            }
         }
         else
         {
            // A repeated id links the same object instance under the new parent, so one object can
            // be a child in more than one place.
            currentViewObject = object;
         }
      }
      else //non-source inclusion
      {
         currentViewObject = createViewObject(localName,tagCode,attributes,_currentScopeViewObject);
         if(currentViewObject != null)
         {
            addViewObject(_viewObjectTable,currentViewObject);               
         }
      } // end of else for start element
      
      // Runs for every branch; a null object is ignored inside linkViewObject.
      linkViewObject(_currentScopeViewObject,currentViewObject,tagCode);
   }
   
   public void endElement(String nameSpace, String localName, String qName)
   {
       int tagCode = ViewSpecTags.getTagCode(localName);
       if(tagCode == -1)
         return;
      
       // Pops only for tag codes that have pushed an object before, so context elements, which
       // push nothing, do not take their parent off the stack.
       if(popTheStack(tagCode))
       {
          if(!_currentScopeViewObject.isEmpty())
          {
             _currentScopeViewObject.pop();
          }
       }
    }  

} // end of class
