/*
 * Runs the bean-creation steps in order. It asks for settings, shows them back for confirmation,
 * and only then calls SessionBeanGenerator.create. Each dialog is modal and shows itself in its
 * constructor, so each new blocks until the user is done.
 */
package com.tallato.tools.ejb.ide;

import java.io.IOException;

public class BeanCreator
{
	private final static int	STATELESS_SESSION_BEAN	= 1;

	private final static int	STATEFUL_SESSION_BEAN	= 2;

	private String				_ejbName;

	private int					_ejbType;

	private boolean				_webServiceWrapper		= false;

	public BeanCreator()
	{
	}

	public void makeBean()
	{
		try
		{
			BeanCreateDialog dialog = new BeanCreateDialog();
			// If the first dialog is closed without Submit, or the summary is not confirmed,
			// nothing is generated.
			if( dialog.submitClicked() )
			{
				BeanSummaryDialog bsd = new BeanSummaryDialog( dialog.getBeanName(), dialog.getPackageName(), dialog
						.getDirectoryName(), dialog.isStateless(), dialog.hasLocalInterface(), dialog
						.hasRemoteInterface(), dialog.hasWebService() );
				if( bsd.okClicked() )
				{
					SessionBeanGenerator sbg = new SessionBeanGenerator( dialog.getBeanName(), dialog.getPackageName(),
							dialog.getDirectoryName(), dialog.isStateless(), dialog.hasLocalInterface(), dialog
									.hasRemoteInterface(), dialog.hasWebService() );

					sbg.create();
				}
			}
		}
		catch ( IOException e )
		{
			// An IOException raised anywhere in the try is printed to standard error, and makeBean
			// returns normally.
			e.printStackTrace();
		}

	}

}
