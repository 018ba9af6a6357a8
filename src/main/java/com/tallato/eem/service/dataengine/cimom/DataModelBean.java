package com.tallato.eem.service.dataengine.cimom;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.data.pub.DataEntryDataType;
import com.tallato.eem.data.pub.DataEntryException;
import com.tallato.eem.data.pub.DataEntryMethod;
import com.tallato.eem.data.pub.DataEntryParameter;
import com.tallato.eem.data.pub.DataEntryProperty;
import com.tallato.eem.data.pub.DataEntryQualifier;
import com.tallato.eem.data.pub.DataEntryQualifierType;
import com.tallato.eem.data.pub.DataEntryValue;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

public abstract class DataModelBean 
{
	protected DataEntryObjectFactoryHandle _dataEntryHandle = null;

	public void setDataEngineHandle(DataEntryObjectFactoryHandle dataEntryHandle)
	{
		_dataEntryHandle = dataEntryHandle;		
	}

	
	/**
	 * Return a string array of subClass names
	 * 
	 * @return an array of String
	 */
	public abstract String[] getSubClassNames();
	

	/**
	 * Return a MofClass instance
	 * 
	 * @return a instance of class MofClass
	 */
	public abstract MofClass getDataEntryClass();
	
	
	/**
	 * create a qualifier
	 * 
	 * @param qualifierName
	 * @param qualifierValueObject
	 * @param qualifierValueDataType
	 * @return a instance with class DataEntryQualifier
	 * @throws DataEntryException
	 */
	protected DataEntryQualifier createQualifier( 
				String qualifierName,
				Object qualifierValueObject, 
				DataEntryDataType qualifierValueDataType) throws DataEntryException
	{
		DataEntryValue qualifierValue		= new DataEntryValue(qualifierValueObject, new DataEntryDataType(qualifierValueDataType.getType()));
		DataEntryQualifierType qualifierType	= _dataEntryHandle.getQualifierType(qualifierName);
		DataEntryQualifier qualifier		= new DataEntryQualifier(qualifierName);
		
		qualifier.setDefaults(qualifierType);
		qualifier.setValue(qualifierValue);
		return qualifier;
	} 

	/**
	 * create a qualifier
	 * 
	 * @param qualifierName
	 * @param qualifierValueObjects
	 * @param qualifierValueDataType
	 * @return a instance with class DataEntryQualifier
	 * @throws DataEntryException
	 */
	protected DataEntryQualifier createQualifier( 
				String qualifierName,
				Object[] qualifierValueObjects, 
				DataEntryDataType qualifierValueDataType) throws DataEntryException
	{
		DataEntryValue qualifierValue		= new DataEntryValue(qualifierValueObjects, new DataEntryDataType(qualifierValueDataType.getType()));
		DataEntryQualifierType qualifierType	= _dataEntryHandle.getQualifierType(qualifierName);
		DataEntryQualifier qualifier		= new DataEntryQualifier(qualifierName);		
		qualifier.setDefaults(qualifierType);
		qualifier.setValue(qualifierValue);
		return qualifier;
	}



	/*
	 * create a property with given qualifers and objects
	 * 
	 * @param propertyName
	 * @param propertyValueObject
	 * @param propertyValueDataType
	 * @param qualifiers
	 * @return an instance with class DataEntryProperty
	 */
	protected DataEntryProperty createProperty( 
				String propertyName,
				Object propertyValueObject, 
				DataEntryDataType propertyValueDataType,
				DataEntryQualifier[] qualifiers) throws DataEntryException
	{
		DataEntryValue propertyValue	= new DataEntryValue(propertyValueObject, new DataEntryDataType(propertyValueDataType.getType()));
		DataEntryProperty property		= new DataEntryProperty(propertyName, propertyValue);
		
		for (int i=0; i < qualifiers.length; i++){
			if (qualifiers[i] != null)
			    property.addQualifier(qualifiers[i]);
		}
		return property;
	}

	/*
	 * create a property with given qualifers and objects
	 * 
	 * @param propertyName
	 * @param propertyValueObject
	 * @param propertyValueDataType
	 * @param qualifiers
	 * @return an instance with class DataEntryProperty
	 */
	protected DataEntryProperty createProperty( 
				String propertyName,
				Object propertyValueObject, 
				DataEntryDataType propertyValueDataType,
				String refClassName,
				DataEntryQualifier[] qualifiers) throws DataEntryException
	{
		DataEntryValue propertyValue	= new DataEntryValue(propertyValueObject, new DataEntryDataType(refClassName));
		DataEntryProperty property		= new DataEntryProperty(propertyName, propertyValue);
		
		for (int i=0; i < qualifiers.length; i++){
			if (qualifiers[i] != null)
			    property.addQualifier(qualifiers[i]);
		}
		return property;
	}


	/**
	 * create a property with given qualifiers
	 * 
	 * @param    propertyName
	 * @param	 propertyValueObjects
	 * @param    propertyValueDataType
	 * @param    qualifiers
	 * @return an instance with class DataEntryProperty
	 */
	protected DataEntryProperty createProperty( 
				String propertyName,
				Object[] propertyValueObjects, 
				DataEntryDataType propertyValueDataType,
				DataEntryQualifier[] qualifiers) throws DataEntryException
	{
		DataEntryValue propertyValue	= new DataEntryValue(propertyValueObjects, new DataEntryDataType(propertyValueDataType.getType()));
		DataEntryProperty property		= new DataEntryProperty(propertyName, propertyValue);
		
		for (int i=0; i < qualifiers.length; i++)
		{
			if (qualifiers[i] != null)
			    property.addQualifier(qualifiers[i]);
		}
		return property;
	}


	/**
	 * create a property with given qualifiers
	 * 
	 * @param    propertyName
	 * @param	 propertyValueObjects
	 * @param    propertyValueDataType
	 * @param    qualifiers
	 * @return an instance with class DataEntryProperty
	 */
	protected DataEntryProperty createProperty( 
				String propertyName,
				Object[] propertyValueObjects, 
				DataEntryDataType propertyValueDataType,
				String refCalssName, 
				DataEntryQualifier[] qualifiers) throws DataEntryException
	{
		DataEntryValue propertyValue	= new DataEntryValue(propertyValueObjects, new DataEntryDataType(refCalssName));
		DataEntryProperty property		= new DataEntryProperty(propertyName, propertyValue);
		
		for (int i=0; i < qualifiers.length; i++)
		{
			property.addQualifier(qualifiers[i]);
		}
		return property;
	}

	/**
	 * @param parameterName
	 * @param size
	 * @param parameterType
	 * @param qualifiers
	 * @return an instance with class DataEntryParameter
	 */
	protected DataEntryParameter createParameter( 
				String parameterName, 
				int size,
				DataEntryDataType parameterType,
				DataEntryQualifier[] qualifiers) throws DataEntryException
	{
		DataEntryParameter parameter = new DataEntryParameter(parameterName);

		parameter.setSize(size);
		parameter.setType(new DataEntryDataType(parameterType.getType()));
		parameter.setQualifiers(qualifiers);
		return parameter;		
	}

	/**
	 * @param parameterName
	 * @param size
	 * @param parameterType
	 * @param referenceClassName
	 * @param qualifiers
	 * @return an instance with DataEntryParameter
	 */
	protected DataEntryParameter createParameter( 
				String parameterName, 
				int size,
				DataEntryDataType parameterType,
				String referenceClassName,
				DataEntryQualifier[] qualifiers) throws DataEntryException
	{
		DataEntryParameter parameter = new DataEntryParameter(parameterName);

		parameter.setSize(size);
		parameter.setType(new DataEntryDataType(referenceClassName));
		parameter.setQualifiers(qualifiers);
		return parameter;		
	}

	/**
	 * @param methodName
	 * @param originaClass
	 * @param overrideMethod
	 * @param returnSize
	 * @param returnType
	 * @param parameters
	 * @param qualifiers
	 * @return an instance with class DataEntryMethod
	 */
	protected DataEntryMethod createMethod( 
				String methodName, 
				String originaClass,
				String overrideMethod,
				int returnSize,
				DataEntryDataType returnType,
				DataEntryParameter[] parameters,
				DataEntryQualifier[] qualifiers)
	{
		DataEntryMethod method = new DataEntryMethod(methodName);

		if (originaClass != null && originaClass.length() > 0){
			method.setOriginClass(originaClass);
		}
		if (overrideMethod != null && overrideMethod.length() > 0){
			method.setOverridingMethod(overrideMethod);
		}

		method.setSize(returnSize);
		method.setType(new DataEntryDataType(returnType.getType()));
		method.setParameters(parameters);
		method.setQualifiers(qualifiers);

		return method;		
	}
	

}
