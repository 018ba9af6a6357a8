package com.tallato.eem.util;

//**********************************************************
/** 
 * Provides static functions that return Privileges, which are 
 * used to aggregate privileges and check UserContext and domain 
 * permissions.
*/
public class Privilege
{
    public static final Privilege READ = new Privilege (0x01);
    public static final Privilege WRITE = new Privilege (0x02);
    public static final Privilege EXECUTE = new Privilege (0x04);
    public static final Privilege DELETE = new Privilege (0x08);
    public static final Privilege ALL   = READ.plus (WRITE).plus (EXECUTE).plus (DELETE);
    public static final Privilege NONE  = new Privilege (0);

    private int _mask;
    
    private Privilege (int m) { _mask = m; }

    /**
     * @return int
     */
    protected int mask() { return _mask; }

    /**
     * Combines this and p and returns a new Privilege
     *
     * @param p Privilege
     * @return Privilege
     */
    public Privilege plus (Privilege p) 
    {
        return new Privilege (_mask | p.mask());
    }

    public String toString()
    {
        String s = " ";
        if ((_mask % 2) >= 1)
        {
            s += "read ";
        }
        if ((_mask % 4) >= 2) 
        {
            s += "write ";
        }
        if ((_mask % 8) >= 4)
        {
            s += "execute ";
        }
        if ((_mask % 16) >= 8)
        {
            s += "delete ";
        }
        return s;
    }
}
