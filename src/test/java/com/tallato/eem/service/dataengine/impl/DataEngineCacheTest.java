/*
 * Exercises a CimomHandle over a fresh CimomObjectManager, and a DataEngineCache's temp cache,
 * with small CIM classes built here. The static helpers build a class whose leading properties
 * carry the Key qualifier, fill an instance from parallel name and value arrays, and check that an
 * operation throws a CIMException with a given ID. The first test creates classes, instances and
 * an association through one handle, then queries them and deletes them in the order the
 * repository accepts. The second keeps one instance in the object manager and one only in the temp
 * cache, and checks how the cache merges and drops them.
 */
package com.tallato.eem.service.dataengine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tallato.eem.service.dataengine.cimom.CimomHandle;
import com.tallato.eem.service.dataengine.cimom.CimomObjectManager;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;

import org.junit.Test;
import org.wbemservices.wbem.cimom.ReadersWriter;

public class DataEngineCacheTest
{
    /**
     * Shared string type for the Name keys of A and B.
     */
    private static final CIMDataType STRING = new CIMDataType(CIMDataType.STRING);
    /**
     * A is a root class (empty superclass) keyed by Name; B extends it and adds a UINT32 Speed
     * that is no key, so a B instance's path carries Name alone.
     */
    private static final CIMClass A = cimClass("CIM_A", "", 1, new String[] { "Name" }, new CIMDataType[] { STRING });
    private static final CIMClass B = cimClass("CIM_B", "CIM_A", 1, new String[] { "Name", "Speed" },
            new CIMDataType[] { STRING, new CIMDataType(CIMDataType.UINT32) });

    // A class whose first keys properties are its keys
    private static CIMClass cimClass(String name, String superClass, int keys, String[] names, CIMDataType[] types)
    {
        CIMClass cc = new CIMClass(name);
        cc.setSuperClass(superClass);
        for (int i = 0; i < names.length; i++)
        {
            CIMProperty p = new CIMProperty(names[i], types[i], null);
            if (i < keys)
                p.addQualifier(new CIMQualifier("Key", null));
            cc.addProperty(p);
        }
        return cc;
    }

    /**
     * Names and values are matched by index, and the result of getProperty is used without a
     * check, so each name must be a property of cc.
     */
    private static CIMInstance instance(CIMClass cc, String[] names, Object[] values)
    {
        CIMInstance ci = cc.newInstance();
        for (int i = 0; i < names.length; i++)
            ci.getProperty(names[i]).setValue(new CIMValue(values[i]));
        return ci;
    }

    /**
     * Collections.list copies the enumeration into a list, so results can be compared with
     * List.equals.
     */
    private static List list(Enumeration e)
    {
        return Collections.list(e);
    }

    // Creates ci, or deletes the instance or (with a keyless path) the class, which must fail with id
    private static void fails(String id, CimomHandle h, CIMObjectPath op, CIMInstance ci)
    {
        try
        {
            // A non-null ci always means create, even when the path has keys; only with a null ci
            // does the key set choose between deleting a class and deleting an instance.
            if (ci != null)
                h.createInstance(op, ci);
            else if (op.getKeys().isEmpty())
                h.deleteClass(op);
            else
                h.deleteInstance(op);
            // Reaching fail means the operation succeeded; fail throws an AssertionError, which
            // the CIMException catch does not take.
            fail(op.toString());
        }
        catch (CIMException e)
        {
            assertEquals(id, e.getID());
        }
    }

    @Test
    public void repositoryKeepsClassesInstancesAndAssociations() throws Exception
    {
        CimomHandle h = new CimomHandle(new CimomObjectManager());
        // The role names are also the reference property names, and serve as the role arguments in
        // the queries below.
        String[] roles = { "Left", "Right" };
        // keys is 2, so both references are keys and the association's path names both ends.
        CIMClass ab = cimClass("CIM_AB", "", 2, roles, new CIMDataType[] { new CIMDataType("CIM_A"), new CIMDataType("CIM_B") });
        ab.addQualifier(new CIMQualifier("Association", null));
        CIMClass[] classes = { A, B, ab };
        for (int i = 0; i < classes.length; i++)
            h.createClass(new CIMObjectPath(classes[i].getName()), classes[i]);
        // Lowercase cim_a still finds CIM_A, and a deep enumeration under it yields only CIM_B.
        assertEquals(Collections.singletonList(new CIMObjectPath("CIM_B")), list(h.enumerateClassNames(new CIMObjectPath("cim_a"), true)));
        // An empty path with deep false lists only the top-level classes, CIM_A and CIM_AB, since
        // CIM_B has a superclass.
        assertEquals(2, list(h.enumerateClassNames(new CIMObjectPath(""), false)).size());

        CIMObjectPath bp = h.createInstance(new CIMObjectPath("CIM_B"), instance(B, new String[] { "Name", "Speed" }, new Object[] { "b1", new Long(10) }));
        // Built from the key alone; Speed is no key, so this is the path of the instance just
        // created.
        CIMObjectPath found = new CIMObjectPath("CIM_B.Name=\"b1\"");
        assertEquals("10", h.getInstance(found, false, true, true, null).getProperty("Speed").getValue().toString());
        h.setProperty(found, "Speed", new CIMValue(new Long(20)));
        assertEquals("20", h.getProperty(found, "Speed").toString());

        CIMObjectPath ap = h.createInstance(new CIMObjectPath("CIM_A"), instance(A, new String[] { "Name" }, new Object[] { "a1" }));
        CIMObjectPath lp = h.createInstance(new CIMObjectPath("CIM_AB"), instance(ab, roles, new Object[] { ap, bp }));
        // The Left reference names an A instance that was never created, so creation fails with
        // NOT_FOUND.
        fails(CIMException.CIM_ERR_NOT_FOUND, h, lp, instance(ab, roles, new Object[] { new CIMObjectPath("CIM_A.Name=\"a2\""), bp }));
        assertEquals(Collections.singletonList(bp), list(h.associatorNames(ap, "CIM_AB", null, null, null)));
        // A result class of CIM_A still yields bp, a CIM_B, because CIM_B extends CIM_A; CIM_AB as
        // result class yields nothing.
        assertEquals(Collections.singletonList(bp), list(h.associatorNames(ap, "CIM_AB", "CIM_A", null, null)));
        assertFalse(h.associatorNames(ap, "CIM_AB", "CIM_AB", null, null).hasMoreElements());
        // With role Left the query starts from ap's side, so the far end is the B instance, which
        // carries the Speed of 20 set above.
        CIMInstance far = (CIMInstance) h.associators(ap, null, null, "Left", null, false, false, null).nextElement();
        assertEquals("20", far.getProperty("Speed").getValue().toString());
        assertEquals(Collections.singletonList(lp), list(h.referenceNames(bp, "CIM_AB", "Right")));
        assertFalse(h.referenceNames(bp, "CIM_AB", "Left").hasMoreElements());

        // what an association references stays until the association goes
        fails(CIMException.CIM_ERR_FAILED, h, bp, null);
        // A keyless path makes fails delete the class; deleting CIM_A also fails with
        // CIM_ERR_FAILED at this point.
        fails(CIMException.CIM_ERR_FAILED, h, new CIMObjectPath("CIM_A"), null);
        // The association goes first, which frees bp for deletion; afterwards the hand-built path
        // gives NOT_FOUND.
        h.deleteInstance(lp);
        h.deleteInstance(bp);
        fails(CIMException.CIM_ERR_NOT_FOUND, h, found, null);
        // Only ap remains under CIM_A once bp, an instance of its subclass, is gone.
        assertEquals(Collections.singletonList(ap), list(h.enumerateInstanceNames(new CIMObjectPath("CIM_A"))));
    }

    @Test
    public void tempCacheKeepsNewInstancesApartUntilDiscarded() throws Exception
    {
        CimomObjectManager om = new CimomObjectManager();
        CimomHandle h = new CimomHandle(om);
        h.createClass(new CIMObjectPath("CIM_A"), A);
        h.createClass(new CIMObjectPath("CIM_B"), B);
        CIMObjectPath b1 = h.createInstance(new CIMObjectPath("CIM_B"), instance(B, new String[] { "Name" }, new Object[] { "b1" }));
        // The cache gets no object manager here; om is passed to each enumerate call instead.
        DataEngineCache cache = new DataEngineCache(null, "localhost", new ReadersWriter());
        // Records b1's path as the instance names of CIM_B, so enumeration fetches b1 from om by
        // that path.
        cache.setEnumInstanceNamesInTempCache("CIM_B", new CIMObjectPath[] { b1 });

        CIMInstance b2 = instance(B, new String[] { "Name" }, new Object[] { "b2" });
        // The key is the object path as text, with the key value quoted.
        String key = CimomObjectManager.generateObjectPathStr(b2.getObjectPath());
        assertEquals("CIM_B.Name=\"b2\"", key);
        cache.setInstanceInTempCache(key, b2, true);
        // b1 comes from the object manager, b2 from the temp cache alone
        CIMInstance[] both = cache.enumerateInstanceFromTempCache("CIM_B", null, om, B);
        assertEquals("b1", both[0].getProperty("Name").getValue().toString());
        assertSame(b2, both[1]);
        assertSame(b2, cache.getInstanceFromTempCache(key));
        // b2 never reached the handle, so deleting it through the repository gives NOT_FOUND.
        fails(CIMException.CIM_ERR_NOT_FOUND, h, b2.getObjectPath(), null);

        // After b2 is discarded, enumeration still returns b1 alone.
        cache.discardInstanceFromTempCache(key, false);
        assertNull(cache.getInstanceFromTempCache(key));
        assertEquals(1, cache.enumerateInstanceFromTempCache("CIM_B", null, om, B).length);
        // discardTempCache drops the name list as well, so enumeration gives null rather than an
        // empty array, and b1's key is gone from the cache.
        cache.discardTempCache();
        assertNull(cache.enumerateInstanceFromTempCache("CIM_B", null, om, B));
        assertFalse(cache.isInTempCache(CimomObjectManager.generateObjectPathStr(b1)));
    }
}
