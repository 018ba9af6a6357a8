/*
 * Loads the product's name, short name and version once and shares them through one instance that
 * the first getCurrent() call builds. The name and short name come from a properties resource
 * found relative to this class's package, and the version comes from LambdaVersionReader. Each
 * getter falls back to "Lambda" or "" when the resource, its key or the version data is missing.
 * An IOException while loading is logged, and the instance is still built with whatever properties
 * had loaded.
 */
package com.tallato.eem.util.branding;

import com.tallato.eem.build.LambdaVersionReader;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.LambdaVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The product's branding: its name and short name from branding.properties
 * (beside this class), its version from the version file.
 */
public class BrandingLoader
{
    private static final String BRANDING_FILE = "branding.properties";

    private static BrandingLoader theInstance = null;

    private Properties branding = new Properties();
    private String version = null;

    private BrandingLoader()
    {
        EEMLoggerI log = LogService.getCurrentService().getEEMLogger(BrandingLoader.class);
        try
        {
            // A relative resource name resolves in this class's package directory; a null stream
            // means the resource is absent and only the defaults apply.
            InputStream in = BrandingLoader.class.getResourceAsStream(BRANDING_FILE);
            if (in != null)
            {
                branding.load(in);
                in.close();
            }
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        // The version is read even when loading the branding failed, so the two sources are
        // independent.
        LambdaVersion lambdaVersion = new LambdaVersionReader().getVersionData();
        if (lambdaVersion != null)
            version = lambdaVersion.getFullVersionString();
    }

    public static BrandingLoader getCurrent()
    {
        if (theInstance == null)
            theInstance = new BrandingLoader();
        return theInstance;
    }

    public String getName()
    {
        return branding.getProperty("name", "Lambda");
    }

    public String getShortName()
    {
        return branding.getProperty("shortName", "Lambda");
    }

    public String getVersion()
    {
        // Callers never get null: the version is "" when the version data could not be read.
        return version == null ? "" : version;
    }
}
