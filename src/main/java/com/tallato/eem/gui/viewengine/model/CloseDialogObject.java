/*
 * Closes the dialog holding this action: performAction climbs from the given object's parent to
 * the nearest DialogObject ancestor, then hides and disposes that ancestor's child dialog. It
 * clears the reference afterwards, so a second call does nothing.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;

import javax.swing.JDialog;

import org.xml.sax.Attributes;

public class CloseDialogObject extends ViewObject implements Actionable {


	public CloseDialogObject() {
	}

	public CloseDialogObject(Attributes att) {
		super(att);

	}

	public String dump(boolean recurse) {

		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += super.dump(recurse);

		return str;

	}


	public void performAction(ModelViewObject ob) {

		ViewObject parent = (ViewObject)ob.getParent();
		while (!(parent instanceof DialogObject)) {
			parent = (ViewObject)parent.getParent();
		}

		JDialog dialog = parent.getChildDialog();

		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			parent.setChildDialog(null);
		}
			

	}

}
