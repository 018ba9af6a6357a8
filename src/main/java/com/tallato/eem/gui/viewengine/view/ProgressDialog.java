package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.controls.WidgetUtilities;
import com.tallato.eem.service.access.ejb.ProgressObservable;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/** 
 * This class provides abstraction for showing the 
 * progress bar and removing it.It creates and shows dialog box 
 * with progress bar inside.To use call:</br>
 * create(Count);</br>
 * .</br>
 * .</br>
 * .</br>
 * next();</br>
 * The progress bar will be then disappeared.)
*/

public class ProgressDialog extends JDialog implements ActionListener, Observer {

	/** 
	 * Logger instance
	 */
	private EEMLoggerI log = null;

	/** 
	 * Constant to store the completed delay time
	 */
	private static final int COMPLETED_DELAY_TIME = 1000;

	/** 
	 * Dialog width
	 */
	private int Width = 300;

	/** 
	 * Dialog height
	 */
	private int Height = 100;

	/**
	 * ProgressBar to show the status of data retrieval
	 */
	private JProgressBar progressBar;
	
	/** 
	 * Variable to store the progress bar value
	 */
	private int Value;

	/** 
	 * Variable to store the progress bar range
	 */
	private int Count;

	/**
	 * Status text displays on the progress bar
	 */
	private JLabel Label;

	/** 
	 * Variable to check whether to show confirmation message or not
	 */
	private boolean ShowCompletedMessage;

	/** 
	 * Variable to check wheter to show cancel button or not
	 */
	private boolean needsCancelButton = false;

	/** 
	 * Variable to check wheter to show close button or not
	 */	
	private boolean needsCloseButton = false;

	/** 
	 * Boolean to check whether or not the progress dialog is cancelled
	 */
	private boolean isProgressCancelled = false;

	/**
	 * Delay before a progress dialog is shown.
	 */
	public static final int SHOW_DELAY_TIME = 2000;	// in milliseconds
	
	/**
	 * Message denoting the operation has been completed
	 */
	private String CompletedMessage = "Done.";
	
	/** 
	 * Message to display during parsing
	 */
	private String DATA_RETRIEVAL_DETERMINATE = "Retrieving Data from Device...";
	
	/** 
	 * Message to display during parsing
	 */
	private String DATA_RETRIEVAL_INDETERMINATE = "Retrieving Data from Device...Please Wait.";

	/** 
	 * Message to display wheter the operation is cancelled or not
	 */
	private String CancellingMessage = "Cancelling Operation...Please Wait.";

	/**
	 * Message to display wheter the operation is cancelled or not
	 */
	private String CancelledMessage = "Operation Cancelled by User";
	
	/** 
	 * Boolean to check whether or not the progress is indeterminate
	 */
	private boolean isProgressIndeterminate = false;
	
	/** 
	 * Timer for progress bar
	 */
	private Timer timer = null;
	
	/** 
	 * Varible to store 1 second value
	 */
	public static final int ONE_SECOND = 1000;

	/** 
	 * Boolean to check whether or not the progress is cleaned up 
	 */
	private boolean _isProgressCleanedUp = false;

	/** 
	 * Button to show on the progress bar
	 */
	private JButton closeButton;
	
    /**
     * Holds progress table data (if applicable).
     */
    private JTable progressTable = null;
    
    /**
     * Holds progress label (if applicable).
     */
    private String progressObserverLabel = null;
    
	/**
	 * Keeps track of old pbar string
	 */
	private String oldPbarString = "";
	
	/**
	 * Window to dispose on close 
	 */
	private Window ownerToDisposeOnClose = null;
	
    /**
     * Constructor
     */
    public ProgressDialog() {
        this(false, false);
    }

    /**
     * Constructor
     * 
     * @param modal
     * @param showCompleted
     */
    public ProgressDialog(boolean modal, boolean showCompleted) {
        this(modal, showCompleted, false);
    }

    /**
     * Constructor
     * 
     * @param modal
     * @param showCompleted
     * @param needsCancel
     */
    public ProgressDialog(boolean modal, boolean showCompleted, boolean needsCancel) {
        this(modal, showCompleted, needsCancel, false);
    }
    
    /**
     * Constructor
     * 
     * @param modal
     * @param showCompleted
     * @param needsCancel
     * @param needsClose
     */
    public ProgressDialog(boolean modal, boolean showCompleted, boolean needsCancel, boolean needsClose) {
        this("Progress Update", modal, showCompleted, needsCancel, needsClose, FrameContext.getCurrent() != null ? FrameContext.getCurrent().getFrame() : new JFrame());
    }

    /**
     * Constructor
     * 
     * @param title
     * @param modal
     * @param showCompleted
     * @param needsCancel
     */
    public ProgressDialog(String title, boolean modal, boolean showCompleted, boolean needsCancel) {
        this(title, modal, showCompleted, needsCancel, false, FrameContext.getCurrent() != null ? FrameContext.getCurrent().getFrame() : new JFrame());
    }

    /**
     * Constructor
     * 
     * @param modal
     * @param showCompleted
     * @param parent
     */
    public ProgressDialog(boolean modal, boolean showCompleted, Window parent) {
        this("Progress Update", modal, showCompleted, false, false, parent);
    }
    
    /**
     * Constructor
     * 
     * @param title
     * @param modal
     * @param showCompleted
     * @param needsCancel
     * @param needsClose
     */
    public ProgressDialog(String title, boolean modal, boolean showCompleted, boolean needsCancel, boolean needsClose) {
        this(title, modal, showCompleted, needsCancel, needsClose, FrameContext.getCurrent() != null ? FrameContext.getCurrent().getFrame() : new JFrame());
    }
    
    /**
     * Constructor
     * 
     * @param title
     * @param modal
     * @param showCompleted
     * @param needsCancel
     * @param needsClose
     * @param owner
     */
    public ProgressDialog(String title, boolean modal, boolean showCompleted, boolean needsCancel, boolean needsClose, Window owner) {
        super(owner, title, (modal == true ? DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS));
        
		// Without a frame context (e.g. when called from a non-gui thread), keep the owner so it can be disposed of on close.
		ownerToDisposeOnClose = (FrameContext.getCurrent() != null) ? (Window)null : getOwner();
		
		initializeLogging();
		
		// cache initialization parameters.
        this.needsCancelButton = needsCancel;
        this.needsCloseButton = needsClose;
        this.ShowCompletedMessage = showCompleted;

        // do not close the dialog when X is hit:
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
    }

	/**
	 * Initializes logging
	 */
	private void initializeLogging() {
		if (this.log == null) {
			this.log = LogService.getCurrentService().getEEMLogger(ViewBuilder.class.getName());
		}
	}

    /**
     * This method creates the progress bar of the specified length.
     * The progressbar will be visible on the user screen until next method is
     * called as many number of time as the specified length.
     */
    public void create(int count) {
        create(count, -1);
    }

    public void create(int count, int timeToWait) {
        create(count, timeToWait, true);
    }
	  	
    public void create(int count, int timeToWait, boolean needsTimer) {
        create(count, timeToWait, needsTimer, null, null, null);
    }
  
    /**
     * This method creates the progress bar of the specified length.
     * The progressbar will be visible on the user screen until next method is
     * called as many number of time as the specified length.
     */
    public void create(int count, int timeToWait, boolean needsTimer, final Object keyColumn, final Object[] columnNames, final String progressObserverLabel) {
		if (this._isProgressCleanedUp) {
			return;
		}

		// Set the cursor
		if (FrameContext.getCurrent() != null) {
			FrameContext.getCurrent().setBusyCursor(true);
		}
		
		this.Count = count;
		this.Value = 0;
		
        if (this.Count == -1) {
            this.isProgressIndeterminate = true;
            this.Label = new JLabel(DATA_RETRIEVAL_INDETERMINATE);
        } else {
            this.Label = new JLabel(DATA_RETRIEVAL_DETERMINATE);
        }
        
        final int timeForLaterRun = timeToWait;
        Runnable job = new Runnable() {
            public void run() {
                if (timeForLaterRun != -1) {
                    Date now = new Date();
                    long expiry = now.getTime() + timeForLaterRun;
                    while (!_isProgressCleanedUp && (now.getTime() < expiry)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        now = new Date();
                    }
                }
                
                if (_isProgressCleanedUp) {
                    return;
                }

                // Otherwise, show the dialog after the timeout.
                showDialog(needsTimer, keyColumn, columnNames);
            }
        };

        if ( !_isProgressCleanedUp ) {
        	Thread t = new Thread(job);
        	t.start();
        	
            // Save it so the observer can use it.
            this.progressObserverLabel = progressObserverLabel;
        }
    }
    
    private void showDialog(boolean needsTimer, final Object keyColumn, final Object[] columnNames) {
        initView(keyColumn, columnNames);
        this.setSize(this.Width, this.Height);

        // Center the progress dialog w.r.t. the create progress.
        if (ownerToDisposeOnClose != null) {
        	WidgetUtilities.center(ownerToDisposeOnClose);
        }
        WidgetUtilities.center(this.getOwner(), this);
        
        
        Runnable job = new Runnable() {
            public void run() {
                // Show the timer if there is one and we want it.
                if (!isProgressIndeterminate && needsTimer) {
                    setupTimer();
                }
                
                if (!_isProgressCleanedUp) {
                    show();
                }
            }
        };
        
        if (EventQueue.isDispatchThread()) {
            job.run();
        } else {
            EventQueue.invokeLater(job);
        }
    }
    
    /**
     * Setup the timer to move the progress bar per second
     */
    private void setupTimer() {	  
    	timer = new Timer(ONE_SECOND, new ActionListener() {						
    		public void actionPerformed(ActionEvent evt) {
                Thread t = new Thread(new Runnable() {
                	public void run() {
						if (Value < Count - 1) {
							setProgressBarValue(++Value);
							int perComplete = (int) (progressBar.getPercentComplete() * 100);
							String text = DATA_RETRIEVAL_DETERMINATE + perComplete + "% Complete";
							if (FrameContext.getCurrent() != null){
								FrameContext.getCurrent().setStatus(text);
							}
						} else {
							setLabel(CompletedMessage);
							setProgressBarValue(++Value);
							if (timer != null && timer.isRunning()) {
								timer.stop();
							}
						}

						repaint();
					}}, "Progress Timer-"+ViewBuilder.nextThreadNumber());	
                t.start();
			}
		});

		timer.start();
	}
  
	/**
	 * Clean up once the progress task is done.
	 */
	public void complete() {
		if (FrameContext.getCurrent() != null) {
			FrameContext.getCurrent().setBusyCursor(false);
			
			// If set to cancelled, also send a status message to the FrameContext.
			if (isProgressCancelled()) {
                FrameContext.getCurrent().setStatus(CancelledMessage);
            }
			else {
                FrameContext.getCurrent().setStatus(CompletedMessage);
            }
		}
		
		if(timer != null && timer.isRunning()) {
			timer.stop();
		}
		
		clean();
	}
  
	/**
	 * Initializes the progress dialog with progress bar and close
	 * button (if needed)
	 */
	private synchronized void initView(Object keyColumn, Object[] columnNames) {
		this.getContentPane().removeAll();

	GridBagLayout gridBag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	this.getContentPane().setLayout(gridBag);

		// create new progress bar on the user interface
		if (this.isProgressIndeterminate) {
			this.progressBar = new JProgressBar();
			this.progressBar.setIndeterminate(true);
			this.progressBar.setString("");
		} else {
	    this.progressBar = new JProgressBar(0, this.Count);
		    this.progressBar.setString("");
	    	this.progressBar.setValue(this.Value);
		}

	    this.progressBar.setStringPainted(true);
	    
	    if (this.Label == null) {
	    	this.Label = new JLabel(DATA_RETRIEVAL_INDETERMINATE);
	    }
	    
	    String statusText = this.Label.getText();
	    if (statusText != null && FrameContext.getCurrent() != null) {
	        FrameContext.getCurrent().setStatus(statusText);
	    }
	        
	    JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    labelPanel.add(this.Label);
	    
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		
		gbc.insets = new Insets(0, 11, 0, 0);
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		gbc.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(labelPanel, gbc);
		this.getContentPane().add(labelPanel);

		gbc.gridx = 0;
		gbc.weightx = 1;
		
		gbc.insets = new Insets(5, 10, 5, 10); // top, left, bottom, right
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridy = 1;

		gridBag.setConstraints(this.progressBar, gbc);
		this.getContentPane().add(this.progressBar);
		
		if (keyColumn != null && columnNames != null) {
		    this.Height = 300;
                
	        gbc.gridy = GridBagConstraints.RELATIVE;
	        gbc.fill = GridBagConstraints.BOTH;
	        gbc.weighty = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
	                    
            DefaultTableModel tableModel = new DefaultTableModel();
            this.progressTable = new JTable(tableModel);
            
            if (keyColumn != null) {
                tableModel.addColumn(keyColumn);
            }
            
            for (int i = 0; columnNames != null && i < columnNames.length; i++) {
                tableModel.addColumn(columnNames[i]);
            }
                    
            JScrollPane jsp = new JScrollPane(this.progressTable);
            this.getContentPane().add(jsp, gbc);
		}
	    
		if (needsCancelButton
			|| needsCloseButton) {
            if (this.progressTable == null) {
                this.Height = 130;
            }
			this.Width = 320;

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	  
			if (needsCancelButton) {
	    	    // show cancel button on the progress bar
				JButton button = new JButton("Cancel");
				button.addActionListener(this);
				buttonPanel.add(button);
			}
	
			if (needsCloseButton) {
		    	// show close button on the progress bar
                closeButton = new JButton("Close");
                closeButton.setEnabled(false);
				closeButton.addActionListener(this);
				buttonPanel.add(closeButton);
			}
			
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;
            gbc.weighty = 0;
            
            gbc.gridwidth = GridBagConstraints.REMAINDER;
 
			gridBag.setConstraints(buttonPanel, gbc);
			this.getContentPane().add(buttonPanel);
		}
  	}

	/**
	 * 
	 * Sets a label on the progress bar. The label and the value 
	 * can be set by using comma separated argument string. 
	 * Example:
	 * setProgressBarLabel("Parsing Data", currentCount, TotalCount);
	 */
	public synchronized void setLabel(String label) {
		if (Label == null) {
			return;
		}

    	String labeltoSet = label;
		if (label.indexOf(',') != -1) {
			try {
				StringTokenizer stok = new StringTokenizer(label, ",");

				String progLabel = stok.nextToken();
				int countVal = Integer.parseInt(stok.nextToken());
				int maxVal = Integer.parseInt(stok.nextToken());

                if (this.progressBar.isIndeterminate()) {
                    this.progressBar.setIndeterminate(false);
                }
                
			    if (this.progressBar.getMaximum() != maxVal) {
                    this.progressBar.setMaximum(maxVal);
			    }
                    
			    this.progressBar.setValue(countVal);
				labeltoSet = progLabel;
			} catch (Exception e) {
			    // If this doesn't parse, just print the old label.
			}
		}

		Label.setText(labeltoSet);
		
		// also alert the FrameContext!
		if (FrameContext.getCurrent() != null) {
			FrameContext.getCurrent().setStatus(labeltoSet);
		}
		
		Label.repaint();
	}
  
	/**
	 * 
	 * Set the message to be displayed on the confirmation box
	 * after the progress is finished.
	 */

	public void setCompletedMessage(String s)	{
		CompletedMessage = s;
	}
  
	/**
	 * Sets the progress bar value, if the progress bar exists.
	 */

	public synchronized void setProgressBarValue(int val) {
		if (this.progressBar != null) {
			this.progressBar.setValue(val);
		}
	}

	/**
	 * Toggles the progress bar into indeterminate mode.
	 * useful to show activity during an operation that doesn't
	 * specifically advance the progress bar.  i.e. during connection to the device.
	 * Be sure to restore the mode back to false once operation has completed.
	 */
	public synchronized void switchIndeterminateMode(boolean isIndeterminate) {
		if (this.progressBar != null) {
			this.progressBar.setIndeterminate(isIndeterminate);
			if (isIndeterminate) {
				// decouple the string onscreen
				this.oldPbarString = this.progressBar.getString();
				this.progressBar.setString("");
			} else {
				// reattach string
				this.progressBar.setString(this.oldPbarString);
			}
		}
	}
	
	/**
	 * Sets the progress gauge to the next tick.
	 * It displays a completed message (if confirmation message is set)
	 * in the end. To get the progress bar for another time, 
	 * call create once again.
	 */
	public void next() {
     
    	if (!EventQueue.isDispatchThread()) {
    		final ProgressDialog pDialog = this;
    		Runnable r = new Runnable(){
    			public void run(){
    				pDialog.next();
    			}
      	
    		};
    		EventQueue.invokeLater(r);
    		return;
    	}
 
		if (progressBar != null) {
			if (Value < Count - 1) {
				setProgressBarValue(++Value);
			} else {
				// Percent complete. for now it is complete.
				if (ShowCompletedMessage) {
	    			setLabel(CompletedMessage);
					setProgressBarValue(++Value);
				}
	  		}

	  		if (Value == Count) {
	    		// Start a new thread to close the dialog after a delay, so the
	    		// event thread is not blocked while waiting.

	    		if (ShowCompletedMessage) {
					Thread t = new Thread(new Runnable(){
		  			
		  				public void run() {
		      				try { Thread.sleep(ProgressDialog.COMPLETED_DELAY_TIME); } catch (InterruptedException e) { }

		      				clean();
		    			}
        			});
	
					t.start();
	    		}
			}
		}
	}

	/**
	 * Removes the progress bar and closes the dialog
	 */
	private synchronized void clean() {
		if (!EventQueue.isDispatchThread()) {
			final ProgressDialog pDialog = this;
			Runnable r = new Runnable(){
				public void run(){
					pDialog.clean();
				}
			};
			EventQueue.invokeLater(r);
			return;
		}
		
		this._isProgressCleanedUp = true;

		// Finish everything off
		Value = 0;
		Count = 0;
		progressBar = null;
		Label = null;
		isProgressCancelled = false;

		try {
			// Make sure the dialog is hidden
			ProgressDialog.this.setVisible(false);
		} catch (Exception e) {
			// Shouldn't ever happen, but just in case, eat the exception
		}
	}

	/**
	 * Checks if whether any old progress bar is visible or not.
	 */

	protected synchronized boolean isAvailable() {
		if (this.Value == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the progress has been cancelled or not.
	 */
	public boolean isProgressCancelled() {
		return this.isProgressCancelled;
	}

	/**
	 * Closes the dialog on the close button, otherwise marks the progress as cancelled.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.closeButton)) {
			clean();
		}
		else {
			this.isProgressCancelled = true;
			this.setLabel(CancellingMessage);
			log.debug("User requested to Cancel the operation.");
		}
	}
  
	/**
	 * Disable the progress bar view and enable the close button.
	 */
	public synchronized void showCloseButton(){
		if (this.closeButton != null){
			this.closeButton.setEnabled(true);
			// stop the timer 
			if(this.timer != null && this.timer.isRunning()) {
				this.timer.stop();
			}
			// set the progress bar invisible
			this.progressBar.setVisible(false);
		}
	}
	
	/**
	 * Enables the close button and if progressBarVisible is set to 'true'
	 * will show the progress bar. If set to false, will hide the progress bar.
	 * @param progressBarVisible
	 */
	public synchronized void showCloseButton(boolean progressBarVisible) {
	    if (this.closeButton != null) {
	        this.closeButton.setEnabled(true);
			// stop the timer 
	        if (this.timer != null && this.timer.isRunning()) {
	            this.timer.stop();
	        }
			// set the progress bar
	        this.progressBar.setVisible(progressBarVisible);
	    }
	}

  	/**
	 * Updates the data within the progress bar.
	 */
	public void update(Observable o, Object arg) {
	    ProgressObservable po = (ProgressObservable)o;
		    
		String messageKey = po.getMessageKey();
		Vector values = po.getMessageValue();

		final int COLUMN_COUNT = values.size();

		if (po.isProgressBarNeedsToGrow()) {
			setProgressBarValue(++Value);
		}

		// Finally, if the label is set, do that.
		if (this.progressObserverLabel != null) {
			setLabel(MessageCatalog.getCurrent().resolve(this.progressObserverLabel, new Integer(this.Count - this.Value).toString()));
		}	    

		// If a valid reference exists to a progress table, then build that up as well.
		if (this.progressTable != null) {
			DefaultTableModel tableModel = (DefaultTableModel)this.progressTable.getModel();
			String tempValue = null;
			boolean found = false;

			for (int i = 0; i < tableModel.getRowCount() && found == false; i++) {
				tempValue = (String)tableModel.getValueAt(i, 0);

				if (tempValue.equals(messageKey)) {
					found = true;

					for (int j = 1; j < tableModel.getColumnCount(); j++) {
						tableModel.setValueAt(COLUMN_COUNT >= j ? values.get(j - 1) : null, i, j);
					}
				}
			}

			// If not found, add the first column as the label.
			if (!found) {
				values.insertElementAt(messageKey, 0);
				tableModel.addRow(values);
			}
		}
	}
	
	/**
	 * Returns the windows to be disposed on close (if it has been decided we must do this!)
	 * @return
	 */
	public Window getOwnerToDisposeOnClose()
	{
		return this.ownerToDisposeOnClose;
	}
}
