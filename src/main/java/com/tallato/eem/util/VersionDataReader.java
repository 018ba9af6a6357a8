package com.tallato.eem.util;

/**
*Defines an object type to retrieve version data
* 
*/
public interface VersionDataReader {
	public LambdaVersion getVersionData();
}
