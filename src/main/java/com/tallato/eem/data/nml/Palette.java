package com.tallato.eem.data.nml;

import java.util.Collection;
import java.util.Vector;

/**
 * The palette of a configuration object: the PaletteEntry objects that
 * name the types it accepts as children.
 */
public class Palette extends Vector
{
    public Palette()
    {
        super();
    }

    public Palette(Collection entries)
    {
        super(entries);
    }
}
