package com.tallato.eem.framework.util;

import com.tallato.eem.util.locale.MessageCatalog;

import java.util.Vector;

/**
 * Accepts inputs from the command line.  This is how most of the programs obtain
 * command line args
 */
public class CommandLineArguments
{

    /**
     * Acceptable argument prefixes.
     */
    private final static String[] argDelimiters = { "-" };

    /**
     * Initialize from arguments
     */
    public CommandLineArguments(String[] args)
    {
        for (int i=0; args!=null && i < args.length; i++)
        {
            if (isArg(args[i]))
            {
                if (i < args.length-1)
                {
                    if (isArg(args[i+1]))
                    {
                        // Next argument is not a value
                        replaceArgument(new Argument(args[i], null));
                    }
                    else
                    {
                        replaceArgument(new Argument(args[i], args[++i]));
                    }
                } else {
                    replaceArgument(new Argument(args[i], null));
                }
            }
        }
    }

    /**
     * Puts the arg in the argument list, replacing any previous instances
     * with the same name
     */
    private void replaceArgument(Argument arg)
    {
        boolean replacedValue = false;
        for (int i=0; i < argList.size(); i++)
        {
            Argument existingArg = (Argument)argList.elementAt(i);
            if (existingArg.name.equals(arg.name))
            {
                // Already exists, replace it
                existingArg.value = arg.value;
                replacedValue = true;
                break;
            }
        }
        if (! replacedValue)
        {
            argList.addElement(arg);
        }
    }

    /**
     * Holds all of the arguments passed in
     */
    private Vector argList = new Vector();

    /**
     * Compares the passed in string to the argument designators.  Returns
     * true if the string begins with a prefix.
     */
    private boolean isArg(String arg)
    {
        for (int i=0; i < argDelimiters.length; i++)
        {
            if (arg.startsWith(argDelimiters[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the given argument name to look up the argument object and see if
     * there is a value or not.
     */
    public boolean hasValue(String name)
    {
        int i = getIndexOf(name);
        if (i == -1)
        {
            return false;
        }
            Argument a = (Argument)argList.elementAt(i);
            if (a.value != null)
            {
                return true;
            } else {
                return false;
            }
    }

    public boolean assertValue(String name) throws BadArgumentException
    {
        if (! include(name))
        {
            return false;
        }
        if (! hasValue(name))
        {
            throw new BadArgumentException(name, MessageCatalog.getCurrent().resolve("FRM_utl_parmReq"));
        }
        return true;
    }

    /**
     * Returns true if the command line had an option with the name passed
     * in regardless of its value
     */
    public boolean include(String name)
    {
        if (getIndexOf(name) != -1)
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the string value associated with the argument name.  If the
     * name is not found, null is returned.
     */
    public String getStringValue(String name)
    {
        int i = getIndexOf(name);
        if (i != -1)
        {
            Argument a = (Argument)argList.elementAt(i);
            return a.value;
        } else {
            return null;
        }
    }

    /**
     * Returns the int value stored for the given argument name, or throws
     * a BadArgumentException if the name is not stored or the value is not
     * an int
     */
    public int getIntValue(String name) throws BadArgumentException
    {
        int i = getIndexOf(name);
        if (i != -1)
        {
            Argument a = (Argument)argList.elementAt(i);
            int x = 0;
            try
            {
                x = Integer.parseInt(a.value);
                return x;
            } catch (NumberFormatException e) {
                throw new BadArgumentException(name, MessageCatalog.getCurrent().resolve("FRM_utl_numValReq"));
            }
        } else {
            throw new BadArgumentException(name, MessageCatalog.getCurrent().resolve("FRM_utl_argReq"));
        }
    }

    /**
     * Finds the index of the given option name
     */
    private int getIndexOf(String name)
    {
        for (int i=0; i < argList.size(); i++)
        {
            Argument a = (Argument)argList.elementAt(i);
            if (a.name.equals(name))
            {
                a.touched = true;
                return i;
            }
        }
        return -1; // can't be found
    }

    /**
     * Holds an option/value pair
     */
    class Argument
    {
        String name;
        String value;
        boolean touched = false;

        Argument(String name, String value)
        {
            // We drop the argument delimiter
            this.name = name.substring(1, name.length());
            this.value = value;
        }

    }

    /**
     * Returns the arguments that have not been asked for basically.
     */

    public String[] getRemainingArgs()
    {
        Vector vector = new Vector();
        int len = argList.size();
        for (int i = 0; i < len; i++)
        {
            Argument a = (Argument)argList.elementAt(i);
            if (!a.touched)
                vector.addElement(a.name);
        }
        if (vector.size() > 0)
        {
            String ret[] = new String[vector.size()];
            vector.copyInto(ret);
            return ret;
        }
        return null;
    }


    /**
     * Thrown if an argument specified is wrong.
     */
    public class BadArgumentException extends Exception
    {
        private String name;
        private String desc;

        public BadArgumentException(String name, String desc)
        {
            this.name = name;
            this.desc = desc;
        }

        public String toString()
        {
            String s = "\"" + name + "\": " + desc;
            return s;
        }
    }
}
