package com.tallato.eem.data.nml;

/**
 * An element of NCS data that hands itself to the matching method of a
 * DataElementVisitor.
 */
public interface DataElement
{
    public boolean visit(DataElementVisitor visitor, Object object)
        throws Exception;
}
