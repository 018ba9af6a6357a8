/*
 * Hooks that produce a field's DataFieldInfo for a record, or adjust one already produced.
 */
package com.tallato.eem.gui.datasource;

public interface DataFieldInterceptor {
    DataFieldInfo generateData(RecordHandle r, String fieldName, DataSource src) throws DataSourceException;

    DataFieldInfo manipulateData(RecordHandle r,DataFieldInfo field,DataSource src) throws DataSourceException;
}
