/*
 * Moves files between local disk and remote hosts over HTTP and HTTPS, and answers file-browsing
 * requests confined to a storage root. A lazily created single instance reads a home directory and
 * a storage root from system properties, canonicalizes them and trims trailing separators, so that
 * later prefix checks compare against a clean path. Downloads stream a response body in fixed-size
 * chunks into a destination file while driving a ProgressDialog; uploads write a request string on
 * an SSL socket, then the raw file bytes. During long HTTPS transfers a KeepAliveThread touches
 * the data source on a timer until done() is called. Path helpers map client paths onto the
 * storage root, and listings that resolve outside it are rejected.
 */
package com.tallato.eem.service.filetransfer.mbean;

import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.TaskIdentityGenerator;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;

public class FileTransferService implements FileTransferServiceMBean {

	/**
	 * Created on the first getCurrent call and reset to null if directory setup fails, so a later
	 * call tries again.
	 */
	private static FileTransferService theInstance = null;
	/**
	 * Shared by all code in this class; set only once, by initializeLogging.
	 */
	private static EEMLoggerI log = null;
	
	/**
	 * After getCurrent both paths are canonical with no trailing separator, which the prefix
	 * checks in getFileList, getParent and translatePath depend on.
	 */
	private String homeDir = null;
	private String baseDir = null;
	
	private FileTransferService() {
		super();
		initializeLogging();
	}

	/**
	 * Trace with no properties set: homeDir starts as "..", baseDir as "../files"; both are then
	 * created if missing and canonicalized, e.g. "/opt/app" and "/opt/app/files".
	 */
	public static FileTransferService getCurrent() throws IOException {
		if (theInstance == null) {
			try {
				theInstance = new FileTransferService();
				theInstance.homeDir = System.getProperty("lambda.home.dir", "..");	// Lambda home dir.
				theInstance.baseDir = System.getProperty("lambda.file.storage.base", theInstance.homeDir + File.separator + "files");
				theInstance.homeDir = createDir(theInstance.homeDir + File.separator);	// Make sure these exist.
				theInstance.baseDir = createDir(theInstance.baseDir + File.separator);
				// Trimming lets later code append File.separator exactly once and test "baseDir +
				// separator" prefixes.
				while (theInstance.homeDir.endsWith(File.separator))	// Trim any trailing separators.
					theInstance.homeDir = theInstance.homeDir.substring(0, theInstance.homeDir.length()-1);
				while (theInstance.baseDir.endsWith(File.separator))
					theInstance.baseDir = theInstance.baseDir.substring(0, theInstance.baseDir.length()-1);
				// The logs and backups subdirectories always exist under the root once setup
				// succeeds.
				createDir(theInstance.baseDir + File.separator + "logs");
				createDir(theInstance.baseDir + File.separator + "backups");
			} catch (IOException e) {
				theInstance = null;
				throw e;
			}
		}
		return theInstance;
	}
	
	/**
	 * A path that exists as a plain file raises IOException; a missing path is created together
	 * with its parents. The canonical form is returned in both cases.
	 */
	private static String createDir(String name) throws IOException {
		File test = new File(name);
		if (test.exists()) {
			if (!test.isDirectory())
				throw new IOException(name + ": not a directory");
		} else 
			test.mkdirs();
		return test.getCanonicalPath();
	}
	
	private void initializeLogging() {
		if (log == null) 
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
	}
	
	/**
	 * Lifecycle hook; nothing needs starting.
	 */
	public void start() throws Exception
	{
		
	}
	
	public void stop() throws Exception {
		
	}

	/**
	 * Transfers a file from the specified url to the specifed location.  
	 * @param urlString The URL of the file to retrieve.
	 * @return true upon success.
	 */
	public boolean getFile(String address, String urlString, String destination, boolean overwriteIfExists) throws IOException {
		File temp = new File(destination);
		// Worked case: destination "/tmp/dl", an existing directory, with urlString "docs/a.txt"
		// gives "/tmp/dl/a.txt"; a destination that is not a directory is used as the file name
		// itself.
		String realDest = temp.getCanonicalPath();
		String fqName = realDest;
		if (realDest.endsWith(File.separator))
			realDest = realDest + this.extractFileName(urlString);
		else {	// Destination does not end in the separator - check whether it's a directory.
			File test = new File(realDest);
			if (test.exists() && test.isDirectory())
				realDest = realDest + File.separator + this.extractFileName(urlString);
		}
		if (!overwriteIfExists) {	// If we don't want to overwrite, check for existence of destination file.
			File destFile = new File(realDest);
			if (destFile.exists()) {
				// The message joins the destination as given with the URL's file name, whatever
				// form realDest took.
				throw new IOException(destination + File.separator + this.extractFileName(urlString) + ": file already exists");
			}
		}
		String protocol = "http";

		String cookedUrlString = urlString;
		// A leading slash keeps the file part of the URL absolute, e.g. "docs/a.txt" becomes
		// "/docs/a.txt".
		if (!cookedUrlString.startsWith("/"))
			cookedUrlString = "/" + cookedUrlString;
		URL myURL = new URL(protocol, address, cookedUrlString);
        URLConnection con = myURL.openConnection();
		con.setDoInput(true);
        // -1 means the server gave no length, which selects the indeterminate progress mode below.
        int totalBytes = con.getContentLength();
        con.connect();
		InputStream is = con.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		byte buf[] = new byte[8192];
		// Missing destination folders are created only after the connection is open, just before
		// the file is written.
		File destDir = new File(realDest).getParentFile();
		if (destDir.exists()) {	// Check if the destination dir exists.
			if (!destDir.isDirectory())	// Catch the case where the directory exists as a file.
				throw new IOException(destDir.getName() + ": not a directory");
		} else	// If not, create it.
			destDir.mkdirs();
		
		FileOutputStream fos = new FileOutputStream(realDest, false);
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(false, false);
			int steps = 0;
			if (totalBytes > 0) {
				// Integer division, e.g. 100000 / 8192 = 12 steps; next() is called once per read,
				// and reads may be short, so the number of calls can differ from steps.
				steps = totalBytes / buf.length;
				pd.create(steps);
			} else
				pd.create(-1);
			int totalDownloaded = 0;
	        int bytesRead = bis.read(buf, 0, buf.length);
	        // read returns -1 only at end of stream; a zero-length read adds nothing and the loop
	        // goes on.
	        while (bytesRead >= 0) {
	        	totalDownloaded += bytesRead;
	        	if (totalBytes > 0) {
		        	pd.setLabel("Retrieved " + totalDownloaded + " of " + totalBytes + " bytes");
		        	pd.next();
	        	} else
	        		pd.setLabel("Retrieved " + totalDownloaded + " bytes");
	            fos.write(buf, 0, bytesRead);
	            bytesRead = bis.read(buf, 0, buf.length);
			}
	        fos.flush();
			fos.close();
			bis.close();
		} finally {
			if (pd != null)
				pd.complete();
		}
		// Failures in this variant reach the caller as IOException; true is the only value
		// returned.
		return true;
	}

	/**
	 * HTTPS variant with credentials. Unlike the HTTP one, it logs failures and reports them as
	 * false, and it closes both streams in its finally block.
	 */
	public boolean getFile(DataSource ds, String address, String urlString, String destination, String user, String password, boolean overwriteIfExists) throws IOException {
		boolean result = false;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			File temp = new File(destination);
			String realDest = temp.getCanonicalPath();
			String fqName = realDest;
			if (realDest.endsWith(File.separator))
				realDest = realDest + this.extractFileName(urlString);
			else {	// Destination does not end in the separator - check whether it's a directory.
				File test = new File(realDest);
				if (test.exists() && test.isDirectory())
					realDest = realDest + File.separator + this.extractFileName(urlString);
			}
			if (!overwriteIfExists) {	// If we don't want to overwrite, check for existence of destination file.
				File destFile = new File(realDest);
				if (destFile.exists()) {
					throw new IOException(destination + File.separator + this.extractFileName(urlString) + ": file already exists");
				}
			}
	
			String cookedUrlString = urlString;
			if (!cookedUrlString.startsWith("/"))
				cookedUrlString = "/" + cookedUrlString;
			HttpsConnection con = new HttpsConnection(address, cookedUrlString, user, password);
			con.setDoInput(true);
	        int totalBytes = con.getContentLength();
	        con.connect();
			InputStream is = con.getInputStream();
			bis = new BufferedInputStream(is);
			byte buf[] = new byte[8192];
			File destDir = new File(realDest).getParentFile();
			if (destDir.exists()) {	// Check if the destination dir exists.
				if (!destDir.isDirectory())	// Catch the case where the directory exists as a file.
					throw new IOException(destDir.getName() + ": not a directory");
			} else	// If not, create it.
				destDir.mkdirs();
			
			fos = new FileOutputStream(realDest, false);
			ProgressDialog pd = null;
			try {
				pd = new ProgressDialog(false, false);
				int count = 0;
				int steps = 0;
				if (totalBytes > 0) {
					steps = totalBytes / buf.length;
					pd.create(steps);
				} else
					pd.create(-1);
				int totalDownloaded = 0;
		        int bytesRead = bis.read(buf, 0, buf.length);
		        while (bytesRead >= 0) {
		        	totalDownloaded += bytesRead;
		        	if (totalBytes > 0) {
			        	pd.setLabel("Retrieved " + totalDownloaded + " of " + totalBytes + " bytes");
			        	pd.next();
		        	} else
		        		pd.setLabel("Retrieved " + totalDownloaded + " bytes");
		            fos.write(buf, 0, bytesRead);
		            bytesRead = bis.read(buf, 0, buf.length);
				} 
			} finally {
				if (pd != null)
					pd.complete();
			}
			// Set only after the copy loop has ended without an exception.
			result = true;
		} catch (GeneralSecurityException e) {
			this.log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		} catch (Exception e) {
			this.log.error(e.getClass().getName() + ": " + e.getMessage(), e);
		} finally {
			if (fos != null)
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {}
			if (bis != null)
				try {
					bis.close();
				} catch (Exception e) {}
		}
		return result;
	}

	/**
	 * Downloads each source path into the destination folder under its last name component. The
	 * first failure is logged and ends the loop with false; files already written stay on disk.
	 */
	public boolean getMultipleFile(DataSource ds, String address, String srcPaths[], String destination, String user, String password) throws Exception {
		ProgressDialog pd = new ProgressDialog(false, false);
		try {
			File test = new File(destination);
			if (!test.exists() || !test.isDirectory()) 
				test.mkdirs();
			// Progress counts files, not bytes.
			pd.create(srcPaths.length, -1 ,false);
			for (int i = 0; i < srcPaths.length; i++) {
				pd.setLabel("Downloading " + (i+1) + " of " + srcPaths.length + " files");
				pd.next();
				String fileName = this.extractFileName(srcPaths[i]);
				String cookedUrlString = srcPaths[i];
				if (!cookedUrlString.startsWith("/"))
					cookedUrlString = "/" + cookedUrlString;
				HttpsConnection con = new HttpsConnection(address, cookedUrlString, user, password);
				con.connect();
				// While each file is copied, a KeepAliveThread touches the data source every 270
				// seconds; done() stops it after the copy.
				KeepAliveThread kat = this.new KeepAliveThread(ds, 270);
				kat.start();
				BufferedInputStream srcStream = new BufferedInputStream(con.getInputStream());
				byte[] buf = new byte[32768];
				// Two source paths with the same last name component write to the same file, the
				// later replacing the earlier.
				File destFile = new File(destination + File.separator + fileName);
				FileOutputStream fos = new FileOutputStream(destFile, false);
				int bytesRead = srcStream.read(buf, 0, buf.length);
				while (bytesRead >= 0) {
					fos.write(buf, 0, bytesRead);
					bytesRead = srcStream.read(buf, 0, buf.length);
				}
				fos.flush();
				fos.close();
				srcStream.close();
				kat.done();
				con.disconnect();
	        }
			return true;
		} catch (GeneralSecurityException e) {
			this.log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			return false;
		} catch (Exception e) {
			this.log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			return false;
		} finally {
			pd.complete();
		}
	}

	/**
	 * The platform separator is tried first, then '/'. Example: "/files/report.pdf" gives
	 * "report.pdf"; a string with no separator is returned whole.
	 */
	private String extractFileName(String qualifiedName) {
		int lastSeparator = qualifiedName.lastIndexOf(File.separator);
		if (lastSeparator < 0) {	// Try '/' character.
			lastSeparator = qualifiedName.lastIndexOf("/");
			if (lastSeparator < 0)
				return qualifiedName;	// No separator found - assume whole string is file name.
			else
				return qualifiedName.substring(lastSeparator + 1);
		} else 
			return qualifiedName.substring(lastSeparator + 1);
	}

	public boolean putFile(DataSource ds, String address, String urlString, String source, String user, String password) throws IOException {
		String cookedUrlStr = null;
		if (urlString.startsWith("/"))
			cookedUrlStr = urlString;
		else
			cookedUrlStr = "/" + urlString;
		// Only spaces are percent-encoded, e.g. "/my dir/a b.bin" becomes "/my%20dir/a%20b.bin".
		cookedUrlStr = cookedUrlStr.replaceAll(" ", "%20");
		try {
			OutputStream os = null;
			HttpsConnection con = null;
			String realSource = null;
			// Relative sources: "./cfg/a.txt" is resolved under homeDir, e.g.
			// "/opt/app/cfg/a.txt", and a path starting with a backslash is appended to baseDir.
			if (isFullyQualified(source))
				realSource = source;
			else {
				if (source.startsWith("." + File.separator))
					source = this.homeDir + source.substring(1);
				else if (source.startsWith("\\"))
					source = this.baseDir + source;
				File temp = new File(source);
				realSource = temp.getCanonicalPath();
			}
			File sourceFile = new File(realSource);
			long fileLength = 0;
			// A missing source returns false before any connection is made.
			if (sourceFile.exists()) 
				fileLength = sourceFile.length();
			else
				return false;
			// The default port is 443; "host:8443" splits into "host" and 8443, and a port that is
			// not a number leaves 443.
			int port = 443;
			int colonPos = address.indexOf(':');
			if (colonPos >= 0) {
				String portStr = address.substring(colonPos + 1);
				address = address.substring(0, colonPos);
				try {
					port = Integer.parseInt(portStr);
				} catch (NumberFormatException e) {}
			}
		    // Splits the encoded path, e.g. "/dir/sub/a%20b.bin" into filePath "/dir/sub/" and
		    // fileName "a%20b.bin".
		    int lastSlashPos = cookedUrlStr.lastIndexOf('/');
		    String fileName = "";
		    String filePath = "/";
		    if (lastSlashPos >= 0) {
		    	filePath = cookedUrlStr.substring(0, lastSlashPos + 1);
			    fileName = cookedUrlStr.substring(lastSlashPos + 1);
		    } else {
		    	fileName = cookedUrlStr;
		    	filePath = "/";
		    }
			RequestParameters rp = new BcmRequestParameters(address, port, user, password, fileName, filePath, realSource);
			con = new HttpsConnection();
			try {
				Socket socket = con.createSSLSocket(rp);
				os = socket.getOutputStream();
				if (os != null) {
					DataOutputStream dos = new DataOutputStream(os);
					// Wire order is the request string from rp, then the raw file bytes, then a
					// closing CRLF.
					String req = rp.getRequestString();
					dos.write(req.getBytes());
					// The progress total comes from rp.fileLength, not from the local fileLength
					// read above.
					long totalBytes = rp.fileLength;
					long totalUploaded = 0;
					
					FileInputStream is = new FileInputStream(realSource);
					BufferedInputStream bis = new BufferedInputStream(is);
					ProgressDialog pd = null;
					try {
						byte buf[] = new byte[32768];
						pd = new ProgressDialog(false, false);
						int steps = (int) (totalBytes / buf.length);
						pd.create(steps, 2000);
						KeepAliveThread kat = this.new KeepAliveThread(ds, 270);
						kat.start();
		        	    int bytesRead = bis.read(buf, 0, buf.length);
		        	    int count = 0;
		        	    while (bytesRead >= 0) {
		        	    	dos.write(buf, 0, bytesRead);
		        	    	count++;
		        	    	// count reaches 51 before the flush, so output is flushed every 51
		        	    	// chunks of 32768 bytes, i.e. about every 1,671,168 bytes.
		        	    	if (count > 50) {
		        	    		dos.flush();
		        	    		count = 0;
							this.log.trace("pre-emptive strike: flushing output stream");
		        	    	}
		        	    	totalUploaded += bytesRead;
		        	    	pd.setLabel("Sent " + totalUploaded + " of " + totalBytes + " bytes");
		        	    	pd.next();		        	    	
		        	    	bytesRead = bis.read(buf, 0, buf.length);
		        	    }
		        	    dos.write("\r\n".getBytes());
		        	    dos.flush();
		        	    dos.close();
							try {
								// Waits two seconds after closing the output before the keep-alive
								// thread is stopped.
								Thread.sleep(2000);
							} catch (InterruptedException e) {}
	        	    	kat.done();
					} finally {
						if (pd != null)
							pd.complete();
					}
					bis.close();
					// A second, indeterminate dialog stays up while the server's reply is read and
					// logged.
					pd = new ProgressDialog("Progress update", false, false, false);
					pd.create(-1, 2000);
					try {
						this.logStreamContent(socket.getInputStream(), "RESPONSE:");
					}  catch (SocketException e) {
						return true;
					} finally {
						if (pd != null)
							pd.complete();
					}
				}
			} catch (Exception e) {
				// Passes the exception to the outer handler, which logs it and returns false.
				throw e;
			}
		} catch (Exception e) {
			this.log.error(e.getClass().getName() + ": " + e.getMessage(), e);
			return false;
		}
		return true;
	}

	/**
	 * Uploads each file to the matching destPath entry, so destPath needs at least as many entries
	 * as sourceFiles; a shorter array throws inside the try and yields false. Any failure returns
	 * false without logging.
	 */
	public boolean putMultipleFile(DataSource ds, String address, String destPath[], File sourceFiles[], String user, String password) throws IOException {
		try {
			HttpsConnection con = null;
			int port = 443;
			int colonPos = address.indexOf(':');
			if (colonPos >= 0) {
				String portStr = address.substring(colonPos + 1);
				address = address.substring(0, colonPos);
				try {
					port = Integer.parseInt(portStr);
				} catch (NumberFormatException e) {}
			}
			// These parameters carry only host and port; they are used to open each socket, while
			// fileRequest builds the per-file request.
			RequestParameters rp = new BcmRequestParameters(address, port);
			ProgressDialog pd = new ProgressDialog(false, false);
			pd.create(sourceFiles.length,-1,false);
			try {
				con = new HttpsConnection();
				byte[] buf = new byte[32768];
				for (int i = 0; i < sourceFiles.length; i++) {
					pd.setLabel("Uploading " + (i+1) + " of " + sourceFiles.length + " files");
					pd.next();
					String cookedUrlStr = null;
					if (destPath[i].startsWith("/"))
						cookedUrlStr = destPath[i];
					else
						cookedUrlStr = "/" + destPath[i];
					cookedUrlStr = cookedUrlStr.replaceAll(" " , "%20");

				    int lastSlashPos = cookedUrlStr.lastIndexOf('/');
				    String fileName = "";
				    String filePath = "/";
				    if (lastSlashPos >= 0) {
				    	filePath = cookedUrlStr.substring(0, lastSlashPos + 1);
					    fileName = cookedUrlStr.substring(lastSlashPos + 1);
				    } else {
				    	fileName = cookedUrlStr;
				    	filePath = "/";
				    }
					RequestParameters fileRequest = new BcmRequestParameters(address, port, user, password, fileName, filePath, sourceFiles[i]);
					String req = fileRequest.getRequestString();
					// Each file gets its own socket from the same connection object, closed once
					// the status line has been checked.
					Socket socket = con.createSSLSocket(rp);
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					dos.write(req.getBytes());
					BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(sourceFiles[i]));
					KeepAliveThread kat = this.new KeepAliveThread(ds, 270);
					kat.start();
	    	    		    int bytesRead = inputStream.read(buf, 0, buf.length);
	    	    		    int count = 0;
	    	    		    while (bytesRead >= 0) {
	    	    		    		dos.write(buf, 0, bytesRead);
	    	    		    		count++;
	    	    		    		if (count > 50) {
	    	    		    			dos.flush();
	    	    		    			count = 0;
                    	                   	this.log.trace("pre-emptive strike: flushing output stream");
	    	    		    		}
	    	    		    		bytesRead = inputStream.read(buf, 0, buf.length);
	    	    		    }
	    	    		    kat.done();
					dos.write("\r\n".getBytes());
					dos.flush();
					// Only the first reply line is read. "HTTP/1.1 201 Created" passes; "HTTP/1.1
					// 404 Not Found" or a closed stream (null) aborts the batch.
					String status = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
					if (status == null || !status.matches("HTTP/\\S+ 2\\d\\d.*"))	// The device did not take the file.
						throw new IOException(destPath[i] + ": " + status);
					dos.close();
					socket.close();
					inputStream.close();
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {}
			} finally {
				pd.complete();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads the whole stream until end of stream, so it blocks until the peer closes, then logs
	 * each line with the prefix. An empty stream logs nothing.
	 */
	private void logStreamContent(InputStream stream, String messagePrefix) throws IOException {
		if (stream != null) {
			String str = "";
			byte[] buf = new byte[1024];
			int bytesRead = stream.read(buf);
			while (bytesRead >= 0) {
				// Bytes are decoded with the platform default charset, chunk by chunk.
				str = str + new String(buf, 0, bytesRead);
				bytesRead = stream.read(buf);
			}
			if (str.length() == 0)
				return;
			StringReader reader = new StringReader(str);
			BufferedReader br = new BufferedReader(reader);
			while ((str = br.readLine()) != null) {
				this.log.info(messagePrefix + " " + str);
			}
			br.close();
		}
	}
	
	/**
	 * An empty or null path lists the root itself.
	 */
	public File[] getFileList(String parentPath) throws FileNotFoundException, IOException {
		if (parentPath == null || parentPath.length() == 0)
			parentPath = this.baseDir;
		boolean allowed = false;
		if (!isFullyQualified(parentPath))	// The root is canonical, so a path under it is fully qualified.
			parentPath = baseDir + File.separator + parentPath;
		parentPath = new File(parentPath).getCanonicalPath();	// Parent steps resolved, so the list stays under the root.
		// Trace with root "/srv/files": "../etc" resolves to "/srv/etc" and is rejected;
		// "/srv/filesX" starts with the root text but fails the separator check; "/srv/files/a" is
		// allowed.
		if (parentPath.startsWith(this.baseDir)) {
			if (parentPath.length() > baseDir.length())
				allowed = parentPath.startsWith(this.baseDir + File.separator);
			else
				allowed = true;
		} else	// Stuff outside the file root is refused -
			this.log.warn("got request for file list under " + parentPath + " - outside of root " + this.baseDir + "!");	// Log that someone's looking here.
		if (!allowed)
			throw new IOException(parentPath + ": not found");
		File parent = new File(parentPath);
		if (!parent.exists())
			throw new FileNotFoundException(parentPath);
		if (!parent.isDirectory()) 
			throw new IOException(parentPath + ": not a directory");
		return parent.listFiles();
	}

	/**
	 * On '/' systems a leading slash qualifies. On '\\' systems a UNC prefix of two backslashes or
	 * a colon after the first character, as in "C:\\x", qualifies. Any other separator gives
	 * false.
	 */
	private boolean isFullyQualified(String path) {
		boolean result = false;
		switch (File.separatorChar) {
			case '/' :
				result = path.startsWith("/");
				break;
			case '\\' :
				if (path.startsWith("\\\\"))
					result = true;
				else
					result = path.indexOf(':') > 0;	// Local path input by user - must start with drive spec.
				break;
		}
		return result;
	}
	
	/**
	 * Relative paths are put under the root. Only the parent is canonicalized and checked against
	 * the root; a file directly in the root has the root as its parent, which is allowed.
	 */
	public File getParent(String filePath) throws FileNotFoundException, IOException {
		if (filePath == null || filePath.length() == 0)
			throw new FileNotFoundException("null");
		boolean allowed = false;
		if (!filePath.startsWith(this.baseDir)) {
			if (filePath.startsWith(File.separator))
				filePath = this.baseDir + filePath;	
			else
				filePath = baseDir + File.separator + filePath;
		}
		File test = new File(filePath);
		if (!test.exists()) {
			throw new FileNotFoundException(filePath);
		}
		File parent = test.getParentFile();
		String parentPath = parent.getCanonicalPath();
		if (parentPath.startsWith(this.baseDir)) {
			if (parentPath.length() > baseDir.length())
				allowed = parentPath.startsWith(this.baseDir + File.separator);
			else
				allowed = true;
		} else
			allowed = false;
		if (!allowed)
			throw new IOException(parentPath + ": not found");
		return parent;
	}
	
	/**
	 * Creates the parent chain if it is missing, then a child folder named "New Folder"; null
	 * means that folder could not be made, e.g. because it already exists.
	 */
	public File createNewFolder(File parentDir) throws IOException {
		if (parentDir == null)
			return null;
		File actualDir = this.getActualFile(parentDir);
		if (!actualDir.exists()) {
			boolean madeDirs = actualDir.mkdirs();
			if (!madeDirs)
				throw new IOException("could not create directory " + actualDir.getPath());
		} else if (!actualDir.isDirectory()) 
			throw new FileNotFoundException(parentDir.getPath() + " is not a directory");
		File newDir = new File(actualDir, "New Folder");
		if (newDir.mkdir()) 
			return newDir;
		else
			return null;
	}
	
	/**
	 * Only builds the File object; nothing is created on disk.
	 */
	public File createFile(File parentDir, String filename) throws IOException {
		if (parentDir == null)
			return null;
		File actualDir = this.getActualFile(parentDir);
		if (!actualDir.exists()) 
			throw new FileNotFoundException(parentDir.getPath());
		File newFile = new File(actualDir, filename);
		return newFile;
	}
	
	/**
	 * The default and the root directory are both the storage root.
	 */
	public File getDefaultDirectory() {
		return new File(this.baseDir);
	}
	
	public File getRootDirectory() {
		return new File(this.baseDir);
	}

	/*
	 * Translates a path as passed in by the client GUI to the real path on our file system.
	 */
	private File getActualFile(File fromClient) throws FileNotFoundException {
		// Fully qualified paths pass through unchanged. On '/' systems every path with a leading
		// slash returns there, so the separator-prefix branch below is reached only on other
		// separators.
		String filePath = fromClient.getPath();
		if (filePath == null || filePath.length() == 0)
			throw new FileNotFoundException("null");
		if (isFullyQualified(filePath))
			return fromClient;	// Allow stuff outside the file root
		if (!filePath.startsWith(this.baseDir)) {
			// A path starting with the separator is taken as absolute within our root area.
			if (filePath.startsWith(File.separator))
				filePath = this.baseDir + filePath;	
			else
				filePath = baseDir + File.separator + filePath;
		}
		File actual = new File(filePath);
		return actual;
	}
	
	/**
	 * Strips the root prefix and keeps a leading separator, e.g. "/srv/files/a/b" gives "/a/b" and
	 * the root itself gives "/". Paths without the root prefix throw.
	 */
	public String translatePath(String absolutePath) throws FileNotFoundException {
		if (absolutePath.startsWith(this.baseDir)) {
			String answer = absolutePath.substring(this.baseDir.length());
			if (!answer.startsWith(File.separator))
				answer = File.separator + answer;
			return answer;
		} else
			throw new FileNotFoundException(absolutePath);
	}

	/**
	 * Maps a client path with the same rules as getActualFile.
	 */
	public File getFileFromServer(File file) throws FileNotFoundException {
		File actual = this.getActualFile(file);
		return actual;
	}

	/**
	 * Keeps the data source session busy during long transfers by reading a record of class
	 * BCM_ViewMessageLog each interval, clearing that class from the temp cache and re-reading its
	 * TimeOfLastChange field.
	 */
	private class KeepAliveThread extends Thread {
		private int refreshInterval = 300;
		private boolean running = false;
		private DataSource dataSource = null;
		public KeepAliveThread(DataSource ds, int interval) {
			super();
			this.dataSource = ds;
			this.refreshInterval = interval;
		}
		
		/**
		 * Only clears the flag. The thread leaves after its current sleep, up to the full interval
		 * later, and makes no further data-source calls, because the flag is checked again after
		 * the sleep.
		 */
		public void done() {
			this.running = false;
		}
		
		public void run() {
			this.running = true;
			while(running) {
				try {
					// The interval is in seconds, so 270 sleeps 270000 ms.
					Thread.sleep(this.refreshInterval * 1000);
					if (running && this.dataSource != null) {
						RecordHandle rhView = null;
						int taskID = TaskIdentityGenerator.getCurrent().getTaskId();
						rhView = this.dataSource.getRecord(null, "BCM_ViewMessageLog", new String[] {}, taskID);
						if (rhView != null) {
							this.dataSource.discardClassFromTempCache("BCM_ViewMessageLog", false, taskID);
							this.dataSource.getFieldValue(rhView, "BCM_ViewMessageLog.TimeOfLastChange", taskID);
						}
						// Each cycle finishes the task it opened. Interrupts and data-source
						// errors are swallowed and the loop keeps going.
						this.dataSource.finishTask(taskID);
					}
				} catch (InterruptedException e) {
				} catch (DataSourceException e) {
				}
			}
		}
	}
}
