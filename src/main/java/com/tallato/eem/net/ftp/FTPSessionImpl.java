package com.tallato.eem.net.ftp;

import com.ixrolio.optivity.ncs.net.ftp.FTPSession;
import com.ixrolio.optivity.ncs.net.ftp.TransferFileType;
import com.ibm.network.ftp.FileInfo;
import com.ibm.network.ftp.event.RemoteFileListEvent;
import com.ibm.network.ftp.event.RemoteFileListListener;
import com.ibm.network.ftp.event.StatusEvent;
import com.ibm.network.ftp.event.StatusListener;
import com.ibm.network.ftp.protocol.FTPProtocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTPSessionImpl implements FTPSession {
	protected static final int kPositivePreliminaryReply = 1;
	protected static final int kPositiveCompletionReply = 2;
	protected static final int kPositiveIntermediateReply = 3;
	protected static final int kTransientNegativeCompletionReply = 4;
	protected static final int kPermanentNegativeCompletionReply = 5;
	public final static String DEFAULT_ROOT_VALUE = "."; //$NON-NLS-1$
	public final static String SLASH_ROOT = "/"; //$NON-NLS-1$
	
	private String status;
	private Vector fileInfoObjects;
	
	FTPProtocol _client = new FTPProtocol();
	int port;
	int _localport;
	InetAddress IP_host;
	InetAddress _localaddr;
	String _username;
	String _from;
	String _to;
	String _password;
	TransferFileType type;
	String[] ff;
	String _pathname;
	int _reply;
	private String curDir;

	/**
	 * Constructor for FTPSessionImpl
	 */
	public FTPSessionImpl(String hostname, int port) {
		// No connection is made here; connect must be called before any command.
		status = new String("none"); //$NON-NLS-1$
		fileInfoObjects = new Vector();
		String _hostname = hostname;
		this.port = port;
		registerEventListeners();
	}

	/**
	 * Constructor for FTPSesssionImpl
	 */
	public FTPSessionImpl(InetAddress host, int port) {
		status = new String("none"); //$NON-NLS-1$
		fileInfoObjects = new Vector();
		this.IP_host = host;
		this.port = port;
		registerEventListeners();
	}

	/**
	 * Constructor for FTPSessionImpl
	 */
	public FTPSessionImpl(InetAddress host, int port, InetAddress localAddr, int localPort) {
		status = new String("none"); //$NON-NLS-1$
		fileInfoObjects = new Vector();
		this.IP_host = host;
		this.port = port;
		_localaddr = localAddr;
		_localport = localPort;
		registerEventListeners();
	}

	/**
	 * Constructor for FTPSessionImpl
	 */
	public FTPSessionImpl(String hostname, int port, InetAddress localAddr, int localPort) {
		status = new String("none"); //$NON-NLS-1$
		fileInfoObjects = new Vector();
		String _hostname = hostname;
		this.port = port;
		_localaddr = localAddr;
		_localport = localPort;
		registerEventListeners();
	}

	/**
	 * Logs on to FTP server with username and password
	 * @param  username
	 * @param  password
	 * @return          true if succsessfully Logs on
	 * @exception IOException
	 */
	public boolean login(String username, String password) throws IOException {
		// Credentials are kept on the session even when the login fails.
		_username = username;
		_password = password;
		boolean result = true;
		
		try {
		_reply = _client.login(_username, _password);
		result = isSuccessfulCompletion( _reply );
		}
		catch( IllegalArgumentException iae ) {
			result = false;
		}
		return result;
	}

	/**
	 * Logs out of FTP
	 */
	public boolean logout() throws IOException {
		_client.disconnect();
		return true;
	}

	/**
	 * Sets the file type for transfers
	 * @param  type
	 * @exception IOException
	 */
	public void setFileType(TransferFileType type) throws IOException {
		// The type is stored before the server call, so it stays set even when the call throws.
		this.type = type;
		try {
		_reply = _client.setType(type.getTypeName());
		}
		catch( IllegalArgumentException iae ) {
			throw new IOException( "Unsupprted transfer type between this client and server." );
		}
	}

	/**
	 * Creates a directory  pathname on the FTP server
	 * @param  pathname
	 * @return          true if succsessfully created
	 * @exception IOException
	 */
	public boolean makeDirectory(String pathname) throws IOException {		
		try {
			_reply = _client.makeDir(pathname, true);
		}
		catch( IllegalArgumentException iae ) {
			// status holds the latest message from the status listener, giving the server's own
			// detail.
			throw new IOException( "Could not make the specified directory.\nDetails: " + status );
		}
		
		return isSuccessfulCompletion( _reply );
	}

	/**
	 * Returns the current working directory.
	 * @return
	 */
	public String printWorkingDirectory() throws IOException {
		String dir = this._client.getCurrentDir(true);
		if (dir == null) {
			throw new IOException("Could not retrieve current working directory.\nDetails: " + status);
		}
		
		return dir;
	}

	/**
	* Changes working directory on the server to the pathname supplied.
	 * @param  pathName
	 * @return          true if succsessfully changed
	 * @exception IOException
	 */
	public boolean changeWorkingDirectory(String pathName) throws IOException {
		boolean isSuccessful = false;
		try {
			String destinationString = DEFAULT_ROOT_VALUE;
			_reply = _client.changeDir(pathName, true);
			// symbolic link support
			if (_reply == 550) {
				String parentDir = getParentDirectoryString(pathName);
				String itemName = getItemString(pathName);
				// Saved because fileInfos moves the server into the parent directory; every exit
				// from this branch returns the server here unless the link target is reached.
				String previousWD = this._client.getCurrentDir(true);
				FileInfo[] infos = fileInfos(parentDir);
				for (int i = 0; i < infos.length; ++i) {
					String name = infos[i].getName();
					if (name.equals(itemName)) {
						String stringReply = infos[i].getReply();
						// A listing line starting with "l" marks a link; its target is the text
						// after " -> ", up to the first line break, trimmed.
						if (stringReply.startsWith("l")) { // symbolic link //$NON-NLS-1$
							StringTokenizer replyTokenizer = new StringTokenizer(stringReply.substring(stringReply.indexOf(" -> ") + 4), "\r\n", false); //$NON-NLS-1$
							int tokenNumber = -1;
							// Kept as the target when nothing follows the arrow.
							destinationString = parentDir;
							while (replyTokenizer.hasMoreTokens()) {
								tokenNumber++;
								String nextString = replyTokenizer.nextToken();
								if (tokenNumber == 0) {
									destinationString = nextString.trim();
									// With this prefix, the first five characters are dropped and
									// the remainder is recorded as curDir before the change is
									// tried.
									if (destinationString.startsWith("// ..")) { //$NON-NLS-1$
										destinationString = destinationString.substring(5);
										this.curDir = destinationString;
									}
									break;
								}
							}
							// Recursing lets a link that points to another link be followed too.
							isSuccessful = changeWorkingDirectory(destinationString);
							if (!isSuccessful) {
								this._client.changeDir(previousWD, true);
							}
							return isSuccessful;
						}
					}
				}
				// No link of that name was found; _reply still holds 550, so the method returns
				// false.
				this._client.changeDir(previousWD, true);
			}
		} catch (IllegalArgumentException iae) {
			throw new IOException("Could not change to specified directory.\nDetails: " + status);
		}
		
		isSuccessful = isSuccessfulCompletion(_reply);
		if (isSuccessful) {
			// curDir changes only after a 2xx reply.
			this.curDir = this._client.getCurrentDir(true);
		}
		
		return isSuccessful;
	}

	/**
	* MetaData command th change  to a parent (" ..") directory
	 * @return          true if succsessfully changed
	 * @exception IOException
	 */
	public boolean changeToParentDirectory() throws IOException {
		try {
			_reply = _client.changeDir("..", true); //$NON-NLS-1$
		} catch (IllegalArgumentException iae) {
			throw new IOException("Could not change to parent directory.\nDetails: " + status);
		}
		return isSuccessfulCompletion(_reply);
	}

	/**
	 * Remove the directory with the matching pathname on the remote system.
	 * @param  pathname
	 * @return          true if successfully removed
	 * @exception IOException
	 */
	public boolean removeDirectory(String pathname) throws IOException {
		try {
			_reply = _client.removeDir(pathname, true);
		} catch (IllegalArgumentException iae) {
			throw new IOException("Could not remove the specified directory.\nDetails: " + status);
		}
		return isSuccessfulCompletion(_reply);
	}
	
	/**
	 * Moves the server's working directory to pathname and leaves it there. The result copies
	 * whatever the file list listener stored during list(), so when no listing event arrives the
	 * previous listing is returned again.
	 */
	public FileInfo[] fileInfos(String pathname) throws IOException {
	    _client.changeDir(pathname, true);
        _client.list(true);
        Iterator iter = fileInfoObjects.iterator();
        Vector infosVector = new Vector();

        while (iter.hasNext()) {
            infosVector.addElement(iter.next());
        }

        FileInfo[] infos = new FileInfo[infosVector.size()];
        infosVector.copyInto(infos);
		return infos;
	}

	/**
	 * Queries the server for a listing of available directories / Files to Download.
	 * @param  pathname
	 * @return          String[]
	 * @exception IOException
	 */
	public String[] listFiles(String pathname) throws IOException {
		// Unlike fileInfos, this restores the previous working directory after listing.
		String previousWD = this._client.getCurrentDir(true);
		if (!isSuccessfulCompletion(this._client.changeDir(pathname, true))) {
			throw new IOException("Could not change to specified directory.\nDetails: " + status);
		}
		this._client.list(true);
		String[] list = new String[fileInfoObjects.size()];
		Iterator iter = fileInfoObjects.iterator();
		int i = 0;
		while (iter.hasNext()) {
			FileInfo info = (FileInfo)iter.next();
			String name = info.getName();
			// Entries whose size field is "DIR" get a trailing slash, so callers can tell
			// directories apart by name.
			if (info.getSize().equals("DIR") && !name.endsWith("/")) {
				name += "/";
			}
			list[i++] = name;
		}
		
		this._client.changeDir(previousWD, true);
		
		return list;
	}

	/**
	 * Renames a file with the fromname string on the FTP server with the toname string.
	 * @param  fromName The file to rename.
	 * @param  toName The new name of the file.
	 * @return         true if successfully completed
	 * @exception IOException
	 */
	public boolean rename(String fromName, String toName) throws IOException {
		try {
			_reply = _client.rename(fromName, toName, true);
		} catch (IllegalArgumentException iae) {
			throw new IOException("Could not rename specified file.\nDetails: " + status);
		}
		return isSuccessfulCompletion(_reply);
	}

	/**
	 * Deletes a file with the matching pathname.
	 * @param  pathname
	 * @return          true if successfully completed
	 * @exception IOException
	 */
	public boolean deleteFile(String pathname) throws IOException {
		try {
			_reply = _client.deleteFile(pathname, true);
		} catch (IllegalArgumentException iae) {
			throw new IOException("Could delete specified file.\nDetails: " + status);
		}
		return isSuccessfulCompletion(_reply);
	}

	/**
	 * Closes the connection to the FTP server.
	 * @exception IOException
	 */
	public void disconnect() throws IOException {
		_client.disconnect();
	}

	/**
	 * Sets the remote host and port.
	 * @param  host
	 * @param  port
	 * @exception IOException
	 */
	public void connect(InetAddress host, int port) throws IOException {
		// The host is passed on by its textual IP address.
		String hostname = host.getHostAddress();
		connect(hostname, port);
	}

	/**
	 * Sets the hostname and port number.
	 * @param  hostname
	 * @param  port
	 * @exception IOException
	 */
	public void connect(String hostname, int port) throws IOException {
		String s_port = Integer.toString(port);
		
		try {
			_reply = _client.connect(hostname, s_port);
		}
		catch( IllegalArgumentException iae ) {
			throw new IOException( "Can't connect to FTP host " + hostname + " invalid port " + port );
		}
		
		if( !isSuccessfulCompletion( _reply ) ) {
			throw new IOException( "Can't connect to FTP host " + hostname + " port " + port );
		}
	}

	/**
	 * Sets the remote host and port and the local address and port.
	 * @param  host
	 * @param  port
	 * @param  localAddr
	 * @param  localPort
	 * @exception IOException
	 */
	public void connect(InetAddress host, int port, InetAddress localAddr, int localPort) throws IOException {
		String hostname = host.getHostAddress();
		connect(hostname, port, localAddr, localPort);
	}

	/**
	 * Sets the remote host and port; the local address and port are ignored.
	 * @param  hostname
	 * @param  port
	 * @param  localAddr
	 * @param  localPort
	 * @exception IOException
	 */
	public void connect(String hostname, int port, InetAddress localAddr, int localPort) throws IOException {
		// Only the remote host and port are used.
		connect(hostname, port);
	}
	
	/**
	* Checks to see if this still has an active connection
	* @return          a boolea value, true, if connected
	*/
	
	public boolean isConnected(){
		int reply;
		try {
			// Any reply outside 2xx, and a NullPointerException from the client, both count as not
			// connected.
			reply = _client.quote("NOOP");
		}
		catch( NullPointerException e ) {
			return false;
		}
		return isSuccessfulCompletion( reply );
	}

	/**
	 * Passive mode is not supported.
	 * @return always null
	 */
	public String getPassiveHost() {
		return null;
	}

	/**
	 * Passive mode is not supported.
	 * @return always null
	 */
	public String getPassivePort() {
		return null;
	}

	/**
	 * @param  remote
	 * @param  local
	 * @return        true if successfully retrieved
	 * @exception IOException
	 */
	public boolean retrieveFile(String remote, OutputStream local) throws IOException {
		// The client's output stream is swapped for the caller's for this one transfer and put
		// back afterwards, but only when one was set before.
		OutputStream originalOutStream = _client.getOutStream();
		_client.setStreamedOutput(true);
		_client.setOutStream(local);
		_reply = _client.getFile(remote);
		_client.setStreamedOutput(false);
		if (originalOutStream != null) {
			_client.setOutStream(originalOutStream);
		}
		return isSuccessfulCompletion(_reply);
	}

	/**
	 * Stores the data on the client to the FTP server.
	 * @param  remote
	 * @param  local
	 * @return        true if successfully stored
	 * @exception IOException
	 */
	public boolean storeFile(String remote, InputStream local) throws IOException {
		// Same swap as retrieveFile, on the input side.
		InputStream originalInputStream = _client.getInpStream();
		_client.setStreamedInput(true);
		_client.setInpStream(local);
		_reply = _client.putFile(remote);
		_client.setStreamedInput(false);
		if (originalInputStream != null) {
			_client.setInpStream(originalInputStream);
		}
		return isSuccessfulCompletion(_reply);
	}

	/**
	 * Appending is not supported.
	 * @param  remote
	 * @param  local
	 * @return        always false
	 * @exception IOException
	 */
	public boolean appendFile(String remote, InputStream local) throws IOException {
		return false;
	}

	/**
	 * No pending commands are tracked.
	 * @return always true
	 * @exception IOException
	 */
	public boolean completePendingCommand() throws IOException {
		return true;
	}

	/**
	 * Retrieves a InputStream of the data on the FTP host.
	 * @param  remote
	 * @return        InputStream
	 * @exception IOException
	 */
	public InputStream retrieveFileStream(String remote) throws IOException {
		// Streamed input is left on; the returned stream belongs to the client.
		_client.setStreamedInput(true);
		_client.getFile(remote);
		return _client.getInpStream();
	}

	/**
	 * Stores an OutputStream of the data on the FTP host.
	 * @param  remote
	 * @return        OutputStream
	 * @exception IOException
	 */
	public OutputStream storeFileStream(String remote) throws IOException {
		_client.setStreamedOutput(true);
		_client.putFile(remote);
		return _client.getOutStream();
	}

	/**
	 * Appending is not supported.
	 * @param  remote
	 * @return        always null
	 * @exception IOException
	 */
	public OutputStream appendFileStream(String remote) throws IOException {
		return null;
	}

	/**
	 * Remote retrieve is not supported.
	 * @param  filename
	 * @return          always false
	 * @exception IOException
	 */
	public boolean remoteRetrieve(String filename) throws IOException {
		return false;
	}

	/**
	 * Remote store is not supported.
	 * @param  filename
	 * @return          always false
	 * @exception IOException
	 */
	public boolean remoteStore(String filename) throws IOException {
		return false;
	}

	/**
	 * Remote append is not supported.
	 * @param  filename
	 * @return          always false
	 * @exception IOException
	 */
	public boolean remoteAppend(String filename) throws IOException {
		return false;
	}

	/**
	* Gets the last reply Code
	* @return          int - the last reply
	*/
	public int getReplyCode(){
		// Holds the reply of the last call that stored one; fileInfos and listFiles never change
		// it.
		return _reply;	
	}
	
	/**
	 * Get last status from notifications sent by IBM FTP.
	 * @return last status
	 */
	public String getLastStatus() {
	    return this.status;
	}
	
	/**
	 * Sets the client timeout, passed on in milliseconds.
	 * @param timeoutSeconds the timeout in seconds to be used
	 */
	public void setTimeout(int timeoutSeconds) {
	    // Seconds become milliseconds, e.g. 30 gives 30000; values above 2147483 overflow int.
	    this._client.setTimeout(timeoutSeconds * 1000);
	}
	
	/**
	 * Called from every constructor so that listings and status messages update this session's
	 * fields.
	 */
	private void registerEventListeners() {
		_client.addRemoteFileListListener(new RemoteFileListListener() {
			public void remoteFileListReceived(RemoteFileListEvent event) {
				fileInfoObjects = event.getRemoteFileInfo();
			}
		});
		_client.addStatusListener(new StatusListener() {
			public void statusReceived(StatusEvent event) {
				status = event.getMessage();
			}
		});
	}

	/**
	 * Keeps only the first digit of an FTP reply, e.g. 226 gives 2 and 550 gives 5.
	 */
	protected int classifyReplyCode(int reply) {
		return (reply / 100);
	}

	/**
	 * Only 2xx counts; 1xx and 3xx replies such as 331 (password needed) are treated as failure.
	 */
	protected boolean isSuccessfulCompletion(int reply) {
		return classifyReplyCode(reply) == kPositiveCompletionReply;
	}

	/**
	 * Tries the file name first and falls back to the last directory segment when the path ends in
	 * '/'.
	 */
	private String getItemString(String fileName) {

		String returnString = deriveFileNameFromString(fileName);
		if (returnString == null) {
			// must be a directory
			returnString = getEndDirectoryString(fileName);
		}
		return returnString;
	}

	/**
	 * returns true if the string is a directory
	 * @param aDirectory
	 * @return
	 */
	private boolean isDirectoryString(String aDirectory) {
		boolean answer = false;

		// if for example "system".lastIndexOf("/") return -1
		int position = aDirectory.lastIndexOf("/"); //$NON-NLS-1$
		int stringLength = aDirectory.length();
		if (position == (stringLength - 1)) {
			answer = true;
		}
		return answer;
	}

	/**
	 * Derives the file name from the file path and returns it. If the string is a drectory then null is returned.
	 * It is supposed to be a directory only if it has a '/' at the end of it. So if the name of a file or subdirectory
	 * has the '/' character at the end of it then it will cause problems.
	 * @param someFileString The full path file name.
	 * @return The file name or null.
	 */
	private String deriveFileNameFromString(String someFileString) {
		String returnString = null;
		if (someFileString.equals("..")) //$NON-NLS-1$
		{
			return someFileString;
		}

		if (isDirectoryString(someFileString) == true) {
			return returnString;
		}

		File parseFile = new File(someFileString);

		returnString = parseFile.getName();

		return returnString;
	}

	/**
	 * Returns "" for null and "/" for "/". Otherwise a slash is prepended to every segment but the
	 * last, which is replaced by a single slash after a leading "/", e.g. "/a/b/c" gives "//a/b/".
	 */
	private String getParentDirectoryString(String fileName) {
		String parentString = ""; //$NON-NLS-1$
		if( null != fileName ) {
			if (fileName.equals("/")) {
				return fileName;
			}
			StringTokenizer fileNameTokenizer = new StringTokenizer(fileName, "/", false); //$NON-NLS-1$
			StringBuffer fileNameBuffer = new StringBuffer("/"); //$NON-NLS-1$
			fileNameTokenizer.countTokens();
			while (fileNameTokenizer.hasMoreTokens()) {
				String nextString = fileNameTokenizer.nextToken();

				if (fileNameTokenizer.hasMoreTokens()) {
					// not the last token
					fileNameBuffer.append("/"); //$NON-NLS-1$
					fileNameBuffer.append(nextString);
				} else {
					// the last token
					fileNameBuffer.append("/"); //$NON-NLS-1$
				}
			}
			parentString = fileNameBuffer.toString();
		}
		return parentString;

	}

	/**
	 * If the string in fact represents a directory. Examine the part after the last '/' and return that.
	 * @param aFileName String representating a directory or file.
	 * @return The part after the last / of the string to represent the base directory or null if the
	 * the string does not represent a directory.
	 */
	private String getEndDirectoryString(String aFileName) {
		String returnString = null;
		if (isDirectoryString(aFileName) == true) {
			File parseFile = new File(aFileName);

			returnString = parseFile.getName();
			parseFile = null;
		}
		return returnString;
	}
	
	/**
	 * Returns the current directory recorded by changeWorkingDirectory.
	 * @return
	 */
	public String getCurDir()
	{
		// Null until changeWorkingDirectory first succeeds.
		return this.curDir;
	}

	
}
