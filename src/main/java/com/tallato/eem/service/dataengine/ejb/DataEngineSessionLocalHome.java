/*
 * Declares a factory method that returns a DirectoryEntryServiceLocal, throwing CreateException on
 * failure.
 */
package com.tallato.eem.service.dataengine.ejb;

import com.tallato.eem.service.data.ejb.DirectoryEntryServiceLocal;

import javax.ejb.CreateException;

public interface DataEngineSessionLocalHome
{
    DirectoryEntryServiceLocal create() throws CreateException;
}
