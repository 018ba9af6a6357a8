package com.tallato.eem.gui.viewengine_poc;

import com.tallato.eem.gui.util.ImageLoader;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ImageIcon;

public class IconLoaderImpl implements IconLoader {
  
   /**
    * Loads an icon 
    * @param  klass      Class relative to which the icon name is resolved
    * @param  fileName   name of the icon to be loaded
    */
   public ImageIcon loadIcon(Class klass, String fileName) {
      Image image = ImageLoader.getImage(klass, fileName);
      ImageIcon icon = new ImageIcon(image);
      return icon;
   }

   /**
    * Loads an icon 
    */
   public ImageIcon loadIcon(String fileName) {
      ImageIcon icon = null;
      try {
         FileInputStream fis = new FileInputStream(fileName);
         Image image = ImageLoader.getImage(fis);
         icon = new ImageIcon(image);
         fis.close();
      } catch (FileNotFoundException fnfe) {
      } catch (IOException ioe) {
      }
      return icon;
   }

}
