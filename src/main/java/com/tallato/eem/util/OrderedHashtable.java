package com.tallato.eem.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//**********************************************************
/**
 * The OrderedHashtabl class extends <code>java.util.Hashtable</code>.
 * A <code>java.util.Hashtable</code> greatly simplifies many things
 * but is unordered. This class tracks the order in which objects are
 * added to the <code>java.util.Hashtable</code>.
*/
public class OrderedHashtable extends Hashtable 
{
    /**
     * Keys in first-insertion order. This Vector and the inherited table must hold the same keys,
     * so every mutator below updates both.
     */
    private Vector index = null;

    public OrderedHashtable () 
    {
        super();
        index = new Vector();
    }

    /**
     * Get element from this Hashtable by the specified key.
     *
     * @param key Object
     * @return Object
     */
    public Object get (Object key) 
    {
        // Key checks scan the Vector, so get, containsKey and remove cost time linear in the
        // number of keys.
        if (index.contains(key))
        {
            return super.get(key);
        }
        return null;
    }

    /**
     * true if value exists in Hashtable
     *
     * @param value Object
     * @return boolean
     */
    public boolean contains(Object value) 
    {
        return containsValue(value);
    }

    /**
     * true if key exists in Hashtable
     *
     * @param key Object
     * @return boolean
     */
    public boolean containsKey(Object key) 
    {
        return index.contains(key);
    }

    /**
     * @return Enumeration
     */
    public Enumeration elements() 
    {
        // The cast holds because values() below builds a Vector; elements come out in
        // key-insertion order.
        Vector vals = (Vector) values ();
        return vals.elements ();
    }

    /**
     * Return the keys in the order they were put into Hashtable
     *
     * @return Enumeration
     */
    public Enumeration keys() 
    {
        return index.elements();
    }

    /**
     * Put specified data in Hashtable keyed by key
     *
     * @param key Object
     * @param value Object
     * @return Object
     */
    public Object put(Object key, Object value) 
    {
      if (key == null) {
        throw new NullPointerException("key is null");
      }
      if (value == null) {
        throw new NullPointerException("value is null");
      }
      // Putting an existing key again replaces its value but keeps the key's original position.
      if (!index.contains(key)) {
        index.addElement(key);
      }
      Object previous = super.get(key);
      super.put(key, value);
      return previous;
    }

    /**
     * Remove entry from Hashtable whose key is key
     *
     * @param key Object
     * @return Object Removed object
     */
    public Object remove(Object key) 
    {
        boolean hadOne = index.remove(key);
        if (hadOne) 
        {
            return super.remove(key);
        }
        return null;
    }


    /**
     * Returns the number of Key value pairs
     *
     * @return int
     */
    public int size() 
    {
        // The count comes from the index, which holds one entry per key.
        return index.size();
    }

    /**
     * Remove all entries and their order
     */
    public synchronized void clear() 
    {
        index.removeAllElements();
        super.clear();
    }

    /**
     * @return Collection
     */
    public Collection values() 
    {
        Vector answer = new Vector ();
        for (int i = 0; i < index.size (); i++) 
        {
            Object key = index.elementAt (i);
            Object val = super.get(key);
            if (val != null) {
                answer.addElement (val);
            }
        }
        return answer;
    }
}
