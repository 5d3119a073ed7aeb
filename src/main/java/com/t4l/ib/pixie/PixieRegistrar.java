/*
 * Registers the Pixie application by supplying its name, version, dialog image and completion
 * address to a trial-period registrar, and adds an extra check for upgrade serial numbers.
 * register first validates the serial and name without committing. When a valid serial is an
 * upgrade code, it hides the registration dialog and asks for a previous registration code. It
 * commits only if that code passes Code.isOldCode with length argument 10, then may open the
 * completion page with the serial appended. A private helper reads a registration code from an
 * ImageBlender ini file.
 */
package com.t4l.ib.pixie;

import com.t4l.OSTricks;
import com.t4l.Tech4Learning;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.SimpleTextBox;
import com.t4l.io.MiscIO;
import com.t4l.registrar.Code;
import com.t4l.registrar.TrialPeriodRegistrar;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.SimpleTextBoxComponent;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PixieRegistrar extends TrialPeriodRegistrar {
	/**
	 * Shared instance, created eagerly when the class loads.
	 */
	public static final PixieRegistrar global = new PixieRegistrar(); 
		
	public PixieRegistrar() {
	}	
			
	public BufferedImage getImage() {
		return Tech4Learning.getImage("ib/pixie/resources/regdialog.png");
	}
			
	public int getApplicationVersion() {
		return 2;
	}
	
	public String getApplicationName() {
		return "Pixie";
	}
	
		
	public String getCompletionURL() {
		return "http://register.vendor.example/pixie.php?regcode=";
	}
	
	/**
	 * A call with commit false only delegates to the superclass. With commit true it first reruns
	 * itself with commit false, so the superclass validates before any upgrade prompt appears.
	 */
	public String register(String serialNumber, String name, boolean commit) {
		if (commit == false) {
			return super.register(serialNumber, name, commit);		
		}
		
		String r = this.register(serialNumber, name, false);
		// A null result from the dry run means the input is valid. Any other result is handed
		// straight to the superclass commit, which reports it.
		boolean isValid = r == null;
		if (isValid == false) {
			return super.register(serialNumber, name, commit);			
		}
		
		// Result returned when the upgrade branch does not commit, either because the user
		// cancelled or because the old code was rejected.
		String ret = Strings.getDefaultStrings().getString("PixieRegistrar.MissingCode");
		
		String ocode = null;
		if (Code.isUpgradeCode(serialNumber)) {
			// The registration dialog is hidden while the prompt is up, and shown again only on
			// the failure branch.
			JDialog d = this.getDialog();			
			if (d != null && d.isVisible()) {
				d.setVisible(false);
			}
			// Adding 0.5 before the int cast rounds to the nearest size. For example, 12.6 becomes
			// 13 and 12.4 becomes 12.
			Font font = new Font("Dialog", Font.PLAIN, (int) (MiscAWT.getDialogFontSize() + 0.5f));
			String msg = Strings.getDefaultStrings().getString("PixieRegistrar.EnterUpgradeRegCode");
			SimpleTextBox stb = new SimpleTextBox(font, msg, Color.black, true);
			stb.setAlignment(0);
			SimpleTextBoxComponent stbc = new SimpleTextBoxComponent(stb, 350);
			
			// Cancelling returns null, which takes the same error path as an invalid old code.
			ocode = JOptionPane.showInputDialog(null, stbc);
			if (ocode != null && Code.isOldCode(ocode,10)) {
				ret = super.register(serialNumber, name, commit);
				if (this.registerOnline()) {
					String url = this.getCompletionURL();
					OSTricks.openURL(url + serialNumber);
				}
			}
			else {
				String err = Strings.getDefaultStrings().getString("PixieRegistrar.InvalidUpdateRegCode");
				MessageDialog.showErrorDialog(null, err);
				if (d != null) {
					d.setVisible(true);
				}
				
			}
		}
		else {
			return super.register(serialNumber, name, commit);			
		}
		
		return ret;
	}
	
	/**
	 * Tries a fixed install path for the platform first, then falls back to MiscIO.findFile.
	 * Returns null if no file is found or no matching line exists.
	 */
	private String digupOldRegCode() {
		String path = null;
		if (OSTricks.usingMac) {
			path = "/Applications/ImageBlender/imageblender.ini";
		}
		else {
			path = "C:\\Program Files\\Tech4Learning\\ImageBlender\\imageblender.ini";
		}
		
		File file = new File(path);
		if (!file.exists()) {
			file = MiscIO.findFile("imageblender.ini", null);
			if (file==null || !file.exists())
				return null;
		}		
		
		String objectData = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
						
			// Each matching line overwrites the previous one, so the last "Registration Code" line
			// in the file wins.
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("Registration Code"))
					objectData = line;
			}
			
			in.close();
		}
		catch (IOException ex) {
		}
		
		String code = null;
			
		// Lines of one character or fewer are not parsed.
		if (objectData != null && objectData.length() > 1) {
			Hashtable hash = MiscIO.readTable(objectData);	
			code = (String) hash.get("Registration Code");
		}
		
		return code;

	}
}
