package com.tallato.eem.data.pub;

import com.tallato.eem.util.locale.MessageCatalog;

/**
 * Raised when the device gives the user no access to a class (kind 0) or does not let the
 * user do the attempted operation on it (kind 1).
 */
public class DataEntryPermissionException extends DataEntryException {

	public DataEntryPermissionException(int kind, String className) {
		super(MessageCatalog.getCurrent().resolve(kind == 0 ? MessageCatalog.DEG_error_NOACCESS
				: MessageCatalog.DEG_error_NOTPERMITTED, className));
	}
}
