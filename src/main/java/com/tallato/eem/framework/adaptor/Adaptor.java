package com.tallato.eem.framework.adaptor;

/**
This class provides an interface between a device and EEM.  EEM knows
about a device only through its adaptor.  All EEM - device interaction
is implemented through the device's adaptor.  All device-specific
functionality in EEM is implemented as various Lambda Beans, all of
which obtain the data they serve out from this adaptor.
*
*/
public abstract class Adaptor {

    /**
     * Prepares the adaptor to shut down.
     *
     * @throws AdaptorException Any exception occurring during the
     * cleanup
     */
    public void cleanup()    throws AdaptorException {
        // empty body
    }

    /**
     * Determines if the adaptor provides access to instances of the
     * managed device.
     *
     * @return true by default
     */
    public boolean isInstanceProvider() {
        boolean result = true;
        return result;
    }

    /**
     * Determines if the adaptor returns property values on demand
     *
     * @return true by default
     */
    public boolean isPropertyProvider() {
        boolean result = true;
        return result;
    }
}
