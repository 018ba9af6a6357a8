package com.ixrolio.fswitch.lib.jnm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The application's log: what is printed to it (it becomes System.out and System.err)
 * is kept for the log window, the latest MAX_TEXT characters of it, and still goes to
 * the stream that was System.out before.
 */
public class LogWriter extends PrintStream {

	static final int MAX_TEXT = 200000;

	Buffer _buffer;

	static class Buffer extends OutputStream {
		OutputStream _echo;
		ByteArrayOutputStream _pending = new ByteArrayOutputStream();
		StringBuffer _text = new StringBuffer();
		ChangeListener _listener;

		Buffer(OutputStream echo) {
			_echo = echo;
		}

		public synchronized void write(int b) throws IOException {
			_echo.write(b);
			_pending.write(b);
		}

		public synchronized void write(byte[] b, int off, int len) throws IOException {
			_echo.write(b, off, len);
			_pending.write(b, off, len);
		}

		public void flush() throws IOException {
			ChangeListener listener;
			synchronized (this) {
				_echo.flush();
				if (_pending.size() == 0) {
					return;
				}
				_text.append(_pending.toString());
				_pending.reset();
				if (_text.length() > MAX_TEXT) {
					_text.delete(0, _text.length() - MAX_TEXT);
				}
				listener = _listener;
			}
			if (listener != null) {
				listener.stateChanged(new ChangeEvent(this));
			}
		}
	}

	public LogWriter() {
		this(new Buffer(System.out));
	}

	LogWriter(Buffer buffer) {
		super(buffer, true);
		_buffer = buffer;
	}

	/**
	 * @return the text of the log
	 */
	public String getText() {
		flush();
		synchronized (_buffer) {
			return _buffer._text.toString();
		}
	}

	public void clear() {
		synchronized (_buffer) {
			_buffer._text.setLength(0);
		}
	}

	/**
	 * @param l told each time the log grew (on the thread that wrote to it)
	 */
	public void setChangeListener(ChangeListener l) {
		_buffer._listener = l;
	}
}
