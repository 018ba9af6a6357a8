package com.tallato.eem.service.filetransfer.mbean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import java.util.Base64;

public abstract class RequestParameters {
	public String host = null;
	public int port = 0;
	public String userName = null;
	public String password = null;
	public String destFileName = null;
	public String destPath = null;
	public String sourceFileName = null;
	public long fileLength = 0;
	public File file = null;
	
	public RequestParameters () {
		
	}

	public RequestParameters(String hostAddr, int hostPort, String username, String pswd, String filename, String filePath, String srcFile) throws Exception {
		this.host = hostAddr;
		this.port = hostPort;
		this.userName = username;
		this.password = pswd;
		this.destFileName = filename;
		this.destPath = filePath;
		try {
			this.file = new File(srcFile);
			this.fileLength = file.length();
		} catch (Exception e) {
			throw e;
		}
	}
	
	public RequestParameters(String hostAddr, int hostPort, String username, String pswd, String filename, String filePath, File srcFile) throws Exception {
		this.host = hostAddr;
		this.port = hostPort;
		this.userName = username;
		this.password = pswd;
		this.destFileName = filename;
		this.destPath = filePath;
		this.file = srcFile;
		this.fileLength = file.length();
		
	}
	
	/**
	 * getBasicAuthentication() This method returns the Base64 encoded string
	 * which includes the username and password
	 * 
	 * @return
	 */
	public String getBasicAuthentication() {
		String userpass = userName + ":" + password;
		return Base64.getEncoder().encodeToString(userpass.getBytes());
	}

	/**
	 * getUserAgent() This method is implemented in the subclasses of this one
	 * and should be unique to the client (e. g. a servlet)
	 * 
	 * @return
	 */
	public abstract String getUserAgent();

	/**
	 * getRequestString() This method constructs a PUT request. It returns
	 * with header information, including the user agent, authentication
	 * paramters, content length and should return with a <CR><LF>.
	 * The HTTP version is 1.0.
	 * 
	 * @return
	 */
	public String getRequestString() {
        String req = "PUT ";
		req += destPath + destFileName + " HTTP/1.0 \r\n";
		req += "Host: " + host + ":" + port + " \r\n";
		req += "User-Agent: " + getUserAgent() + " \r\n";
		req += "Authorization: Basic " + getBasicAuthentication() + " \r\n";
		req += "Content-Type: binary/octet-stream; filename=" + destFileName
				+ " \r\n";
		req += "Content-Length: " + fileLength + " \r\n";
		req += "\r\n";

		return req;
	}

	/**
	 * FileInputStream getFileReader. A convenience method.
	 * @return
	 * @throws FileNotFoundException
	 */
	public FileInputStream getFileReader() throws FileNotFoundException {
		FileInputStream sourceFileStream = new FileInputStream(this.file);
		return sourceFileStream;
	}
    
}
