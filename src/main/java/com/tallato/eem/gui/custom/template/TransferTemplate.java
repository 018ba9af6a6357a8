/*
 * Shows a modal dialog for importing templates to, or exporting them from, the device, with a
 * choice of local computer, network folder or USB, and runs the chosen transfer on a background
 * thread. performAction must run first: it finds the enclosing table's tree model, sets the mode
 * from the "mode" tag and builds the dialog, filling the shared fields myViewObj, treeModel, mode
 * and myDialog that every handler reads. The dialog's OK button dispatches to one of four
 * handlers, and each of them invokes BCM_Set_Template.transferFiles and waits on a
 * ProgressPollerWidget. Local-computer transfers also copy files through a FileTransferSession
 * looked up by JNDI. On success each handler closes the dialog through closeDialog, which moves
 * itself onto the event dispatch thread.
 */
package com.tallato.eem.gui.custom.template;

import com.tallato.eem.client.plugin.Connectable;
import com.tallato.eem.gui.controls.WidgetConstantsI;
import com.tallato.eem.gui.controls.entry.JMarginTextField;
import com.tallato.eem.gui.custom.util.ProgressPollerWidget;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.util.GlassBusyPanel;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.RefreshObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.gui.viewengine.view.ViewBuilder;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.service.filetransfer.ejb.FileTransferSession;
import com.tallato.eem.service.filetransfer.ejb.FileTransferSessionHome;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
  * TransferTemplate is used to import or export templates from the BCM.
  */
public class TransferTemplate extends CustomWidget implements Actionable {
	/**
	 * Static, so every instance shares it; it is created lazily on the first performAction, which
	 * runs before any handler can log.
	 */
	protected static EEMLoggerI log;
	
	public static final int IMPORT = 0;
	public static final int EXPORT = 1;
	
	/**
	 * Set by performAction before the dialog is built, because getContent reads it to pick the
	 * file label and handleBrowse reads it to pick the chooser type.
	 */
	int mode;
	
	/**
	 * Comes from the enclosing table; it supplies the selected template names for export and the
	 * full name list for the duplicate check on import.
	 */
	ModelTreeTable treeModel;
	ViewObject  myViewObj;
	/**
	 * The dialog currently open; the worker threads use its glass pane to show the busy state
	 * while a transfer runs.
	 */
	TransferDialog myDialog;
	
	// a dialog panel to capture transfer type and details
	private class TransferDialog extends JDialog {
		/**
		 * Enables OK only when address, user id and password are all non-empty. Inserts can only
		 * enable the button and removals can only disable it, so typing the last missing value
		 * turns it on and clearing any one field turns it off.
		 */
		private class TransferDocListener implements DocumentListener {
			public void changedUpdate(DocumentEvent e) {
			}
			
			public void insertUpdate(DocumentEvent e) {
	    		if (addr.getText().length() > 0 && userid.getText().length() > 0 && password.getText().length() > 0)
	    			okBut.setEnabled(true);
			}
			
			public void removeUpdate(DocumentEvent e) {
	    		if (addr.getText().length() == 0 || userid.getText().length() == 0 || password.getText().length() == 0)
	    			okBut.setEnabled(false);
			}
		}

		/**
		 * One instance is shared by the three documents registered below, so an edit in any of
		 * them rechecks all three fields.
		 */
		private TransferDocListener tDocListener = new TransferDocListener();
		
		private static final long serialVersionUID = 1L;

		/**
		 * The selection is compared to these strings with ==, which works because the combo holds
		 * these same String objects, added in getContent. They also name the cards in
		 * transferDetails.
		 */
		private String myComputerType = "My Computer";
		private String networkFolderType = "Network folder";
		private String ftpType = "FTP";
		private String sftpType = "SFTP";
		private String usbType = "USB";
		private JComboBox transferType = new JComboBox();
		private JPanel transferDetails = new JPanel();
		private CardLayout cardDetails = new CardLayout();
		private JLabel addrLabel = new JLabel("Folder:", SwingConstants.RIGHT);
		private JMarginTextField addr = new JMarginTextField();
		private JMarginTextField userid = new JMarginTextField();
		private JPasswordField password = new JPasswordField();
		private JMarginTextField directory = new JMarginTextField();
		private JMarginTextField usbDirectory = new JMarginTextField();
		private JMarginTextField fileField = new JMarginTextField();
		/**
		 * Created near the end of getContent, after the listeners that refer to it are attached;
		 * those listeners only fire on later user input, so the field is set by the time they run.
		 */
		private JButton okBut;
		
		/**
		 * Kept after browsing so the OK handler can read the chosen files or directory;
		 * handleBrowse restores the previous chooser when the user cancels.
		 */
		private JFileChooser fileChooser;

		/**
		 * Modal to the given frame. getContent reads the outer mode, so mode has to be assigned
		 * before this constructor runs.
		 */
		public TransferDialog(Frame f) {
			super(f, true);
			setContentPane(getContent());
			pack();
		}

		private JPanel getContent() {
			// main content panel
			transferDetails.setLayout(cardDetails);
			
			transferType.addItem(myComputerType);
			transferType.addItem(networkFolderType);
			transferType.addItem(usbType);
			
			// Switching the type shows the matching card and clears its fields. The local card
			// disables OK until a file is picked. The USB card enables OK at once, because its
			// directory text is not checked. The credential card, named "id", disables OK until
			// the document listener finds all three fields filled.
			transferType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object selItem = transferType.getSelectedItem();
					if (selItem == myComputerType) {
						cardDetails.show(transferDetails, myComputerType);
						fileField.setText("");
						okBut.setEnabled(false);
					} else if (selItem == usbType) {
						cardDetails.show(transferDetails, usbType);
						usbDirectory.setText("");
						okBut.setEnabled(true);
					} else {
						if (selItem == networkFolderType)
							addrLabel.setText("Folder:");
						else
							addrLabel.setText("Server:");
						cardDetails.show(transferDetails, "id");
						addr.setText("");
						userid.setText("");
						password.setText("");
						directory.setText("");
						okBut.setEnabled(false);
					}
				}
			});
			
			addr.getDocument().addDocumentListener(tDocListener);
			userid.getDocument().addDocumentListener(tDocListener);
			password.getDocument().addDocumentListener(tDocListener);
			password.setMargin(WidgetConstantsI.MARGIN_INSET);
			
			JPanel transPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel tLabel = new JLabel("Transfer type:");
			transPanel.add(tLabel);
			transPanel.add(transferType);
			
			// create a panel for my computer details
			JPanel myComp = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Import picks template files and export picks a target directory, so the label
			// follows the mode.
			JLabel fileLabel = new JLabel("", SwingConstants.RIGHT);
			if (mode == IMPORT) {
				fileLabel.setText("Files:");
			}
			else {
				fileLabel.setText("Directory:");
			}
			
			JButton browse = new JButton("Browse...");
			browse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleBrowse();
				}
			});
			myComp.add(fileLabel);
			fileField.setColumns(25);
			// Not editable, so only handleBrowse can fill it; the listener below then enables or
			// disables OK from its length.
			fileField.setEditable(false);
			fileField.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
				}
				
				public void insertUpdate(DocumentEvent e) {
		    		if (fileField.getText().length() > 0)
		    			okBut.setEnabled(true);
				}
				
				public void removeUpdate(DocumentEvent e) {
		    		if (fileField.getText().length() == 0)
		    			okBut.setEnabled(false);
				}
			});
			myComp.add(fileField);
			myComp.add(browse);
			// CardLayout shows the first card added, so the local card is visible at first,
			// matching the combo's first item.
			transferDetails.add(myComputerType, myComp);
			
			// create a panel for USB details
			JPanel usbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			usbDirectory.setColumns(20);
			JLabel usbLabel = new JLabel("Directory:", SwingConstants.RIGHT);
			usbPanel.add(usbLabel);
			usbPanel.add(usbDirectory);
			transferDetails.add(usbType, usbPanel);
			
			// create a panel for network folder details
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			JPanel idPanel = new JPanel(gb);
			idPanel.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.EAST;
			// Each row is a label with gridwidth 1, followed by a field with REMAINDER, which ends
			// the row; the wider left inset on fields leaves a gap after the label.
			gbc.gridwidth = 1;
			gbc.insets = new Insets(4, 0, 0, 0);
			gb.setConstraints(addrLabel, gbc);
			idPanel.add(addrLabel);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(4, 4, 0, 0);
			gb.setConstraints(addr, gbc);
			idPanel.add(addr);
			addr.setColumns(20);
			gbc.gridwidth = 1;
			JLabel userLabel = new JLabel("UserId:", SwingConstants.RIGHT);
			gbc.insets = new Insets(4, 0, 0, 0);
			gb.setConstraints(userLabel, gbc);
			idPanel.add(userLabel);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(4, 4, 0, 0);
			gb.setConstraints(userid, gbc);
			idPanel.add(userid);
			gbc.gridwidth = 1;
			JLabel passLabel = new JLabel("Password:", SwingConstants.RIGHT);
			gbc.insets = new Insets(4, 0, 0, 0);
			gb.setConstraints(passLabel, gbc);
			idPanel.add(passLabel);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(4, 4, 0, 0);
			gb.setConstraints(password, gbc);
			idPanel.add(password);
			gbc.gridwidth = 1;
			JLabel dirLabel = new JLabel("Directory:", SwingConstants.RIGHT);
			gbc.insets = new Insets(4, 0, 0, 0);
			gb.setConstraints(dirLabel, gbc);
			idPanel.add(dirLabel);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(4, 4, 0, 0);
			gb.setConstraints(directory, gbc);
			idPanel.add(directory);
			
			// The network card is registered as "id", the name the type listener shows.
			transferDetails.add("id", idPanel);
			
			okBut = new JButton("OK");
			// Starts disabled because the first card is the local card, whose file field starts
			// empty.
			okBut.setEnabled(false);
			okBut.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The empty-field check guards the local case. A non-empty fileField means a
					// browse was approved, so fileChooser holds the chosen files for import or the
					// chosen directory for export.
					Object selItem = transferType.getSelectedItem();
					if (selItem == myComputerType) {
						if (fileField.getText() == null || fileField.getText().length() == 0) {
							String msg = "Select directory for export.";
							if (mode == IMPORT) {
								msg = "Select template files.";
							}
						    MessageDialog.showMessage(msg, myDialog, "Error", true, 0);
						    return;
						}
						if (mode == IMPORT) {
							handleImportMyComputer(fileChooser.getSelectedFiles());
						} else {
							handleExportMyComputer(fileChooser.getSelectedFile().toString());
						}
					} else if (selItem == usbType) {
						handleUSB(usbDirectory.getText());
					} else if (selItem == networkFolderType) {
						handleNetwork(addr.getText(), userid.getText(), password.getText(), directory.getText());
					}
				}
			});
			
			JButton cancelBut = new JButton("Cancel");
			cancelBut.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					dispose();
				}
			});
			
			// bottom panel with the buttons
			Component[] buts = {okBut, cancelBut};
			ViewBuilder.matchBothWidth(buts,0,21);
			// FlowLayout alignment 2 is FlowLayout.RIGHT, so OK and Cancel sit at the right edge
			// with 4-pixel gaps.
			JPanel okButtonPanel = new JPanel(new FlowLayout(2,4,4));
			okButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
			okButtonPanel.add(okBut);
			okButtonPanel.add(cancelBut);

			// create the main content panel
			JPanel content = new JPanel(new BorderLayout());
			content.add(BorderLayout.NORTH, transPanel);
			content.add(BorderLayout.CENTER, transferDetails);
			content.add(BorderLayout.SOUTH, okButtonPanel);

			return content;
		}

		/**
		 * Builds a new chooser on each browse. The start directory is the lambda.path.last system
		 * property if it is set, otherwise lambda.file.storage.base. An approved choice stores its
		 * directory back into lambda.path.last so the next browse starts there.
		 */
		private void handleBrowse() {
			JFileChooser prevChooser = fileChooser;
			if (mode == IMPORT) {
				fileChooser = new JFileChooser();
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Together with turning off the accept-all filter, this limits import choices to
				// the "tpl" extension, which the suffix trimming in handleImportMyComputer relies
				// on.
				FileFilter filter = new FileNameExtensionFilter("Templates", "tpl");
				fileChooser.addChoosableFileFilter(filter);
				fileChooser.setMultiSelectionEnabled(true);
	
				String mostRecentDirStr = System.getProperty("lambda.path.last", null);
				if (mostRecentDirStr == null) {
					mostRecentDirStr = System.getProperty("lambda.file.storage.base");
				}
				
				fileChooser.setCurrentDirectory(new File(mostRecentDirStr));
				
				int result = fileChooser.showDialog(this, "Select files");
				
				if (result == JFileChooser.APPROVE_OPTION) {
					// this is where we get the directory as well
					System.setProperty("lambda.path.last", fileChooser.getCurrentDirectory().getAbsolutePath());
		
					File[] selFiles = fileChooser.getSelectedFiles();
		
					// Joins the chosen names for display, for example picking a.tpl and b.tpl
					// shows "a.tpl, b.tpl"; the OK handler reads the File objects from the
					// chooser, not this text.
					StringBuffer fileStr = new StringBuffer();
					for (int i=0; i<selFiles.length; i++) {
						if (i > 0)
							fileStr.append(", ");
						fileStr.append(selFiles[i].getName());
					}
					
					fileField.setText(fileStr.toString());
				} else {
					// Cancelling restores the earlier chooser, so fileField and fileChooser still
					// describe the same selection.
					fileChooser = prevChooser;
				}
			} else {
				// export on my computer
				fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	
				String mostRecentDirStr = System.getProperty("lambda.path.last", null);
				if (mostRecentDirStr == null) {
					mostRecentDirStr = System.getProperty("lambda.file.storage.base");
				}
				
				fileChooser.setCurrentDirectory(new File(mostRecentDirStr));
				
				// Export browsing is parented to the application frame, while import browsing is
				// parented to this dialog.
				int result = fileChooser.showDialog(FrameContext.getCurrent().getFrame(), "Select directory");
				
				if (result == JFileChooser.APPROVE_OPTION) {
					// For directories the chosen folder itself is remembered, not its parent.
					System.setProperty("lambda.path.last", fileChooser.getSelectedFile().toString());
					fileField.setText(fileChooser.getSelectedFile().toString());
				} else {
					fileChooser = prevChooser;
				}
			}
		}
	}
	
	/**
	 * Worker threads call this, so off the event dispatch thread it re-posts itself with
	 * invokeLater and returns. On the dispatch thread it hides the dialog, unregisters it from the
	 * application object to match the register call in performAction, and disposes it.
	 */
	private void closeDialog() {
    	// it is possible we are not in dispatch thread
    	if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					closeDialog();
				}
			});
			return;
		}

		myDialog.setVisible(false);
		((ApplicationObject)myViewObj.getApplicationObject()).unregisterOpenDialog(myDialog);
		myDialog.dispose();
	}
	
	/**
	 * This widget serves as its own action, so the view engine's performAction call lands in this
	 * class.
	 */
	public Actionable getCustomAction(ModelViewObject actionObject) {
		return this;
	}
	
	/**
	 * Entry point from the view engine; it resolves the table, decides the mode and opens the
	 * modal dialog.
	 */
	public void performAction(ModelViewObject mvObject) throws DataSourceException {

		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(getClass().getName());
		}

		myViewObj = (ViewObject)mvObject;
		
		ModelViewObject v = mvObject.getParent();
		// The walk up the parents matches the exact TableObject class, not subclasses. If no
		// ancestor matches, the method returns without opening a dialog.
		while (v != null && v.getClass() != TableObject.class) {
			v = v.getParent();
		}
		
		if (v == null)
			return;
		
		// The rendered table's model is expected to be a TreeTableModelAdapter wrapping a
		// ModelTreeTable, and the casts depend on that.
		JTable myTable = (JTable)((TableObject)v).getRenderedUIWidget();
		treeModel = (ModelTreeTable) ((TreeTableModelAdapter) myTable.getModel()).getTreeTableModel();
		
		// Only the exact value "import" selects import; any other value, including a missing tag,
		// selects export.
		String modeStr = mvObject.getTagValue("mode");
		if ("import".equals(modeStr)) {
			mode = IMPORT;
		} else {
			mode = EXPORT;
			
			ArrayList<String> templates = treeModel.getSelectedTemplates();
			// Export needs at least one selected template, so an empty selection shows a notice
			// and no dialog opens.
			if (templates.size() == 0) {
				MessageDialog.showMessage("No templates selected for export.", FrameContext.getCurrent().getFrame(), "Information", true, 0);
				return;
			}
			
		}

    	myDialog = new TransferDialog(FrameContext.getCurrent().getFrame()); 	
    	// Closing from the title bar disposes the dialog and also runs closeDialog, which
    	// unregisters it.
    	myDialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		myDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});	    	
		if (mode == IMPORT) {
			myDialog.setTitle("Import Templates");
		} else {
			myDialog.setTitle("Export Templates");
		}
		
		// Each handler casts this pane to GlassBusyPanel to set and clear the busy state.
		myDialog.setGlassPane(new GlassBusyPanel());
		Center.centerOnScreen(myDialog);
		((ApplicationObject)myViewObj.getApplicationObject()).registerOpenDialog(myDialog);
		// The dialog is modal, so this call blocks until the dialog is hidden.
		myDialog.setVisible(true);
	}
	
	/**
	 * Runs in four steps: transferFiles with "export" and "MyComputer" stages the selected
	 * templates on the device, the poller waits for completion, getMultipleFile copies them into
	 * fileDestination, and clearExport runs last. Source paths are built from the names, so the
	 * template "alpha" becomes "/oam/settemplate/alpha.tpl".
	 */
	private void handleExportMyComputer(final String fileDestination) {
		String basePath = "/oam/settemplate/";
		
		ArrayList<String> templates = treeModel.getSelectedTemplates();
		final String[] srcPaths = new String[templates.size()];
		for (int i=0; i<templates.size(); i++) {
			srcPaths[i] = basePath + templates.get(i) + ".tpl";
		}
		
		// Copied on the calling thread, so the worker uses the selection as it was when OK was
		// pressed.
		final Vector templateNames = new Vector(templates);
		
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				try {
					((GlassBusyPanel)myDialog.getGlassPane()).setBusy(true);
					
					DataFieldInfo[] dataInfo = myViewObj.getDataSource().getMethodParameters(null,"BCM_Set_Template.transferFiles");
					dataInfo[0].setDataValue("export");
					dataInfo[1].setDataValue("MyComputer");
					dataInfo[6].setDataValue(templateNames);

					// call the transfer method
					myViewObj.getDataSource().invokeMethod(null, "BCM_Set_Template.transferFiles", dataInfo, myViewObj.getTaskID());
					
					// poll for transfer status
					ProgressPollerWidget progressPoller = new ProgressPollerWidget("BCM_Set_Template.getTransferProgress");
					progressPoller.performAction(myViewObj, null);
					
					// Host, user and password come from the current context's selected session,
					// not from the dialog.
					GenericContext gc = FrameContext.getCurrent().getCurrentContext();
					Connectable conn = (Connectable)gc;
					String host = conn.getSelectedSessionAddress();
					String user = conn.getRegisteredUser(host);
					String pwd = conn.getRegisteredPassword(host);
					InitialContext context = new InitialContext();
					FileTransferSessionHome home = (FileTransferSessionHome)context.lookup("FileTransferSession");
					FileTransferSession ftSession = home.create();
					
					boolean rc = ftSession.getMultipleFile(myViewObj.getDataSource(), host, srcPaths, fileDestination, user, pwd);

					// A false result only shows a message. clearExport and closeDialog still run
					// after it.
					if (!rc) {
						MessageDialog.showMessage("Export Failed. Unable to transfer files.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
					}

					dataInfo = myViewObj.getDataSource().getMethodParameters(null,"BCM_Set_Template.clearExport");
					myViewObj.getDataSource().invokeMethod(null, "BCM_Set_Template.clearExport", dataInfo, myViewObj.getTaskID());
					
					closeDialog();
				} catch (DataSourceException e) {
					// On an exception the dialog stays open, and the finally block clears the busy
					// state in every case.
					MessageDialog.showMessage("Export Failed." + e.getDescription(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} catch (RemoteException e) {
					log.debug(e.getMessage());
					MessageDialog.showMessage("Export Failed. Unable to transfer files.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} catch (NamingException e) {
					log.debug(e.getMessage());
					MessageDialog.showMessage("Export Failed. Unable to transfer files.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} catch (CreateException e) {
					log.debug(e.getMessage());
					MessageDialog.showMessage("Export Failed. Unable to transfer files.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} finally {
					((GlassBusyPanel)myDialog.getGlassPane()).setBusy(false);
				}
			}
		});
		
    	myThread.start();
	}

	/**
	 * Rejects the whole import before any transfer if any chosen file matches a template already
	 * listed. Otherwise a worker uploads the files to /oam/settemplate/, calls transferFiles with
	 * "import", waits on the poller, drops cached template data and refreshes the table.
	 */
	private void handleImportMyComputer(final File[] selFiles) {
		final String onBoxBasePath = "/oam/settemplate/";
		
		final String[] onBoxPaths = new String[selFiles.length];
		
		ArrayList<String> templates = treeModel.getTemplates();
		
		// verify that the file does not exist in current template list
		for (int i=0; i<selFiles.length; i++) {
			String name = selFiles[i].getName();
			onBoxPaths[i] = onBoxBasePath + name;
			
			// remove the tpl extension
			name = name.substring(0, name.length() - 4);
			if (templates.contains(name)) {
				// file already exists
				MessageDialog.showMessage("One or more selected templates already exist on the BCM.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				return;
			}
		}
		
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				((GlassBusyPanel)myDialog.getGlassPane()).setBusy(true);
	
				// Connection details are read before the try block, so only the lookup, the upload
				// and the data-source calls are caught below.
				GenericContext gc = FrameContext.getCurrent().getCurrentContext();
				Connectable conn = (Connectable)gc;
				String host = conn.getSelectedSessionAddress();
				String user = conn.getRegisteredUser(host);
				String pwd = conn.getRegisteredPassword(host);
				try {
					InitialContext context = new InitialContext();
					FileTransferSessionHome home = (FileTransferSessionHome)context.lookup("FileTransferSession");
					FileTransferSession ftSession = home.create();
					
					boolean rc = ftSession.putMultipleFile(myViewObj.getDataSource(), host, onBoxPaths, selFiles, user, pwd);
	
					if (!rc) {
						MessageDialog.showMessage("Import Failed.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
						// A failed upload stops before transferFiles; the finally block still
						// clears the busy state and the dialog stays open.
						return;
					}
					
					try {
						DataFieldInfo[] dataInfo = myViewObj.getDataSource().getMethodParameters(null,"BCM_Set_Template.transferFiles");
						dataInfo[0].setDataValue("import");
						dataInfo[1].setDataValue("MyComputer");
	
						// call the transfer method
						myViewObj.getDataSource().invokeMethod(null, "BCM_Set_Template.transferFiles", dataInfo, myViewObj.getTaskID());
						
						// poll for transfer status
						ProgressPollerWidget progressPoller = new ProgressPollerWidget("BCM_Set_Template.getTransferProgress");
						progressPoller.performAction(myViewObj, null);
						
						// clear out the cached template data
						myViewObj.getDataSource().discardClassFromTempCache("BCM_Set_Template", true, 0);
						myViewObj.getDataSource().discardClassFromTempCache("BCM_Model_Set_Template", true, 0);
	
						// refresh the table
						RefreshObject refresh = new RefreshObject();
						refresh.setTargetType("table");
						refresh.performAction(myViewObj);
	
						closeDialog();
					} catch (DataSourceException e) {
						MessageDialog.showMessage("Import Failed." + e.getDescription(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
					}
				} catch (RemoteException e) {
					log.debug(e.getMessage());
					MessageDialog.showMessage("Import Failed.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} catch (NamingException e) {
					log.debug(e.getMessage());
					MessageDialog.showMessage("Import Failed.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} catch (CreateException e) {
					log.debug(e.getMessage());
					MessageDialog.showMessage("Import Failed.", FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} finally {
					((GlassBusyPanel)myDialog.getGlassPane()).setBusy(false);
				}
			}
		});
		
    	myThread.start();
	}
	
	/**
	 * The device handles USB transfers itself: index 5 carries the directory, and index 6 carries
	 * the template names only on export. Caches are dropped in both modes, but the table refreshes
	 * only after import, because export leaves the template list unchanged.
	 */
	private void handleUSB(final String directory) {
		ArrayList<String> templates = treeModel.getSelectedTemplates();
		final Vector templateNames = new Vector(templates);
		
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				((GlassBusyPanel)myDialog.getGlassPane()).setBusy(true);

				try {
					DataFieldInfo[] dataInfo = myViewObj.getDataSource().getMethodParameters(null,"BCM_Set_Template.transferFiles");
					if (mode == IMPORT) {
						dataInfo[0].setDataValue("import");
					} else {
						dataInfo[0].setDataValue("export");
						dataInfo[6].setDataValue(templateNames);
					}
					dataInfo[1].setDataValue("USB");
					dataInfo[5].setDataValue(directory);

					// call the transfer method
					myViewObj.getDataSource().invokeMethod(null, "BCM_Set_Template.transferFiles", dataInfo, myViewObj.getTaskID());
					
					// poll for transfer status
					ProgressPollerWidget progressPoller = new ProgressPollerWidget("BCM_Set_Template.getTransferProgress");
					progressPoller.performAction(myViewObj, null);
					
					// clear out the cached template data
					myViewObj.getDataSource().discardClassFromTempCache("BCM_Set_Template", true, 0);
					myViewObj.getDataSource().discardClassFromTempCache("BCM_Model_Set_Template", true, 0);
					
					if (mode == IMPORT) {
						// refresh the table
						RefreshObject refresh = new RefreshObject();
						refresh.setTargetType("table");
						refresh.performAction(myViewObj);
					}
					closeDialog();
				} catch (DataSourceException e) {
					MessageDialog.showMessage("Import Failed." + e.getDescription(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} finally {
					((GlassBusyPanel)myDialog.getGlassPane()).setBusy(false);
				}
			}
		});
		
    	myThread.start();
	}
	
	/**
	 * Like handleUSB, but the "Network" type also passes server, user id and password at indices 2
	 * to 4. These values come from the dialog fields, not from the session context.
	 */
	private void handleNetwork(final String server, final String userid, final String password, final String directory) {
		ArrayList<String> templates = treeModel.getSelectedTemplates();
		final Vector templateNames = new Vector(templates);
		
		TransferTemplate callBack = this;
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				((GlassBusyPanel)myDialog.getGlassPane()).setBusy(true);

				try {
					DataFieldInfo[] dataInfo = myViewObj.getDataSource().getMethodParameters(null,"BCM_Set_Template.transferFiles");
					if (mode == IMPORT) {
						dataInfo[0].setDataValue("import");
					} else {
						dataInfo[0].setDataValue("export");
						dataInfo[6].setDataValue(templateNames);
					}
					dataInfo[1].setDataValue("Network");
					dataInfo[2].setDataValue(server);
					dataInfo[3].setDataValue(userid);
					dataInfo[4].setDataValue(password);
					dataInfo[5].setDataValue(directory);

					// call the transfer method
					myViewObj.getDataSource().invokeMethod(null, "BCM_Set_Template.transferFiles", dataInfo, myViewObj.getTaskID());
					
					// poll for transfer status
					ProgressPollerWidget progressPoller = new ProgressPollerWidget("BCM_Set_Template.getTransferProgress");
					// Blocks this worker until the poller finishes, so cache discard and refresh
					// see the completed transfer.
					progressPoller.performAction(myViewObj, null);
					
					// clear out the cached template data
					myViewObj.getDataSource().discardClassFromTempCache("BCM_Set_Template", true, 0);
					myViewObj.getDataSource().discardClassFromTempCache("BCM_Model_Set_Template", true, 0);
					
					if (mode == IMPORT) {
						// refresh the table
						RefreshObject refresh = new RefreshObject();
						refresh.setTargetType("table");
						refresh.performAction(myViewObj);
					}
					closeDialog();
				} catch (DataSourceException e) {
					MessageDialog.showMessage("Import Failed." + e.getDescription(), FrameContext.getCurrent().getFrame(), "Error", true, 0);
				} finally {
					((GlassBusyPanel)myDialog.getGlassPane()).setBusy(false);
				}
			}
		});
		
    	myThread.start();
	}
}
