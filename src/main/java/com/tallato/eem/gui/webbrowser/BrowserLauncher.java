package com.tallato.eem.gui.webbrowser;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the user's web browser: through the desktop when Java
 * supports it, else with the platform's browser command, whose output is
 * drained by ReaderWriters. Failures are logged, never thrown.
 */
public class BrowserLauncher
{
   public static void openURL(String url)
   {
      try
      {
         if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
         {
            Desktop.getDesktop().browse(new URI(url));
            return;
         }
         Process process = Runtime.getRuntime().exec(browserCommand(url));
         new ReaderWriter(process.getInputStream(), System.out).start();
         new ReaderWriter(process.getErrorStream(), System.err).start();
      }
      catch (Exception e)
      {
         EEMLoggerI log = LogService.getCurrentService().getEEMLogger(BrowserLauncher.class);
         log.error("Could not open " + url + " in a browser", e);
      }
   }

   private static String[] browserCommand(String url)
   {
      String os = System.getProperty("os.name").toLowerCase();
      if (os.startsWith("windows"))
         return new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
      if (os.startsWith("mac"))
         return new String[] { "open", url };
      return new String[] { "xdg-open", url };
   }
}
