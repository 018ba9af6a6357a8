/*
 * Declares shell file-name pattern operations: splitting a name into parent and label and joining
 * them back, detecting wildcards, filtering names against a pattern, and trimming matched prefixes
 * or suffixes.
 */
package com.tallato.shell;

public interface ShellFilePatternMatcher {
    public String getParent(ShellEnv env, String fileName);

    public String getLabel(ShellEnv env, String fileName);
    
    public String generateFileName(ShellEnv env, String parent, String label);

    public boolean containsWildcards(String fileName);

    public String[] getMatches(String pattern, String[] names);

    /**
     * Unlike the overload above, it is given no candidate names, so the names it matches against
     * come from the environment or the implementation.
     */
    public String[] getMatches(ShellEnv env, String pattern);

    public String trimShortestPrefix(String toTrim, String pattern);

    public String trimLongestPrefix(String toTrim, String pattern);

    public String trimShortestSuffix(String toTrim, String pattern);

    public String trimLongestSuffix(String toTrim, String pattern);
}
