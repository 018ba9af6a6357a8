package com.tallato.eem.gui.controls.table.dialog;

import com.tallato.eem.gui.controls.WidgetUtilities;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.EventListenerList;

/*
 * The modal dialog that prompts the user for table sorting criterion.
 *
 */
public class SortDialog extends JDialog implements ActionListener,SortDialogResource
{

    private JTable table = null;
    private JLabel lblSortBy = null;
    private JLabel lblThenBy1 = null;
    private JLabel lblThenBy2 = null;

    private JComboBox cbColumn1 = null;
    private JComboBox cbColumn2 = null;
    private JComboBox cbColumn3 = null;
    private JComboBox cbDirection1 = null;
    private JComboBox cbDirection2 = null;
    private JComboBox cbDirection3 = null;

    private JButton jButtonOK = null;
    private JButton jButtonCancel = null;

	public static final String APPLY = "APPLY";
	public static final int APPLY_OPTION = 2;

	public static final String CANCEL = "CANCEL";
	public static final int CANCEL_OPTION = 0;

	public static final String HELP = "HELP";
	public static final int HELP_OPTION = 3;

    private void setupDialog()
    {
        lblSortBy = new JLabel(sortDialogResources.getStringSafely("Label.SortBy"));
        lblThenBy1 = new JLabel(sortDialogResources.getStringSafely("Label.ThenBy"));
        lblThenBy2 = new JLabel(sortDialogResources.getStringSafely("Label.ThenBy"));
        Vector colNames = new Vector();
        for (int i=0;i<table.getColumnCount();i++)
            colNames.addElement(table.getColumnName(i));

        cbColumn1 = new JComboBox(colNames);
        Vector colNames2 = (Vector)colNames.clone();
        colNames2.add(0,sortDialogResources.getStringSafely("Choice.None"));
        cbColumn2 = new JComboBox(colNames2);
        cbColumn3 = new JComboBox(colNames2);
        Vector direction = new Vector();
        direction.addElement(sortDialogResources.getStringSafely("Choice.Ascending"));
        direction.addElement(sortDialogResources.getStringSafely("Choice.Descending"));
        cbDirection1 = new JComboBox(direction);
        cbDirection2 = new JComboBox(direction);
        cbDirection3 = new JComboBox(direction);

        jButtonOK = new JButton(sortDialogResources.getStringSafely("Button.OK"));
        jButtonOK.addActionListener(this);
        jButtonOK.setActionCommand(SortDialog.OK);

        jButtonApply = new JButton(sortDialogResources.getStringSafely("Button.Apply"));
        jButtonApply.addActionListener(this);
        jButtonApply.setActionCommand(SortDialog.APPLY);

        jButtonCancel = new JButton(sortDialogResources.getStringSafely("Button.Cancel"));
        jButtonCancel.addActionListener(this);
        jButtonCancel.setActionCommand(SortDialog.CANCEL);

		jButtonHelp = new JButton(sortDialogResources.getStringSafely("Button.Help"));
		jButtonHelp.addActionListener( this );
		jButtonHelp.setActionCommand( SortDialog.HELP );


		JComponent[] buttons = {
			jButtonOK,
			jButtonApply,
			jButtonCancel,
			jButtonHelp
		};
		WidgetUtilities.matchWidth(
			buttons,
			75,
			21 );


        Container cPane = getContentPane();
        cPane.setLayout(new GridBagLayout());
        cPane.add(lblSortBy,
            new GridBagConstraints
                (0,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(12,12,4,4),0,0));
        cPane.add(cbColumn1,
            new GridBagConstraints
                (1,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
                new Insets(12,0,4,4),0,0));
        cPane.add(cbDirection1,
            new GridBagConstraints
                (2,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
                new Insets(12,0,4,12),0,0));
        cPane.add(lblThenBy1,
            new GridBagConstraints
                (0,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(0,12,4,4),0,0));
        cPane.add(cbColumn2,
            new GridBagConstraints
                (1,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
                new Insets(0,0,4,4),0,0));
        cPane.add(cbDirection2,
            new GridBagConstraints
                (2,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
                new Insets(0,0,4,12),0,0));
        cPane.add(lblThenBy2,
            new GridBagConstraints
                (0,2,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(0,12,4,4),0,0));
        cPane.add(cbColumn3,
            new GridBagConstraints
                (1,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
                new Insets(0,0,4,4),0,0));
        cPane.add(cbDirection3,
            new GridBagConstraints
                (2,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
                new Insets(0,0,4,12),0,0));

		/*
		 * Create a panel for the standard buttons.
		 */
		JPanel panButtons = new JPanel( new GridBagLayout() );
		cPane.add( panButtons,
					new GridBagConstraints(
					0,3, 3,1,
					0.0,0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets( 0,0, 0,0 ),
					0,0 )
		);

		panButtons.add( jButtonOK,
					new GridBagConstraints(
					0,0, 1,1,
					0.0,0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets( 12,12,12,4 ),
					0,0 )
		);


		panButtons.add( jButtonApply,
					new GridBagConstraints(
					1,0, 1,1,
					0.0,0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets( 12,0,12,4 ),
					0,0 )
		);

		panButtons.add( jButtonCancel,
					new GridBagConstraints(
					2,0, 1,1,
					0.0,0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets( 12,0,12,4 ),
					0,0 )
		);

		panButtons.add( jButtonHelp,
					new GridBagConstraints(
					3,0, 1,1,
					0.0,0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets( 12,0,12,12 ),
					0,0 )
		);
    }


    /**
     * Initializes the fields in the dialog based on those passed in the constructor.
     */
    private void initFields( int sortedCols[],
				boolean sortedDirs[],
				boolean userSortLevels[] )
    {
        // The second and third levels are offset by the leading "None" choice.
        cbColumn1.setSelectedIndex(sortedCols[0]);
        cbColumn2.setSelectedIndex(sortedCols[1] + 1);
        cbColumn3.setSelectedIndex(sortedCols[2] + 1);

		if( !sortedDirs[0] && sortedCols[0] != -1 )
		{
			cbDirection1.setSelectedIndex(1);
		}
		if( !sortedDirs[1] && sortedCols[1] != -1 )
		{
			cbDirection2.setSelectedIndex(1);
		}
		if( !sortedDirs[2] && sortedCols[2] != -1 )
		{
			cbDirection3.setSelectedIndex(1);
		}

		cbColumn1.setEnabled( userSortLevels[0] );
		cbColumn2.setEnabled( userSortLevels[1] );
		cbColumn3.setEnabled( userSortLevels[2] );

		cbDirection1.setEnabled( userSortLevels[0] );
		cbDirection2.setEnabled( userSortLevels[1] );
		cbDirection3.setEnabled( userSortLevels[2] );

    }

    /*
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();

        if( ( source == jButtonOK) || ( source == jButtonApply ) )
        {
            apply();
			if ( source == jButtonOK )
			{
				popdownState = OK_OPTION;
				hide();
			}
        }
        else if ( source == jButtonCancel )
        {
			cancel();
        }

		fireActionPerformed( event );
    }

	private JButton jButtonApply = null;
	private JButton jButtonHelp = null;

	/**
	 * The listener list tracking all 3rd party dialog state listeners.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * When this dlg is dismissed the means by which it was dismissed is denoted
	 * by OK, APPLY or CANCEL.
	 */
	public static final String OK = "OK";
	public static final int OK_OPTION = 1;

	// Must be initially in state CANCEL
	private int popdownState = CANCEL_OPTION;
	private WindowAdapter windowAdapter = null;


    /**
     * Constructs the modal dialog.
     */
    public SortDialog( JTable table,
				int sortedCols[],
				boolean sortedDirs[] )
    {
		/*
		 * By default allow a user's ability to modify the sort order shall be
		 * preserved.
		 */
		this( table, sortedCols, sortedDirs,
					new boolean[] { true, true, true } );
    }

    /**
     * Constructs the modal dialog.
     */
    public SortDialog( JTable table,
				int sortedCols[],
				boolean sortedDirs[],
				boolean userSortLevels[] )
    {
        super( WidgetUtilities.getFrame(table) ,
						sortDialogResources.getStringSafely("DlgTitle.Sort"),
						true );
        this.table = table;
        initialize(sortedCols, sortedDirs, userSortLevels);
    }

	/**
	 * Adds an action listener to the dialog.
	 */
	public void addActionListener( ActionListener listener )
	{
		listenerList.add( ActionListener.class, listener );
	}


	/**
	 * Marks the dialog as applied and shifts the selected sort levels.
	 */
	protected void apply()
	{
		popdownState = APPLY_OPTION;

		int cols[] = getColumns();
		int sort1 = cols[0];
		int sort2 = cols[1];
		int sort3 = cols[2];

		boolean dir1 = false;
		boolean dir2 = false;
		boolean dir3 = false;

		{
			boolean dirs[] = getDirections();
			dir1 = dirs[0];
			dir2 = dirs[1];
			dir3 = dirs[2];
		}

		/* Move selected levels up past any level set to None.
		 */
		if ( sort1 == -1 )
		{
			sort1 = sort2;
			sort2 = -1;
			dir1 = dir2;

			if ( sort1 == -1 )
			{
				sort1 = sort3;
				sort3 = -1;
				dir1 = dir3;
			}
		}
		if ( sort2 == -1 )
		{
			sort2 = sort3;
			sort3 = -1;
			dir2 = dir3;
		}
	}

	/**
	 * Marks the dialog as cancelled and hides it.
	 */
	protected void cancel()
	{
		popdownState = CANCEL_OPTION;

		hide();
	}

	/*
	 * @see java.awt.Window#dispose()
	 */
	public void dispose()
	{
		WidgetUtilities.disintegrate( this );

		super.dispose();
	}

	/**
	 * Notifies any listening parties of activity.
	 */
	protected void fireActionPerformed( ActionEvent event )
	{
		Object[] listeners = listenerList.getListenerList();

		for ( int i = listeners.length - 2; i >= 0; i-=2 )
		{
			if ( listeners[i] == ActionListener.class )
			{
				((ActionListener)listeners[i+1]).actionPerformed( event );
			}
		}
	}

    /**
     * Returns the columns that have been selected to sort most to least important.
     * @return an array of the three columns.
     */
    public int[] getColumns()
    {
		int[] cols = new int[3];
		cols[0] = cbColumn1.getSelectedIndex();
		cols[1] = cbColumn2.getSelectedIndex() - 1;
		cols[2] = cbColumn3.getSelectedIndex() - 1;
		return cols;
	}

    /**
	 * Returns the directions that have been selected.
     * @return an array of the three directions.
     */
     public boolean[] getDirections()
	 {
		boolean dir1 = false;
		boolean dir2 = false;
		boolean dir3 = false;

        if(cbDirection1.getSelectedIndex() == 0)
			dir1 = true;
        if(cbDirection2.getSelectedIndex() == 0)
			dir2 = true;
        if(cbDirection3.getSelectedIndex() == 0)
			dir3 = true;

		boolean dirs[] = new boolean[3];
		dirs[0] = dir1;
		dirs[1] = dir2;
		dirs[2] = dir3;
		return dirs;
	}

	/*
	 * Returns how the dialog was dismissed.  The return state determines whether
	 * the contents of this dialog should be used.  Only OK (or APPLY) should
	 * end up using the returned contents to update the destination.
	 */
	public int getPopdownState()
	{
		return popdownState;
	}

    /**
     * Initializes the object by setting fields based on back end data.
     */
    private void initialize( int sortedCols[], boolean sortedDirs[],
				boolean userSortLevels[] )
    {
        setResizable(false);
        setupDialog();
        initFields( sortedCols, sortedDirs, userSortLevels );
        pack();
        WidgetUtilities.centerWindowParent(this);

		windowAdapter = new WindowAdapter()
		{
			public void windowActivated( WindowEvent event )
			{
				jButtonOK.requestFocus();
				getRootPane().setDefaultButton( jButtonOK );
			}

			public void windowClosed( WindowEvent event )
			{
				cancel();
			}
		};
		addWindowListener( windowAdapter );

    }

	/**
	 * Erases an action listener from the dialog.
	 */
	public void removeActionListener( ActionListener listener )
	{
		listenerList.remove( ActionListener.class, listener );
	}

}
