package com.ixrolio.optivity.configurator.typegenerator;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class checks various scenarios for a type
 */
public class SymanticChecker {

    TypeNode _typeNode = null;
    boolean _failOnWarning = false;
    boolean _failOnError = true;
    boolean _interfileChecking = false;
    String _filename = "";




    /**
     * Checks report on standard error and return false only when the matching fail flag is set. By
     * default warnings pass and errors fail.
     */
    public SymanticChecker(TypeNode node, String filename,boolean failOnWarning,boolean failOnError, boolean interfileChecking){
        _typeNode = node;
        _filename = filename;
        _failOnWarning = failOnWarning;
        _failOnError = failOnError;
        _interfileChecking = interfileChecking;
    }

    /**
     * outputs a warning to standard err
     * @param msg the message accompanying the warning
     * @return false if the mode is failonwarning, otherwise true
     */
    private boolean warning(String msg){
        // No node is available here, so the line number prints as "?".
        System.err.println("[" + _filename + ":?] " +
                "Warning: " + msg);
        // Callers combine results with &=, so a single message in a failing mode makes the whole
        // check false, while later checks still run and print.
        return !_failOnWarning;
    }

    /**
     * outputs an error to standard err
     * @param msg the message accompanying the error
     * @return false if the mode is failonerror, otherwise true
     */
    private boolean error(String msg){
        System.err.println("[" + _filename + ":?] " +
                "Error: " + msg);
        return !_failOnError;
    }

    /**
     * outputs a warning to standard err
     * @param node file node, whose filename and linenumber are used to pinpoint the source of the error
     * @param msg the message accompanying the warning
     * @return false if the mode is failonwarning, otherwise true
     */
    private boolean warning(Node node,String msg){
        System.err.println("[" + node.getFileName() + ":" + node.getLineNumber() + "] " +
                               "Warning: " + msg);
        return !_failOnWarning;
    }

    /**
     * outputs an error to standard err
     * @param node file node, whose filename and linenumber are used to pinpoint the source of the error
     * @param msg the message accompanying the error
     * @return false if the mode is failonerror, otherwise true
     */
    private boolean error(Node node,String msg){
        System.err.println("[" + node.getFileName() + ":" + node.getLineNumber() + "] " +
                               "Error: " + msg);
        return !_failOnError;
    }







    /**
     * determines if the property and field specified in the signature is valid
     *
     * @param node type node whose properties are searched
     * @param sn instance of a signature to be verified
     * @param checkAncestors true if base types are to be searched as well
     * @return true if the property and field are valid otherwise false
     */
    private boolean  propertyFieldValid(TypeNode node,SignatureNode sn,boolean checkAncestors){
        boolean status = false;
        if(sn != null)
        {
            PropertyNode pn = node.getProperty(sn.getProperty(),checkAncestors);
            if (pn != null)
            {
                String propertyName = pn.getName();
                if (propertyName.equals(sn.getProperty()))
                {
                    Vector fields = pn.getFields();
                    for(int k = 0;k < fields.size(); k++)
                    {
                        FieldNode fn = (FieldNode)fields.elementAt(k);
                        String fieldName = fn.getName();
                        if (fieldName.equals(sn.getField()))
                        {
                            // Returns at the first field whose name matches. A null signature or
                            // an unknown property gives false.
                            return(true);
                        }
                    }
                }
            }
        }
        return(status);
    }

    /**
     * determines if a signature is valid with respect to the properties it points to
     *
     * @param sn signature to be verified
     * @param checkAncestors true if base types are to be checked
     * @return false if the signature refers to a table property, otherwise true
     */
    private boolean signatureOk(SignatureNode sn,boolean checkAncestors){
        boolean status = true;
        _typeNode.getGroups();
        PropertyNode pn = _typeNode.getProperty(sn.getProperty(),checkAncestors);
        if(pn != null)
        {
            String propertyName = pn.getName();
            if (propertyName.equals(sn.getProperty()))
            {

                // check to make sure the property is not a table
                if (pn.getPropertyType().equals("multiple"))
                    status = false;

            }
        }
        return(status);
    }


    public boolean checkSignature(boolean checkAncestors){
        boolean status = true;

        if(!_typeNode.isAbstract()){
            Vector signature = _typeNode.getSignatureVector(false);

            if ((signature == null) || (signature.size() == 0))
            {
                // Abstract types are not checked. A non-abstract type with no signature only gets
                // a warning.
                status &= warning(_typeNode,"missing signature in non-abstract model");
            } else
            {
                // verify that the signature is valid
                for(int i = 0;i < signature.size(); i++)
                {
                    SignatureNode sn = (SignatureNode)signature.elementAt(i);
                    // Field validity is checked first, so a signature entry gets at most one
                    // error. The table check always searches base types, whatever checkAncestors
                    // is.
                    if(!propertyFieldValid(_typeNode.getSignatureNode(checkAncestors),sn,checkAncestors)){
                        status &= error(sn,"invalid field in signature: "+sn.toString());
                    } else if (!signatureOk(sn,true)){
                        status &= error(sn,"table entry not allowed in signatures " + sn.toString());
                    }

                }
            }
        }

        return(status);
    }



    /**
     * checks that fields inherited under the same property name are either
     * overloaded with a matching type or come from a single base type
     * @return false if a problem was found that the fail mode treats as fatal
     */
    public boolean checkOverloadScenarios()  {
        boolean status = true;

        Vector properties = _typeNode.collectProperties(_interfileChecking);
        Map propertyMap = new HashMap();


        // create a map of all the properties, such that property names are unique
        // each property contains a reference to a vector (list) of fields
        // this is a many-one mapping, because multiple fields could belong to a
        // property.
        for(int i = 0;i < properties.size(); i++)
        {
            PropertyNode pn = (PropertyNode)properties.elementAt(i);
            String propertyName = pn.getName();
            if (!propertyMap.containsKey(propertyName))
            {
                // Copy the field vector, because fields from later properties with the same name
                // are appended to this entry and must not be added to the property's own vector.
                propertyMap.put(propertyName,pn.getFields().clone());

            } else {
                Vector aggregatedFields = (Vector)propertyMap.get(propertyName);
                Vector fields = pn.getFields();
                for(int j = 0;j < fields.size(); j++){
                    FieldNode fn = (FieldNode)fields.elementAt(j);
                    aggregatedFields.add(fn);
                }
            }
        }

        // HashMap order is unspecified, so messages may come out in any order.
        Set keys = propertyMap.keySet();
        Iterator propIterator = keys.iterator();

        // for each property
        while(propIterator.hasNext())
        {
            // get an aggregated vector of all fields that belong to this property
            String propertyName = (String)propIterator.next();
            Vector fields = (Vector)propertyMap.get(propertyName);
            Map fieldMap = new HashMap();
            Iterator fieldIterator = fields.iterator();

            //create a field map, which is a one-many mapping of field names to fields
            while(fieldIterator.hasNext())
            {
                FieldNode fn = (FieldNode)fieldIterator.next();
                String fieldName = fn.getName();
                if(!fieldMap.containsKey(fieldName))
                {
                    Vector fieldVector = new Vector();
                    fieldVector.addElement(fn);
                    fieldMap.put(fieldName, fieldVector);
                }
                else {
                    Vector fieldVector = (Vector)fieldMap.get(fieldName);
                    fieldVector.addElement(fn);
                }

            }

            // for each value in the map
            Iterator fieldMapEntryIterator = fieldMap.entrySet().iterator();
            while(fieldMapEntryIterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)fieldMapEntryIterator.next();
                Vector fieldVector = (Vector)entry.getValue();
                Iterator fieldVectorIterator = fieldVector.iterator();
                String fieldName = (String)entry.getKey();


                // if this field entry has a list of defined fields greater in length than one.
                if(fieldVector.size() > 1){
                    // Only the type's own property is looked up. A field the type declares itself
                    // overrides the inherited ones, and every occurrence, its own included, must
                    // then have the same type.
                    PropertyNode derivedProperty = _typeNode.getProperty(propertyName,false);
                    FieldNode derivedField = null;
                    if(derivedProperty != null)
                    {
                        derivedField = derivedProperty.getField(fieldName);
                    }

                    // this is a derived field, so verify that all its types match with the base types
                    if ((derivedProperty != null) && (derivedField != null))
                    {
                        while(fieldVectorIterator.hasNext()){
                            FieldNode node = (FieldNode)fieldVectorIterator.next();
                            if(!derivedField.getType().equals(node.getType()))
                            {
                                status &= error(derivedField,"To overload field, " + fieldName + " must have the same type " +
                                        "as " + fieldName + " found in base type " + node.getFileName());

                            }
                        }
                    }
                    else // the field is not overloaded,so check for field collisions ( a collision is when further base items share this field name)
                    {

                        // The table serves as a set of file names, so several same-named fields
                        // from one file count once and give no warning.
                        Hashtable table = new Hashtable();
                        while(fieldVectorIterator.hasNext()){
                            FieldNode node = (FieldNode)fieldVectorIterator.next();
                            table.put(node.getFileName(),node.getFileName());
                        }

                        if( table.size() > 1) {
                            Enumeration modelNames = table.keys();
                            String modelsWithField = "";
                            while(modelNames.hasMoreElements()){
                                modelsWithField +=  modelNames.nextElement() + "\n";
                            }
                            status &= warning(_typeNode,"Type " + _typeNode.getTypeName() + " must overload field \"" +
                                    fieldName + "\" since " + "\"" + fieldName + "\" is inherited from multiple base types: \n" +  modelsWithField);

                        }
                    }
                }

            }

        }
        return status;
    }

    public boolean checkDuplicateProperties(){
        boolean status = true;

        Vector properties = _typeNode.collectProperties(_interfileChecking);

        // compare each property name
        for(int j = 0;j < properties.size(); j++){
            PropertyNode pn = (PropertyNode)properties.elementAt(j);
            String propertyName = pn.getName();
            for (int k = j + 1;k < properties.size(); k++)
            {
                PropertyNode pn2 = (PropertyNode)properties.elementAt(k);
                String propertyName2 = pn2.getName();
                if(propertyName.equals(propertyName2))
                {
                    // The error goes to the earlier occurrence, and break limits each property to
                    // one report, so three properties with one name give two errors.
                    status &= error(pn,"property already defined: " + propertyName);
                    break;
                }
            }
        }
        return status;
    }

    public boolean checkDuplicateFields(){
        boolean status= true;
        Vector properties = _typeNode.collectProperties(_interfileChecking);

        for(int j = 0;j < properties.size(); j++){
            PropertyNode pn = (PropertyNode)properties.elementAt(j);
            Vector fields = pn.getFields();

            // for each field within the property
            for(int k = 0;k < fields.size(); k++){
                FieldNode fn = (FieldNode)fields.elementAt(k);
                String fieldName = fn.getName();
                for(int l = k + 1;l < fields.size(); l++){
                    FieldNode fn2 = (FieldNode)fields.elementAt(l);
                    String fieldName2 = fn2.getName();
                    if(fieldName.equals(fieldName2)){
                        // Here the later occurrence is reported. Fields a, a, a give errors on the
                        // second and third.
                        status &= error(fn2,"field already defined: " + fieldName);
                        break;
                    }
                }
            }
        }
        return status;
    }


    public boolean checkAcceptsFlags(){
         boolean status = true;
         Vector accepts = _typeNode.getAccepts();
         // for each accepts entry
         for (int i = 0;i < accepts.size(); i++){
             AcceptsNode anode = (AcceptsNode)accepts.elementAt(i);
             long min = anode.getMinValue();
             long max = anode.getMaxValue();
             long defaultv = anode.getDefaultValue();
             // An invalid entry is reported and left unchanged. For example, min 3, default 2, max
             // 5 fails.
             if ((min < 0)||(min > max)||(defaultv < min)||(defaultv > max)){
                 status &= error(anode,"The following relationship is violated: 0 <= min <= default <= max");
             } else {

                 // a fixed number of children becomes default children that
                 // can neither be moved nor deleted
                 if(anode.getMin().equals(anode.getMax())){
                     anode.addNsFlag("NOT_MOVEABLE");
                     anode.addNsFlag("NOT_DELETEABLE");
                     DefaultChildNode dcn = new DefaultChildNode(anode.getType());
                     dcn.setFlags(anode.getFlags());
                     dcn.setCount(anode.getMin());
                     dcn.setOverload(anode.getOverload());
                     _typeNode.addDefaultChild(dcn);
                     // A fixed entry becomes a default child and leaves the accepts list. i is
                     // stepped back so the element that moved into slot i is not skipped. For
                     // example, min = max = 2 gives two fixed children and no accepts entry.
                     accepts.removeElementAt(i);
                     --i;

                 } else if(defaultv > 0) {
                     DefaultChildNode dcn = new DefaultChildNode(anode.getType());
                     dcn.setFlags(anode.getFlags());
                     dcn.setCount(anode.getDefault());
                     dcn.setOverload(anode.getOverload());
                     _typeNode.addDefaultChild(dcn);
                 }
             }
         }
         return status;
    }

    /**
     * the top level checking routine for the type.
     * checks overload scenarios when interfile checking is on, then the accepts entries.
     *
     * @return true if there were no errors, otherwise false
     */
    public boolean checkType() {
        boolean status = true;



        if(_interfileChecking)
        {
            // Overload checks run only with interfile checking. Signature and duplicate checks are
            // not part of this routine.
            status &= checkOverloadScenarios();
        }

        // checkAcceptsFlags changes the type, so a second call would add another default child for
        // every kept entry whose default is above zero.
        status &= checkAcceptsFlags();
        return status;
    }
}
