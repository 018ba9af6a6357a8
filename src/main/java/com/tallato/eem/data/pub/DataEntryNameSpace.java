package com.tallato.eem.data.pub;

import java.io.Serializable;

/**
 * A namespace of the data engine's schema; the data engine keeps one, so it is only named
 * in signatures.
 */
public class DataEntryNameSpace implements Serializable {
}
