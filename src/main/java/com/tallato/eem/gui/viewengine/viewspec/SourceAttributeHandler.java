/*
 * Turns a view-spec resource into a vector of view objects, with SAX callbacks filling a shared
 * table and a stack of scopes. An element that has a source attribute takes its object from
 * another file: it reuses an entry already in the table with that id, or it parses the file with a
 * new handler, merges all of that file's objects, and looks the id up again. Any other element is
 * built by createViewObject within the current scope. Each start is linked into the scope stack,
 * and endElement pops the stack when popTheStack allows it for that tag.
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

/**
 *
 * Parser for handling Objects sourced from other files.
 *
 */

public class SourceAttributeHandler extends VMLParser{

  private Vector _viewObjectTable;
  private Stack  _currentScopeViewObject;

  public SourceAttributeHandler(ResourceLoader loader,DataSource dataSource, String sourceFileName) {
    super(loader,dataSource,sourceFileName);
    _viewObjectTable = new Vector();
    _currentScopeViewObject = new Stack();
  }
  /**
   * Returns the same table instance on every call. If the resource is missing, an error is logged
   * (unless in standalone mode) and the table comes back as it was, which may be empty.
   */
  public Vector getViewObjects(String fileName) throws IOException{

    InputStream inputStream = getResourceLoader().getResource(fileName);

    if(inputStream != null){
      byte[] inputBytes = readInput(inputStream);
      parse(inputBytes);

    }
    else{
      String error = "Unable to read Source File " + fileName;
      if( !_isStandAloneMode ){
         log.error(error);
       }
    }

    return _viewObjectTable;
  }

  public void startElement(String uri, String localName,String qName, Attributes attributes){

    Vector viewObjectList = null;
    ViewObject currentViewObject = null;
    int tagCode =ViewSpecTags.getTagCode(localName);

    // Unknown tags are skipped before any linking, and endElement skips them in the same way, so
    // the stack stays balanced.
    if( tagCode == -1 ){
      if( !_isStandAloneMode ){
        log.error("Invalid Tag " + localName);
      }

      return;
    }

    String sourceFileName = attributes.getValue(SOURCE_TAG);

    if (sourceFileName != null){
      String id = attributes.getValue(SOURCE_ID_TAG);
      // An id that is already in the table is reused, so a source file is parsed only when its id
      // has not been loaded yet.
      ViewObject object = getViewObject(_viewObjectTable, id);

      if (object == null){
        try{
          // The nested handler has its own table and stack, so the included file's scopes do not
          // mix with this file's scopes.
          viewObjectList = new SourceAttributeHandler(getResourceLoader(),  getDataSource(), sourceFileName).getViewObjects(sourceFileName);

          for (int i=0; i < viewObjectList.size(); i++) {
            ViewObject vo = (ViewObject)viewObjectList.elementAt(i);
            addViewObject(_viewObjectTable,  vo);
          }
          // This is null if the included file defines no object with this id.
          currentViewObject = getViewObject(_viewObjectTable, id);
        }
        catch (java.io.IOException e){
          String error = "Error in reading Source File " + sourceFileName + " : " + e.toString();

          if( !_isStandAloneMode ) {
            log.error(error);
          }
        }
      }
      else{
        currentViewObject = object;
      }
    }
    else{
      currentViewObject = createViewObject(localName, tagCode, attributes,_currentScopeViewObject);

      if( currentViewObject != null ) {
        addViewObject(_viewObjectTable, currentViewObject );
      }
    }

    linkViewObject(_currentScopeViewObject, currentViewObject, tagCode);

  }


  public void endElement(String nameSpace, String localName, String qName){

  // only the local name is checked, so namespaces are ignored

    int tagCode = ViewSpecTags.getTagCode(localName);

    if( tagCode == -1 ){
      if( !_isStandAloneMode ) {
        log.error("Invalid Tag " + localName);
      }

      return;
    }

    // popTheStack decides from the tag code whether this element had opened a scope that must now
    // be closed.
    if( popTheStack( tagCode ) ){
      ViewObject viewObj = (ViewObject)_currentScopeViewObject.pop();
      viewObj.getID();
    }

  }
}
