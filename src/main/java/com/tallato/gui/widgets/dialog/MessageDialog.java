package com.tallato.gui.widgets.dialog;

import com.tallato.eem.gui.layout.BarLayout;
import com.tallato.eem.gui.preferences.AppWindowRegistry;
import com.tallato.eem.gui.webbrowser.BrowserLauncher;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class MessageDialog extends ApplicationDialog implements HyperlinkListener {


  /**
   *  Displays a non-modal information MessageDialog about the default
   *  invoker with the default title.
   *
   *  @param  msg  the message to display in the dialog.
   *  @return      The dialog, or null if it could not be created.
   */
  public static MessageDialog showMessage( String msg ) {
    return showMessage( msg, null );
  }                                                                                                                                 //showMessage


  /**
   *  Displays a MessageDialog about the envoker. The title is the
   *  catalog's default message dialog title and the dialog will be non-modal.
   *  It is equivalent to calling the full version with:
   * <ul> title                 catalog entry "GUI_msgDlg_title"
   *      Modality              false
   *      Message style         INFORMATION_MESSAGE
   *      the message           String input argument.
   *  @return            The dialog, or null if it could not be created.
   */
  public static MessageDialog showMessage( String msg, Component dialogInvoker ) {
    String title = MessageCatalog.getCurrent().resolve( "GUI_msgDlg_title" );
    return showMessage( msg, dialogInvoker, title, false, JOptionPane.INFORMATION_MESSAGE );
  }                                                                                                                                 //showMessage


  /**
   *  showDialog with a modality request.
   *
   * @param  msg         the message to be displayed.
   * @param  title       the title to apply to the dialog header.
   * @param  level       message level (Info, Error, etc.).
   * @param  modal       true: block until user responds, false: non-modal
   * @return            The dialog, or null if it could not be created.
   */
  public static MessageDialog showMessage( String msg, Component dialogInvoker,  String title,  boolean modal,  int level ) {
    return showMessage( msg, dialogInvoker, title, modal, level, false);
  }                                                                                                                                 //showMessage

 /**
  * showDialog with a modality request and HTML enabling
  *
  * @param  msg         the message to be displayed.
  * @param  title       the title to apply to the dialog header.
  * @param  level       message level (Info, Error, etc.).
  * @param  modal       true: block until user responds, false: non-modal
  * @param  html        true to render the message as HTML.
  * @return            The dialog, or null if it could not be created.
  */
  public static MessageDialog showMessage(  String msg,  Component dialogInvoker,  String title,  boolean modal, int level, boolean html ) {
    return showMessage( msg, dialogInvoker, title, modal, level, html, false );
  }


  /**
   *  Shows a message dialog. The dialog is parented by the most recently
   *  activated ApplicationDialog if there is one, else by the dialogInvoker.
   *  The dialog can be blocking (modal) or nonBlocking according to the param
   *  modal. The title for the message dialog gets the string title. The
   *  appearance of the dialog is according to level which indicates
   *  what "type" of message is being given since it includes a suitable icon and
   *  header (Error, Info, etc.). Finally, the message text is given by the msg
   *  param. No formatting is performed on the message text so the JAVA caller
   *  is responsible for including <CR>s if needed.
   *
   * @param  msg         the message to be displayed.
   * @param  title       the title to apply to the dialog header.
   * @param  level       message level (Info, Error, etc.).
   * @param  modal       true: block until user responds, false: non-modal
   * @param  html        true to render the message as HTML.
   * @param  showCancel  false to remove the Cancel button.
   * @return            The dialog, or null if it could not be created.
   */
  public static MessageDialog showMessage( final String msg,  final Component dialogInvoker,  final String title,
                                    final boolean modal, final int level,  final boolean html,  final boolean showCancel) {										
    
    // If this method is called outside the Event Dispatch Thread (EDT), build and show the dialog on the EDT
    if(!SwingUtilities.isEventDispatchThread()) {	
    	myDlg = null;
        try {
      	  SwingUtilities.invokeAndWait(new Runnable() {
      		  public void run() {
      			  myDlg = getMessageDialog(msg, dialogInvoker, title, modal, level, html, showCancel);
      			  myDlg.makeVisible();
      			  myDlg.setFocusable(true);
      			  myDlg.requestFocusInWindow();
      		  }
      	  });
        } catch (Exception e) {return null;}
        return myDlg;  	  
      }
      else {
    	  MessageDialog dialog = getMessageDialog(msg, dialogInvoker, title, modal, level, html, showCancel);
    	  dialog.makeVisible();
    	  // Make sure that the dialog is focusable.
    	  dialog.setFocusable(true);
    	  dialog.requestFocusInWindow();
    	  return dialog;
      }
    }
  private static MessageDialog myDlg;


public static MessageDialog getMessageDialog(final String msg, final Component dialogInvoker, final String title,
			final boolean modal, final int level, final boolean html, final boolean showCancel) {
		/* search for the currently activated application dialog */

		Enumeration allDialogs = ApplicationDialog.getApplicationDialogs();
		Component frontDialog = null;
		while (allDialogs.hasMoreElements()) {
			JDialog nextDialog = (JDialog) allDialogs.nextElement();
			int nextWindowState = -1;
			if (nextDialog instanceof ApplicationDialog) {
				nextWindowState = ((ApplicationDialog) nextDialog).getWindowState();
			} else {
				continue;
			}
			if (nextWindowState == WindowEvent.WINDOW_ACTIVATED) {
				frontDialog = (Component) nextDialog;
				break;
			}
		}

		frontDialog = frontDialog == null ? dialogInvoker : frontDialog;
		// create a messageDialog parented by the most recently activated dialog
		MessageDialog dialog = null;
		if (frontDialog instanceof JDialog) {
			JDialog theDialog = (JDialog) frontDialog;
			dialog = new MessageDialog(msg, theDialog, title, modal, level, html, theDialog);
		} else {
			dialog = new MessageDialog(msg, dialogInvoker, title, modal, level, html);
		}

		dialog.buttonPane.setLayout(new BarLayout(3));
		if (!showCancel) {
			dialog.removeCancel();
		}
		return dialog;
	}
  
  
  

  protected JPanel mainPane;
  protected JTextArea textArea;
  protected TextArea awtTextArea;
  protected JEditorPane htmlArea;
  private boolean dialogCanceled = true;

 /**
  *  Alternate Constructor - just like the standard with the addition of html
  *
  * @param  msg     the message to display in the dialog
  * @param  title   the title for the dialog header
  * @param  isModal     true: the dialog is blocking, false, non-blocking
  * @param  level       message level
  * @param  html        true to render the message as HTML
  * @see    MessageDialog(String, Component, String, boolean, int)
  */
  public MessageDialog( String msg,  Component dialogInvoker,  String title,  boolean isModal,  int level,   boolean html ) {
    super(  frameFor( dialogInvoker, isModal ), title, isModal);
    // create a header area and set it up with label according to message level
    String labelStr = getLabelForType( level );
    if ( null != labelStr ) {
      JLabel label = new JLabel( labelStr, getIconForType(level), SwingConstants.LEFT );
      mainPane.add( label, BorderLayout.NORTH );
    }
    //  create a text area to hold the message text
    //  This logic will render the text as HTML or as plain text
    Dimension dimensions =   new Dimension(500, 500); // this is how large we want the text area to be.

   if ( hasCopyAccess() ) {
      textArea = new JTextArea( msg, 8, 32 );
     if (html) {
        htmlArea = new JTextPane();
        htmlArea.setPreferredSize(dimensions);
        htmlArea.setMaximumSize(dimensions);
        htmlArea.setContentType("text/html");
        htmlArea.addHyperlinkListener(this);
        htmlArea.setEditable(false);
        htmlArea.setText(msg);
        mainPane.add(new JScrollPane( htmlArea ), BorderLayout.CENTER);
          htmlArea.setCaretPosition(0);
      } else {
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        mainPane.add( new JScrollPane( textArea ), BorderLayout.CENTER );
        textArea.setCaretPosition(0);
      }
    } else {
      awtTextArea = new TextArea( msg, 8, 32 );
      mainPane.add( awtTextArea, BorderLayout.CENTER );
      awtTextArea.setCaretPosition(0);
      awtTextArea.setEditable( false );
    }
} // end ctor

  public MessageDialog( String msg,  Component dialogInvoker,  String title,  boolean isModal,  int level ) {
    this(msg, dialogInvoker, title, isModal, level, false);
  }

  /*  Creates a dialog parented by theDialog. The dialogInvoker argument is not used.
   */
  public MessageDialog( String msg, Component dialogInvoker, String title, boolean isModal, int level, boolean html, JDialog theDialog) {
    super( theDialog, null, title, isModal);
    // create a header area and set it up with label according to message level
    String labelStr = getLabelForType( level );
    if ( null != labelStr ) {
      JLabel label = new JLabel( labelStr, getIconForType(level), SwingConstants.LEFT );
      mainPane.add( label, BorderLayout.NORTH );
    }
    //  create a text area to hold the message text
    //  This logic will render the text as HTML or as plain text
    Dimension dimensions =   new Dimension(500, 500); // this is how large we want the text area to be.

   if ( hasCopyAccess() ) {
      textArea = new JTextArea( msg, 8, 32 );
     if (html) {
        htmlArea = new JEditorPane();
        htmlArea.setPreferredSize(dimensions);
        htmlArea.setMaximumSize(dimensions);
        htmlArea.addHyperlinkListener(this);
        htmlArea.setContentType("text/html");
        htmlArea.setEditable(false);
        htmlArea.setText(msg);
        mainPane.add(new JScrollPane( htmlArea ), BorderLayout.CENTER);
          htmlArea.setCaretPosition(0);
      } else {
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        mainPane.add( new JScrollPane( textArea ), BorderLayout.CENTER );
          textArea.setCaretPosition(0);
      }
    } else {
      awtTextArea = new TextArea( msg, 8, 32 );
      mainPane.add( awtTextArea, BorderLayout.CENTER );
      awtTextArea.setCaretPosition(0);
      awtTextArea.setEditable( false );
      }
   }
  // Removes the cancel button.
  public void removeCancel() {
    buttonPane.remove(buttons[1]);
  }

  /**
   * Creates the main panel that holds the label and the message text.
   *
   * @return   the main panel
   */
  protected Container getApplicationPane() {
    mainPane = new JPanel();
    mainPane.setLayout( new BorderLayout( pad / 2, pad / 2 ) );
    mainPane.setBorder( BorderFactory.createEmptyBorder( pad, pad, pad, pad ) );
    return mainPane;
  }

  // Common ApplicationDialog method when button is clicked.
  /**
   * Records whether OK was pressed, then hides and disposes of the dialog.
   *
   * @param str  the action command of the pressed button
   */
  public void buttonPressed( String str ) {
    if ( str != null && str.equals( MessageCatalog.getCurrent().resolve( "GUI_button_OK" ) ) )  {
      dialogCanceled = false;
    }
    setVisible( false );
    dispose();
  }

  public boolean isDialogCanceled(){
    return dialogCanceled;
  }

  /**
   * Tests a SecurityManager to see if the current runtime security context is suitable for acessing
   * the system Clipboard. This method will not generate a fatal exception but will provide boolean
   * evaluation.
   *
   * @return    true if security context will let an external access of the system Clipboard object.
   */
  public static boolean hasCopyAccess() {
    SecurityManager sm = System.getSecurityManager();
    if ( null == sm ) {
      return true;
    }
    try {
      sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
      return true;
    } catch ( SecurityException see ) {
      return false;
    }
  }                                                                                                                                    // hasCopyAccess

  /**
   * Returns the parent <em>Frame</em> for the message box: the argument or its
   * nearest Frame ancestor. If none is found and isModal is true, the shared
   * frame (see AppWindowRegistry) is returned.
   *
   * @param  c  the component to start from
   * @return    The FrameFor value
   */
  private static Frame frameFor( Component c, boolean isModal ) {
    Component parent = c;
    while ( parent != null && !( parent instanceof Frame )) {
      parent = parent.getParent();
    }
    // if modal and we didn't get a parent to block on, then use the shared frame
    if ( parent == null && isModal ) {
       parent = AppWindowRegistry.getSharedFrame();
    }
    return (Frame) parent;
  }                                                                                                                                      
    

  /**
   * Returns the <code>Icon</code> associated with a specified message dialog type,
   * or null if the type has no icon.
   *
   * @param  level, the type of MessageDialog.
   * @return       the icon to associate with the above type.
   */
  public Icon getIconForType( int level ) {
    Icon retIcon = null;
    switch( level ) {
       case JOptionPane.ERROR_MESSAGE:
         retIcon = UIManager.getIcon( "OptionPane.errorIcon" );
         break;
       case JOptionPane.QUESTION_MESSAGE:
          retIcon = UIManager.getIcon( "OptionPane.questionIcon" );
          break;
      case JOptionPane.WARNING_MESSAGE:
         retIcon = UIManager.getIcon( "OptionPane.warningIcon" );
         break;
      case JOptionPane.INFORMATION_MESSAGE:
      case 123:
         retIcon = UIManager.getIcon( "OptionPane.informationIcon" );
         break;
    }
    return retIcon;
  }                                                                                                                                      
    

  /**
   * The main MessageDialog label associated with a MessageDialog <em> type<em>.
   * The label is added to the top of the text area viewer; no label is shown
   * when null is returned.
   *
   * @param  level, the type of MessageDialog.
   * @return       the main MessageDialog label.
   */
  public String getLabelForType( int level ) {
    switch ( level ) {
      case JOptionPane.QUESTION_MESSAGE:
        return MessageCatalog.getCurrent().resolve( "GUI_msgDlg_questionMsg" );
      case JOptionPane.INFORMATION_MESSAGE:
        return MessageCatalog.getCurrent().resolve( "GUI_msgDlg_infoMsg" );
      case JOptionPane.ERROR_MESSAGE:
        return "";
      case JOptionPane.WARNING_MESSAGE:
        return MessageCatalog.getCurrent().resolve( "GUI_msgDlg_foo" );
      case 123:
          return "Description:";
      default:
        return null;
    }
  }  

  /**
   * Appends the specified text appended to the current contents of this MessageDialog object. A
   * newline at the end of the text makes any subsequent appends start on a new line.
   *
   * @param  text  The text to be appended
   */
  public void appendText( String text ) {
    if ( hasCopyAccess() ) {
      textArea.append( text + "\n" );
    } else {
      awtTextArea.append( text + "\n" );
    }
  }     

  // Used to keep track of created ErrorDialogs.
  static Hashtable _errorDialogs = new Hashtable();


  /**
   * Removes the error dialog registered under the given id.
   */
  public static void removeErrorDialog( Object id ) {
    _errorDialogs.remove( id );
  }


   /**
    * Remove all errorDialogs.
    */
  public static void clearErrorDialogs() {
    _errorDialogs = new Hashtable();
  }

  /**
   * Convenience method for pulling relevant text out of a RemoteException and displaying it to the
   * user in a MessageDialog.
   *
   * @param frame
   * the parent frame for this exceptional dialog.
   * @param re
   * the RemoteException to display.
   */
  public static void showRemoteException( JFrame frame,  RemoteException re ) {

    String message = null;
    if ( null == re.detail ) {
      message = re.getMessage();
    } else { // encode in a locale specific way
      String embeddedText = "; nested exception is: \n\t";
      String rawMessage = re.getMessage();
      int startPos = rawMessage.indexOf( embeddedText );
      int endPos = startPos + embeddedText.length();
      String head = rawMessage.substring( 0, startPos );
      String tail = rawMessage.substring( endPos + 1 );
      String[] args = new String[2];
      args[0] = head;
      args[1] = tail;
      message = MessageCatalog.getCurrent().resolve( "GUI_msgDlg_infoMsg" );
      message += MessageCatalog.getCurrent().resolve( "RMT_detail_nested", args );
    }
    String title = MessageCatalog.getCurrent().resolve( "GUI_msgDlg_error" );
    MessageDialog md = new MessageDialog( message, frame, title, true, JOptionPane.ERROR_MESSAGE );
    md.makeVisible();
  }
  /* (non-Javadoc)
   * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
   */
  public void hyperlinkUpdate(HyperlinkEvent event) {  
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        URL url = event.getURL();

        System.out.println("Launching URL " + url.toString());        
        BrowserLauncher.openURL(url.toExternalForm());
      }
  }

}
