/*
 * Opens a Swing window that parses a view spec with the view engine and renders it, using the
 * dummy TestDataSource for data. main queues createAndShowGUI on the event thread, which builds a
 * content panel and hands it to the constructor. The constructor lays the panel out, connects the
 * data source, loads "BCM40.vml" through its own getResource, parses it and renders the result
 * into mainPanel. The same instance is given to Engine as view controller and resource loader, and
 * most controller callbacks here do nothing.
 */
package com.tallato.eem.gui.viewengine.test;

import com.tallato.eem.gui.controller.ViewController;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.viewengine.Engine;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Test driver that renders a view spec with the ViewEngine against a TestDataSource.
 */
public class ViewEngineTest implements ViewController,ResourceLoader{


    private JFrame frame = null;
    private JComponent mainComponent = null;

    private JPanel mainPanel = new JPanel();

    public ViewEngineTest(String dataFile, JPanel framePanel){


        JScrollPane scrollPane=new JScrollPane(mainPanel);
        mainComponent = scrollPane ;
        GridBagLayout gbl=new GridBagLayout();
        GridBagConstraints gbcBlank=new GridBagConstraints();
        // Weights of 1, BOTH fill and REMAINDER in both directions make mainPanel fill all of
        // framePanel as its only cell.
        gbcBlank.weighty= 1;
        gbcBlank.weightx= 1;
        gbcBlank.fill=GridBagConstraints.BOTH;
        gbcBlank.gridwidth=GridBagConstraints.REMAINDER;
        gbcBlank.gridheight=GridBagConstraints.REMAINDER;
        framePanel.setLayout(gbl);
        framePanel.add(mainPanel,gbcBlank);

        TestDataSource dataSource = new TestDataSource();
        try {
            // TestDataSource.connect returns true without reading dataFile, so the "Cannot
            // connect" branch is not reached with this source.
            if ( dataSource.connect(dataFile,null)) {
                System.out.println("Connected, i.e. test data file is successfully opened");
            } else {
                System.out.println("Cannot connect, i.e. test data file is not opened");
            }
        } catch ( DataSourceException e) {
            System.err.println(e.getDescription());
            e.printStackTrace();
        }
        Engine viewEngine = new Engine(this,dataSource);
        // The name is resolved against this class's package, and the stream may be null if the
        // spec is not found there.
        InputStream viewSpec = getResource("BCM40.vml");
        try {
            // The view controller is attached to the parsed object before rendering into
            // mainPanel.
            ApplicationObject appObject = (ApplicationObject)viewEngine.parseViewSpec(this,viewSpec);
            appObject.setViewController(this);
            viewEngine.renderApplicationObject(appObject,mainPanel);


        } catch ( IOException e) {
            e.printStackTrace();
        }
    }


    public JComponent getMainComponent(){

      return mainComponent;
     }


    public void setMainPanelTitle(String pageTitle ){    }

    /**
     * Always reports that no operation is cancelled.
     */
    public boolean isOperationCancelled(){return false;}


    public void enableAutoRefresh(boolean autoRefresh, Object obj){}

    public Object getAutoRefreshObject(){return null;}

    public InputStream getResource( String resourceName )
    {
        // getResourceAsStream returns null when nothing matches, and that null is passed back
        // unchanged.
        InputStream is = getClass().getResourceAsStream(resourceName);
        if ( is == null )
        {
            return null;
        }
        else
        {
            return is;
        }
    }

    public Object loadCustomClass(String className) {
        return null;
    }

    private static void createAndShowGUI(String dataFile) {


        JFrame frame = new JFrame("View Engine Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel newContentPane = new JPanel();
        new ViewEngineTest(dataFile,newContentPane);
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);


        frame.pack();
        // The fixed 800x600 size replaces the packed size, and centering runs after it, so the
        // final size is the one centered.
        frame.setSize(800,600);
        Center.centerOnScreen(frame);
        frame.setVisible(true);
    }

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A data file argument is required, because with no arguments args[0] throws
                // ArrayIndexOutOfBoundsException on the event thread.
                createAndShowGUI(args[0]);
            }
        });
    }

    public void doManualRefresh() {

    }
}
