package com.tallato.eem.service.help.impl;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The HelpCommand represents an intermediate specification of a help view,
 * used in communication between solution client and solution servers.
 *
 */
public class HelpCommand implements Serializable {

    /* local identifier for matching help requests to help artifacts */
    String helpID = null;

   /* Identifies the URL for the solution Help information. */
    String urlStr = null;

    /* Identifies the name of the helpset file for the help system */
    String helpSet = null;
    
    int port = 80;
    
    String address = null;

    public HelpCommand () {
    }

    public HelpCommand (String aHelpSet, String id) {
        helpSet = aHelpSet;
        helpID = id;
    }

    public String getHelpSet() {
        return helpSet;
    }
    
    public int getPort() {
    	return port;
    }
    
    public void setPort(int p) {
    	port = p;
    }
    
    public String getAddress() {
    	return address;
    }

    public void setAddress(String addr) {
    	address = addr;
    }    
    
    public void setHelpId(String id) {
        helpID = id;
    }

    public String getHelpId() {
        return helpID;
    }

    public void setURL(String url) {
        urlStr = url;
    }

    public String getURLString() {
        return urlStr;
    }

    public URL getURL() {
        if (urlStr == null) return null;
        URL realURL = null;
        try {
            realURL = new URL(urlStr);
        } catch (MalformedURLException mue) {}
        return realURL;
    }
}
