/*
 * Polls a data-source method, with a one-second pause between calls, and shows progress in a
 * dialog until a result code ends the job. performAction resolves a record handle and the polling
 * method, starts a DialogPoller thread and joins it, so the caller blocks until polling stops.
 * When polling ends, the poller's error flag becomes a DataSourceException, and a non-empty
 * success text becomes an information dialog. Each poll reads an integer result code and a
 * "Status" text from the method's output fields. The code is matched against the completion (2),
 * complete-without-message (1) and failure (-1) values, and any other code keeps the loop going.
 * setProgressKey and setStaticCall must be called before performAction, because the poller thread
 * reads them when it runs.
 */
package com.tallato.eem.gui.custom.util;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSource;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.gui.viewengine.view.ProgressDialog;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.dialog.MessageDialog;
import com.tallato.gui.widgets.dialog.MultiMessageDialog;

import java.util.StringTokenizer;

public class ProgressPollerWidget extends CustomWidget implements Actionable {

    /**
     * The name of the tag that supplies the polling method when none was given to the constructor.
     */
    static String pollingMethodRefText = "polling-method-ref"; //NOI18N
    static String pollingCompletionMessageText = "completion-response"; //NOI18N
    static String pollingCompleteAndWaitMessageText = "complete-and-wait-response"; //NOI18N
    static String pollingFailureMessageText = "failed-response"; //NOI18N
    static String completeDialogTitle = "completion-title"; //NOI18N
    static String completeDialogMessage = "completion-message"; //NOI18N
    
    /**
     * When null, this is filled from the tag on the first performAction. Once set, it is reused on
     * later calls.
     */
    private String pollingMethodRef = null;
    /**
     * Result codes from the polled method: 2 means done with a message, 1 means done with no
     * message, and -1 means failed.
     */
    private Integer pollingCompletion = new Integer(2);
    private Integer pollingCompleteNoMsg = new Integer(1);
    private Integer pollingFailure = new Integer(-1);
    /**
     * When not null, this value is written into the first parameter of the polling method before
     * the first poll.
     */
    private String progressKey;
    /**
     * When true, the polls are invoked with a null record handle. The real handle is still used to
     * look up the parameters.
     */
    private boolean staticCall = false;

    public ProgressPollerWidget() {
    }
        
    public ProgressPollerWidget(String methodRef) {
        this.pollingMethodRef = methodRef;
    }

    @Override
    public Actionable getCustomAction (ModelViewObject actionObject) {
        return this;
    }
    
    public void setProgressKey(String key) {
        progressKey = key;
    }
    
    public void setStaticCall(boolean c){
    	staticCall = c;
    }
    
    @Override
    public void performAction (ModelViewObject mvObject) throws DataSourceException {
        RecordHandle rh;
        // The "ref-context" tag selects a handle through the parent. Without that tag, the
        // object's default handle is used.
        String refContext = mvObject.getTagValue("ref-context");   
        if (refContext != null)
        	rh = mvObject.getParent().getRecordHandle(refContext);
        else
        	rh = mvObject.getDefaultRecordHandle();
        performAction(mvObject, rh);
    }
    
    public void performAction (ModelViewObject mvObject, RecordHandle rh) throws DataSourceException {
      // A missing or empty tag makes this return without polling and without showing anything.
      if (pollingMethodRef == null) {
            pollingMethodRef = mvObject.getTagValue(pollingMethodRefText);
            if (pollingMethodRef == null || pollingMethodRef.length() == 0)
                    return;
       }      
       // The complete-no-message code (1) is passed as successWaitForUser.
       DialogPoller poller = new DialogPoller(mvObject, rh, pollingMethodRef, pollingCompletion, pollingFailure, pollingCompleteNoMsg);
       poller.start();
       try {
           // join blocks until the poller loop ends, so any code after performAction runs only
           // once polling has stopped.
           poller.join();
           String msg = poller.getStatusMessage();
           if (poller.errorOccurred()) {
               throw new DataSourceException(poller.getStatusMessage());
           }
           // On the complete-and-wait code, statusMsg is left empty, so no information dialog is
           // shown.
           if (msg.length() > 0)
                MessageDialog.showMessage(msg, FrameContext.getCurrent().getFrame(), "Information", true, 1, false);
       } catch (InterruptedException ie) {
       }
    }
    
    /**
     * Runs the polling loop on its own thread. It leaves its outcome in statusMsg and
     * errorOccurred, which performAction reads after join.
     */
    class DialogPoller extends Thread {
        private ModelViewObject vo = null;
        private String methodRef = null;
        private Integer successMessage = null;
        private Integer successWaitMessage = null;
        private Integer failureMessage = null;
        /**
         * The pause between polls, in milliseconds.
         */
        private int interval = 1000;
        private String statusMsg = "";
        private boolean errorOccurred = false;
        private RecordHandle rh = null;
        /**
         * Dot suffixes that rotate on each in-progress poll. actCounter wraps to 0 after the
         * fifth.
         */
        private String[] progActivity = { ".", "..", "...", "....", "....." };
        private int actCounter = 0;

        public DialogPoller(ModelViewObject viewObj, RecordHandle r, String ref, Integer successMsg, Integer failureMsg, Integer successWaitForUser) {
            vo = viewObj;
            this.rh = r;
            this.methodRef = ref;
            this.successMessage = successMsg;
            this.failureMessage = failureMsg;
            this.successWaitMessage = successWaitForUser;
        }

        @Override
		public void run() {
            DataSource ds = vo.getDataSource();
            boolean keepOnPolling = true;
            DataFieldInfo[] params = null;
            try {
            	// Parameters are looked up once and reused for every poll.
            	params = ds.getMethodParameters(rh, methodRef);
                if (progressKey != null)
                    params[0].setDataValue(progressKey);
                if (staticCall)
                	rh = null;
            }
            catch (DataSourceException e1) {
            	// When the lookup fails, the loop never runs, no dialog is created, and the
            	// failure is reported as an error.
            	keepOnPolling = false;
            	errorOccurred = true;
                statusMsg = e1.getDescription();                
            }
            
            ProgressDialog pd = null;
            while (keepOnPolling) {
               try {
                    // The dialog is created on the first pass only. The constructor form depends
                    // on whether a complete-and-wait code was given.
                    if (pd == null) {
                    	if (successWaitMessage == null)
                    		pd = new ProgressDialog(true, false);
                    	else
                    		pd = new ProgressDialog(true, false, false, true);
                    		
                        pd.create(-1);              		
                    }
                    String displayText = null;
                    int result = -1;
                    int taskID = -1;
                    try {
                    	// taskID stays -1 when vo is not a ViewObject.
                    	taskID = ((ViewObject)vo).getTaskID();
                    }
                    catch (ClassCastException cce) {
                    	// invoke from a static table with no ViewObject
                    }
                    DataFieldInfo[] dfis = ds.invokeMethod(rh, methodRef, params, taskID);
                    for (int i=0; i<dfis.length; i++) {
                        DataFieldInfo dfi = dfis[i];
                        // A field of type 4 carries the result code as a Long or an Integer. A
                        // type 3 field named "Status" carries the text.
                        if (dfi.getFieldType() == 4) {
                            if (dfi.getDataType().equals(Long.class))
                                result = ((Long)dfi.getDataValue()).intValue();
                            else if (dfi.getDataType().equals(Integer.class))
                               result = ((Integer)dfi.getDataValue()).intValue();
                        }
                        else if (dfi.getFieldType() == 3 && dfi.getName().equals("Status")) {
                            // Each "#code#" segment is resolved through MessageCatalog, and every
                            // other character is copied one at a time. For example, "#K#: 3"
                            // becomes resolve("K") followed by ": 3".
                            String textCode = (String)dfi.getDataValue();
                            while (textCode.length() > 0) {
                                if (displayText == null) {
                                    displayText = ""; // NOI18N
                                }
                                if (textCode.startsWith("#")) {
                                    int pos = textCode.indexOf('#', 1);            
                                    String firstCode = textCode.substring(1, pos);
                                    textCode = textCode.substring(pos + 1);
                                    displayText = displayText + MessageCatalog.getCurrent().resolve(firstCode);
                                }
                                else {
                                    // A literal character.  Append it to the output stream.
                                    displayText = displayText + textCode.substring(0,1);
                                    textCode = textCode.substring(1);
                                }
                            }
                        }
                    }
                    // The codes are checked in this order: completion, complete-and-wait, failure,
                    // then in progress. If no type-4 field arrives, result stays -1. That equals
                    // the failure code, so such a poll ends as a failure.
                    if (successMessage != null && result == successMessage.intValue()) {
                        if (displayText == null || displayText.length() == 0)
                            displayText = "Operation has completed successfully."; //NOI18N
                        keepOnPolling = false;
                        statusMsg = displayText;
                    }
                    else if (successWaitMessage != null && result == successWaitMessage.intValue()) {
                        // The empty status means performAction shows no information dialog for
                        // this code.
                        keepOnPolling = false;
                        statusMsg = "";
                    }
                    else if (failureMessage != null && result == failureMessage.intValue()) {
                        if (displayText == null || displayText.length() == 0)
                            displayText = "Operation has failed"; //NOI18N
                        // The failure text is shown here under the data source ID, and it is also
                        // kept as the status that performAction throws.
                        com.tallato.gui.widgets.dialog.MultiMessageDialog.showMessage(ds.getDataSourceID(), displayText);
                        keepOnPolling = false;
                        errorOccurred = true;
                        statusMsg = displayText;
                    }
                    else {
                        if (displayText == null || displayText.length() == 0)
                            displayText = "Operation in progress"; //NOI18N
                        else if (displayText.indexOf(',') != -1){
                            try{
		    					StringTokenizer stok = new StringTokenizer(displayText, ",");
		    					String progLabel = stok.nextToken();
		    					String c = stok.nextToken();
		    					String m = stok.nextToken();
		    					Integer.parseInt(c);
		    					Integer.parseInt(m);
		    					StringBuffer finalText = new StringBuffer(progLabel);
								finalText.append(progActivity[actCounter++]);
								if (actCounter == progActivity.length)
									actCounter = 0;
								finalText.append(',').append(c).append(',').append(m);
								displayText = finalText.toString();                    		
                    		} catch(Exception ne) {
                    			//progLabel, completion, total were not provided by the service
                    			displayText = displayText.concat(progActivity[actCounter++]);
								if (actCounter == progActivity.length)
									actCounter = 0;
									
                    		}
                    		
                    	}
                    	else{
                    		
                    		displayText = displayText.concat(progActivity[actCounter++]);
							if (actCounter == progActivity.length)
								actCounter = 0;
                    	}
                        // The label is updated only in the in-progress branch. The final text goes
                        // to statusMsg instead.
                        pd.setLabel(displayText);
                    }
                }
                catch (com.tallato.eem.gui.datasource.DataSourceException dse) {
                    keepOnPolling = false;
                    statusMsg = dse.getDescription();
                    errorOccurred = true;
                }
                catch (Exception e) {
                    // Any other exception, such as a cast of an unexpected field value, also ends
                    // polling as an error, using the exception's message.
                    keepOnPolling = false;
                    errorOccurred = true;
                    statusMsg = e.getMessage();
                }
                finally {
                    try {
                    	// The sleep is skipped once polling has stopped, so the dialog closes
                    	// without delay.
                    	if(keepOnPolling)
                        	sleep(interval);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
            // pd is still null when the parameter lookup failed before the loop.
            if (pd != null) {
                pd.complete();
            }
        }
        
        boolean errorOccurred() {
            return errorOccurred;
        }

        String getStatusMessage() {
            return statusMsg;
        }
    }
}
