package com.tallato.eem.data.nml;

import com.ixrolio.optivity.ncs.DirectoryEntryAppLink;
import com.ixrolio.optivity.ncs.DirectoryEntryURL;

/**
 * Visits DataElements: one method per element type. The object is the
 * visitor's own context; the answer tells the caller whether to go on.
 */
public interface DataElementVisitor
{
    public boolean visitURL(DirectoryEntryURL url, Object object)
        throws Exception;

    public boolean visitAppLink(DirectoryEntryAppLink appLink, Object object)
        throws Exception;
}
