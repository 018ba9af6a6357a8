/*
 * Stand-in for the OSM scheduler program (com.ixrolio.fswitch.scheduler.SchedulerApp of tm.jar),
 * which the Topology Manager's Scheduler action starts as an outside program: a window of the
 * tasks, each a command line run at its time ("yyyy-MM-dd HH:mm"), kept in ~/.osm/schedule.txt,
 * a task a line "time TAB status TAB command", where the Topology Manager's Scheduled Tasks
 * window reads them.
 */
package com.ixrolio.fswitch.scheduler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class SchedulerApp extends JFrame implements ActionListener, Runnable
{
	static final SimpleDateFormat	TIME = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
	static final String[]			COLUMNS = { "Time", "Status", "Task" };

	private File					_file;
	private DefaultTableModel		_tasks = new DefaultTableModel( COLUMNS, 0 );
	private JTextField				_time = new JTextField( TIME.format( new Date() ), 12 );
	private JTextField				_command = new JTextField( 30 );

	public SchedulerApp( File file ) throws IOException
	{
		super( "OSM Scheduler" );
		_file = file;
		if( _file.exists() )
		{
			BufferedReader in = new BufferedReader( new FileReader( _file ) );
			String line;
			while( ( line = in.readLine() ) != null )
			{
				String[] task = line.split( "\t", 3 );
				if( task.length == 3 )
					_tasks.addRow( task );
			}
			in.close();
		}
		JPanel add = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		add.add( new JLabel( "Time:" ) );
		add.add( _time );
		add.add( new JLabel( "Command:" ) );
		add.add( _command );
		JButton b = new JButton( "Add" );
		b.addActionListener( this );
		add.add( b );
		getContentPane().add( "Center", new JScrollPane( new JTable( _tasks ) ) );
		getContentPane().add( "South", add );
		setDefaultCloseOperation( EXIT_ON_CLOSE );
		pack();
	}

	public synchronized void actionPerformed( ActionEvent e )
	{
		try
		{
			String time = TIME.format( TIME.parse( _time.getText().trim() ) );
			String[] task = { time, "waiting", _command.getText().trim() };
			_tasks.addRow( task );
			save();
		}
		catch( Exception ex )
		{
			JOptionPane.showMessageDialog( this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE );
		}
	}

	private synchronized void save() throws IOException
	{
		_file.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter( new FileWriter( _file ) );
		for( int i = 0; i < _tasks.getRowCount(); i++ )
			out.println( _tasks.getValueAt( i, 0 ) + "\t" + _tasks.getValueAt( i, 1 ) + "\t" + _tasks.getValueAt( i, 2 ) );
		out.close();
	}

	// runs the waiting tasks whose time has come, one at a time
	public void run()
	{
		while( true )
		{
			Vector due = new Vector();
			synchronized( this )
			{
				for( int i = 0; i < _tasks.getRowCount(); i++ )
				{
					try
					{
						if( "waiting".equals( _tasks.getValueAt( i, 1 ) ) && !TIME.parse( (String) _tasks.getValueAt( i, 0 ) ).after( new Date() ) )
						{
							_tasks.setValueAt( "running", i, 1 );
							due.addElement( new Integer( i ) );
						}
					}
					catch( Exception e )
					{
						_tasks.setValueAt( "failed: " + e.getMessage(), i, 1 );
					}
				}
			}
			for( int i = 0; i < due.size(); i++ )
			{
				int row = ( (Integer) due.elementAt( i ) ).intValue();
				String status;
				try
				{
					Process p = Runtime.getRuntime().exec( (String) _tasks.getValueAt( row, 2 ) );
					status = "done (exit " + p.waitFor() + ")";
				}
				catch( Exception e )
				{
					status = "failed: " + e.getMessage();
				}
				synchronized( this )
				{
					_tasks.setValueAt( status, row, 1 );
				}
			}
			try
			{
				if( due.size() > 0 )
					save();
				Thread.sleep( 5000 );
			}
			catch( Exception e )
			{
				System.err.println( e );
			}
		}
	}

	public static void main( String[] args ) throws Exception
	{
		SchedulerApp app = new SchedulerApp( new File( System.getProperty( "user.home" ) + File.separator + ".osm", "schedule.txt" ) );
		app.setVisible( true );
		new Thread( app ).start();
	}
}
