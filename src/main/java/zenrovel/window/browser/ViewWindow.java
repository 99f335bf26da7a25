package zenrovel.window.browser;

import zenrovel.NodeData;

import java.awt.Frame;
import java.io.IOException;

// abstract class which stands for all view windows. It does not depend on which extension is that.
// just displays the given file
public abstract class ViewWindow{
	// static variables referring to the result of the process
	public static final int IMZALA = 0;
	/**
	 * These values are returned by display to tell the caller which action ended the window.
	 */
	public static final int VAZGEC = 1;
	public static final int KOPYAAL = 2;
	public static final int IMZASIZKOPYAAL = 3;
	
	// different implementations will use different tools for displaying 
	public abstract int display(NodeData node,java.awt.Frame aframe,boolean onIzle) throws IOException;
}
