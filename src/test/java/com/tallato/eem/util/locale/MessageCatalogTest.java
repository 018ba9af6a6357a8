/*
 * Resolves keys from the current MessageCatalog: a plain message, one with its argument put in
 * place of {0}, an argument that is itself {0}, and an unknown key, which comes back unchanged.
 */
package com.tallato.eem.util.locale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageCatalogTest
{
    @Test
    public void resolvesKnownKeysAndGivesUnknownKeysBack()
    {
        MessageCatalog catalog = MessageCatalog.getCurrent();
        assertEquals("Lambda server starting", catalog.resolve("FRM_srv_starting"));
        assertEquals("Loaded session bean a.B", catalog.resolve("FRM_ejb_beanLoaded", "a.B"));
        assertEquals("Loaded session bean {0}", catalog.resolve("FRM_ejb_beanLoaded", "{0}"));
        assertEquals("NO_such_key", catalog.resolve("NO_such_key"));
    }
}
