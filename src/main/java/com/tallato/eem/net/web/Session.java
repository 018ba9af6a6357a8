/*
 * Serves one HTTP client connection on its own thread. run reads the request lines to get the GET
 * path and any Referer, then resolves that path under the server root. It then either opens a file
 * or builds an HTML directory listing in memory, and writes a header followed by the body; if
 * nothing can be opened it sends an error page instead. The fields filename, referer, inputStream,
 * fileLength and header are filled by earlier steps and read by later ones, so the calls must run
 * in the order requestRead, fileOpened, constructHeader, fileSent. The request stream and the
 * socket are closed at the end of every path through run.
 */
package com.tallato.eem.net.web;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The per-client HTTP session code.
 */
class Session extends Thread {

	/**
	 * Supplies the document root that is prefixed to every requested path.
	 */
	private WebServerThread httpd;
	private Socket client;

	/**
	 * Request path after normalization by requestRead, relative to the document root.
	 */
	private String filename;

	/**
	 * Built by constructHeader and written ahead of the body by fileSent.
	 */
	private String header;

	private String referer;
	/**
	 * Kept as a field so run can close it after the response is written.
	 */
	private DataInputStream dis;

	// These are used to move the file to the client.
	private InputStream inputStream;
	/**
	 * Advertised as Content-Length and used to bound the copy loop; a negative value makes
	 * fileSent copy until the end of the stream instead.
	 */
	private long fileLength;
	private byte[] buffer = new byte[8192];
	/**
	 * Directory names that get a generated listing; canBrowse matches them against the end of the
	 * requested path.
	 */
	private Vector browsable;

	//The directory selected.
	private String directoryName = "";
	
	/**
	 * Body of the error page; constructEmptyHeader derives its Content-Length from this text.
	 */
	private static final String fileNotFound =
			"<HTML>\n" +
			"<HEAD>\n" +
			"<TITLE>Error</TITLE></HEAD>\n" +
			"<BODY>\n" +
			"<H1>Error 404</H1>\n" +
			"<P>The requested file does not exist or is read protected.\n" +
			"<P><HR><ADDRESS><A HREF=\"http://www.vendor.example\">Example Vendor</a> Lambda Web Server</ADDRESS>\n" +
			"</BODY></HTML>\n";

	/**
	 * Static, so all sessions share one logger, fetched by the first session that starts.
	 */
	private static EEMLoggerI log = null; 

	Session(Socket s, WebServerThread httpd) {
		initializeLogging();
		this.httpd = httpd;
		client = s;
		browsable = new Vector();
		// Every session allows listings of "Reports" by default.
		allowBrowsing("Reports");
	}

	private void initializeLogging() {
		if( log == null ) {
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}
	}

	/**
	 * Process a client session based upon the HTTP protocol.
	 * If the requested name ends with '/', "index.html" is appended.
	 * A check is made to prevent exploitation as a security hole -- files must
	 * be below this directory <EM>and</EM> file names containing ".." will
	 * be rejected.
	 */
	@Override
	public void run() {

		// Cleared so refer only ever sees a Referer taken from this request.
		referer = null;

		if( requestRead() ) {

			if( fileOpened() ) {
				
				constructHeader();
				
				// fileSent also returns true after a SocketException, so a client that disconnects
				// mid-transfer is still logged as sent.
				if( fileSent() ) {
					log.info("Web Server: Sent "+client.getInetAddress().toString() +" '"+filename+"' "+fileLength);
				} else {
					log.error("Web Server error: Unable to send file: "+client.getInetAddress().toString() +" '"+filename+"'");
				}

			} else {
				log.warn("Web Server warning: Unable to open file: "+client.getInetAddress().toString() +" '"+filename+"'");
				// The page says 404, but its header carries status 200 with a text/plain content
				// type.
				sendFileNotFound();
			}

		} else {
			log.warn("Web Server warning: Bad request from client: "+client.getInetAddress().toString());
		}

		// If getInputStream failed, dis is still null; the resulting exception is caught and
		// logged below.
		try {
			dis.close();
			client.close();
		} catch (Exception e) {
			log.error("Web Server error: Socket closing error: "+e.toString());
		}
	}

	/*
	 * This sends the file (as InputStream) to the client
	 */
	private boolean fileSent() {

		DataOutputStream clientStream = null;
		long bytesRemaining = fileLength;

		try {
			clientStream = new DataOutputStream(client.getOutputStream());
			clientStream.writeBytes(header);
			clientStream.flush();

			// Known lengths are copied in chunks of at most buffer.length bytes; otherwise the
			// stream is drained in 2048-byte reads.
			if( bytesRemaining > -1 ) {
				// Known length: send buffer by buffer
				while( bytesRemaining > 0 ){

					// Reads never ask for more than what is left; for example, fileLength 20000
					// gives reads of 8192, 8192 and 3616.
					int read = inputStream.read(buffer, 0, (int) Math.min(buffer.length, bytesRemaining));
					// An early end of stream ends the copy instead of looping forever.
					if( read < 0 ) {
						bytesRemaining = 0;
						break;
					}
					bytesRemaining -= read;

					clientStream.write(buffer, 0, read);
					clientStream.flush();
				}
			} else {
				// Unknown length: copy until the end of the stream
				byte[] buffer = new byte[2048];

				for(int read = inputStream.read(buffer);
						read > 0;
						read = inputStream.read(buffer)) {

					clientStream.write(buffer, 0, read);
				}

				clientStream.flush();
			}

			// Now send remaining bytes...
			if( bytesRemaining > 0 ){
				byte[] bytes = new byte[(int) bytesRemaining];

				inputStream.read(bytes);
				clientStream.write(bytes, 0, bytes.length);
			}

			clientStream.flush();
			clientStream.close();
			if( inputStream != null ) {
				inputStream.close();
			}

		} catch (IOException e) {
			// A SocketException means the client went away and counts as a completed send.
			if( e instanceof SocketException ) {
				log.info("Web Server: "+e.getMessage());
				return true;
			}
			log.error("Web Server Error: IO Exception while sending file "+filename,e);
			return false;
		} catch (OutOfMemoryError e) {
			// Closing errors are ignored here because the send has already failed.
			try {
				if( inputStream != null ) {
					inputStream.close();
				}
				if( clientStream != null ) {
					clientStream.flush();
					clientStream.close();
				}
			} catch (Exception ignore) {
				//Just closing stream.
			}
			System.gc();
			log.error("Web Server Error: Out of Memory while sending file "+filename);
			return false;
		}
		return true;
	}

	private void sendFileNotFound() {
		// Content-Length counts characters, which equals the byte count because the page text is
		// ASCII.
		String msg = constructEmptyHeader(fileNotFound);
		msg += fileNotFound ;

		try {
			OutputStream foo = client.getOutputStream();
			BufferedOutputStream foo1 = new BufferedOutputStream(foo);
			DataOutputStream clientStream = new DataOutputStream(foo1);

			clientStream.writeBytes(msg);
			clientStream.flush();
			clientStream.close();

		} catch (IOException e) {
			log.error(e.getClass().getName()+": "+e.getMessage(),e);
		}
	}
	
	//Add a directory name to "browsable".
	public void allowBrowsing(String directoryName) {
		// Names are appended in order; canBrowse stops at the first one that matches.
		browsable.add(directoryName);
	}
	
	//Check whether the requested name ends with a directory in the "browsable" Vector.
	private boolean canBrowse(String name) {
		for(int i = 0; i < browsable.size(); i++) {
			String aName = (String)browsable.elementAt(i);
			// The match is case-insensitive and checks only the end of the path, so
			// "/reports/index.html" and "MyReports" both match "Reports"; directoryName keeps the
			// configured spelling for the listing title.
			if(name.toLowerCase().endsWith((aName + "/index.html").toLowerCase())) {
				directoryName = aName;
				return true;
			} else if(name.toLowerCase().endsWith(aName.toLowerCase())) {
				directoryName = aName;
				return true;
			} 
		}
		return false;
	}
	
	//Make the stream containing the directory listing.
	private boolean makeBrowseStream(String filepath, boolean trim, String webdirname) {
		//lengths of the first two columns of text 
		int column1Length = 30;
		// With widths of 30, titleSpacer1 gets 26 spaces after "Name" and titleSpacer2 gets 17
		// after "Last modified".
		int column2Length = 30;
		String titleSpacer1 = "";
		String titleSpacer2 = "";
		
		for (int y = 0; y < column1Length - 4; y++) {
			titleSpacer1 += " ";	
		}
		
		for (int y = 0; y < column2Length - 13; y++) {
			titleSpacer2 += " ";	
		}
		
		//This is to handle filenames with "index.html" at the end.
		String name = filepath;
		if (trim){
			// Both paths are cut at the first "/index.html", so the listing is built for the
			// directory rather than the page inside it.
			int end = filepath.indexOf("/index.html");
			name = filepath.substring(0, end);	
			int dend = webdirname.indexOf("/index.html");
			webdirname = webdirname.substring(0, dend);
		}
		File file = new File(name);
		// A path that is not a directory returns false, and run then sends the error page.
		if(file.isDirectory()) {
			String s = "<html> <H2>Index of " + directoryName + "</H2> <p>";
			s += "<PRE>Name" + titleSpacer1 + "Last modified" + titleSpacer2 + "Size<hr>";
			File[] files = file.listFiles();
			for(int i = 0; i < files.length; i++) {
				String link = "";
				String displayName = files[i].getName();
				// A web path that starts with "/" gives absolute links, for example "/Reports"
				// plus "/a.txt"; otherwise links are bare names relative to the page.
				if (webdirname.indexOf("/") == 0) {
					link = "<a href=\"" + webdirname + "/" + files[i].getName() + "\">";
				} else {
					link = "<a href=\"" + files[i].getName() + "\">";	
				}
				long longDate = files[i].lastModified();
				Date date = new Date(longDate);
				long longSize = files[i].length();
				String fileSize = "" + longSize;
				// Sizes over 999 bytes are shown as whole thousands: 1500 becomes "1K", while 999
				// stays "999".
				if (longSize > 999) {
					long tmp = longSize / 1000;
					fileSize = tmp + "K";
				}
				String spacer1 = "";
				String spacer2 = "";
				
				// Names of 30 characters or more get no padding, so later columns shift for them.
				for (int x = 0; x < column1Length - displayName.length(); x++) {
					spacer1 += " ";	
				}	
				
				for (int x = 0; x < column2Length - date.toString().length(); x++) {
					spacer2 += " ";	
				}
				
				s += link + files[i].getName() + "</a>" + spacer1 + date + spacer2 + fileSize + "</p>";
			}
			s += "</html>";

			// The length comes from the same encoded bytes the stream returns, so Content-Length
			// matches what is sent.
			inputStream = new ByteArrayInputStream(s.getBytes());
			fileLength = s.getBytes().length;
			return true;
		} else {
			return false;
		}
	}
	
	private boolean fileOpened() {

		// Any ".." anywhere in the path is rejected, including names such as "a..b".
		if( filename.indexOf("..") != -1 ) {
			log.warn("Web Server warning: Security violation: "+filename);
			return false;
		}

		try {
			String name = httpd.getRoot() + filename;
			
			// The browse check runs before the existence check, so a browsable directory is listed
			// even when it contains an index.html.
			if(canBrowse(name)) {
				return makeBrowseStream(name, name.endsWith("/index.html"), filename);
			}	

			File file = new File(name);

			if( file.exists() ) {
				fileLength = file.length();
				inputStream = new FileInputStream(file);
			} else {
				// When the path is missing, a second candidate is built from the Referer and must
				// pass the same ".." test.
				String another = refer(name);

				if( another == null || another.indexOf("..") != -1 ) {
					return false;
				}

				file = new File(another);

				if( file.exists() ) {
					fileLength = file.length();
					inputStream = new FileInputStream(file);
					return true;
				} else {
					return false;
				}				
			}
		} catch( FileNotFoundException ffe )  {
			log.warn("Web Server warning: File not found: "+filename);
			return false;
		} catch( Exception e ) {
			log.error("Web Server error: File read error: "+e.getMessage(),e);
			return false; // couldn't open file
		}

		// Reached only when the first candidate existed and its stream was opened.
		return true;
	}

	/**
	 * Read in the request containing the filename to return.
	 */
	private boolean requestRead() {
		try {
			dis = new DataInputStream(client.getInputStream());

			// Lines are read until end of stream or an empty line, which ends the headers.
			while (true) {
				String line = dis.readLine();

				if (line == null) {
					break;
				}

				StringTokenizer tokenizer = new StringTokenizer(line, " ");
				// An empty line ends the request headers
				if (!tokenizer.hasMoreTokens()) {
					break;
				}
				String token = tokenizer.nextToken();
				// A GET line with no path makes nextToken throw; the catch below then reports a
				// bad request.
				if (token.equals("GET")) {
					filename = tokenizer.nextToken();
					//filename could end with '/' in this case will try read index.html.
					if (filename.endsWith("/")) {
						// Example: "/" becomes "/index.html", keeping its leading slash, while
						// "/docs/a.txt" later loses its slash and becomes "docs/a.txt".
						filename = filename + "index.html";
					} else {
						File file = new File(httpd.getRoot() + filename);
						if (file.isDirectory()) {
							filename = filename + "/index.html";
						} else if (filename.indexOf("/") == 0 || filename.indexOf("\\") == 0) {
							//Case where the argument for GET starts with a '/' or '\\' 
							filename = filename.substring(1);
						}
					}
				} else if (token.equals("Referer:")) {
					referer = tokenizer.nextToken();
				}
			}
		} catch (Exception ex) {
			return false; // didn't read request
		}

		// A request with no GET line leaves filename null and is rejected.
		if( filename == null ) {
			return false; // no filename in request
		}

		return true;

	}

	private String refer(String name) {

		// Referers of 7 characters or fewer yield no fallback path.
		if( referer == null || referer.length() <= 7 ) {
			return null;
		}

		char[] chars = new char[referer.length()];
		int mark = 0;
		int count = 0;

		referer.getChars(0, referer.length(), chars, 0);

		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '/') {
				count++;
			}
			if (count == 3) {mark = i + 1; break;}
		}

		// If the Referer ends at its third slash, mark equals the length and no path is built.
		if( mark > 0 && mark < chars.length ) {
			String str = new String(chars, mark, chars.length - mark);
			// The result is the root, that path and a separator, followed by the last segment of
			// name, e.g. root + "Reports/page.html" + separator + "img.gif".
			str = httpd.getRoot() + str  + File.separator;

			int i = name.lastIndexOf(File.separator);

			if( i > -1 ) {
				str += name.substring(i + 1);
			} else {
				str += name;
			}

			return str;
		}

		return null;
	}

	private void constructHeader() {

		/** Build up a HTTP/1.0 compatible header, setting the MIME-type
		  based on the file extension.				**/
		String name = filename.toLowerCase();
		String contentType;

		// Extensions are compared in lower case; any extension not listed here is served as
		// text/plain.
		if(name.endsWith(".htm") || name.endsWith(".html") || name.endsWith(".shtml")) {
			contentType = "text/html";
		} else if( name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".jpe")) {
			contentType = "image/jpg";
		} else if( name.endsWith(".gif") ) {
			contentType = "image/gif";
		} else if( name.endsWith(".txt") || name.endsWith(".text")) {
			contentType = "text/plain";
		} else if( name.endsWith(".qt") || name.endsWith(".mov")) {
			contentType = "video/quicktime";
		} else if( name.endsWith(".class") ) {
			contentType = "application/octet-stream";
		} else if( name.endsWith(".mpg") || name.endsWith(".mpeg") || name.endsWith(".mpe")) {
			contentType = "video/mpeg";
		} else if( name.endsWith(".au") || name.endsWith(".snd") ) {
			contentType = "audio/basic";
		} else if( name.endsWith(".wav") ) {
			contentType = "audio/x-wave";
		} else {
			contentType = "text/plain";
		}

		// Header lines end with "\n" and a blank line separates the header from the body.
		String foo =  "HTTP/1.0 200 Document Follows\n" +
		"Allow: GET\n" +
		"MIME-Version: 1.0\n" +
		"Server : Example Vendor Lambda Web Server\n" +
		"Content-Type: " + contentType + "\n" +
		"Content-Length: " + fileLength + "\n\n";

		header = foo;
	}
	
	private String constructEmptyHeader(String msg) {

		/** Build up a HTTP/1.0 compatible plain text header for the
		  given message.				**/
		String contentType = "text/plain";

		// Always text/plain with status 200; the Content-Length comes from the message passed in.
		String foo =  "HTTP/1.0 200 Document Follows\n" +
		"Allow: GET\n" +
		"MIME-Version: 1.0\n" +
		"Server : Example Vendor Lambda Web Server\n" +
		"Content-Type: " + contentType + "\n" +
		"Content-Length: "+Integer.toString(msg.length())+ "\n\n";

		return foo;
	}

}
