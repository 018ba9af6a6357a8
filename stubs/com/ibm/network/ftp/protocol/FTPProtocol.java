/*
 * Stand-in for IBM's FTP bean (com.ibm.network.ftp.protocol), which no registry serves:
 * the FTP client FTPSessionImpl drives, handing the work on to commons-net's FTPClient
 * (active data connections). Each command answers the server's reply code and tells the
 * status listeners the server's reply; a command the connection cannot carry answers 421
 * and tells them why. A listing of the current folder goes to the remote file list
 * listeners. A file is got into the out stream (put from the in stream) when streamed
 * output (input) is on, else into (from) a local file of its name in the current folder.
 * The boolean of the folder and file commands picks the server's side: the project always
 * passes true.
 */
package com.ibm.network.ftp.protocol;

import com.ibm.network.ftp.FileInfo;
import com.ibm.network.ftp.event.RemoteFileListEvent;
import com.ibm.network.ftp.event.RemoteFileListListener;
import com.ibm.network.ftp.event.StatusEvent;
import com.ibm.network.ftp.event.StatusListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPProtocol {
	/** the reply given when the connection cannot carry a command */
	private static final int NOT_AVAILABLE = 421;

	private FTPClient ftp = new FTPClient();
	private OutputStream outStream;
	private InputStream inpStream;
	private boolean streamedOutput;
	private boolean streamedInput;
	private Vector fileListListeners = new Vector();
	private Vector statusListeners = new Vector();

	/**
	 * @exception IllegalArgumentException if the port is not a port number
	 */
	public int connect(String host, String port) {
		int portNumber = Integer.parseInt(port);
		try {
			ftp.connect(host, portNumber);
			return reply(ftp.getReplyCode());
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int login(String user, String password) {
		try {
			ftp.login(user, password);
			return reply(ftp.getReplyCode());
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int disconnect() {
		try {
			int code = NOT_AVAILABLE;
			if (ftp.isConnected()) {
				code = reply(ftp.quit());
			}
			ftp.disconnect();
			return code;
		} catch (IOException e) {
			return failed(e);
		}
	}

	/**
	 * @param type ASCII, BINARY, IMAGE or LOCAL
	 * @exception IllegalArgumentException for another type
	 */
	public int setType(String type) {
		int fileType;
		if (type.equals("ASCII")) {
			fileType = FTP.ASCII_FILE_TYPE;
		} else if (type.equals("BINARY") || type.equals("IMAGE")) {
			fileType = FTP.BINARY_FILE_TYPE;
		} else if (type.equals("LOCAL")) {
			fileType = FTP.LOCAL_FILE_TYPE;
		} else {
			throw new IllegalArgumentException("Unknown transfer type " + type);
		}
		try {
			ftp.setFileType(fileType);
			return reply(ftp.getReplyCode());
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int makeDir(String dir, boolean remote) {
		try {
			return reply(ftp.mkd(dir));
		} catch (IOException e) {
			return failed(e);
		}
	}

	/**
	 * @return the server's current folder, or null
	 */
	public String getCurrentDir(boolean remote) {
		try {
			String dir = ftp.printWorkingDirectory();
			reply(ftp.getReplyCode());
			return dir;
		} catch (IOException e) {
			failed(e);
			return null;
		}
	}

	public int changeDir(String dir, boolean remote) {
		try {
			return reply(ftp.cwd(dir));
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int removeDir(String dir, boolean remote) {
		try {
			return reply(ftp.rmd(dir));
		} catch (IOException e) {
			return failed(e);
		}
	}

	/**
	 * Lists the server's current folder to the remote file list listeners.
	 */
	public int list(boolean remote) {
		try {
			FTPFile[] files = ftp.listFiles();
			Vector infos = new Vector();
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null) {
					String size = files[i].isDirectory() ? "DIR" : Long.toString(files[i].getSize());
					infos.addElement(new FileInfo(files[i].getName(), files[i].getRawListing(), size));
				}
			}
			RemoteFileListEvent event = new RemoteFileListEvent(this, infos);
			for (int i = 0; i < fileListListeners.size(); i++) {
				((RemoteFileListListener) fileListListeners.elementAt(i)).remoteFileListReceived(event);
			}
			return reply(ftp.getReplyCode());
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int rename(String from, String to, boolean remote) {
		try {
			int code = reply(ftp.rnfr(from));
			if (code / 100 != 3) {
				return code;
			}
			return reply(ftp.rnto(to));
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int deleteFile(String file, boolean remote) {
		try {
			return reply(ftp.dele(file));
		} catch (IOException e) {
			return failed(e);
		}
	}

	/**
	 * Sends a command as it is.
	 */
	public int quote(String command) {
		try {
			return reply(ftp.sendCommand(command));
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int getFile(String file) {
		try {
			OutputStream out = streamedOutput ? outStream : new FileOutputStream(new File(file).getName());
			ftp.retrieveFile(file, out);
			if (!streamedOutput) {
				out.close();
			}
			return reply(ftp.getReplyCode());
		} catch (IOException e) {
			return failed(e);
		}
	}

	public int putFile(String file) {
		try {
			InputStream in = streamedInput ? inpStream : new FileInputStream(new File(file).getName());
			ftp.storeFile(file, in);
			if (!streamedInput) {
				in.close();
			}
			return reply(ftp.getReplyCode());
		} catch (IOException e) {
			return failed(e);
		}
	}

	public OutputStream getOutStream() {
		return outStream;
	}

	public void setOutStream(OutputStream outStream) {
		this.outStream = outStream;
	}

	public void setStreamedOutput(boolean streamedOutput) {
		this.streamedOutput = streamedOutput;
	}

	public InputStream getInpStream() {
		return inpStream;
	}

	public void setInpStream(InputStream inpStream) {
		this.inpStream = inpStream;
	}

	public void setStreamedInput(boolean streamedInput) {
		this.streamedInput = streamedInput;
	}

	/**
	 * @param timeout milliseconds to wait for the server (connection, replies, data)
	 */
	public void setTimeout(int timeout) {
		ftp.setConnectTimeout(timeout);
		ftp.setDefaultTimeout(timeout);
		ftp.setDataTimeout(Duration.ofMillis(timeout));
		try {
			if (ftp.isConnected()) {
				ftp.setSoTimeout(timeout);
			}
		} catch (IOException e) {
			failed(e);
		}
	}

	public void addRemoteFileListListener(RemoteFileListListener listener) {
		fileListListeners.addElement(listener);
	}

	public void addStatusListener(StatusListener listener) {
		statusListeners.addElement(listener);
	}

	// tells the status listeners the server's reply
	private int reply(int code) {
		status(ftp.getReplyString().trim());
		return code;
	}

	// tells the status listeners why the connection could not carry a command
	private int failed(IOException e) {
		status(e.toString());
		return NOT_AVAILABLE;
	}

	private void status(String message) {
		StatusEvent event = new StatusEvent(this, message);
		for (int i = 0; i < statusListeners.size(); i++) {
			((StatusListener) statusListeners.elementAt(i)).statusReceived(event);
		}
	}
}
