/*
 * Stand-in for the Microline component toolkit's icon maker
 * (mlsoft.mct.MlIconMaker), which no registry serves. It builds an image
 * from rows of pixel characters as ContextBar and Navigator use it:
 * ' ' transparent, 'K' black, 'B' blue.
 */
package mlsoft.mct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class MlIconMaker
{
    private int width;
    private int height;
    private Vector rows = new Vector();

    public void clear()
    {
        rows.removeAllElements();
    }

    public void setDimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Appends the next row of pixels.
     */
    public void setPixels(String row)
    {
        rows.addElement(row);
    }

    /**
     * The image of the rows set so far, width by height pixels: pixels past
     * the rows given stay transparent, rows past the height are dropped.
     */
    public Image createImage(Component component)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height && y < rows.size(); y++)
        {
            String row = (String) rows.elementAt(y);
            for (int x = 0; x < width && x < row.length(); x++)
            {
                char c = row.charAt(x);
                if (c == 'K')
                    image.setRGB(x, y, Color.black.getRGB());
                else if (c == 'B')
                    image.setRGB(x, y, Color.blue.getRGB());
            }
        }
        return image;
    }
}
