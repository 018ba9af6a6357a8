/*
 * Keeps an in-memory CIM repository behind RepositoryIF, plus a string-keyed temporary cache of
 * instances and association results. nameSpacesMap maps each namespace name to a CimNSRlogEntry
 * holding qualifier types and a class tree rooted at NameSpace_top, and each class entry holds its
 * instances. Public repository methods take the shared ReadersWriter's read or write lock and
 * delegate to private ...Do methods that call each other without locking again. A class lookup
 * that misses asks the object factory, caches what it loads and remembers the names it rejects.
 * Temporary-cache methods skip that lock; some are synchronized, and setting or discarding an
 * instance also prunes the associator and reference caches.
 */
package com.tallato.eem.service.dataengine.impl;

import com.tallato.eem.data.mof.MofInstance;
import com.tallato.eem.data.pub.DataEntryClass;
import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.service.dataengine.cimom.CimAssocClassRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimAssocInstanceRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimClassRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimInstanceRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimNSRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimQualifierTypeRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimRlogEntry;
import com.tallato.eem.service.dataengine.cimom.CimomObjectManager;
import com.tallato.eem.service.dataengine.cimom.InstanceNameUtils;
import com.tallato.eem.util.OrderedHashtable;
import com.tallato.eem.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMClassException;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMInstanceException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMNameSpaceException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifierType;
import javax.wbem.cim.CIMQualifierTypeException;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.CIMInstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

import org.wbemservices.wbem.cimom.ReadersWriter;
import org.wbemservices.wbem.cimom.repository.RepositoryIF;

/**
 * Besides the repository map, holds three temporary caches (_instanceCache,
 * _associationInstanceCache, _referenceInstanceCache) that callers fill and query by string keys.
 * The repository side and the temporary side share no data, so clearing one leaves the other
 * intact.
 */
public class DataEngineCache implements RepositoryIF
{
   /**
    * Used as a set: keys are class names for which loadDataModel threw ClassNotFoundException, and
    * values are empty strings. getClassDo and enumClassesDo skip the factory for these names, and
    * nothing in this class removes entries.
    */
   private HashMap _classNameNotFoundInCartridge = null;
   /**
    * Static, so setInCompileMOF switches it for every cache in the JVM. While it is true,
    * getClassDo returns null on a miss instead of asking the factory; enumClassesDo does not check
    * it.
    */
   private static boolean _inCompileMoF = false;
   /**
    * Keys are either object-path strings (class name, '.', key bindings) holding instance records,
    * or a bare class name holding the record with that class's enumerated instance paths. The
    * temp-cache methods tell the two apart by the part before the first '.'.
    */
   private OrderedHashtable _instanceCache = null;
   /**
    * Serves both as the root namespace name and as the separator used to find a parent namespace
    * by its last '/'.
    */
   public static final String CIMROOT = "/";
   public static final String TOP = "NameSpace_top";
   public static final String CIMBASE = "/root/cimv2";
    public static boolean verbose = false;

    /**
     * Flat index of every namespace by normalized name. The tree links live inside the
     * CimNSRlogEntry objects, so creation and deletion must update both, or lookups and
     * enumerations disagree.
     */
    private HashMap nameSpacesMap = null;  

    /**
     * Shared with the caller. The repository's public methods take readLock for lookups and
     * writeLock for changes and release it in finally; the temp-cache methods never touch it.
     */
    private ReadersWriter concurrentObj;

   /**
    * Source of class definitions on a cache miss. getClassDo treats element 0 of loadDataModel's
    * result as the requested class and caches every non-null element.
    */
   private DataEntryObjectFactoryHandle _objectFactory = null;
   /**
    * Set once enumClassesDo has asked the factory for the whole schema under NameSpace_top. Until
    * then, an enumeration from the top bypasses the cached TOP entry so that this load happens.
    */
   private boolean _hasLoadSchemaFromCartridge       = false;
   /**
    * Turned on only when the system property lambda.dataengine.cache.debug equals "true"; it makes
    * the temp-cache get and set methods print their keys.
    */
   private boolean _debug = false;
   /**
    * Associator results keyed by generateAssociatorObjectPathStr, whose second ':' field is the
    * association class.
    */
   private Hashtable _associationInstanceCache = null;
   /**
    * Reference results keyed by generateReferenceObjectPathStr, laid out the same way with an
    * intreferences prefix.
    */
   private Hashtable _referenceInstanceCache = null;

   /**
    * Builds empty caches, then init creates the root and /root/cimv2 namespaces. Any failure there
    * becomes a CIMException with CIM_ERR_FAILED and the exception text as its description.
    */
   public DataEngineCache(DataEntryObjectFactoryHandle objectFactory, String hostname, ReadersWriter concurrentObj)
      throws  CIMException
   {
      try {
	  this.concurrentObj = concurrentObj;
	  _objectFactory = objectFactory;
	  _classNameNotFoundInCartridge = new HashMap();
	  _instanceCache = new OrderedHashtable();
	  _associationInstanceCache = new Hashtable();
	  _referenceInstanceCache = new Hashtable();
	  this.init();
      }
      catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
      String debugstting = System.getProperty("lambda.dataengine.cache.debug");
      if (debugstting != null && debugstting.equals("true")) {
         _debug = true;
   }
   }

    /**
     * Creates a namespace under the write lock, so the map and the parent's sub-namespace list
     * change together. The lock is released in finally even when creation throws.
     */
    public void createNameSpace(String namespace) throws CIMException
    {
	try{
	    concurrentObj.writeLock();
	    this.createNameSpaceDo(namespace);
	}finally{
	    concurrentObj.writeUnlock();
	}
    }

    private void createNameSpaceDo(String namespace) throws CIMException
    {
	// Backslashes become slashes so "\root\x" and "/root/x" name the same namespace, as
	// getNameSpaceEntryFromMap also assumes.
	String ns = namespace.replace('\\','/');

	try{
	    
	    // get parent namespace entry to construct space hierachy
	    if (ns == null || ns.length() == 0 || ns.equals(CIMROOT)) {
		// The root always exists after init, so asking for it, or for an empty name, is reported
		// as CIM_ERR_ALREADY_EXISTS.
		throw new CIMNameSpaceException(CIMException.CIM_ERR_ALREADY_EXISTS, namespace);
	    }
	    
	    // The parent is everything before the last '/': "/root/cimv2" gives "/root", and "/root"
	    // gives "", which becomes the root "/". A name with no '/' makes lastIndexOf return -1, so
	    // substring throws and the generic catch turns that into CIM_ERR_FAILED.
	    String parent = ns.substring(0,ns.lastIndexOf(CIMROOT));
	    if(parent.length() == 0){
		parent = CIMROOT;
	    }

	    
	    // The parent may not exist. The new namespace is then still created and mapped, but it is
	    // linked under no parent, so enumerateNameSpace from above will not list it.
	    CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(parent);
	    CimNSRlogEntry subnsentry = null;

	    if(nsentry != null){
		subnsentry = nsentry.getSubNameSpace(ns);
	    }
	    
	    
	    // An existing namespace, found either among the parent's children or in the flat map,
	    // makes the method return without error and without change.
	    if(subnsentry == null) {
		// check for sub name space based on namespace
		subnsentry = getNameSpaceEntryFromMap(namespace);
	    }
	    if(subnsentry == null) {
		// Each new namespace gets its own NameSpace_top class entry with an empty superclass.
		// addCIMClassDo maps an empty superclass to TOP and requires that entry to exist.
		subnsentry = new CimNSRlogEntry(ns);
		
		// add default TOP class
		CIMClass topClass = new CIMClass(TOP);
		CimClassRlogEntry topClassRlogEntry 
		    = new CimClassRlogEntry(subnsentry, TOP,"");
		topClassRlogEntry.setObject(topClass);
		subnsentry.addClass(topClassRlogEntry);
		
		//put added name space entry into the map
		putNameSpaceEntryToMap(subnsentry);
		// Linking into the parent comes after mapping, so a namespace whose parent is missing is
		// still reachable by name.
		if(nsentry != null){
		    nsentry.addSubNameSpace(subnsentry);
		}
	    }
	    
	} catch(CIMException e) {
	    if (verbose) 
		{
		    e.printStackTrace();
		}
	    throw e;
	} catch(Exception e) {
	    if (verbose) 
		{
		    e.printStackTrace();
		}
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
    }

    /**
     * Adds a new qualifier type under the write lock; unlike setQualifierType, an existing name is
     * an error.
     */
    public void addCIMElement(String namespace, CIMQualifierType qt) throws CIMException 
   {
	try
	    {
		concurrentObj.writeLock();
		this.addCIMElementDO(namespace,qt);
	    }finally{
		concurrentObj.writeUnlock();
	    }
   }

    /**
     * The entry is created first and the CIMQualifierType attached afterwards, so a duplicate name
     * throws before anything changes.
     */
    private void addCIMElementDO(String namespace, CIMQualifierType qt) throws CIMException {
      String qtName = qt.getName();
      CimRlogEntry qtentry = this.addCIMQualifierTypeDo(namespace, qtName);
      qtentry.setObject(qt);
   }

    /**
     * Fails with CIM_ERR_ALREADY_EXISTS for a name the namespace already has. An unknown namespace
     * yields a null entry, and its dereference is wrapped as CIM_ERR_FAILED.
     */
    private CimRlogEntry addCIMQualifierTypeDo(String namespace, String qtName) throws CIMException {
      try {

	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  CimQualifierTypeRlogEntry qtentry = nsentry.getQualifierType(qtName);
	  if (qtentry != null) 
	      {
		  throw new CIMQualifierTypeException(CIMException.CIM_ERR_ALREADY_EXISTS, qtName);
	      }
	  qtentry = new CimQualifierTypeRlogEntry(namespace,qtName);
	  nsentry.addQualifierType(qtentry);

	  return qtentry;
      } catch(CIMException e) {
	  if (verbose) 
	      {
		  e.printStackTrace();
	      }
	  throw e;
      } catch(Exception e) {
	  if (verbose) 
	      {
		  e.printStackTrace();
	      }
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }


    /**
     * Adds a class that must not exist yet, under the write lock.
     */
    public void addCIMElement(String  namespace, CIMClass cc) throws  CIMException 
   {
	try {
	    concurrentObj.writeLock();
	    this.addCIMElementDO(namespace,cc);
	}
	finally
	    {concurrentObj.writeUnlock();}

   }

    /**
     * Copies the name, superclass and association flag out of the CIMClass, builds the hierarchy
     * entry, then attaches the class object to it.
     */
    private void addCIMElementDO(String  namespace, CIMClass cc) throws  CIMException 
   {
      try {
	  String cname = cc.getName();
	  String supercc  = cc.getSuperClass();
	  boolean assoc = cc.isAssociation();
	  CimRlogEntry ccentry = 
	      this.addCIMClassDo(namespace, cname, supercc, assoc, cc);
	  ccentry.setObject(cc);
      } catch(CIMException e) {
	  throw e;
      } 
   }

    /**
     * An empty superclass name means a root class and maps to NameSpace_top, so every class added
     * here hangs somewhere under TOP.
     */
    private CimRlogEntry addCIMClassDo(String namespace, String cname, String supercName, boolean assoc, CIMClass cc) throws  CIMException {

      if (supercName.length() == 0) {
	  supercName = TOP;
      }

      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  CimClassRlogEntry ccentry = nsentry.getClass(cname);
	  if (ccentry != null) 
	      {
		  throw new CIMClassException(CIMException.CIM_ERR_ALREADY_EXISTS, cname);
	      }
	  // The superclass is first fetched through getClassDo in /root/cimv2. That call may load it
	  // and its relatives from the factory and so recurse into this method; the check below still
	  // looks it up in the target namespace.
	  CIMClass supercc = null;
	  CimClassRlogEntry supccentry = null;


	  // makes sure super class entry exist in any case.
	  supercc = getClassDo(CIMBASE, supercName);
	  
	  // A superclass missing from the target namespace gives CIM_ERR_NOT_FOUND. For namespaces
	  // other than /root/cimv2, the load above does not put it here.
	  supccentry = nsentry.getClass(supercName);
	  if (supccentry == null) 
	      {throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, supercc);}

	  // determine if regular class or association class to decide 
	  // which entry to create

	  if(assoc)
	      {
		  ccentry  = new CimAssocClassRlogEntry(nsentry,cname,supercName);

		  // load the class of each reference property
		  Enumeration e = cc.getProperties().elements();
		  while(e.hasMoreElements()){
		      CIMProperty pe = (CIMProperty)e.nextElement();
		      if(pe.isReference()){
			  String partyClassName = pe.getType().getRefClassName();
			  if(partyClassName != null && partyClassName.length() > 0){
			      getClassDo(CIMBASE, partyClassName);
			  }
		      }	
		  }

		  ((CimAssocClassRlogEntry)ccentry).createAssciations(cc);
	      }
	  else
	      {
		  ccentry  = new CimClassRlogEntry(nsentry,cname,supercName);
	      }


	  // supccentry is non-null by the check above. The entry goes into the superclass's subclass
	  // list, which the enumerate, delete and deepEnum walks follow, and into the namespace's
	  // class table.
	  if (supccentry != null) 
	      {supccentry.addSubClass(ccentry);}
	  nsentry.addClass(ccentry);

	  return ccentry;

      } catch(CIMException e) {
	  if (verbose) 
	      {
		  e.printStackTrace();
	      }
	  throw e;
      } catch(Exception e) {
	  if (verbose) 
	      {
		  e.printStackTrace();
	      }
	  throw new CIMException(CIMException.CIM_ERR_FAILED,"" + e);
      }
   }

    /**
     * Adds a new instance under the write lock.
     */
    public void addCIMElement(String namespace, CIMInstance ci) throws CIMException {
	try{
	    concurrentObj.writeLock();
	    this.addCIMElementDo(namespace,ci);
	}finally{
	    concurrentObj.writeUnlock();
	}
    }

    /**
     * The instance-name key from InstanceNameUtils identifies the instance within its class.
     * getInstanceDo and deleteInstanceDo read the class name back as the text before its first
     * ':'.
     */
    private void addCIMElementDo(String namespace, CIMInstance ci) throws CIMException {
	String cname = ci.getClassName();
	String iname = InstanceNameUtils.getInstanceNameKey(ci);
	CimRlogEntry entry = addCIMInstanceDo(namespace,iname,cname, ci);
	entry.setObject(ci);
   }

    /**
     * The class must already be cached (there is no factory call here) and the key must be new;
     * otherwise this gives CIM_ERR_NOT_FOUND or CIM_ERR_ALREADY_EXISTS.
     */
    private CimRlogEntry addCIMInstanceDo(String namespace, String iname, String cname, CIMInstance ci) throws CIMException {

      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  CimClassRlogEntry ccentry = nsentry.getClass(cname);
	  if (ccentry == null)
	      {throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);}
	  CimInstanceRlogEntry cientry = ccentry.getInstance(iname);
	  if (cientry != null) 
	      {throw new CIMInstanceException(CIMException.CIM_ERR_ALREADY_EXISTS, iname);}
	  
	  // check if association type to create the right subclass
	  
	  if(ccentry instanceof CimAssocClassRlogEntry){
	      // create an association instance
	      cientry = new CimAssocInstanceRlogEntry(nsentry,iname);
	      // validate association references
	      CimAssocInstanceRlogEntry aentry 
		  = (CimAssocInstanceRlogEntry)cientry;
	      // Validation runs before links are created, so an invalid association instance throws
	      // before any referenced instance points at it.
	      aentry.validateInstanceAssociations();
	      
	      aentry.createAssciations(ci);
		  
	      // back references from instances to their instances classes
	      aentry.addInstanceAssociations(cname,aentry);
	      
	  }else{
	      // create regular type of instance
	      cientry = new CimInstanceRlogEntry(nsentry,iname);
	  }
	  // The entry joins the class only after the association steps succeed; an exception above
	  // leaves it out of the class's instance table.
	  ccentry.addInstance(cientry);
	  
	  return cientry;
      } catch(CIMException e) {
	  if (verbose) {e.printStackTrace();}
	  throw e;
      } catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  throw new CIMException(CIMException.CIM_ERR_FAILED, "" + e);
      }
   }

   // methods that (over)write existing entities
    public void setQualifierType(String namespace, CIMQualifierType qt) throws CIMException {
	// Overwrite semantics: the qualifier type is created if absent and its object replaced
	// otherwise, all under the write lock.
	try{
	    concurrentObj.writeLock();
	    this.setQualifierTypeDo(namespace, qt);
	}finally{
	    concurrentObj.writeUnlock();
	}
    }

    private void setQualifierTypeDo(String namespace, CIMQualifierType qt) throws CIMException {
      String qtName = qt.getName();
      CimRlogEntry entry = this.setQualifierTypeDo(namespace,qtName);
      entry.setObject(qt);
   }

    /**
     * Returns the existing entry or a new one, with no duplicate check. An unknown namespace is
     * reported as CIM_ERR_FAILED.
     */
    private CimRlogEntry setQualifierTypeDo(String namespace, String qtName) throws CIMException {
      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  CimQualifierTypeRlogEntry qtentry = nsentry.getQualifierType(qtName);
	  if (qtentry == null) {
	      qtentry = new CimQualifierTypeRlogEntry(namespace,qtName);
	      
	      nsentry.addQualifierType(qtentry);
	  }
	  return qtentry;
      } catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }

    /**
     * Creates or replaces a class under the write lock.
     */
    public void setClass(String namespace, CIMClass cc) throws CIMException {
	try{
	    concurrentObj.writeLock();
	    this.setClassDo(namespace, cc);
	}
	finally{
	    concurrentObj.writeUnlock();
	}
    }

    private void setClassDo(String namespace, CIMClass cc) throws CIMException  {

      /* Don't care if the class is already in the cache or not.  Still
       * must do this call to getClass in order to see if cartridge call
       * must be made, in order to see routing.
       */
      
      CIMObjectPath classop = new CIMObjectPath(cc.getName(), namespace);

      // If the class is not cached, this may load it and its relatives from the factory into this
      // namespace. The setClassDo call below then finds that entry and only swaps its object.
      this.getClassDo(classop.getNameSpace(), classop.getObjectName());
      
      
      String name = cc.getName();
      String supercc = cc.getSuperClass();
      CimRlogEntry entry = this.setClassDo(namespace,name,supercc);
      entry.setObject(cc);
   }

    /**
     * Unlike addCIMClassDo, a new entry made here is only registered in the namespace: it is not
     * added to its superclass's subclass list, and no association links are built.
     */
    private CimRlogEntry setClassDo(String namespace, String cname, String supercc) throws CIMException {

      if (supercc.length() == 0) {
	  supercc = TOP;
      }
      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  
	  CimClassRlogEntry ccentry = nsentry.getClass(cname);
	  if (ccentry == null) {
	      ccentry = new CimClassRlogEntry(nsentry, cname, supercc);
	      nsentry.addClass(ccentry);
	  }
	  return ccentry;
      } catch(Exception e) {
	  if (!verbose) {}
	  e.printStackTrace();
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }

    /**
     * Creates or replaces an instance under the write lock.
     */
    public void setInstance(String namespace, CIMInstance ci) throws CIMException {
	try{
	    concurrentObj.writeLock();
	    this.setInstanceDo(namespace, ci);
	}
	finally{
	    concurrentObj.writeUnlock();
	}
    }
    /**
     * Uses the same key derivation as addCIMElementDo, so set and add address the same entry for
     * the same key values.
     */
    private void setInstanceDo(String namespace, CIMInstance ci) throws CIMException {

	String cname = ci.getClassName();
	String iname = InstanceNameUtils.getInstanceNameKey(ci);

      CimRlogEntry entry = this.setInstanceDo(namespace, iname, cname);
      entry.setObject(ci);
   }

    /**
     * The class must be cached. A missing instance gets a plain CimInstanceRlogEntry, even in an
     * association class, and the caller then attaches the object.
     */
    private CimRlogEntry setInstanceDo(String namespace, String iname, String cname) throws CIMException {

      namespace.replace('\\','/'); 
      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  CimClassRlogEntry ccentry = nsentry.getClass(cname);
	  if (ccentry == null) 
	      {throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);}
	  CimInstanceRlogEntry cientry = ccentry.getInstance(iname);
	  if (cientry == null) {
	      cientry = new CimInstanceRlogEntry(nsentry, iname);
	      ccentry.addInstance(cientry); 
	  }
	  return cientry;
      } catch(CIMException e) {
	  if (verbose) 
	      {
		  e.printStackTrace();
	      }
	  throw e;
      } catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }

   // methods that return ("GET") objects
    public CIMQualifierType getQualifierType(CIMObjectPath op) throws CIMException {
	// The path's namespace and object name are the lookup keys.
	return this.getQualifierType(op.getNameSpace(), op.getObjectName());
   }

    public CIMQualifierType getQualifierType(String namespace, String qtName) throws CIMException {
	try{
	    concurrentObj.readLock();
	    return this.getQualifierTypeDo(namespace, qtName);
	}
	finally{
	    concurrentObj.readUnlock();
	}
    }

    /**
     * Returns null when the namespace has no such qualifier type; an unknown namespace becomes
     * CIM_ERR_FAILED.
     */
    private CIMQualifierType getQualifierTypeDo(String namespace, String qtName) throws CIMException {


      CIMQualifierType qt = null;
      CimQualifierTypeRlogEntry qtentry = null;

      try {

	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);

	  qtentry = nsentry.getQualifierType(qtName);
	  
	  if (qtentry != null) {
	      qt = (CIMQualifierType) qtentry.getObject();
	  }
          
          
	  return qt;
      } catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }

    public CIMClass getClass(CIMObjectPath op) throws CIMException {
	return this.getClass(op.getNameSpace(), op.getObjectName());
    }

    /**
     * Read-locked lookup; a miss may still load classes from the factory through getClassDo.
     */
    public CIMClass getClass(String namespace, String className) throws CIMException {
	try{
	    concurrentObj.readLock();
	    return this.getClassDo(namespace, className);
	}
	finally{concurrentObj.readUnlock();}
    }
    
    /**
     * Checks the cache only, without the lock and without asking the factory; an unknown namespace
     * gives false.
     */
    public boolean hasClass ( String namespace, String className)
    {
        CimClassRlogEntry ccentry = null;
        CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
        if (nsentry == null) {return false;}
        ccentry = nsentry.getClass(className);
        if (ccentry != null)
        {
            return true;
        }
        return false;
    }

	/**
	 * Returns the cached class. On a miss, it loads the class and related classes from the factory
	 * into this namespace, unless the name was already rejected or a MOF compile is running.
	 * Returns null for an unknown namespace, an unloadable name, or any CIMException raised while
	 * adding, so callers read null as not found.
	 */
	private CIMClass getClassDo(String namespace, String className) throws CIMException {
	    
	CIMClass cc = null;
	CimClassRlogEntry ccentry = null;
	try {
	    CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	    if(nsentry == null){return null;}
	    
	    ccentry = nsentry.getClass(className);
	    
	    if (ccentry != null) {
		cc = (CIMClass) ccentry.getObject();
	    }else{
		// class entry not found, check the cartridge
		if(!_classNameNotFoundInCartridge.containsKey(className) && !_inCompileMoF)
		{
		    try {
			// Element 0 becomes the result. Every non-null element, element 0 included, is added
			// in array order through addCIMElementDO, which may itself load missing superclasses.
			// An empty array makes the [0] access throw, which ends as CIM_ERR_FAILED.
			DataEntryClass[] includeSubClasses = _objectFactory.loadDataModel(className);
			if (includeSubClasses != null)
			{
			    if (includeSubClasses[0] != null)
			    {
				cc = includeSubClasses[0].getCIMClass();
			    }
			    for (int i = 0; i < includeSubClasses.length; i++)
			    {
				//add all related classes to cache
				if (includeSubClasses[i] != null)
				{
				    this.addCIMElementDO(namespace, includeSubClasses[i].getCIMClass());
				}
			    }
			}
		    }
		    catch (ClassNotFoundException e) {
                        // Remembered so later misses for this name skip the factory.
                        _classNameNotFoundInCartridge.put(className, "");
                    }
	}
    }
	    return cc;
	} catch(CIMException e) {
	    // CIMExceptions, such as one from adding a class that is already cached, are turned into
	    // null rather than rethrown.
	    return null;
	} catch(Exception e) {
	    if(verbose){ 
		e.printStackTrace();
	    }
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
   }

    /**
     * Turns a path into the instance-name key by building a blank instance of its class and
     * applying the path's key bindings, so the key has the same form as the one addCIMElementDo
     * stored. An unknown class gives CIM_ERR_NOT_FOUND; a missing instance gives null.
     */
    public CIMInstance getInstance(CIMObjectPath op)throws CIMException {
	String namespace = op.getNameSpace();
	String className = op.getObjectName();
	        
	CIMClass cc = this.getClass(namespace, className);
	if (cc == null)
	    throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, className);
	CIMInstance nci = cc.newInstance();
	
	
	// update the instance's property values and key bindings from the object path
	nci.updatePropertyValues(op.getKeys());
	CIMInstance ci = this.getInstance(namespace,InstanceNameUtils.getInstanceNameKey(nci));
	return ci;
    }

    /**
     * Static, so it affects every DataEngineCache in the JVM.
     */
    public static void setInCompileMOF(boolean in)
    {
	_inCompileMoF = in;
    }

   public CIMInstance getInstance(String namespace,String iname)  throws  CIMException {
       try{
	   concurrentObj.readLock();
	   return this.getInstanceDo(namespace ,iname);
       }
       finally{concurrentObj.readUnlock();}
   }

    /**
     * The class name is the text before the first ':', so "Disk:..." yields "Disk". A key without
     * ':' makes substring throw before the try, so the StringIndexOutOfBoundsException reaches the
     * caller unwrapped.
     */
    private CIMInstance getInstanceDo(String namespace, String iname)  throws  CIMException {

      String cname = iname.substring(0, iname.indexOf(':'));
      CIMInstance ci = null;
      CimInstanceRlogEntry cientry = null;

      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  // There is no factory fallback: the class must already be cached, else CIM_ERR_NOT_FOUND. A
	  // missing instance returns null.
	  CimClassRlogEntry ccentry = nsentry.getClass(cname);
	  if (ccentry == null) 
	      {throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);}
	  if ((cientry = ccentry.getInstance(iname)) != null) {
	      ci = (CIMInstance) cientry.getObject();
	  }
	  return ci;
      } catch(CIMException e) {
	  if (verbose)
	      {e.printStackTrace();}
	  throw e;
      } catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }

   public   void  deleteQualifier(CIMObjectPath op) throws  CIMException {
	this.deleteQualifier(op.getNameSpace(), op.getObjectName());
   }

   /**
    * Removes a qualifier type under the write lock.
    */
   public  void  deleteQualifier(String namespace, String qtName) throws  CIMException {
	try{
	    concurrentObj.writeLock();
	    this.deleteQualifierDo(namespace, qtName);
	}
	finally{concurrentObj.writeUnlock();}

   }

   /**
    * An unknown namespace yields a null entry and so CIM_ERR_FAILED.
    */
   private void deleteQualifierDo(String namespace, String qtName) throws  CIMException {

      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  nsentry.removeQualifierType(qtName);
	  
	  

      } catch(Exception e) {
	  
	  if (verbose) 
	      {e.printStackTrace();}
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }
    /**
     * Removes a namespace and all of its descendants under the write lock.
     */
    public void deleteNameSpace(String namespace) throws CIMException {
	try{
	    concurrentObj.writeLock();
	    this.deleteNameSpaceDo(namespace);
	}
	finally{concurrentObj.writeUnlock();}
    }

    /**
     * Null or empty means the root. For the root, every sub-namespace is deleted and the map is
     * rebuilt with a fresh root holding only TOP. Otherwise, the namespace is detached from its
     * parent and unmapped. Descendants are removed before the parent link is checked, so a
     * CIM_ERR_NOT_FOUND from a missing link comes after they are gone.
     */
    private void deleteNameSpaceDo(String namespace) throws CIMException {

	if(namespace == null || namespace.length() == 0 )
	    namespace = CIMROOT;
	String ns = namespace.replace('\\','/');
	
	String parent = ns.substring(0,ns.lastIndexOf(CIMROOT));
	if(parent.length() == 0){
	    parent = CIMROOT;
	}
	
	try {
	    // find name space entry
	    CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(ns);
	    
	    // An unknown namespace makes nsentry null. This line then throws, and the generic catch
	    // reports CIM_ERR_FAILED rather than NOT_FOUND.
	    ArrayList en = new  ArrayList(nsentry.getSubNameSpaceCollection());
	    
	    // remove sub-namespaces recursively
	    for(int i=0; i< en.size(); i++) {
		// The list grows while it is walked: each visited sub-namespace appends its own children.
		// The loop thus reaches every descendant breadth-first without recursion, deleting each
		// entry and unmapping its name.
		CimNSRlogEntry subentry = (CimNSRlogEntry)en.get(i);
				    ArrayList v = new  ArrayList(subentry.getSubNameSpaceCollection());
		for(int j=0; j< v.size(); j++) {
		    en.add(v.get(j));
		}

		subentry.delete();
		nameSpacesMap.remove(subentry.getName());

	    }

	    // remove self
	    // remove top area for root and others

	    if(ns.equals(CIMROOT)){
		// empty root name space would still contain top 
               nameSpacesMap = new HashMap();
		// The rebuilt root's TOP entry has no CIMClass object attached, unlike the one init
		// creates, and /root/cimv2 is not recreated.
		nsentry = new CimNSRlogEntry(CIMROOT);
		nsentry.addClass(new CimClassRlogEntry(nsentry,TOP,""));
		putNameSpaceEntryToMap(nsentry);
		
               
		
	    }else{
		 // The parent derived above must exist; removeSubNameSpace returns null when ns is not
		 // among its children.
		 nsentry = getNameSpaceEntryFromMap(parent);
		CimNSRlogEntry subnsentry  = nsentry.removeSubNameSpace(ns);
		if(subnsentry == null) {
		    throw new CIMNameSpaceException(CIMException.CIM_ERR_NOT_FOUND, 
						    namespace);
		}
		nameSpacesMap.remove(ns);
		
		return;

	    }

	}catch(CIMException e){
	    if(verbose)
		{
		    e.printStackTrace();
		}
	    throw e;
	    
	}catch(Exception e){
	    if (verbose)
		{e.printStackTrace();}
	    throw new CIMException("CIM_ERR_FAILED","" + e);

	}
	
    }

    /**
     * getClass runs first, so a class known only to the factory is loaded into the cache and can
     * then be found and deleted; its result is not used.
     */
    public void deleteClass(CIMObjectPath op) throws CIMException {
	getClass(op);
	String namespace = op.getNameSpace();
	this.deleteClass(namespace, op.getObjectName());
    }

    public void deleteClass(String namespace, String className) throws CIMException {
	try{
	    concurrentObj.writeLock();
	    this.deleteClassDo(namespace, className);
	}
	finally{
	    concurrentObj.writeUnlock();
	}
    }

    /**
     * Checks run before any change: the class must exist, must not be referenced by associations,
     * must have a superclass entry, and must pass validateAssociationClass over its whole subtree.
     * Only then is the class detached from its superclass and removed with its association
     * pointers, and its descendants removed breadth-first.
     */
    private void deleteClassDo(String namespace, String className) throws CIMException {

	try {
	    
	    CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	    
      
	    CimClassRlogEntry ccentry = nsentry.getClass(className);
	    if(ccentry == null) 
	    {
		throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, className);
	    }
            // A class that associations point at cannot be deleted; this gives CIM_ERR_FAILED with
            // the class name.
            if (ccentry.hasClassAssociation())
            {
                 throw new CIMException(CIMException.CIM_ERR_FAILED, className);
            }
	     String supercc = ccentry.getSuperClassName();
	     // checks to delete self from it super classes subclasses list
	     CimClassRlogEntry superentry 
		= nsentry.getClass((supercc.length() == 0) ? TOP : supercc);
	     if(superentry == null) 
	     {throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND,supercc);}
	     validateAssociationClass(ccentry);  
	     superentry.removeSubClass(className);
	     nsentry.removeClass(className);
	    if(ccentry instanceof CimAssocClassRlogEntry){
		// remove all pointers created by this association
		((CimAssocClassRlogEntry)ccentry).removeClassAssociations();
	    }
	    // Each entry's subclass list is read before that entry is removed, using the same
	    // growing-list walk. Every class below the deleted one therefore leaves the namespace, and
	    // association subclasses drop their pointers.
	    ArrayList en = new  ArrayList(ccentry.getSubClassCollection());
	    for(int i=0; i< en.size(); i++){
		ccentry = (CimClassRlogEntry)en.get(i);
		ArrayList v = new  ArrayList(ccentry.getSubClassCollection());
		for(int j=0; j< v.size(); j++)
		    en.add(v.get(j));
		// remove class
		nsentry.removeClass(ccentry.getNameKey());
		if(ccentry instanceof CimAssocClassRlogEntry){
		    ((CimAssocClassRlogEntry)ccentry).removeClassAssociations();
		}
	  }

        } catch(CIMException e) {
               if (verbose)
                { e.printStackTrace();}
               throw e;
        } catch(Exception e) {
               if (verbose)
                { e.printStackTrace();}
               throw new CIMException("CIM_ERR_FAILED",""+e);
        }
   }

    /** 
     * Validates the association pointers of the given class and of every
     * class in its subclass hierarchy.
     */  
    void validateAssociationClass(CimClassRlogEntry entry) throws CIMException {
	
	if(entry instanceof CimAssocClassRlogEntry){
	    ((CimAssocClassRlogEntry)entry).validateClassAsociations();
	}

	// The list grows as it is walked. For A with child B and grandchild C, B is visited and
	// appends C, which is visited next, so every descendant is checked without recursion.
	ArrayList en = new  ArrayList(entry.getSubClassCollection());
       
	for(int i=0; i< en.size(); i++){
	    CimClassRlogEntry ccentry = (CimClassRlogEntry)en.get(i);
	    ArrayList v = new  ArrayList(ccentry.getSubClassCollection());
	    for(int j=0; j< v.size(); j++)
	    en.add(v.get(j));  
	
	    if(ccentry instanceof CimAssocClassRlogEntry){
		((CimAssocClassRlogEntry)ccentry).validateClassAsociations();
	    }
	}
    }


    /**
     * Derives the instance-name key the same way as getInstance and fails with CIM_ERR_NOT_FOUND
     * if no instance is cached. It then deletes by the key computed from the stored instance.
     */
    public void deleteInstance(CIMObjectPath op) throws CIMException {
	String namespace = op.getNameSpace();
	String className = op.getObjectName();

	// change the instance name to instance name format
	CIMClass cc = this.getClass(namespace,className);
	if (cc == null)
	    throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, className);
	CIMInstance nci = cc.newInstance();
	
	
	// update the instance's property values and key bindings from the object path
	nci.updatePropertyValues(op.getKeys());
	CIMInstance ci = this.getInstance(namespace,InstanceNameUtils.getInstanceNameKey(nci));
	
	if(ci == null)
	    throw new CIMInstanceException(CIMException.CIM_ERR_NOT_FOUND,nci.getName());
	    
	// Specify id instance name to delete
	this.deleteInstance(namespace,InstanceNameUtils.getInstanceNameKey(ci));
    }

    public void deleteInstance(String namespace, String iname) throws CIMException {
	try {
	    concurrentObj.writeLock();
	    this.deleteInstanceDo(namespace,iname);
	}
	finally {
	    concurrentObj.writeUnlock();
	}
    }

    /**
     * Refuses with CIM_ERR_FAILED while other association instances still point at this instance;
     * an association instance first removes its own pointers. A key missing from the class leaves
     * cientry null, and the dereference is reported as CIM_ERR_FAILED.
     */
    private void deleteInstanceDo(String namespace, String iname) throws CIMException
    {

      String cname = iname.substring(0, iname.indexOf(':'));

      try {
	  
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
      	  CimClassRlogEntry ccentry = nsentry.getClass(cname);
	  if (ccentry == null) 
	      {throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);}
	  
          CimInstanceRlogEntry cientry = ccentry.getInstance(iname);
          if(cientry.hasAssociation())
          {
             throw new CIMException(CIMException.CIM_ERR_FAILED,iname);
          }

	  if(cientry instanceof CimAssocInstanceRlogEntry){
	      ((CimAssocInstanceRlogEntry)cientry).removeInstanceAssociations(cname,iname);
	  }
	   
	 ccentry.removeInstance(iname);
	  

      } catch(CIMException e) {
	  if (verbose)
	      {e.printStackTrace();}
	  throw e;
      } catch(Exception e) {
	  if (verbose)
	      {e.printStackTrace();}
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }



   /**
    * Returns the names below the namespace, excluding the namespace itself; with deep false, only
    * direct children.
    */
   public Vector enumerateNameSpace(String namespace, boolean deep) throws  CIMException {
       try{
	   concurrentObj.readLock();
	   Vector ns = new Vector();
	   this.enumNameSpaceDo(namespace, deep, ns);
	   return ns;
       }finally{
	   concurrentObj.readUnlock();
	   }
   }

    /**
     * The starting name is added first and removed at the end, so the result holds only
     * descendants. For "/" with child "/a" and grandchild "/a/b", deep gives ["/a", "/a/b"] and
     * shallow gives ["/a"].
     */
    private void enumNameSpaceDo(String namespace, boolean deep, Vector nslist) throws  CIMException {
	if(namespace == null || namespace.length() == 0 )
	    namespace = CIMROOT;
	nslist.addElement(namespace);
	try {
	   
	    CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	    
	    ArrayList en = new  ArrayList(nsentry.getSubNameSpaceCollection());
	    for(int i=0; i< en.size(); i++) {

		CimNSRlogEntry subns = (CimNSRlogEntry)en.get(i);
				    ArrayList a = new  ArrayList(subns.getSubNameSpaceCollection());
		// Appending the children to the list being walked makes the outer loop visit every level.
		if(deep){
		    for(int j=0; j< a.size(); j++) {
			en.add(a.get(j));
		    }
		}
		nslist.add(subns.getName());
	    }
	    nslist.remove(0);

	}catch(Exception e){
	    if (verbose)
		{e.printStackTrace();}
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}       

   }
   
   public Vector enumerateQualifierTypes(CIMObjectPath op) throws  CIMException {
	return this.enumerateQualifierTypes(op.getNameSpace());
    }

    /**
     * Read-locked listing of the namespace's qualifier types.
     */
    public Vector enumerateQualifierTypes(String namespace) throws CIMException {
	try{
	    concurrentObj.readLock();
	    return this.enumerateQualifierTypesDo(namespace);
	}finally{
	    concurrentObj.readUnlock();
	}
	
    }

    /**
     * Returns the stored CIMQualifierType objects in the collection's order; an unknown namespace
     * becomes CIM_ERR_FAILED.
     */
    private Vector enumerateQualifierTypesDo(String namespace) throws CIMException {

      Vector qualifiers = new Vector();
      ArrayList a;
      
      CimQualifierTypeRlogEntry qtentry;
      CIMQualifierType qt;

      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  a = new  ArrayList(nsentry.getQualifierCollection());
	  qt = null;
	  for (int i = 0; i < a.size(); i++) {
	      qtentry = (CimQualifierTypeRlogEntry) a.get(i);
	      if (qtentry != null) {
		  qt = (CIMQualifierType) qtentry.getObject();
	      }
	      qualifiers.addElement(qt);
	  }
	  return qualifiers;
      } catch(Exception e) {
	  if (verbose) {
	      e.printStackTrace();
	  }
	  
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
   }

   public Vector enumerateClasses(CIMObjectPath op, boolean deep) throws  CIMException {
	return this.enumerateClasses(op.getNameSpace(), op.getObjectName(), deep);
   }

   /**
    * needReturnObjectPath is true, so the result holds CIMObjectPaths in the namespace rather than
    * classes.
    */
   public Vector enumerateClasses(String namespace, String className, boolean deep) throws  CIMException {
       try{
	   concurrentObj.readLock();
	   
	   return this.enumClassesDo(namespace, className, deep, true, false);  
       }finally{
	   concurrentObj.readUnlock();
	}
   }
   public Vector enumerateClasses(CIMObjectPath op, boolean deep, boolean localonly) throws  CIMException {
	return this.enumerateClasses(op.getNameSpace(),op.getObjectName(),deep,localonly);
    }

    /**
     * Returns CIMClass objects, reduced to their local elements when localonly is set.
     */
    public Vector enumerateClasses(String namespace, String className, boolean deep, boolean localonly) throws  CIMException {
	try{
	    concurrentObj.readLock();
	    return this.enumClassesDo(namespace, className, deep, false, localonly);
	}finally{
	    concurrentObj.readUnlock();
	}
    }

    /**
     * Lists the subclasses of className, breadth-first and excluding the class itself; only direct
     * subclasses unless deep is set. On a miss, the factory is asked for the class and related
     * classes, and only those not yet cached are added. Unlike getClassDo, this ignores the
     * MOF-compile flag.
     */
    private Vector enumClassesDo(String searchnamespace, String className, boolean deep, boolean needReturnObjectPath, boolean localonly)
	throws  CIMException {
	Vector classList = new Vector();
	// A null, empty or any-case NameSpace_top name is replaced by the TOP constant itself. The
	// reference comparisons with TOP below depend on this; a different String with the same text
	// would not compare equal there.
	if (className == null || className.length() == 0 || 
	    className.equalsIgnoreCase(TOP)) 
	    {className = TOP;}
	try {
	    CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(searchnamespace);
	    
	    CimClassRlogEntry ccentry = null;
	    // For TOP, the cached entry is skipped while the schema has not been loaded and a factory
	    // exists, so the first top-level enumeration asks the factory for everything.
	    if(className != TOP || 
	       _hasLoadSchemaFromCartridge || 
	       _objectFactory == null)
		ccentry = nsentry.getClass(className);

	    if(ccentry == null) {
		if(!_classNameNotFoundInCartridge.containsKey(className))
		{
		    try {
			DataEntryClass[] includeSubClasses = _objectFactory.loadDataModel(className);
			
			for(int i=0; includeSubClasses != null && i < includeSubClasses.length; i++)
			{   
			    if(includeSubClasses[i] != null && nsentry.getClass(includeSubClasses[i].getName()) == null) {
					//add all related classes to cache
					this.addCIMElementDO(searchnamespace,includeSubClasses[i].getCIMClass());
			    }
			}
			ccentry = nsentry.getClass(className);
			// Only a successful top-level load sets the flag; later TOP enumerations then use the
			// cache.
			if(className == TOP)
			    _hasLoadSchemaFromCartridge = true;
		    }
		    catch (ClassNotFoundException cnfe) {
			_classNameNotFoundInCartridge.put(className,"");
		    }
		}
		// A class still missing after the factory attempt gives CIM_ERR_NOT_FOUND.
		if(ccentry == null)
		{throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND,className);}
	    }
	    ArrayList en = null;
	    // Both branches walk the subclass tree the same way. When deep is set, the list grows with
	    // each entry's subclasses, so all descendants are returned breadth-first.
	    if(className == TOP) {

		en = new  ArrayList(ccentry.getSubClassCollection());
		for(int i=0; i< en.size(); i++) {
		    
		    ccentry = (CimClassRlogEntry)en.get(i);
		    if(deep)  
		    {  
			ArrayList v = new  ArrayList(ccentry.getSubClassCollection());
			for(int j=0; j< v.size(); j++){
			    en.add(v.get(j));  
			}
		    }
		    if(needReturnObjectPath)
		    {
			classList.addElement(new CIMObjectPath(ccentry.getName(),searchnamespace));
		    }
		    else
		    {
			CIMClass cc = (CIMClass)ccentry.getObject();
			classList.addElement(localonly ? cc.localElements() : cc);
		    }
		}
	    }
	    else
	    {		        	     
		en = new  ArrayList(ccentry.getSubClassCollection());
		for(int i=0; i< en.size(); i++){
		    ccentry = (CimClassRlogEntry)en.get(i);
		    if(deep)  
		    {  
			ArrayList v = new  ArrayList(ccentry.getSubClassCollection());
			for(int j=0; j< v.size(); j++){
			    en.add(v.get(j));  
			}
		    }
		    if(needReturnObjectPath)
		    {
			classList.addElement(new CIMObjectPath(ccentry.getName(),searchnamespace));
		    }
		    else
		    {
			CIMClass cc = (CIMClass)ccentry.getObject();
			classList.addElement(localonly ? cc.localElements() : cc);
		    }
		}
	    }
	    
	    return classList;
	} catch(CIMException e) {
	    if (verbose) 
		{e.printStackTrace();}
	    
	    throw e;
	} catch(Exception e) {
		if (verbose) {  
		    e.printStackTrace();
		}
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
    }

    /**
     * Returns instance paths (needop true), without subclass instances unless deep is set.
     */
    public Vector enumerateInstances(CIMObjectPath op, boolean deep) throws CIMException {
	return enumerateInstances(op.getNameSpace(),op.getObjectName(),deep);
    }

    public Vector enumerateInstances(String namespace, String className, boolean deep) throws  CIMException {
	return enumInstances(namespace,className, deep, true, false);
    }

    public Vector enumerateInstances(CIMObjectPath op, boolean deep, boolean localonly) throws CIMException {
	Vector instanceList =  enumerateInstances(op.getNameSpace(),op.getObjectName(), deep, localonly);
	return instanceList;
    }

    
    /**
     * Returns the CIMInstance objects rather than paths.
     */
    public Vector enumerateInstances(String namespace, String className, boolean deep, boolean localonly) throws CIMException {
	return enumInstances(namespace,className, deep, false, localonly);
    }
    
    /**
     * Read-locked wrapper shared by all enumerateInstances forms.
     */
    private Vector enumInstances(String namespace, String className, boolean deep, boolean needop, boolean localonly) throws  CIMException {
	try{
	    concurrentObj.readLock();
	    return this.enumInstancesDo(namespace, className, deep, needop, localonly);
	}finally{concurrentObj.readUnlock();}
    }
    
    /**
     * Collects the class's own instances first, then, with deep, those of each descendant
     * breadth-first. Only null or any-case NameSpace_top maps to TOP here; an empty name is looked
     * up as is. The class must be cached, else CIM_ERR_NOT_FOUND, and the factory is not asked.
     */
    private Vector enumInstancesDo(String namespace, String className, boolean deep, boolean needop, boolean localonly) throws CIMException {


      Vector instanceList = new Vector();

      if (className == null || className.equalsIgnoreCase(TOP))
	      {
		  className = TOP;
	      }

      try {
	  CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(namespace);
	  
	  CimClassRlogEntry ccentry = nsentry.getClass(className);
	  if (ccentry == null) 
	      {
		  throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, className);
	      }

	  getInstanceList(namespace,ccentry,needop, instanceList);
	  
	  if (deep) {
	      ArrayList en = new  ArrayList(ccentry.getSubClassCollection());
	      for (int i = 0; i < en.size(); i++) {
		  ccentry = (CimClassRlogEntry) en.get(i);
		  ArrayList v = new  ArrayList(ccentry.getSubClassCollection());
		  for (int j = 0; j < v.size(); j++) {
		      en.add(v.get(j));
		  }
		  
		  // en.get(i) is the entry just assigned to ccentry.
		  getInstanceList(namespace, (CimClassRlogEntry)en.get(i), needop,instanceList);
	      }
	  }
	  return instanceList;
      } catch(CIMException e) {
	  if (verbose)
	      {e.printStackTrace();}
	  
	  throw e;
      }
      catch(Exception e) {
	  
	  if (verbose) 
	      {e.printStackTrace();}
	  
	  throw new CIMException("CIM_ERR_FAILED","" + e);
      }
    }

    /** 
     * Adds the instances of the class to the list, as object paths when
     * needop is set, otherwise as the instances themselves.
     */
    private void getInstanceList(String namespace,
				 CimClassRlogEntry ccentry, 
				 boolean needop, 
				 Vector list) throws CIMException{

	try {
            Iterator iter = ccentry.getInstanceCollection().iterator();
            while (iter.hasNext()) 
	    {
                CimInstanceRlogEntry cientry = (CimInstanceRlogEntry) iter.next();
		CIMInstance ci = (CIMInstance)cientry.getObject();
		if(needop){
                    // The path carries the class name, the key property values and the namespace;
                    // no host is set.
                    CIMObjectPath op 
			= new CIMObjectPath(ci.getClassName(),ci.getKeyValuePairs());
                    op.setNameSpace(namespace);
			
		    list.addElement(op);
		}else{
		    list.addElement(ci);
		}
	    }
	}catch(Exception e){
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
    }

    /**
     * Returns null for an unknown namespace; callers that dereference the result inside their try
     * report that as CIM_ERR_FAILED. A null name throws NullPointerException here.
     */
    private CimNSRlogEntry getNameSpaceEntryFromMap(String namespace){
	String ns = namespace.replace('\\','/');
	CimNSRlogEntry nsentry = (CimNSRlogEntry) nameSpacesMap.get(ns);
	return nsentry;
    }

    /**
     * Stores under the entry's own name without normalizing; createNameSpaceDo and init pass names
     * that already use '/'.
     */
    private void putNameSpaceEntryToMap(CimNSRlogEntry nsentry) {
	nameSpacesMap.put(nsentry.getName(),nsentry);
    }

    /**
     * Answers a single-class WQL select. The statement is parsed, and the instances of cc's class
     * are enumerated (name lower-cased through StringUtilities, no subclasses). Each instance
     * passing the WHERE expression, or every instance when there is none, is projected through the
     * select list. The statement's bytes use the platform default charset.
     */
    public Vector execQuery(CIMObjectPath op, String stmt, String queryType, CIMClass cc) throws CIMException {
	String namespace = op.getNameSpace();
	
	ByteArrayInputStream in = new ByteArrayInputStream(stmt.getBytes());
	WQLParser parser = new WQLParser(in);

	Vector v;
	SelectExp q;
	SelectList attrs;
	NonJoinExp from;
	QueryExp where;
	Vector result = new Vector();

	try { 
	    // Any other query form fails the cast and is reported as CIM_ERR_FAILED.
	    q = (SelectExp) parser.querySpecification();
	    attrs = q.getSelectList();
	    from = (NonJoinExp) q.getFromClause();
	    where = q.getWhereClause();

	    // not supporting join    
	    v = this.enumerateInstances(namespace, StringUtilities.toEnglishLowerCase(cc.getName()), false, false);
	    for (int i = 0; i < v.size(); i++) {
		if (where == null || where.apply((CIMInstance)v.elementAt(i))) 
		{
		    result.addElement(attrs.apply((CIMInstance)v.elementAt(i)));
		}
            }
	    return result;
	} catch(CIMException e) {
	   
	    throw e;
	} catch(Exception e) {
	    e.printStackTrace();
	    
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
    }

    /**
     * Runs only while nameSpacesMap is null, which holds on the constructor's call. Root and
     * /root/cimv2 each get a NameSpace_top class. /root/cimv2 is put only in the flat map, not in
     * any parent's sub-namespace list, and no /root entry is created.
     */
    private void init() throws IOException {
	if(nameSpacesMap == null) {
	    
	    nameSpacesMap = new HashMap();
		// 1. Create root name space
	    CimNSRlogEntry nsentry = new CimNSRlogEntry(CIMROOT);
	    
	    // 1.1 Create NameSpace_top for root  by default
	    CimClassRlogEntry nameSpaceTopRlogEntry 
		= new CimClassRlogEntry(nsentry, TOP, "");
	    
	    CIMClass nameSpaceTop = new CIMClass(TOP);
	    nameSpaceTopRlogEntry.setObject(nameSpaceTop);
	    nsentry.addClass(nameSpaceTopRlogEntry);
	    
	    // 1.2 initialize name space map
	    putNameSpaceEntryToMap(nsentry);
	    
	    // 2. Create CimBase name space
	    CimNSRlogEntry cimv2nsentry  = new CimNSRlogEntry(CIMBASE);

	    
	    // 2.1 Create NameSpace_top for CIMBASE by default
	    CimClassRlogEntry baseNameSpaceTopRlogEntry 
		= new CimClassRlogEntry(nsentry, TOP,"");
	    CIMClass baseNameSpaceTop = new  CIMClass(TOP);
	    baseNameSpaceTopRlogEntry.setObject(baseNameSpaceTop);
	    
	    cimv2nsentry.addClass(baseNameSpaceTopRlogEntry);
	    
	    // 2.2 add cim base name space to the map
	    putNameSpaceEntryToMap(cimv2nsentry);

	}// end of if
   }
    
    // Gets all classes subClasses and their instances in tree hierachy to
    // attach as an association instances too 
    
    public Vector associatorClassNames(CIMObjectPath op, String assocClass, String resultClass, String role, String resultRole) throws CIMException {
	// Class-level associator names: paths (needop true), including the associated classes.
	return classAssociators(op, assocClass, resultClass, role, resultRole, false, false, null, true, true);
    }
    
    // find classes in from hierachical map base on the assocClass, resultClass, role, resultRole
    public Vector associatorsClass(CIMObjectPath op, String assocClass, String resultClass, String role, String resultRole, boolean includeQualifiers,  boolean includeClassOrigin, String[] propertyList) throws CIMException {
	// Same search as associatorClassNames, but returning filtered CIMClass objects.
	return classAssociators(op, assocClass, resultClass, role, resultRole,includeQualifiers, includeClassOrigin, propertyList,false, true);
    }
    
    /**
     * Class-level references: resultClass is passed as the association-class filter and no
     * associated classes are added. Only association classes, plus the null group separators, come
     * back as filtered CIMClass objects.
     */
    public Vector reference(CIMObjectPath op, String resultClass, String role, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
	return classAssociators(op, resultClass, null,role,null,includeQualifiers, includeClassOrigin, propertyList,false, false);
    }
    
    /**
     * Same search as reference, returning object paths.
     */
    public Vector referenceNames(CIMObjectPath op, String resultClass, String role) throws CIMException {
	return classAssociators(op,resultClass, null,role,null,false,false,null,true, false);
    }

    /**
     * Read-locked wrapper for the class-level association search.
     */
    private Vector classAssociators(CIMObjectPath op, 
				    String assocClass, 
				    String resultClass, 
				    String role, 
				    String resultRole, 
				    boolean includeQualifiers, 
				    boolean includeClassOrigin, 
				    String[] propertyList, 
				    boolean needop, 
				    boolean includeAssociatedClass) throws CIMException {

	try{
	    concurrentObj.readLock();
	    return this.classAssociatorsDo(op,assocClass,resultClass,role,resultRole,includeQualifiers,includeClassOrigin,propertyList,needop,includeAssociatedClass);
	}finally{ concurrentObj.readUnlock();}
    }
    
   /**
    * A role equal to resultRole, ignoring case, can match no association, so an empty result is
    * returned without searching.
    */
   private Vector classAssociatorsDo(CIMObjectPath op, 
				     String assocClass, 
				     String resultClass, 
				     String role, 
				     String resultRole, 
				     boolean includeQualifiers, 
				     boolean includeClassOrigin, 
				     String[] propertyList,
				     boolean needop,
				     boolean includeAssociatedClass) throws CIMException {

       Vector v = new Vector();

       if ((role != null && role.length() != 0) &&
	   (resultRole != null && resultRole.length() != 0) &&
	   role.equalsIgnoreCase(resultRole) )
	   {
	       return v;
	   }

       String ns = op.getNameSpace();
       String cname = op.getObjectName();

       ns = ns.replace('\\','/');
       CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(ns);

       ccAssociators(nsentry,cname, assocClass, resultClass, role, resultRole,
	    includeQualifiers, includeClassOrigin, propertyList, v, needop, includeAssociatedClass);

       return v;

   }

    /**
     * Collects association classes that reference cname, then repeats for each superclass up to
     * NameSpace_top so inherited associations count. assoclist holds assocClass and its
     * subclasses; resultclist holds resultClass, its subclasses and its ancestors below TOP. An
     * empty list applies no filter. dups is per level, so an association seen again through a
     * superclass is added again.
     */
    private void ccAssociators(CimNSRlogEntry nsentry, 
			       String cname, 
			       String assocClass, 
			       String resultClass, 
			       String role, 
			       String resultRole, 
			       boolean includeQualifiers, 
			       boolean includeClassOrigin, 
			       String[] propertyList, 
			       Vector v, 
			       boolean needop, 
			       boolean includeAssociatedClass) throws CIMException {

	ArrayList assoclist = new ArrayList();
	ArrayList resultclist = new ArrayList();
       
	try {
	    
	    CimClassRlogEntry ccentry = nsentry.getClass(cname);
	    
           if(ccentry == null) 
		{throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND,cname);}  
           
           // match any subclasses of others and any subclasses of association class
           if (assocClass != null && assocClass.length() != 0) {
               assoclist = deepEnum(nsentry,assocClass);
	   }
	   if (resultClass != null && resultClass.length() != 0) {
              resultclist = deepEnum(nsentry,resultClass);
	      // Ancestors are appended by walking superclass names: for resultClass C under B under A
	      // under TOP, the list gains B, then A. deepEnum has already made sure C is cached.
	      String sc = nsentry.getClass(resultClass).getSuperClassName();
              while (!(sc.length() == 0 || sc.equals(TOP)))
              {
		  resultclist.add(sc);
                  sc = nsentry.getClass(sc).getSuperClassName();
              }
           }
	   
	   
	   CimAssocClassRlogEntry []list = ccentry.getAssocications();
	   HashMap dups = new HashMap();
	   
           for (int i = 0; list != null && i < list.length; i++) 
           {
	       if (dups.get(list[i].getName()) == null) {
		   boolean match = true;
                   if (assocClass != null && assocClass.length() != 0)  
                   {
			//match an assoc class or a sublcass of an assoc class
                       match = matchClassList(list[i].getName(),assoclist); 
		   }
		   // matchRole returns the names compared with resultclist below; a null or empty answer
		   // skips this association.
		   ArrayList al = null;
		   if (match) 
                       al = list[i].matchRole(cname, role, resultRole);
		   if (al == null || al.isEmpty()) 
                       continue;
		   // Each association class is added once, before its first matching end class, and
		   // recorded in dups. Each matching end class follows it when includeAssociatedClass is
		   // set, and a group that matched is closed with a null element in v.
		   boolean didit = false;
                   boolean addnull = false;
		   for (int k = 0; k < al.size(); k++) 
                   {
		       String rs = (String) al.get(k);
		       if (matchClassList(rs,resultclist)) 
		       {
                           addnull = true;
			   if (!didit) 
                           {
			       didit = true;
			       addToResultList(nsentry, list[i].getName(), 
					       true, true, null,v,false);
			       dups.put (list[i].getName(),"");
			   }
			   if (includeAssociatedClass) 
                           {
			       addToResultList(nsentry, rs, 
					       includeQualifiers, includeClassOrigin, 
					       propertyList,v,needop);
			   }
		       }
		   }
                   if (addnull)
                       v.addElement(null);
	       }
	   }
	   
           String supercc = ccentry.getSuperClassName();

           // The recursion stops at a class with an empty superclass name, which is how TOP
           // entries are created.
           if (supercc == null || supercc.length() == 0) return;
		ccAssociators(nsentry,supercc, assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList, v,needop, includeAssociatedClass);
	   
	   
	} catch(CIMException e) {
	   
        
	    e.printStackTrace();
	    throw e;
	} catch(Exception e) {
	    e.printStackTrace();
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
       
   }

    /**
     * An empty list matches everything. Otherwise, a name matches by case-insensitive equality
     * with any entry, so "disk" matches ["Disk"].
     */
    private boolean matchClassList(String cname, ArrayList list) {
	if (list.isEmpty()) 
        return true;
	for (int j = 0; j < list.size(); j++) 
        {   
	    if (cname.equalsIgnoreCase((String) list.get(j))) 
            return true;
	}
	return false;
    }

    /**
     * Adds either a path in the namespace, or the cached class filtered by propertyList and the
     * qualifier and origin flags. A class missing from the cache gives CIM_ERR_NOT_FOUND.
     */
    private void addToResultList(CimNSRlogEntry nsentry, 
				 String cname, 
				 boolean includeQualifiers,
				 boolean includeClassOrigin,
				 String[] propertyList,
				 Vector v,
				 boolean needop) throws CIMException
    {
	try{
	    if(needop){
		v.addElement(new CIMObjectPath(cname,nsentry.getName()));
	    }else{
		CimClassRlogEntry ccentry = nsentry.getClass(cname);
		
		if (ccentry == null) 
		    {
			throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);
		    }
		CIMClass cc = (CIMClass)ccentry.getObject();
		v.addElement(cc.filterProperties(propertyList,includeQualifiers,includeClassOrigin));
	    }
	}catch(CIMException e) {
	    
	    throw e;
	} catch(Exception e) {
	    
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
    }
    
    /**
     * Returns cname followed by all its descendants, breadth-first. A class missing from the cache
     * is first loaded through getClassDo, and subclass names are added only when getClassDo
     * returns a class for them. A missing name gives CIM_ERR_NOT_FOUND.
     */
    private ArrayList deepEnum(CimNSRlogEntry nsentry, String cname) throws CIMException {
	CimClassRlogEntry ccentry = nsentry.getClass(cname);
	if(ccentry == null) {
               CIMClass c = getClassDo(nsentry.getName(), cname);
               if (c == null)
               {
                  throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);
               }
	}
	ArrayList list = new ArrayList();
	list.add(cname);
	for (int i = 0; i < list.size(); i++) {
	    ccentry = nsentry.getClass((String)list.get(i));
	    if (ccentry != null) {
		ArrayList en = new ArrayList(ccentry.getSubClassKeys());
		for (int j = 0; j < en.size(); j++) {
		    String subclassName = (String)en.get(j);
		     CIMClass c = getClassDo(nsentry.getName(), subclassName);
		     if(c != null){

		       list.add(subclassName);
		     }
		  
		   }
	    } else {
		throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);
           }
	}
	return list;
    }

    /**
     * Same key derivation as getInstance, but from the cached class, without the lock or the
     * factory.
     */
    private String getInstanceName(CimNSRlogEntry nsentry, CIMObjectPath op) throws CIMException {
	CimClassRlogEntry ccentry = nsentry.getClass(op.getObjectName());
	CIMClass cc = (CIMClass)ccentry.getObject();
	CIMInstance nci = cc.newInstance();
        nci.updatePropertyValues(op.getKeys());
	return InstanceNameUtils.getInstanceNameKey(nci);
    }

    /**
     * Instance-level associator names: object paths of the instances at the other ends.
     */
    public Vector associatorNames(CIMObjectPath op, 
				  CIMObjectPath objectName, 
				  String resultClass, 
				  String role, 
				  String resultRole) throws CIMException {
	return instanceAssociators(op, objectName, resultClass, role, resultRole, false, false, null, true, false);
    }
    
    /**
     * Also passes needop as true; the non-reference branch returns the paths from matchRole in
     * either case, filtered by result class.
     */
    public Vector associators(CIMObjectPath op, 
			      CIMObjectPath objectName, 
			      String resultClass, 
			      String role, 
			      String resultRole, 
			      boolean includeQualifiers,
			      boolean includeClassOrigin,
			      String[] propertyList) throws CIMException {
	return instanceAssociators(op, objectName, resultClass, role, resultRole, includeQualifiers,includeClassOrigin,propertyList, true, false);
    }

    /**
     * Instance-level references: isRef is true and needop false, so each matching association
     * instance is fetched and filtered by propertyList and the flags.
     */
    public Vector reference(CIMObjectPath op, 
			    CIMObjectPath objectName, 
			    String role, 
			    boolean includeQualifiers, 
			    boolean includeClassOrigin,    
			    String[] propertyList) throws CIMException {
	return instanceAssociators(op, objectName, null, role, null, includeQualifiers,includeClassOrigin, propertyList,false,true);
    }

    /**
     * Reference names: the association instances' paths.
     */
    public Vector referenceNames(CIMObjectPath op, 
				 CIMObjectPath objectName, 
				 String role) throws CIMException {
	return instanceAssociators(op, objectName, null, role, null, false, false, null, true, true);
    }

    /**
     * Takes the read lock itself and releases it in finally. The namespace and class come from
     * objectName; assocName only supplies the association class name that getAssociations uses.
     * The class and the instance must be cached. Association instances are deduplicated by name.
     * In reference mode, matchAssociator gives the association's own path; otherwise matchRole
     * gives the far-end paths, kept when their class is in resultclist or resultclist is empty.
     */
    private Vector instanceAssociators(CIMObjectPath assocName, 
				       CIMObjectPath objectName, 
				       String resultClass, 
				       String role, 
				       String resultRole, 
				       boolean includeQualifiers,
				       boolean includeClassOrigin, 
				       String[] propertyList,
				       boolean needop,
				       boolean isRef) throws CIMException {

	Vector v = new Vector();
	
	if ((role != null && role.length() != 0)  && 
	    (resultRole != null && resultRole.length() != 0) &&
	    role.equalsIgnoreCase(resultRole)) {
	    return v;
	}

	String ns 		= objectName.getNameSpace();
	
	String  cname 	= objectName.getObjectName();
	String  asname  = assocName.getObjectName();

	ns = ns.replace('\\', '/');

	    try{
		concurrentObj.readLock();
		CimNSRlogEntry nsentry = getNameSpaceEntryFromMap(ns);
		CimClassRlogEntry ccentry = nsentry.getClass(cname);
		
		if (ccentry == null) {
		    throw new CIMClassException(CIMException.CIM_ERR_NOT_FOUND, cname);
		}
		String iname = getInstanceName(nsentry, objectName);
		CimInstanceRlogEntry cientry = ccentry.getInstance(iname);
		
		if (cientry == null)  
		{
		    throw new CIMInstanceException(CIMException.CIM_ERR_NOT_FOUND, iname);
		}
		
		CimAssocInstanceRlogEntry [] cimap = 
                       cientry.getAssociations(asname);	    
		// match the result class or any of its subclasses
		ArrayList resultclist = (resultClass == null || resultClass.length() == 0) ? new ArrayList() : deepEnum(nsentry, resultClass);
		
		// With no associations, the empty vector is returned and the finally block still unlocks.
		if (cimap == null) 
		    return v;
               HashMap dups = new HashMap();
		for (int i = 0; i < cimap.length; i++) {
                  if (dups.get(cimap[i].getName()) == null)
                  {
               	      dups.put(cimap[i].getName(),"");
			if (isRef) {
				CIMObjectPath asop 
					= cimap[i].matchAssociator(iname, role, resultRole);
				if(asop != null){
					if(needop) {
						v.addElement(asop);
					}else{
					    //need to fetch instance
					    CIMInstance ci = getInstance(asop);
					    v.addElement(ci.filterProperties(propertyList,includeQualifiers, includeClassOrigin));
					}
				}
		     } else {
			ArrayList rv = cimap[i].matchRole(iname, role, resultRole);
                           for (int k = 0; k < rv.size(); k++)
			if (matchClassList(((CIMObjectPath) rv.get(k)).getObjectName(), resultclist))
			v.addElement(rv.get(k));
		     }
        }
	}
    } catch(CIMException e) {
	    if (verbose) 
		{
		    e.printStackTrace();
		}
        
        throw e;
    } catch(Exception e) {
	    if (verbose) 
		{e.printStackTrace();}
        throw new CIMException("CIM_ERR_FAILED","" + e);
    } finally {
        concurrentObj.readUnlock();
    }
        return v;
    }



    //util methods
    static byte[] serialize (Object obj) throws CIMException {
	// Uses Java serialization into a byte array; a non-serializable object or any stream failure
	// becomes CIM_ERR_FAILED.
	try{
	    ByteArrayOutputStream bas = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(bas);
	    oos.writeObject(obj);
	    oos.flush();
	    byte[] bytes  = bas.toByteArray();
	    oos.close();
	    bas.close();
	    return bytes;
	}catch(Exception e){
	    throw new CIMException("CIM_ERR_FAILED","" + e);
	}
    }
    
    // trigger activate stubs required by RepositoryIF but not used
    
    public void additionTriggerActivate(String namespace, String className)
    {
    }
    
    public void deletionTriggerActivate(String namespace, String className)
    {
    }
    
    public void modificationTriggerActivate(String namespace, String className)
    {
    }

    // trigger deactivate stubs required by RepositoryIF but not used
    public void additionTriggerDeActivate(String namespace, String className)
    {
    }
    
    public void deletionTriggerDeActivate(String namespace, String className)
    {
    }
    
    public void modificationTriggerDeActivate(String namespace, String className)
    {
    }
    
    //begin temp cache
    
    
    public synchronized void discardTempCache()
    {
        // Replacing all three maps drops every cached instance, enumeration list and association
        // result at once, under this object's monitor.
        _instanceCache = new OrderedHashtable();
        
        _associationInstanceCache = new Hashtable();
        _referenceInstanceCache = new Hashtable();
	
    }
    
    /**
     * Acts only when the key is cached. Removes the record and every key containing the key's
     * text, then prunes the association caches for the class. When the object is being deleted
     * rather than refreshed, it also drops the object's path from the class's enumeration list;
     * objectNeedsRefresh false means deletion.
     */
    public synchronized void discardInstanceFromTempCache(String key, boolean objectNeedsRefresh)
    {
        if (key != null && _instanceCache.get(key) != null)
        {
            DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_instanceCache.remove(key);
            
            //now clean out any keys hashed that are for this instance also
            Enumeration en = _instanceCache.keys();
            Vector toRemove = new Vector();
            while (en.hasMoreElements()) {
                String test = (String)en.nextElement();
                // Substring containment, so discarding "A.id=1" also removes "A.id=10".
                if (test.indexOf(key) >= 0) {
                    toRemove.addElement(test);
                }
            }
            
            for (int i = 0; i < toRemove.size(); i++) {
                _instanceCache.remove(toRemove.elementAt(i));
            }
            
            // discardClass is true, so any association or reference key mentioning the class name
            // is dropped. On deletion, dependent entries are also scrubbed by
            // cleanKeyFromAssociationCollections.
            maintainAssociatorInstanceTempCache(key, record.isAssociation(), true, !objectNeedsRefresh);
           
            //if the preceeding keys are enumerations now, we need to remove the potentially non-existant key
            String className = key;
            // The class name is the text before the first '.', or the whole key when it has none;
            // the enumeration record is stored under that bare name.
            int index = key.indexOf('.');
            if (index != -1) {
                className = new String(key.substring(0, index));
            }
            
            DataEngineCacheInstanceRecord enurecord = (DataEngineCacheInstanceRecord)_instanceCache.get(className);
            if (enurecord != null && !objectNeedsRefresh) {
                Vector newInstances = new Vector();
                Object obj = enurecord.getObject();
                if (obj instanceof CIMObjectPath[]) {
                    CIMObjectPath[] instances = (CIMObjectPath[])obj;
                    
                    //key now gets the strip, for matching correctly with the deviceKey form
                    String strippedKey = key.replaceAll("\"", "");
                    for (int i = 0; i < instances.length; i++) {
                        CIMObjectPath instance = instances[i];
                        String devKey = instance.getDeviceKey().replaceAll("\"", "");
                        //if the key contains this deviceKey, don't keep it
                        if (strippedKey.indexOf(devKey) < 0) {
                            newInstances.addElement(instance);
                        }
                    }

                    CIMObjectPath[] newInstanceArray = new CIMObjectPath[newInstances.size()];
                    newInstances.copyInto(newInstanceArray);
                    // Replaces the list record with the filtered array, marked as enumeration
                    // keys.
                    setEnumInstanceNamesInTempCache(className, newInstanceArray);
                }
            }
        }
    }
    
    /**
     * Removes every instance-cache entry whose class part (before the first '.') equals classname
     * exactly and case-sensitively, including the enumeration record under the bare name. With
     * withAssoc, each removed key also prunes the association caches as a deletion. Then
     * associator and reference keys whose second ':' field, the association class, equals
     * classname are dropped.
     */
    public synchronized void discardClassFromTempCache(String classname, boolean withAssoc)
    {
       
        if ( classname != null)
        {
            Enumeration keys = _instanceCache.keys();
            Vector toRemove = new Vector();
            while ( keys.hasMoreElements() )
            {
                String key = (String)keys.nextElement();
                String keyClassName = null;
               
                if (key.indexOf(".") == -1)
                {
                    keyClassName = key;
                }
                else
                {
                    keyClassName = new String(key.substring(0, key.indexOf(".")));
                }
                if ( keyClassName.equals(classname) )
                {
                    toRemove.add(key);
                }
            }
        
            for (int i = 0; i < toRemove.size(); ++i)
            {
                _instanceCache.remove(toRemove.elementAt(i));
                if (withAssoc) {
                    this.maintainAssociatorInstanceTempCache((String)toRemove.elementAt(i), false, true, true);
                }
            }
            keys = _associationInstanceCache.keys();
            toRemove = new Vector();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                // For "intassociators:Link:...", comps[1] is "Link", the association class placed
                // there by generateAssociatorObjectPathStr.
                String[] comps = key.split(":");
                if (comps.length > 1) {
                    if (comps[0].equals("intassociators") && comps[1].equals(classname)) {
                        toRemove.add(key);
                    }
                }
            }
            
            for (int i = 0; i < toRemove.size(); i++) {
                _associationInstanceCache.remove(toRemove.elementAt(i));
            }
            
            keys = _referenceInstanceCache.keys();
            toRemove = new Vector();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                String[] comps = key.split(":");
                if (comps.length > 1) {
                    if (comps[0].equals("intreferences") && comps[1].equals(classname)) {
                        toRemove.add(key);
                    }
                }
            }
            
            for (int i = 0; i < toRemove.size(); i++) {
                _referenceInstanceCache.remove(toRemove.elementAt(i));
            }
        }
    }
    
    public CIMInstance getInstanceFromTempCache(String key)
    {
        return this.getInstanceFromTempCache(key, false);
    }
    
    /**
     * Returns null when the key is absent, when the record is dirty and includeDirty is false,
     * when the record is an enumeration list, or when its object is null or not a CIMInstance (the
     * ClassCastException is caught).
     */
    public CIMInstance getInstanceFromTempCache(String key, boolean includeDirty)
    {
        if (_debug) {
            System.out.println("getInstanceFromTempCache() key is " + key);
        }
        DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_instanceCache.get(key);
        if (record == null)
        {
            return null;
        }
        if (record.isDirty() && !includeDirty) {
            return null;
        }
        if (record.isEnumerationKeys()) {
            return null;
        }
        Object value = record.getObject();
        try 
        {
            if (value == null)
            {
                return null;
            }
            
            return (CIMInstance)value;                
        }
        catch(Exception e)
        {
            return null;
        }
        
    }
    
    /**
     * Excludes dirty records by default.
     */
    public boolean isInTempCache(String key)
    {
        return this.isInTempCache(key, false);
    }
    
    
    /**
     * Any record counts, enumeration lists included; dirty records count only when includeDirty is
     * set.
     */
    public boolean isInTempCache(String key, boolean includeDirty)
    {
        DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_instanceCache.get(key);
        if (record == null)
        {
            return false;
        }
        if (record.isDirty() && !includeDirty) {
            return false;
        }
        return true;                
        
    }
    
    /**
     * Reads the enumeration record stored under the bare class name, whose object is either a
     * CIMObjectPath[] or a Vector of paths. Returns keys of the form object name, '.', device key;
     * no record gives an empty vector.
     */
    public Vector getChildKeysFromCache(String parentClassName) {
        Vector answer = new Vector();
        
        
        DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_instanceCache.get(parentClassName);
        
        if (record == null)
        {
            
            return answer;
        }
        //holds the instance names of the class
        Object kiddiesObj = record.getObject();
        Vector kiddies = (kiddiesObj instanceof CIMObjectPath[])
            ? new Vector(Arrays.asList((CIMObjectPath[])kiddiesObj))
            : (Vector)kiddiesObj;
        for (int i = 0; i < kiddies.size(); i++) {
            CIMObjectPath path = (CIMObjectPath)kiddies.elementAt(i);
            String key = path.getObjectName() + "." + path.getDeviceKey();
            answer.addElement(key);
        }
        return answer;
    }
    
    /**
     * Prunes the associator cache, then the reference cache, for one object path. With
     * discardClass, every key containing the class name is dropped. Otherwise, when an association
     * is deleted, records whose association class is this class lose the first matching instance.
     * For other objects, dependent/antecedent lists lose the first instance whose key values all
     * occur in the path, and Parent/Child keys containing the path are dropped.
     */
    private void maintainAssociatorInstanceTempCache(String objectPathStr, boolean isAssociation, boolean discardClass, boolean objectIsBeingDeleted)
    {
        String className = null;        
        if (objectPathStr.indexOf(".") > -1) {
            className = new String(objectPathStr.substring(0, objectPathStr.indexOf(".")));
        }
        else {
            className = new String(objectPathStr);
        }
        //association instance caching nuking
        Enumeration keys = _associationInstanceCache.keys();
        // Keys are copied first so entries can be removed from the Hashtable while the copy is
        // walked.
        Vector keyStrings = new Vector();
        while (keys.hasMoreElements()) {
            keyStrings.add(keys.nextElement());
        }
        
        for (int i = 0; i < keyStrings.size(); i++) {
            String key = (String)keyStrings.elementAt(i);
            if (discardClass) {
                // A substring test, so a class named "Disk" also drops keys mentioning
                // "DiskDrive".
                if (key.indexOf(className) > -1) {
                    _associationInstanceCache.remove(key);
                    if (objectIsBeingDeleted) {
                        this.cleanKeyFromAssociationCollections(key);
                    }
                }
            }
            else {
                DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_associationInstanceCache.get(key);
                if (isAssociation) {
                    if (record != null) {
                        if (objectIsBeingDeleted) {
                            // Only records for this association class are touched, and only during
                            // deletion; for an association that is not being deleted, nothing in
                            // this cache changes.
                            if (record.getAssocClass().equals(className)) {
                    Object test = record.getObject();
                    if (test instanceof Vector) {
                        Vector instances = (Vector)test;
                        for (int j = 0; j < instances.size(); j++) {
                           MofInstance mofInstance = (MofInstance)instances.elementAt(j);
                           DataEntryKey mofInstanceKey = mofInstance.getKey();
                           String miClass = mofInstanceKey.getClassName();
                           String miDevKey = mofInstanceKey.getDeviceKey();
                           String strippedObjPath = objectPathStr.replaceAll("\"", "");
                           // Matches when the cached instance's "class.devicekey" occurs in the
                           // path with quotes removed. The break means only the first match is
                           // removed, and the list is changed in place.
                           if (strippedObjPath.indexOf(miClass + "." + miDevKey) > -1) {
                              instances.remove(j);
                              break;
                           }
                        }
                    }
                            }
                        }
                    }
                }
                else {
                    // The literal "dependent:" or "antecedent:" followed by the class name must
                    // appear in the key.
                    if (key.indexOf("dependent:" + className) > -1 || key.indexOf("antecedent:" + className) > -1) {
                        Object test = record.getObject();
                        if (test instanceof Vector) {
                            Vector instances = (Vector)test;
                            for (int j = 0; j < instances.size(); j++) {
                               MofInstance mofInstance = (MofInstance)instances.elementAt(j);
                               DataEntryKey mofInstanceKey = mofInstance.getKey();
                               CIMObjectPath miPath = mofInstanceKey.getCIMObjectPath();
                               //check whether every key property of the instance path occurs in the object path
                               
                               Vector miPathKeys = miPath.getKeys();
                                String strippedObjPath = objectPathStr.replaceAll("\"", "");
                                boolean matches = true;
                               for (int k = 0; matches && k < miPathKeys.size(); k++) {
                                   CIMProperty miPathProp = (CIMProperty)miPathKeys.elementAt(k);
                                   CIMValue miPathPropVal = miPathProp.getValue();
                                   Object maybeObjectPath = miPathPropVal.getValue();
                                   String miPathPropStr = null;
                                   
                                   if (maybeObjectPath instanceof CIMObjectPath) {
                                       // Reference-valued keys are rendered through
                                       // generateObjectPathStr without quotes, others as
                                       // name=value. A key Name with value x gives "Name=x", which
                                       // is found in a path like "A.Name=x". Every key property
                                       // must occur, and the loop stops at the first miss.
                                       miPathPropStr = CimomObjectManager.generateObjectPathStr((CIMObjectPath)maybeObjectPath).replaceAll("\"","");
                                   }
                                   else {
                                       miPathPropStr = miPathProp.getName() + "=" + miPathPropVal.getValue();
                                   }
                                       
                                    if (strippedObjPath.indexOf(miPathPropStr) < 0) {
                                        matches = false;
                                    }
                               }
                               if (matches) {
                                  instances.remove(j);
                                  break;
                               }
                            }
                        }
                    }
                    else if (key.indexOf("Parent:") > -1 && key.indexOf("Child:") > -1) {
                        // The whole path must occur in the key. On deletion, the removed key's
                        // class and device key are also scrubbed from other associator lists.
                        if (key.indexOf(objectPathStr) > -1) {
                            _associationInstanceCache.remove(key);
                            
                            if (objectIsBeingDeleted) {
                                this.cleanKeyFromAssociationCollections(key);
                            }
                        }
                    }
                }
            }
        }
        
        //reference instance caching nuking
        keys = _referenceInstanceCache.keys();
        keyStrings = new Vector();
        while (keys.hasMoreElements()) {
            keyStrings.add(keys.nextElement());
        }
        
        // The same three modes apply to references, except that non-reference key values are
        // compared through CIMProperty.toString() with quotes removed instead of as name=value.
        for (int i = 0; i < keyStrings.size(); i++) {
            String key = (String)keyStrings.elementAt(i);
            if (discardClass) {
                if (key.indexOf(className) > -1) {
                    _referenceInstanceCache.remove(key);
                    if (objectIsBeingDeleted) {
                        this.cleanKeyFromAssociationCollections(key);
                    }
                }
            }
            else if (isAssociation) {
                DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_referenceInstanceCache.get(key);
                if (record != null) {
                    if (objectIsBeingDeleted) {
                        if (record.getAssocClass().equals(className)) {
                            Object test = record.getObject();
                            if (test instanceof Vector) {
                                Vector instances = (Vector)test;
                                for (int j = 0; j < instances.size(); j++) {
                                   MofInstance mofInstance = 
                                      (MofInstance)instances.elementAt(j);
                                   DataEntryKey mofInstanceKey = 
                                      mofInstance.getKey();
                                   CIMObjectPath miPath = mofInstanceKey.getCIMObjectPath();
                                   //check whether every key property of the instance path occurs in the object path
                                   
                                   Vector miPathKeys = miPath.getKeys();
                                   
                                   String strippedObjPath = objectPathStr.replaceAll("\"", "");
                                   boolean matches = true;
                                   for (int k = 0; matches && k < miPathKeys.size(); k++) {
                                       CIMProperty miPathProp = (CIMProperty)miPathKeys.elementAt(k);
                                       Object maybeObjectPath = miPathProp.getValue().getValue();
                                       String miPathPropStr = null;
                                       if (maybeObjectPath instanceof CIMObjectPath) {
                                           miPathPropStr = CimomObjectManager.generateObjectPathStr((CIMObjectPath)maybeObjectPath).replaceAll("\"", "");
                                       }
                                       else {
                                           miPathPropStr = miPathProp.toString().replaceAll("\"", "");
                                       }
                                       if (strippedObjPath.indexOf(miPathPropStr) < 0) {
                                           matches = false;
                                    }
                                 }
                                   
                                   if (matches) {
                                       instances.remove(j);
                                       break;
                                   }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Outside class discard and association handling, a reference key is dropped when
                // it contains the full path (or, for the one class name compared here, regardless
                // of the path) and the record involves the class.
                if (key.indexOf(objectPathStr) > -1 ||
                    className.equals(
                    "BCM_CoreTelephony_UserSpdDial")) {
                    DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_referenceInstanceCache.get(key);
                    if (record != null) {
                        if (record.hasClassInvolved(className)) {
                            _referenceInstanceCache.remove(key);
                            if (objectIsBeingDeleted) {
                                this.cleanKeyFromAssociationCollections(key);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Gate for cleanKeyFromAssociationCollections; nothing in this class changes it from true.
     */
    private boolean correctlyCleanCache = true;
    /**
     * clean out the key from the association collections
     */     
    private void cleanKeyFromAssociationCollections(String key) {
        if (!correctlyCleanCache) {
            return;
        }
        String inClass = null;
        String inDevKey = null;
        // Reads the class and device key from the text around "Key=". The class runs from after
        // the preceding ':' to the character before "Key=", and the device key is the rest without
        // surrounding quotes. A key ending in :Disk.Key="7" gives "Disk" and "7". A key without
        // "Key=" leaves both null, and the method returns.
        int pos = key.indexOf("Key=");
        if (pos >= 0) {
            int startOfClass = key.lastIndexOf(':', pos) + 1;
            inClass = key.substring(startOfClass, pos - 1);
            inDevKey = key.substring(pos + 4);
            if (inDevKey.startsWith("\"")) {
                inDevKey = inDevKey.substring(1);
            }
            if (inDevKey.endsWith("\"")) {
                inDevKey = inDevKey.substring(0, inDevKey.length() - 1);
            }
        }
        
        if (inClass == null || inDevKey == null) {
            return;
        }
        
        Vector keysToRemove = new Vector();
        Enumeration enu = _associationInstanceCache.keys(); 
        
        while (enu.hasMoreElements()) {
            String elementKey = (String)enu.nextElement();
            // Associator keys containing both the class and the device key are dropped whole.
            // Other records involving the class keep their list but lose the instances that refer
            // to that device key.
            if (elementKey.indexOf(inClass) >= 0 && elementKey.indexOf(inDevKey) >= 0) {
                //we don't need to go inside it
                keysToRemove.addElement(elementKey);
                continue;
            }
            DataEngineCacheInstanceRecord decir = (DataEngineCacheInstanceRecord)_associationInstanceCache.get(elementKey);
            if (decir.hasClassInvolved(inClass)) {
                Object obj = decir.getObject();
                if (obj instanceof Vector) {
                    Vector vec = (Vector)obj;
                    // Walks the list backwards so removing index i does not shift entries not yet
                    // visited.
                    for (int i = vec.size() - 1; i >= 0; i--) {
                        MofInstance mi = (MofInstance)vec.elementAt(i);
                        DataEntryKey dek = mi.getKey();
                        String devname = dek.getDeviceKey();
                        // A device key of the form Key=value is compared by its value. Otherwise,
                        // each key property value is read as an object path and its device key
                        // compared the same way; the first hit removes the instance.
                        if (devname.startsWith("Key=")) {
                            devname = devname.substring(4);
                            if (inDevKey.equals(devname)) {
                                vec.remove(i);
                            }
                        }
                        else {                            
                            //mi isn't just the one associator, go deeper
                            //check the instance names referenced by its key properties
                            CIMObjectPath path = dek.getCIMObjectPath();
                            Vector properties = path.getKeys();
                            for (int j = 0; j < properties.size(); j++) {
                                CIMProperty property = (CIMProperty)properties.elementAt(j);
                                CIMValue val = property.getValue();
                                CIMObjectPath propPath = (CIMObjectPath)val.getValue();
                                devname = propPath.getDeviceKey();
                                if (devname.startsWith("Key=")) {
                                    devname = devname.substring(4);
                                    if (inDevKey.equals(devname)) {
                                        vec.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                      }
                }
            }
        }
        
        // Removal waits until the enumeration over the Hashtable's keys is finished.
        for (int i = 0; i < keysToRemove.size(); i++) {
            String keyToRemove = (String)keysToRemove.elementAt(i);
            _associationInstanceCache.remove(keyToRemove);
        }
        return;
    }
    
    /**
     * Plain set, treated as an update rather than a create.
     */
    public void setInstanceInTempCache(String key, CIMInstance in)
    {
        this.setInstanceInTempCache(key, in, false);
    }
    
    /**
     * A null key or instance is ignored. A new key stores a record and, when the class's
     * enumeration list is an array, appends the instance's path unless a path rendering to the
     * same string is already there. The association caches are then pruned: a create discards
     * everything mentioning the class, while an update prunes only the finer-grained entries,
     * without the deletion scrub.
     */
    public void setInstanceInTempCache(String key, CIMInstance in, boolean isCreate)
    {
        if (_debug)
        {
            System.out.println("setInstanceInTempCache() key is " + key);
        }
        if ( key != null && in != null )
        {
            
            DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_instanceCache.get(key);
            if (record == null) {
                record = new DataEngineCacheInstanceRecord (key, in);
                _instanceCache.put(key,record);
                // pos > 0 requires a class name before the '.'; the list lives under that bare
                // name.
                int pos = key.indexOf('.');
                if (pos > 0) {
                    //modify and add 
                    
                    String className = key.substring(0, pos);
                    DataEngineCacheInstanceRecord listRecord = 
                    (DataEngineCacheInstanceRecord)_instanceCache.get(className);
                    
                    if (listRecord != null) {
                        Object test = listRecord.getObject();
                        if (test instanceof CIMObjectPath[]) {
                            CIMObjectPath[] cimops = (CIMObjectPath[])test;
                            Vector tempVec = new Vector();
                            boolean foundElement = false;
                            for (int j = 0; j < cimops.length; j++) {
                                CIMObjectPath indexPath = cimops[j];
                                String indexPathStr = CimomObjectManager.generateObjectPathStr(indexPath);
                                // Exact string comparison with the key, so a key whose bindings
                                // are in another order does not count as present.
                                if (indexPathStr.equals(key)) {
                                    foundElement = true;
                                }
                                tempVec.addElement(indexPath);
                            }
                            
                            if (!foundElement) {
                                // The new path goes at the end, keeping the existing order.
                                tempVec.addElement(in.getObjectPath());
                            }
                            
                            cimops = new CIMObjectPath[tempVec.size()];
                            tempVec.copyInto(cimops);
                            _instanceCache.put(className, new 
                            DataEngineCacheInstanceRecord(className, cimops, true));
                        }
                    }
                }
            }
            else {
                record = new DataEngineCacheInstanceRecord(key, in);
            }
            
            record.setisKeys(false);
            if (isCreate) {
                this.maintainAssociatorInstanceTempCache(key, in.isAssociation(), true, false);
            }
            else {
                this.maintainAssociatorInstanceTempCache(key, in.isAssociation(), false, false);
            }
            
        }
    }
    
    public CIMInstance[] enumerateInstanceFromTempCache(String className, 
                                                        String[] propertyList,
                                                        CIMInstanceProvider ip, 
                                                        CIMClass cc)
    {
        // Dirty records are included by default.
        return this.enumerateInstanceFromTempCache(className, propertyList, ip, cc, true);
    }
    
    /**
     * Walks the class's enumeration list and finds a cached record for each path with
     * getMatchingCacheRecord. When none exists and the provider is a CimomObjectManager, the
     * instance is fetched and cached. Paths still without a record are removed from the list;
     * found records add their instance unless dirty and excluded. Returns null rather than an
     * empty array, and null when no list is cached.
     */
    public CIMInstance[] enumerateInstanceFromTempCache(String className, 
                                                        String[] propertyList,
                                                        CIMInstanceProvider ip, 
                                                        CIMClass cc, boolean includeDirty)
    {
        if ( className == null )
        {
            return null;
        }
        

        CIMObjectPath[] instances = this.enumInstanceNamesFromTempCache(className);                                    
        if (instances != null) {
            Vector result = new Vector();
            for (int i = 0; i < instances.length; i++) {
                CIMObjectPath cimop = instances[i];
                String key = CimomObjectManager.generateObjectPathStr(cimop);
                DataEngineCacheInstanceRecord record = getMatchingCacheRecord(key);
                if (record == null) {

                    try {
                            //to handle enumerationKeys, obtainInstance when not in temp cache
                        CIMInstance ci = null;
                        if (ip instanceof CimomObjectManager) {
                            // The fetched instance is stored as an update, and its record is then
                            // read back by exact key. A CIMException leaves record null, so the
                            // path is dropped below.
                            ci = ((CimomObjectManager)ip).getInstance("whatever", new CIMNameSpace(cimop.getHost(), cimop.getNameSpace()), cimop, new Boolean(false), new Boolean(true), new Boolean(true), propertyList, null);
                            this.setInstanceInTempCache(key, ci, false);
                            record = (DataEngineCacheInstanceRecord)_instanceCache.get(key);
                        }
                    }
                    catch (CIMException ce) {
                    }
                }
                    
                if (record == null) {
                    // The list record is read again because setInstanceInTempCache or an earlier
                    // pass may have replaced it; the loop keeps using the original array.
                    DataEngineCacheInstanceRecord listRecord = 
                       (DataEngineCacheInstanceRecord)_instanceCache.get(className);
                            Object test = listRecord.getObject();
                    if (test instanceof CIMObjectPath[]) {
                        CIMObjectPath[] cimops = (CIMObjectPath[])test;
                        Vector tempVec = new Vector();
                        for (int j = 0; j < cimops.length; j++) {
                            CIMObjectPath indexPath = cimops[j];
                            String indexPathStr = CimomObjectManager.generateObjectPathStr(indexPath);
                            if (!indexPathStr.equals(key)) {
                                tempVec.addElement(indexPath);
                            }
                        }
                        
                        cimops = new CIMObjectPath[tempVec.size()];
                        tempVec.copyInto(cimops);
                         _instanceCache.put(className, new                     
                          DataEngineCacheInstanceRecord(className, cimops,true));
                    }
                }
                else if (!record.isDirty() || includeDirty) {
                    
                    if (!record.isEnumerationKeys()) {
                        CIMInstance cim = (CIMInstance)record.getObject();
                        result.add(cim);
                    }
                }
            }
            
            if (result.size() == 0) {
                return null;
            }
            CIMInstance[] cims = new CIMInstance[result.size()];
            result.copyInto(cims);
            return cims;
        
        }
        else {
            return null;
        }
    }
    
    /**
     * A key without '.' is looked up directly. Otherwise, cached keys of the same class are
     * compared by their comma-separated binding parts as multisets, ignoring order: "A.x=1,y=2"
     * matches a cached "A.y=2,x=1" but not "A.x=1,x=1". The first match in the order keys() yields
     * is returned.
     */
    private DataEngineCacheInstanceRecord getMatchingCacheRecord(String key) {
        int pos = key.indexOf('.');
        if (pos < 0) {
            return (DataEngineCacheInstanceRecord)_instanceCache.get(key);
        }
        
        String className = key.substring(0, pos);
        String keyComps = key.substring(pos + 1);
        String[] keyCompArr = keyComps.split(",");
        Enumeration en = _instanceCache.keys();
        while (en.hasMoreElements()) {
            String testKey = (String)en.nextElement();
            if (testKey.startsWith(className + ".")) {
                String testKeyComps = testKey.substring(testKey.indexOf('.') + 1);
                String[] testCompArr = testKeyComps.split(",");
                
                if (testCompArr.length == keyCompArr.length) {
                    
                    // result[j] records which key part claimed test part j, or -1 while unclaimed,
                    // so one test part cannot satisfy two equal key parts.
                    int[] result = new int[testCompArr.length];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = -1;
                    }
                    
                    boolean gotMatch = true;
                    for (int i = 0; i < keyCompArr.length; i++) {
                        String keyComp = keyCompArr[i];
                        boolean gotCompMatch = false;
                        for (int j = 0; j < testCompArr.length; j++) {
                            String testComp = testCompArr[j];
                            if (keyComp.equals(testComp) && result[j] < 0)
                            {
                                result[j] = i;
                                gotCompMatch = true;
                                break;
                            }
                        }
                        if (!gotCompMatch) {
                            gotMatch = false;
                        }
                    }
                    if (gotMatch) {
                        return (DataEngineCacheInstanceRecord)_instanceCache.get(testKey);                        
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the path array only for an enumeration-key record; instance records and absent names
     * give null.
     */
    public CIMObjectPath[] enumInstanceNamesFromTempCache(String classname) 
    {
        DataEngineCacheInstanceRecord record = 
           (DataEngineCacheInstanceRecord)_instanceCache.get(classname);
        if  (record != null)
        {
            if (record.isEnumerationKeys()) {
                Object value = record.getObject();
                try 
                {
                    if (value == null)
                    {
                        return null;
                    }
                    else
                    {
                        return (CIMObjectPath[])value;                
                    }
                }
                catch(Exception e)
                {
                    return null;
                }
            }
        }
        return null;
    }    
        
    /**
     * Replaces whatever record the class name held with one explicitly marked as an enumeration
     * list.
     */
    public void setEnumInstanceNamesInTempCache(String className, 
                                                CIMObjectPath[] keys)
    {
        if(className != null)
        {
            DataEngineCacheInstanceRecord record = new DataEngineCacheInstanceRecord(className, keys, true);
            record.setisKeys(true);
            _instanceCache.put(className,record);
        }
    }
    
    /**
     * Merges with an existing path array in order, existing paths first, and drops duplicates by
     * CIMObjectPath equality through the LinkedHashSet: [p1, p2] plus [p2, p3] gives [p1, p2, p3].
     * When there is no record, or the record is not an array, it is replaced by the new keys.
     */
    public void addEnumInstanceNamesInTempCache(String className, 
                                                CIMObjectPath[] keys) 
    {
        if(className != null)
        {   
            
            DataEngineCacheInstanceRecord cacheRecord = 
               (DataEngineCacheInstanceRecord)_instanceCache.get(className);

            if (cacheRecord == null) {
                this.setEnumInstanceNamesInTempCache(className, keys);
            }
            else {
                Object temp = cacheRecord.getObject();
                if (temp instanceof CIMObjectPath[]) {
                    CIMObjectPath[] existingKeys = 
                       (CIMObjectPath[])cacheRecord.getObject();
                    LinkedHashSet paths = new LinkedHashSet(existingKeys.length + keys.length);
                    for (int i = 0; i < existingKeys.length; i++) {                        
                        paths.add(existingKeys[i]);
                    }
                    for (int j = 0; j <keys.length; j++) {
                        paths.add(keys[j]);
                    }
                    
                    CIMObjectPath[] newKeys = (CIMObjectPath[])paths.toArray(
                                 new CIMObjectPath[paths.size()]);
                    this.setEnumInstanceNamesInTempCache(className, newKeys);
                }
                else {
                    this.setEnumInstanceNamesInTempCache(className, keys);
                }
            }
        }
    }

    /**
     * Unknown keys are reported as not dirty.
     */
    public boolean isDirty(String pathStr) {
        DataEngineCacheInstanceRecord record = 
           (DataEngineCacheInstanceRecord)_instanceCache.get(pathStr);
        if (record == null) {
            return false;
        }
        else {
            return record.isDirty();
        }
    }
    
    //associator caching
    private String generateAssociatorObjectPathStr (String objectStr, 
                                          String assocClass, 
                                          String resultClass, 
                                          String roleClass, 
                                          String role, 
                                          String resultRole) 
    {
        // Key layout: intassociators, then assocClass, resultRole, resultClass, roleClass, role
        // and the object path, joined by ':'. resultRole comes before resultClass, and null parts
        // appear as "null". discardClassFromTempCache relies on field 1 being assocClass.
        // ("A.k=1", "L", "R", "C", "r", "rr") gives "intassociators:L:rr:R:C:r:A.k=1".
        return new String("intassociators:" + 
                                   assocClass + ":" + 
                                   resultRole + ":" + 
                                   resultClass + ":" + 
                                   roleClass + ":" + 
                                   role + ":" + 
                                   objectStr);
    }
    
    /**
     * Stores an associator result, replacing any earlier one under the same key; a null path is
     * ignored.
     */
    public void setAssociatorsFromTempCache (String objPathStr, 
                                             String assocClass,
                                             String resultClass,
                                             String roleClass,
                                             String role, 
                                             String resultRole, 
                                             Vector object) 
    {
        if (objPathStr == null) {
            return;
        }
        DataEngineCacheInstanceRecord record = 
           new DataEngineCacheInstanceRecord(objPathStr, assocClass, resultClass, roleClass, role, resultRole, object);
        record.setisKeys(false);
        _associationInstanceCache.put(generateAssociatorObjectPathStr(objPathStr, assocClass, resultClass, roleClass, role, resultRole), record);
    }
    
    /**
     * Returns the cached list, or null when absent. With a propertyList, only the first cached
     * instance is checked. Every listed property, with any "Class." prefix removed, must be
     * present; otherwise null is returned so the caller fetches again. An empty cached list is
     * returned as is.
     */
    public Vector getAssociatorsFromTempCache(String objPathStr, 
                                              String assocClass, 
                                              String resultClass, 
                                              String roleClass, 
                                              String role, 
                                              String resultRole, 
                                              String[] propertyList) 
    {
        Vector result = null;
        String assocPathStr = 
           generateAssociatorObjectPathStr(objPathStr, assocClass, resultClass, roleClass, role, resultRole);
        
        DataEngineCacheInstanceRecord record = 
           (DataEngineCacheInstanceRecord)_associationInstanceCache.get(assocPathStr);
        if (record != null) {
            result = (Vector)record.getObject();
            if (result != null && result.size() > 0 && propertyList != null) {
                MofInstance instance = (MofInstance) result.elementAt(0);
                String[] names = new String[propertyList.length];
                for (int i = 0; i < propertyList.length; i++) {
                    if (propertyList[i].indexOf(".") > -1) {
                        names[i] = new String(propertyList[i].substring(propertyList[i].indexOf(".")+ 1));
                    }
                    else {
                        names[i] = propertyList[i];
                    }
                }
                
                boolean foundAllP = true;
                for (int j = 0; foundAllP && j < names.length; j++) {
                    if (instance.getProperty(names[j]) == null) {
                        foundAllP = false;
                    }
                }
                
                if (!foundAllP)
                {
                    result = null;
                }
            }
        }
        
        return result;
    }
    
    //reference caching
    private String generateReferenceObjectPathStr (String objPathStr, 
                                          String assocClass, 
                                          String roleClass, 
                                          String role) 
    {
        // Key layout: intreferences, assocClass, roleClass, role and the object path, joined by
        // ':'; field 1 is the association class.
        return new String("intreferences:" + 
                                   assocClass + ":" + 
                                   roleClass + ":" +
                                   role + ":" +
                                   objPathStr);
    }
    
    /**
     * Same lookup and property check as getAssociatorsFromTempCache, but against the reference
     * cache.
     */
    public Vector getReferencesFromTempCache(String objPathStr, 
                                             String assocClass, 
                                             String roleClass, 
                                             String role, 
                                             String[] propertyList) 
    {
        Vector result = null;
        String refPathStr = 
           generateReferenceObjectPathStr(objPathStr, assocClass, roleClass, role);
        DataEngineCacheInstanceRecord record = 
           (DataEngineCacheInstanceRecord)_referenceInstanceCache.get(refPathStr);
        if (record != null) {
            result = (Vector) record.getObject();
            if (result != null && result.size() > 0 && propertyList != null) {
                MofInstance instance = (MofInstance) result.elementAt(0);
                String[] names = new String[propertyList.length];
                for (int i = 0; i < propertyList.length; i++) {
                    if (propertyList[i].indexOf(".") > -1) {
                        names[i] = new String(propertyList[i].substring(propertyList[i].indexOf(".")+ 1));
                    }
                    else {
                        names[i] = propertyList[i];
                    }
                }
                
                boolean foundAllP = true;
                for (int j = 0; foundAllP && j < names.length; j++) {
                    if (instance.getProperty(names[j]) == null) {
                        foundAllP = false;
                    }
                }
                
                if (!foundAllP)
                {
                    result = null;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Stores a reference result under its generated key; a null path is ignored.
     */
    public void setReferencesFromTempCache(String objPathStr, 
                                           String assocClass, 
                                           String roleClass, 
                                           String role, 
                                           Vector assocInstances) 
    {
        if ( objPathStr != null ) {
            DataEngineCacheInstanceRecord record =
             new DataEngineCacheInstanceRecord(objPathStr, assocClass, roleClass, role, assocInstances);
            record.setisKeys(false);
            String refPathStr = generateReferenceObjectPathStr(objPathStr, assocClass, roleClass, role);
            _referenceInstanceCache.put(refPathStr, record);
        }
    }
    
    
    /**
     * Strips one property, named plainly or as "Class.Prop", from a cached instance by rebuilding
     * its property list. Records whose object is not a CIMInstance, such as enumeration lists, are
     * left unchanged through the caught ClassCastException.
     */
    public synchronized void discardPropertyFromTempCache(String objPathStr, String propertyName) {
        if (objPathStr != null) {
            DataEngineCacheInstanceRecord record = (DataEngineCacheInstanceRecord)_instanceCache.get(objPathStr);
            if (record != null) {
                try {
                    CIMInstance instance = (CIMInstance)record.getObject();
                    String className = instance.getClassName();
                    Vector props = instance.getProperties();
                    Vector temp = new Vector();
                    for (int i = 0; i < props.size(); i++) {
                        CIMProperty property = (CIMProperty)props.elementAt(i);
                        String pName = property.getName();
                        if (!propertyName.equals(pName) && !propertyName.equals(className + "." + pName)) {
                            temp.addElement(property);
                        }
                    }
                    instance.setProperties(temp);
                }
                    catch (ClassCastException cce) {
                }
            }
        }
    }
    
    //end temp cache
    
}
