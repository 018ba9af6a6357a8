package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellFilePatternMatcher;
import com.tallato.shell.ShellFileService;
import com.tallato.shell.ShellServiceNotFoundException;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides a default implementation of a ShellFilePatternMatcher.  It
 * uses glob notation (i.e. "*" and "?") for the wildcard character.
 */
public class DefaultFilePatternMatcher implements ShellFilePatternMatcher {

    private final char singleCharWildcard = '?';
    private final char multiCharWildcard = '*';

    /**
     * Returns true of the <code>test</code> string contains wildcard
     * characters.  Returns false otherwise.
     */
    public boolean containsWildcards(String test) {
	return (test.indexOf(multiCharWildcard) >= 0 ||
	    test.indexOf(singleCharWildcard) >= 0);
    }

    /**
     * Gets the label portion of <code>fullyQualifiedName</code> according to
     * the notation defined by this pattern matcher.
     */
    public String getLabel(ShellEnv env, String fullyQualifiedName) {

	String delimiter = env.getDirectorySeparator();
	int index = fullyQualifiedName.lastIndexOf(delimiter);
	if (index < 0) {
	    return fullyQualifiedName;
	}
	else {
	    return fullyQualifiedName.substring(index+1);
	}
    }

    /**
     * Gets the parent portion of <code>fullyQualifiedName</code> notation defined 
     * by this pattern matcher.  The parent is equal to everything but the basename
     * of <code>fullyQualifiedName</code>.
     */
    public String getParent(ShellEnv env, String fullyQualifiedName) {

	String delimiter = env.getDirectorySeparator();
	int index = fullyQualifiedName.lastIndexOf(delimiter);
	// A bare name has the root as parent; "/a" gives "" because the delimiter is at index 0.
	if (index < 0) {
	    return delimiter;
	}
	else {
	    return fullyQualifiedName.substring(0, index);
	}
    }
    
    public String generateFileName(ShellEnv env, String root, String label) {

	String delimiter = env.getDirectorySeparator();
	// Starting from a null or root prefix gives an absolute name, e.g. null and "a" give "/a".
	if (root == null || root.equals(delimiter)) {
	    return delimiter+label;
	}
	if (label == null) {
	    return null;
	}
	if (root.endsWith(delimiter)) {
	    return root+label;
	}
	else {
	    if (label.startsWith(delimiter)) {
		return root+label;
	    }
	    else {
		return root+delimiter+label;
	    }
	}
    }

    /**
     * Returns an array of strings from <code>candidates</candidates> that match the
     * pattern, <code>pattern</code>.
     */    
    public String[] getMatches(String pattern, String candidates[]) {

	Vector result = new Vector();
	for (int i = 0; i < candidates.length; i++) {
	    if (matches(pattern, candidates[i])) {
		result.addElement(candidates[i]);
	    }
	}
	if (result.size() == 0) {
	    // With no match, the pattern itself is the only element, so the result is never empty.
	    result.addElement(pattern);
	}
	String[] resultArray = new String[result.size()];
	for (int i = 0; i < result.size(); i++) {
	    resultArray[i] = result.elementAt(i).toString();
	}
	return resultArray;
    }

    /*
     * Returns possible matches according to some pattern.  The matches
     * returned might be outside of the scope of the current session.
     */
    public String[] getMatches(ShellEnv env, String pattern) {

	String pwd = env.getCurrentDirectory();
	String delimiter = env.getDirectorySeparator();

	//  If the pattern contains no wildcards, then do
	//  a special usecase of just dealing with "." and ".."

	if (pattern.indexOf(multiCharWildcard) < 0 &&
	    pattern.indexOf(singleCharWildcard) < 0) {

	    //  Substitute things like "./" and "../" for their equivalent absolute
	    //  path if necessary

	    String[] literalPattern = new String[1];
	    // Only "./" or "/." forms are rewritten; a bare ".." has neither and is returned
	    // unchanged.
	    if (pattern.indexOf("." + delimiter) < 0 && pattern.indexOf(delimiter + ".") < 0) {
		literalPattern[0] = pattern;
	    }
	    else {
		literalPattern[0] = replaceDots(env, pwd, pattern);
	    }
	    return literalPattern;
	}

	/*
	 * If the pattern contains wildcard characters, then do a matching algorithm
	 * that operates on the components of a fully qualified name separated
	 * by a delimiter.  Split the pattern into its component names.  Resolve
	 * "." and ".." as we go.
	 */

	Vector validDirs = new Vector();
	String newPattern = null;
	String fqPattern = null;

	if (pattern.startsWith(delimiter)) {
	    fqPattern = pattern;
	}
	else {
	    fqPattern = generateFileName(env, pwd, pattern);
	}
	StringTokenizer tok = new StringTokenizer(fqPattern, delimiter);
	Vector nameComponents = new Vector();
	String token;
	while (tok.hasMoreTokens()) {
	    token = tok.nextToken();
	    if (token.equals(".")) {
		continue;
	    }
	    if (token.equals("..")) {
		if (nameComponents.size() > 0) {
		    nameComponents.removeElementAt(nameComponents.size()-1);
		    continue;
		}
		// fail
		String[] failed = new String[1];
		failed[0] = pattern;
		// A ".." above the root ends the expansion and returns the pattern as given.
		return failed;
	    }
	    nameComponents.addElement(token);
	}
	for (int i = 0; i < nameComponents.size(); i++) {
	    newPattern = generateFileName(env, newPattern, (String)nameComponents.elementAt(i));
	}

	// remove root of fqname

	if (newPattern == null) {
	    // All components cancelled out, as for "/a/..", so the pattern is the root.
	    newPattern = delimiter;
	}

	if (newPattern.startsWith(pwd + delimiter)) {
	    newPattern = newPattern.substring(pwd.length() + 1);
	}

	// start recursive directory traversal

	if (newPattern.startsWith(delimiter)) {
	    validDirs.addElement(delimiter);
	}
	else {
	    validDirs.addElement(pwd);
	}

	Vector answer = recursiveGetMatches(env, newPattern, validDirs);
	// Null means the file service failed at some depth; it is treated as no matches, so the
	// pattern is echoed back.
	if (answer == null) {
	    answer = new Vector();
	}

	if (answer.size() == 0) {
	    answer.addElement(pattern);
	}
	String[] result = new String[answer.size()];
	for (int i = 0; i < answer.size(); i++) {
	    String fqn = (String)answer.elementAt(i);
	    // Makes results relative to pwd, e.g. pwd "/home/u" turns "/home/u/a.txt" into "a.txt".
	    // When pwd is the root, only the leading delimiter is stripped, so "/etc" becomes "etc".
	    if (pwd.equals(delimiter) ? fqn.startsWith(pwd) : fqn.startsWith(pwd + delimiter)) {
		if (pwd.equals(delimiter)) {
		    result[i] = fqn.substring(pwd.length());
		}
		else {
		    result[i] = fqn.substring(pwd.length() + 1);
		}
	    }
	    else {
		result[i] = fqn;
	    }
	}
	return result;
    }

    /**
     * Replaces all occurances of "./" and "../" in the <code>pattern</code> with
     * the absolute path equivalent.  If an error occurs, then the original
     * <code>pattern</code> is returned.
     */
    private String replaceDots(ShellEnv env, String pwd, String pattern) {

	boolean appendDelimiter = false;
	String delimiter = env.getDirectorySeparator();
	if (pattern.endsWith(delimiter)) {
	    appendDelimiter = true;
	}
	String fqPattern = null;
	if (pattern.startsWith(delimiter)) {
	    fqPattern = pattern;
	}
	else {
	    fqPattern = generateFileName(env, pwd, pattern);
	}
	StringTokenizer tok = new StringTokenizer(fqPattern, delimiter);
	Vector nameComponents = new Vector();
	String token;
	while (tok.hasMoreTokens()) {
	    token = tok.nextToken();
	    if (token.equals(".")) {
		continue;
	    }
	    if (token.equals("..")) {
		if (nameComponents.size() > 0) {
		    nameComponents.removeElementAt(nameComponents.size()-1);
		    continue;
		}
		return pattern;
	    }
	    nameComponents.addElement(token);
	}
	// An empty root still gets a delimiter prepended, so components "a", "b" build "/a", then
	// "/a/b".
	String newPattern = "";
	for (int i = 0; i < nameComponents.size(); i++) {
	    newPattern = generateFileName(env, newPattern, (String)nameComponents.elementAt(i));
	}
	// The tokenizer drops a trailing delimiter, so it is put back here, e.g. "./" under pwd "/"
	// gives "" and then "/".
	if (appendDelimiter && !newPattern.endsWith(delimiter)) {
	    newPattern += delimiter;
	}
	return newPattern;
    }

    /**
     * Recursively walks the directories specified in <code>goodDirectories</code> looking
     * for things matching the <code>pattern</code>.
     */
    private Vector recursiveGetMatches(ShellEnv env, String pattern, Vector goodDirectories) {

	ShellFileService fs = null;
	String delimiter = env.getDirectorySeparator();

	try {
	    if (pattern.startsWith(delimiter)) {
		// Dropped so splitting on the first delimiter does not yield an empty first component.
		pattern = pattern.substring(1);
	    }
	    fs = (ShellFileService)env.getService("file_service");
	    int index = pattern.indexOf(delimiter);
	    Vector result = new Vector();
	    if (index < 0) {
		for (int i = 0; i < goodDirectories.size(); i++) {
		    String[] localNames = fs.getDirectoryElementNames(env, (String)goodDirectories.elementAt(i));
		    for (int k = 0; k < localNames.length; k++) {
			if (localNames[k].startsWith(delimiter)) {
			    localNames[k] = localNames[k].substring(1);
			}
			if (matches(pattern, localNames[k])) {
			    result.addElement(generateFileName(env, (String)goodDirectories.elementAt(i), localNames[k]));
			}
		    }
		}
	    }
	    else {
		// The part before the first delimiter filters this level; the matched entries become the
		// directories searched with the remainder.
		String localPattern = pattern.substring(0, index);
		String downstreamPattern = pattern.substring(index + 1);
		Vector downstreamDirectories = new Vector();
		for (int i = 0; i < goodDirectories.size(); i++) {
		    String[] localNames = fs.getDirectoryElementNames(env, (String)goodDirectories.elementAt(i));
		    for (int k = 0; k < localNames.length; k++) {
			if (localNames[k].startsWith(delimiter)) {
			    localNames[k] = localNames[k].substring(1);
			}
			if (matches(localPattern, localNames[k])) {
			    downstreamDirectories.addElement(generateFileName(env, (String)goodDirectories.elementAt(i), localNames[k]));
			}
		    }
		}
		result = recursiveGetMatches(env, downstreamPattern, downstreamDirectories);
	    }
	    return result;
	}
	catch (ShellServiceNotFoundException e) {
	    env.getErrStream().println(e.getMessage());
	}
	catch (IOException e) {
	    env.getErrStream().println(e.getMessage());
	}
	return null;
    }

    /**
     * Returns true if the string <code>candidate</code> matches the glob style 
     * pattern <code>pattern</code>.  Returns false otherwise.
     */    
    private boolean matches(String pattern, String candidate) {

	char c;
	int i;
	boolean result = false;

	try {

	    // short cuts

	    if (candidate.length() == 0) {
		if (pattern.length() == 0) {
		    return true;
		}
		if (pattern.equals("*")) {
		    return true;
		}
		return false;
	    }

	    if (pattern.equals("*")) {
		return true;
	    }
    
	    // test character by character

	    c = pattern.charAt(0);
	    switch (c) {
	    // The case labels compile only because both wildcard fields are final and set from
	    // constants; removing final breaks this switch.
	    case multiCharWildcard:
		// wildcard matching no characters
		if (matches(pattern.substring(1), candidate)) {
		    result = true;
		}
		else {
		    // match a character and move on 
		    i = 0;
		    // Tries each non-empty suffix of the candidate against the rest of the pattern,
		    // stopping at the first match.
		    while (!result && i < candidate.length()) {
			result = matches(pattern.substring(1), candidate.substring(i));
			i++;
		    }
		}
		break;
	    case singleCharWildcard:
		result = matches(pattern.substring(1), candidate.substring(1));
		break;
	    default:
		if (c == candidate.charAt(0)) {
		    result = matches(pattern.substring(1), candidate.substring(1));
		}
		else {
		    result = false;
		}
	    }
	    return result;
	}
	catch (IndexOutOfBoundsException e) {
	    // An empty pattern facing a non-empty candidate throws here at charAt(0), so this catch is
	    // the normal no-match path when the pattern runs out first.
	    return false;
	}
    }

    public String trimShortestPrefix(String source, String pattern)  {
	for (int i = 1; i <= source.length(); i++) {
	    String test = source.substring(0, i);
	    if (matches(pattern, test)) {
		return source.substring(i);
	    }
	}
	return source;
    }
        
    public String trimLongestPrefix(String source, String pattern) {
	for (int i = source.length(); i > 0; i--) {
	    String test = source.substring(0, i);
	    if (matches(pattern, test)) {
		return source.substring(i);
	    }
	}
	return source;
    }

    public String trimShortestSuffix(String source, String pattern) {

	// Suffixes are tried from one character up. For "file.tar.gz" and ".*" this returns
	// "file.tar", while trimLongestSuffix returns "file".
	for (int i = source.length() - 1; i >= 0; i--) {
	    String test = source.substring(i);
	    if (matches(pattern, test)) {
		return source.substring(0, i);
	    }
	}
	return source;
    }

    public String trimLongestSuffix(String source, String pattern) {
	for (int i = 0; i < source.length(); i++) {
	    String test = source.substring(i);
	    if (matches(pattern, test)) {
		if (i == 0) {
		    return "";
		}
		return source.substring(0, i);
	    }
	}
	return source;
    }
}
