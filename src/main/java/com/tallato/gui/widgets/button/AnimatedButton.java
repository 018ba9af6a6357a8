/*
 * A Swing button that animates by cycling through an array of icons on each tick of a Swing timer,
 * optionally stopping after a time limit. The constructor builds the timer but does not start it;
 * start sets the deadline and runs the timer, and stop halts it.
 */
package com.tallato.gui.widgets.button;

public class AnimatedButton extends javax.swing.JButton implements
        java.awt.event.ActionListener
{

    private int sleepTime = 100;
    private long stopTime = -1;
    private boolean animationExpires = false;
    private boolean hasExpired = false;
    private javax.swing.ImageIcon[] icons = null;
    private int iconIndex = 0;
    private javax.swing.Timer timer = null;

    /**
     * AnimatedButton using the following icons for animation 
     *
     */
    public AnimatedButton(javax.swing.ImageIcon[] gifImages, String text,
            int interval, int expiry)
    {

        // gifImages must hold at least one icon, since the first is shown before any tick.
        super(text, gifImages[0]);

        sleepTime = interval;
        icons = gifImages;
        // The deadline is in wall-clock milliseconds, and start recomputes it from its own expiry
        // argument.
        stopTime = new java.util.Date().getTime()
                + expiry;
        animationExpires = expiry >= 0;
        timer = new javax.swing.Timer(interval, this);

    }

    public void stop()
    {
        hasExpired = true;
        timer.stop();
    }

    /**
     * Start animation.
     *  @param expiry is the time to stop animation in milliseconds.  If negative
     *         then animation will be endless.
     */
    public void start(int expiry)
    {
        animationExpires = expiry >= 0;
        stopTime = new java.util.Date().getTime() + expiry;
        hasExpired = false;
        timer.start();
    }

    private javax.swing.ImageIcon getNextIcon()
    {
        // Wraps to zero after the last icon, so with three icons successive ticks show 1, 2, 0, 1.
        if (++iconIndex >= icons.length)
        {
            iconIndex = 0;
        }

        return icons[iconIndex];
    }

    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        // The deadline is checked only when an expiry was set; once past stopTime the timer stops
        // and this tick changes no icon.
        if (!hasExpired && animationExpires)
        {
            long now = new java.util.Date().getTime();
            if (now > stopTime)
            {
                hasExpired = true;
                timer.stop();
            }
        }
        if (!hasExpired)
        {
            javax.swing.ImageIcon icon = getNextIcon();
            setIcon(icon);
            // The disabled icon is set too, so the animation still shows while the button is
            // disabled.
            setDisabledIcon(icon);
            java.lang.Runnable r = new java.lang.Runnable(){public void run(){ AnimatedButton.this.validate();}};
            javax.swing.SwingUtilities.invokeLater(r);
        }
    }
}
