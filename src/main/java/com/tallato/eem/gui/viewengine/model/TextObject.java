package com.tallato.eem.gui.viewengine.model;

import org.xml.sax.Attributes;

/**
 * TextObject is a XML Viewengine Model Object. It encapsulates the Text Object.
 *
 */
public class TextObject extends ViewObject
{
    /**
     * XML Element set as "style"
     */
    static String _styleText = "style";
    /**
     * XML Element set as "align"
     */
    static String _alignText = "align";
    /**
     * XML Element set as "leftInset"
     */
    static String _leftInsetText = "leftInset";
    /**
     * XML Element set as "rightInset"
     */
    static String _rightInsetText = "rightInset";
    /**
     * XML Element set as "topInset"
     */
    static String _topInsetText = "topInset";
    /**
     * XML Element set as "bottomInset"
     */
    static String _bottomInsetText = "bottomInset";

    private String _style = "INFORMATION";

    private String _align = "LEFT";

    private int _leftInset = 0;

    private int _rightInset = 0;

    private int _topInset = 0;

    private int _bottomInset = 0;

    public TextObject()
    {
        super();
    }

    /**
     * @param att is the list of attributes of the ViewObject element
     */
    public TextObject(Attributes att)
    {
        super(att);

        _style = getTagValue(_styleText);

        _align = getTagValue(_alignText);

        // Insets that are missing or not numeric keep their default value
        String left = getTagValue(_leftInsetText);
        try
        {
            _leftInset = Integer.parseInt(left);
        }
        catch (Exception ignore)
        {
        }

        String right = getTagValue(_rightInsetText);
        try
        {
            _rightInset = Integer.parseInt(right);
        }
        catch (Exception ignore)
        {
        }

        String top = getTagValue(_topInsetText);
        try
        {
            _topInset = Integer.parseInt(top);
        }
        catch (Exception ignore)
        {
        }

        String bottom = getTagValue(_bottomInsetText);
        try
        {
            _bottomInset = Integer.parseInt(bottom);
        }
        catch (Exception ignore)
        {
        }
    }

    /**
     * Get the style tag value
     *
     * @return the style name
     */
    public String getStyle()
    {
        if (_style == null)
            return ("INFORMATION");
        else if (_style.equalsIgnoreCase("ERROR") == false &&
                _style.equalsIgnoreCase("WARNING") == false &&
                _style.equalsIgnoreCase("NONE") == false
                )
            return ("INFORMATION");
        return _style;
    }

    /**
     * Get the Alignment
     *
     * @return the alignment String
     */
    public String getAlignment()
    {
        return (_align == null) ? "LEFT" : _align;
    }

    /**
     * Get the left side inset value
     *
     * @return the left inset value
     */
    public int getLeftInset()
    {
        return _leftInset;
    }

    /**
     * Get the right side inset value
     *
     * @return the right inset value
     */
    public int getRightInset()
    {
        return _rightInset;
    }

    /**
     * Get the top side inset value
     *
     * @return the top inset value
     */
    public int getTopInset()
    {
        return _topInset;
    }

    /**
     * Get the bottom side inset value
     *
     * @return the bottom inset value
     */
    public int getBottomInset()
    {
        return _bottomInset;
    }


    /**
     * This method which dumps the ViewEngineObject elements as Strings
     *
     * @param recurse is the flag to make the hierarchial dump
     * @return String object as contents of the View Engine Object
     */
    public String dump(boolean recurse)
    {
        String str = "Object is of type " + this.getClass().getName() + "\n";
        str = str + "   Style=" + _style + "\n";
        str = str + super.dump(recurse);

        return str;
    }
}
