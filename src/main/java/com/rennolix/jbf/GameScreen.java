/*
 * Base for the game canvas: it keeps key events and holds the running and paused flags that
 * JBMIDlet and GameEngine set.
 */
package com.rennolix.jbf;

public abstract class GameScreen extends javax.microedition.lcdui.game.GameCanvas implements Runnable{
	
	protected boolean running = false;
	protected boolean paused;
	
	protected GameScreen() {
		super(false /* do not suppress the keys */);
	}
	
	

}
