/*
 * Serves one HTTP GET per thread over a client socket, answering with HTML pages that describe the
 * MBeans registered in the server's SimpleMBeanServer. run drives a fixed sequence: requestRead
 * parses the GET line into filename, fileOpened maps that path to a page builder and stores the
 * HTML in contents, constructHeader sizes the header from contents, and fileSent writes both. If
 * no page can be built, a not-found page goes out instead. Page builders use reflection on the
 * bean's class to list constructors, getter/setter attributes and other public methods. The
 * attribute and operation pages also accept form submissions that call setters or no-argument
 * operations through the data source.
 */
package com.tallato.eem.framework.server;

import com.tallato.eem.framework.mbeans.InstanceNotFoundException;
import com.tallato.eem.framework.mbeans.MalformedObjectNameException;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This implements a minimalist web server session for the purpose of accessing
 * information within a distributed system server.
 */
public class DebugWebSession extends Thread {
    /**
     * Saved reference to DebugWebServer object
     */
    private DebugWebServer httpd = null;

    /**
     * Socket connected to client passed by Web Server
     */
    private Socket client = null;

    /**
     * File name as requested by client
     */
    private String filename = null;

    /**
     * Web server header string
     */
    private String header = null;

    /**
     * Contents of a page not found message...
     */
    private static final String fileNotFound = "<HTML>\n" + "<HEAD>\n" + "<TITLE>Error</TITLE></HEAD>\n" + "<BODY>\n"
            + "<H1>Error 404</H1>\n"
            + "<P>The requested file does not exist or is read protected.\n"
            + "<P><HR><ADDRESS><A HREF=\"http://www.vendor.example\">Example Vendor</a> " + "Web Server</ADDRESS>\n"
            + "</BODY></HTML>\n";

    /**
     * Logger named after the runtime class, obtained in the constructor.
     */
    private EEMLoggerI log = null;

    /**
     * Source of data to provide within pages
     */
    private SimpleMBeanServer dataSource = null;

    /**
     * file contents as one big long string
     */
    private String contents = null;

    /**
     * Web server port
     */
    private int port = 0;

    /**
     * Constructs a new Web Session objects and connects it to its host web
     * sever and client.
     * 
     * @param s
     *            The socket to the client
     * @param server
     *            Web Server object
     */
    DebugWebSession(Socket s, DebugWebServer server) {
        super("Debug Web Session");
        log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        httpd = server;
        client = s;
        // The data source and port are read from the server once here and reused for every page
        // and link built in this session.
        dataSource = httpd.getDataSource();
        port = httpd.getPort();
    }

    /**
     * Called when a web sesssion is activated, runs outside of Web Server and
     * allows multiple request to be processed concurrently
     */
    public void run() {
        // The stages must run in this order: fileOpened needs filename from requestRead, and
        // constructHeader needs contents from fileOpened.
        if (requestRead()) {
            if (fileOpened()) {
                constructHeader();
                // fileSent also returns true when a SocketException interrupted the write, so this
                // success log can include clients that disconnected.
                if (fileSent())
                    log.info("Web Server: Sent " + client.getInetAddress().toString() + " '" + filename + "' " + contents.length());
                else
                    log.warn("Web Server error: Unable to send file: " + client.getInetAddress().toString() + " '" + filename + "'");
            }
            else {
                log.warn("Web Server warning: Unable to open file: " + client.getInetAddress().toString() + " '" + filename + "'");
                // This path builds its own header, because header is only set by constructHeader
                // on the success path.
                sendFileNotFound();
            }
        }
        else
            log.warn("Web Server warning: Bad request from client: " + client.getInetAddress().toString());

        // The close runs after every outcome, so each accepted socket is released; a failure to
        // close is only logged.
        try {
            client.close();
        }
        catch (Exception e) {
            log.error("Web Server error: Socket closing error: " + e.toString(), e);
        }
    }

    private boolean fileSent() {
        DataOutputStream clientStream = null;
        long bytesRemaining = contents.length();

        try {
            clientStream = new DataOutputStream(client.getOutputStream());
            // writeBytes writes the low byte of each header character, which suits the ASCII-only
            // header text.
            clientStream.writeBytes(header);

            clientStream.flush();

            if (bytesRemaining > -1) {
                clientStream.write(contents.getBytes());
            }
            clientStream.flush();
            clientStream.close();

        }
        catch (IOException e) {
            // A SocketException, such as the client dropping the connection, is logged at info
            // level and counted as sent rather than as a failure.
            if (e instanceof SocketException) {
                log.info("Web Server: " + e.getMessage());

                return true;
            }

            log.error("Web Server Error: IO Exception while sending file " + filename, e);
            e.printStackTrace();

            return false;
        }
        catch (OutOfMemoryError e) {
            try {
                if (clientStream != null) {
                    clientStream.flush();
                    clientStream.close();
                }
            }
            catch (Exception ex) {}
            System.gc();

            log.error("Web Server Error: Out of Memory while sending file " + filename, e);

            return false;
        }
        return true;
    }

    private void sendFileNotFound() {
        // The Content-Length is taken from the same fileNotFound string that follows it, so the
        // header matches the body's character count. The status line still reads 200.
        String msg = constructEmptyHeader(fileNotFound) + fileNotFound;

        try {
            DataOutputStream clientStream = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
            clientStream.writeBytes(msg);
            clientStream.flush();
            clientStream.close();
        }
        catch (IOException e) {
            log.error("Web Server Error: Could not send File Not Found message", e);
        }
    }

    /**
     * Maps the request path to a page. "/index.html", which "/" also becomes in requestRead, lists
     * all beans. Otherwise the leading slash is removed and the rest is split on "?": the first
     * token picks the page kind and the second is the object name. For example, "/bean?d:type=X"
     * gives kind "bean" and name "d:type=X". Returns false for an unknown kind, a malformed name
     * or a missing bean, and run then sends the not-found page.
     */
    private boolean fileOpened() {
        if ("/index.html".equals(filename)) {
            contents = buildBeansHtml();

            return true;
        }

        if (filename.startsWith("/")) {
            filename = filename.substring(1);
        }

        StringTokenizer tok = new StringTokenizer(filename, "?");
        String token = tok.nextToken();
        try {
            String fqn = null;
            ObjectName on = null;
            if ("bean".equals(token)) {
                fqn = tok.nextToken();
                on = new ObjectName(fqn);
                contents = buildGenericBeanInfo(on);
                return true;
            } else if ("constructor".equals(token)) {
                fqn = tok.nextToken();
                on = new ObjectName(fqn);
                contents = buildBeanConstructorInfo(on);

                return true;

            } else if ("attribute".equals(token)) {
                // The attribute page is reached both by a plain link ("attribute?name") and by the
                // form from buildBeanAttributeInfo. That form's query
                // "set=..&objectName=..&fieldVal=..&button..=Submit" does not parse as an object
                // name.
                String first = tok.nextToken();
                try {
                    on = new ObjectName(first);
                    contents = buildBeanAttributeInfo(on);

                    return true;
                } catch (MalformedObjectNameException e) {
                    // Not a plain object name: may be a form submission setting an attribute
                    if ( first.indexOf("&") >= 0 ) {
                        Hashtable tagValuePairs = getTagValuePairs(first);
                        String setFieldName = (String)(tagValuePairs.get("set"));
                        if (setFieldName != null) {
                            String objName = (String)(tagValuePairs.get("objectName"));
                            String fieldValue = (String)(tagValuePairs.get("fieldVal"));
                            on = new ObjectName(objName);
                            // The setter name comes from the field name: "set=timeout" becomes
                            // "setTimeout". It is invoked with one String argument, so only
                            // setters that the data source can call with a String succeed.
                            String operationName = "set" +setFieldName.substring(0, 1).toUpperCase() + setFieldName.substring(1); 
                            boolean success = false;
                            try {
                                dataSource.invoke(on, operationName, new Object[]{fieldValue}, new String[]{String.class.getName()});
                                success = true;
                            }
                            catch (NoSuchMethodException e1) {}
                            catch (InstanceNotFoundException e1) {
                                log.error(e1.getClass().getName() + " caught in DebugWebSession::fileOpened() " + e1.getMessage(), e1);
                            }
                            finally {
                                if (success) {
                                    contents = buildBeanAttributeInfo(on);
                                }
                                else {
                                    contents = getTitle("Bean Info", on.toString() + " Attributes") +
                                        "<br><pre>    Failed to set value for attribute " + setFieldName + "!</pre>" +
                                        "\n</BODY></HTML>\n";
                                }

                            }
                        }
                        // Any query containing '&' counts as handled here, whether or not a "set"
                        // tag was present.
                        return true;
                    }
                    throw e;
                }
            } else if ("operation".equals(token)) {
                fqn = tok.nextToken();
                // The operation form sends "invoke=name&objectName=..." here. fqn is replaced by
                // the object name so the operations page is rebuilt after the call, and the call's
                // result is discarded.
                if (fqn.indexOf("&") >= 0) {
                    // a form submission invoking an operation without parameters
                    Hashtable tagValuePairs = getTagValuePairs(fqn);
                    fqn = (String)(tagValuePairs.get("objectName"));
                    try {
                        dataSource.invoke(new ObjectName(fqn), (String)(tagValuePairs.get("invoke")), new Object[0], new String[0]);
                    }
                    catch (NoSuchMethodException e) {
                        log.warn(e.getClass().getName() + " caught in DebugWebSession::fileOpened() " + e.getMessage(), e);
                    }
                }
                on = new ObjectName(fqn);
                contents = buildBeanOperationInfo(on);

                return true;

            } else if ("notification".equals(token)) {
                fqn = tok.nextToken();
                on = new ObjectName(fqn);
                contents = buildBeanNotificationInfo(on);

                return true;

            } else if ("dataengine".equals(token)) {
                fqn = tok.nextToken();
                on = new ObjectName(fqn);
                contents = buildDataEngineInfo(on);

                return true;
            }
        } catch (MalformedObjectNameException e) {
            // Both handlers return false, so run answers with the not-found page.
            log.warn(e.getClass().getName() + " caught in DebugWebSession::fileOpened() " + e.getMessage(), e);
            return false;
        }
        catch (InstanceNotFoundException e) {
            log.warn(e.getClass().getName() + " caught in DebugWebSession::fileOpened() " + e.getMessage(), e);
            return false;
        }
        return false;
    }

    /**
     * The page consists only of the closing tags, with no title or body content.
     */
    private String buildDataEngineInfo(ObjectName on) {
        String[] path = {"BCM40_Device", "BCM40_SystemSpeedDial"};
        String answer = "";
        answer = answer + getTrailer();
        return answer;
    }

    /**
     * Splits a form query on '&' and then on '='. Each value is decoded after splitting, so an
     * encoded '=' (%3D) inside a value survives the split. Every pair needs both parts: "tag" or
     * "tag=" leaves no second token, and nextToken throws NoSuchElementException.
     */
    private Hashtable getTagValuePairs(String input) {
        StringTokenizer tok = new StringTokenizer(input, "&");
        Hashtable tagValuePairs = new Hashtable();
        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            StringTokenizer equalTok = new StringTokenizer(token, "=");
            String tag = equalTok.nextToken();
            String val = equalTok.nextToken(); 
            val = java.net.URLDecoder.decode(val, java.nio.charset.StandardCharsets.UTF_8);
            // URLDecoder has already decoded the value, so these replacements only match literal
            // sequences. For example, a double-encoded "%253A" decodes to "%3A" and becomes ":"
            // here.
            val = val.replaceAll("%3A", ":");
            val = val.replaceAll("%20", " ");
            val = val.replaceAll("%3D", "=");
            // If a tag appears twice, the later value replaces the earlier one.
            tagValuePairs.put(tag, val);
        }
        return tagValuePairs;
    }

    /**
     * getConstructors returns only public constructors. Each constructor's parameters go on
     * separate lines, and the last one closes the parenthesis: (int, String) ends with a
     * "java.lang.String)" line. getBean's InstanceNotFoundException propagates to fileOpened.
     */
    private String buildBeanConstructorInfo(ObjectName on) throws InstanceNotFoundException {
        String answer = getTitle("Bean Info", on.toString() + " - Constructors");
        Object bean = dataSource.getBean(on);
        Constructor[] constructors = bean.getClass().getConstructors();
        if (constructors.length == 0) {
            answer = answer + "<pre>    No constructors found</pre>\n";
        }
        else {
            for (int i = 0; i < constructors.length; i++) {
                String cName = constructors[i].getName();
                answer = answer + "<br>" + cName + ":\n";
                Class[] params = constructors[i].getParameterTypes();
                if (params.length == 0) {
                    answer = answer + "<pre>        " + cName + "()</pre>\n";
                }
                else {
                    answer = answer + "<pre>        " + cName + "(</pre>\n";
                    for (int p = 0; p < params.length; p++) {
                        String paramType = params[p].getName();
                        answer = answer + "<pre>            " + paramType + ((p == params.length - 1) ? ")</pre>\n" : ",</pre>\n");
                    }
                }
                answer = answer + "<P>";
            }
        }
        answer = answer + getTrailer();
        return answer;
    }

    private String buildBeanAttributeInfo(ObjectName on) throws InstanceNotFoundException {
        String answer = getTitle("Bean Info", on.toString() + " Attributes");
        Object bean = dataSource.getBean(on);
        // Only methods declared by the bean's own class are inspected, not inherited ones. Public
        // methods named get* or set* become attributes, with the prefix removed and the first
        // letter lowercased: getTimeout gives "timeout". Overloads with the same name overwrite
        // each other in the tables.
        Method[] methods = bean.getClass().getDeclaredMethods();
        // This branch is taken only when the class declares no methods at all. A class with
        // methods but no getters gets just the title.
        if (methods.length == 0) {
            answer = answer + "<br><pre>    No attributes found</pre>\n";
        }
        else {
            Hashtable readableAttributes = new Hashtable();
            Hashtable writeableAttributes = new Hashtable();
            for (int i = 0; i < methods.length; i++) {
                if (Modifier.isPublic(methods[i].getModifiers())) {
                    String methodName = methods[i].getName();
                    if (methodName.startsWith("get")) {
                        methodName = methodName.substring(3);
                        methodName = methodName.substring(0, 1).toLowerCase() + methodName.substring(1);
                        readableAttributes.put(methodName, methods[i]);
                    }
                    else if (methodName.startsWith("set")) {
                        methodName = methodName.substring(3);
                        methodName = methodName.substring(0, 1).toLowerCase() + methodName.substring(1);
                        writeableAttributes.put(methodName, methods[i]);
                    }
                }
            }
            // Iteration covers readable attributes only, so a setter without a matching getter is
            // never listed.
            Enumeration en = readableAttributes.keys();
            while (en.hasMoreElements()) {
                String methodName = (String)en.nextElement();
                boolean arrayResult = false;
                Method getMethod = (Method)readableAttributes.get(methodName);
                String aType = getMethod.getReturnType().getName();
                answer = answer + "<br>" + methodName + ":\n";
                // Reflection names object arrays as "[Lpkg.Type;", so "[Ljava.lang.String;"
                // becomes "java.lang.String[]". Primitive arrays such as "[I" do not match and are
                // shown as is.
                if (aType.startsWith("[L")) {
                    aType = aType.substring(2, aType.length() - 1) + "[]";
                    arrayResult = true;
                }
                boolean isWritable = writeableAttributes.containsKey(methodName);
                answer = answer + "<pre>    Name: " + methodName + "</pre>\n";
                answer = answer + "<pre>    Type: " + aType + "</pre>\n";
                answer = answer + "<pre>    Readable: yes</pre>\n";
                answer = answer + "<pre>    Writable: " + (isWritable ? "yes" : "no") + "</pre>\n";
                String getter = "get" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
                Object attrValue = null;
                try {
                    // The value is read through the data source, not through the Method object. If
                    // that fails, attrValue stays null and the value shows as empty, or as "{}"
                    // for arrays.
                    attrValue = dataSource.invoke(on, getter, new Object[0], new String[0]);
                }
                catch (NoSuchMethodException e) {}
                catch (InstanceNotFoundException e) {
                    log.error(e.getClass().getName() + " caught in DebugWebSession::buildBeanAttributeInfo() " + e.getMessage(), e);
                }
                answer = answer + "<pre>    Value: ";
                String attrValString = "{";
                if (arrayResult) {
                    Object[] theArray = (Object[])(Object[])attrValue;
                    for (int a = 0; theArray != null && a < theArray.length; a++) {
                        if (a > 0) {
                            attrValString = attrValString + ", ";
                        }
                        attrValString = attrValString + theArray[a].toString();
                    }
                    attrValString = attrValString + "}";
                }
                else {
                    attrValString = (attrValue == null) ? "" : attrValue.toString(); 
                }
                // A writable attribute gets a GET form with the relative action "attribute".
                // Submitting it produces the '&' query that fileOpened decodes, with the current
                // value pre-filled in the text field.
                if (isWritable) {
                    answer = answer + "<form method=\"GET\" action=\"attribute\">";
                    answer = answer + "<input type=hidden name=\"set\" value=\"" + methodName + "\"></input>";
                    answer = answer + "<input type=hidden name=\"objectName\" value=\"" + on.toString() + "\"></input>";
                    answer = answer + "<input type=text name=\"fieldVal\" value=\"" + attrValString + "\"></input>";
                    answer = answer + "<input type=submit name=\"button" + methodName + "\" value=\"Submit\"></input>";
                    answer = answer + "</form>";
                }
                else {
                    answer = answer + attrValString;
                }
                answer = answer + "</pre>\n";
                answer = answer + "<P>";
            }
        }
        answer = answer + "\n</BODY></HTML>\n";
        return answer;
    }

    /**
     * Lists public methods declared by the bean's class whose names start with neither get nor
     * set. Only methods without parameters get an Invoke form, whose invoke and objectName fields
     * are read by the operation branch of fileOpened.
     */
    private String buildBeanOperationInfo(ObjectName on) throws InstanceNotFoundException {
        String answer = getTitle("Bean Info", on.toString() + " Operations");
        Object bean = dataSource.getBean(on);
        Method[] methods = bean.getClass().getDeclaredMethods();
        if (methods.length == 0) {
            answer = answer + "<pre>    No operations found</pre>\n";
        }
        else {
            for (int i = 0; i < methods.length; i++) {
                if (Modifier.isPublic(methods[i].getModifiers())) {
                    String oName = methods[i].getName();
                    if (!oName.startsWith("get") && !oName.startsWith("set")) {
                        String oType = methods[i].getReturnType().getName();
                        answer = answer + "<br>" + oName + ":\n";
                        answer = answer + "<pre>    Returns: " + oType + "</pre>\n";
                        Class[] params = methods[i].getParameterTypes();
                        if (params.length == 0) {
                            answer = answer + "<pre>        " + oName + "()</pre>\n";
                            answer = answer + "<form method=\"GET\" action=\"operation\"><input type=hidden name=\"invoke\" value=\"" + oName + "\"></input>"
                                    + "<input type=hidden name=\"objectName\" value=\"" + on.toString() + "\"></input><input type=submit value=\"Invoke\"></input></form>\n";
                        }
                        else {
                            answer = answer + "<pre>        " + oName + "(</pre>\n";
                            for (int p = 0; p < params.length; p++) {
                                String paramType = params[p].getName();
                                answer = answer + "<pre>            " + paramType + ((p == params.length - 1) ? ")</pre>\n" : ",</pre>\n");
                            }
                        }
                        answer = answer + "<P>";
                    }
                }
            }
        }
        answer = answer + getTrailer();
        return answer;
    }

    /**
     * The bean is not looked up here, so any well-formed object name yields this fixed page.
     */
    private String buildBeanNotificationInfo(ObjectName on) throws InstanceNotFoundException {
        String answer = getTitle("Bean Info", on.toString() + " Notifications");
        answer = answer + "<pre>            No notifications found</pre>\n";
        answer = answer + getTrailer();
        return answer;
    }

    /**
     * Each link points back at this server as "/kind?objectName", the shape that fileOpened splits
     * on "?".
     */
    private String buildGenericBeanInfo(ObjectName on) {
        String answer = getTitle("Bean Info", on.toString());
        answer = answer + "<P>" + linkPrefix() + "/constructor?" + on.toString() + "\">" + "Constructors" + linkSuffix() + "\n";
        answer = answer + "<P>" + linkPrefix() + "/attribute?" + on.toString() + "\">" + "Attributes" + linkSuffix() + "\n";
        answer = answer + "<P>" + linkPrefix() + "/operation?" + on.toString() + "\">" + "Operations" + linkSuffix() + "\n";
        answer = answer + "<P>" + linkPrefix() + "/notification?" + on.toString() + "\">" + "Notifications" + linkSuffix() + "\n";
        answer = answer + "<P>" + linkPrefix() + "/dataengine?" + on.toString() + "\">" + "DataEngines" + linkSuffix() + "\n";
        answer = answer + getTrailer();
        return answer;
    }

    /**
     * Opens the HTML document and body; getTrailer or an equivalent string closes them.
     */
    private String getTitle(String titleBar, String pageTitle) {
        return "<HTML>\n" + "<HEAD>\n" + "<TITLE>" + titleBar + "</TITLE>\n" + "</HEAD>\n" + "<BODY>\n" + "<H1>" + pageTitle + "</H1>\n";
    }

    private String getTrailer() {
        return "\n</BODY>\n" + "</HTML>\n";
    }

    /**
     * Reads the client's request from the socket stream
     * 
     * @return Success of file name read
     */
    private boolean requestRead() {
        // Reads lines until one starts with GET and takes its second token as the path, mapping
        // "/" to "/index.html". An empty line before any GET returns false, and lines with other
        // methods are skipped. Header lines after the GET line are never read. Any exception,
        // including a GET line with no path, returns false.
        try {
            BufferedReader dis = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String line = null;
            String token = null;
            StringTokenizer tokenizer = null;

            while ((line = dis.readLine()) != null) {
                tokenizer = new StringTokenizer(line, " ");
                if (tokenizer.hasMoreTokens()) {
                    token = tokenizer.nextToken();
                    if (token.equals("GET")) {
                        filename = tokenizer.nextToken();
                        if (filename.equals("/")) 
                            filename = filename + "index.html";
                        log.info("DebugWebSession recieved a request for " + filename);
                        break;
                    }
                }
                else {
                    return false;
                }
            }
        }
        catch (Exception e) {
            return false;
        }

        // If the stream ends without a GET line, filename stays null and the request is rejected.
        return (filename != null);
    }

    private String buildBeansHtml() {
        String answer = getTitle("Registered MBeans", "MBeans");
        // A null query is passed to list every registered name, in the set's iteration order.
        Set beanNames = dataSource.queryNames(null);
        Iterator iter = beanNames.iterator();
        while (iter.hasNext()) {
            ObjectName beanName = (ObjectName)iter.next();
            answer = answer + buildBeanNameHtml(beanName);
        }
        answer = answer + getTrailer();
        return answer;
    }

    private String buildBeanNameHtml(ObjectName beanName) {
        String name = beanName.getCanonicalName();
        String domain = beanName.getDomain();
        // The link text is the canonical name without "domain:", so "d:type=X" shows "type=X". The
        // canonical form orders keys, so the text may list keys in a different order than the
        // href, which uses toString.
        String serviceName = name.substring(domain.length() + 1);
        String answer = "<P>" + domain + ":" + linkPrefix() + "/bean?" + beanName.toString() + "\">" + serviceName + linkSuffix() + "\n";
        return answer;
    }

    private String linkPrefix() {
        // Uses this connection's local address so that links reach the interface the client
        // connected to. The string stops inside the href, and callers append the path, the closing
        // quote and '>'.
        return "<A HREF =\"http://" + client.getLocalAddress().getHostAddress() + ":" + port;
    }

    private String linkSuffix() {
        return "</A>";
    }

    /**
     * Builds the response mime header with content type and size
     */
    private void constructHeader() {
        // Content-Length is the character count of contents, so this must run after fileOpened has
        // set it.
        String contentType = "text/html";
        header = "HTTP/1.0 200 Document Follows\n" + "Allow: GET\n" + "MIME-Version: 1.0\n"
                + "Server : Example Vendor Web Server\n" + "Content-Type: " + contentType + "\n" + "Content-Length: "
                + contents.length() + "\n\n";
    }

    /**
     * Builds the response header for the given message.
     */
    private String constructEmptyHeader(String msg) {
        // msg is used only for its length, not written here.
        return "HTTP/1.0 200 Document Follows\n" + "Allow: GET\n" + "MIME-Version: 1.0\n"
                + "Server : Example Vendor Web Server\n" + "Content-Type: text/html\n" + "Content-Length: "
                + Integer.toString(msg.length()) + "\n\n";
    }

}
