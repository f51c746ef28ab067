/*
 * Reads JAD properties into static fields in startApp, with defaults for the purchase texts and
 * the producer. It then calls the GameEngine singleton directly to load two splash images and the
 * configuration, and shows a MenuCanvas on its own thread. Subclasses supply loadGame, which must
 * set gameCanvas, and cleanupGame. GameEngine calls startGame, resumeGame, showNameForm and
 * destroyApp in response to queued commands. Pausing, the main menu and the name form all return
 * to the menu canvas by making it current.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AdManager;
import unnamed.BlockCipher;
import unnamed.MenuCanvas;
import unnamed.SoundPlayer;
import unnamed.StringUtil;

public abstract class JBMIDlet extends javax.microedition.midlet.MIDlet {
	
	protected GameScreen gameCanvas;
	protected MenuCanvas menuCanvas;
	
	private String producer;
	
	public String getProducer(){
		return producer;
	}
	
	/**
	 * The producer is compared ignoring case to pick one base; any other producer gets the partner
	 * portal base.
	 */
	public String getMoreGamesBase(){
		if(producer.equalsIgnoreCase("examplesoft"))
			return "http://examplesoft.example/?linksource=moregames";
		return "http://portal.example/game/?partner=PARTNER_ID";
	}

	public static String mode; 
	public static String partnerId; 
	public static String userId;
	
	public static String platform;
	public static String userAgent;
	public static String xxx; 
	
	public static String lang; 
	public static String isOpera; 
	public static String partner;
	
	public static String gameName; 
	
	public static String gameRecName;
	
	public static String buyPhone;
	public static String buyDesc;
	public static String buyPrice;
	public static String buySuccess;
	public static String buySuccess2;
	public static String buySuccess3;
	public static String buyFail;
	public static String buyOK;
	public static String buyContinue;
	public static String buyQuit;
	
	public static String buyMessage;
	
	/**
	 * Pauses the game, puts P0 on the menu canvas and makes that canvas current.
	 */
	public void openPauseMenu(){
		pauseApp();
		menuCanvas.showMenu(GameEngine.getInstance().getMenu("P0"), null);
		switchToMainMenu();
	}
	public GameScreen getJbGameCanvas(){
		return gameCanvas;
	}
	public GameCanvas getJbMenuCanvas(){
		return menuCanvas;
	}
	
	/**
	 * Must assign gameCanvas; startGame throws if it is still null afterwards.
	 */
	protected abstract void loadGame();
	protected abstract void cleanupGame();
	

	protected final void startApp() {
		gameName = getAppProperty("MIDlet-Name");
		mode = getAppProperty("mode");
	    partnerId = getAppProperty("p");
	    userId = getAppProperty("u");
	    
		platform = getAppProperty("platform");
	    userAgent = getAppProperty("ua");
	    xxx = getAppProperty("xxx");
		
	    lang = getAppProperty("lang");
	    isOpera = getAppProperty("isopera");
	    partner = getAppProperty("partner");
		
	    buyPhone = getAppProperty("buy-phone");
		if(buyPhone != null) {
			// the phone number comes as '|'-separated encrypted bytes
			String[] temp = StringUtil.split(buyPhone, "|");
			byte[] arr = new byte[temp.length];
			// Each '|'-separated part must parse as a signed byte from -128 to 127, or parseByte
			// throws.
			for (int i = 0; i < arr.length; i++) {
				arr[i] = Byte.parseByte(temp[i]);
			}
			BlockCipher cipher = new BlockCipher("CIPHER_KEY".getBytes());
			byte[] py = cipher.decrypt(arr);
			// The decrypted bytes become the phone number using the platform default charset.
			buyPhone = new String(py);
		}
		buyMessage = getAppProperty("buy-message");
		buyDesc = getAppProperty("buy-desc");
		// Each purchase text falls back to an English default when its property is missing.
		if(buyDesc == null){
			buyDesc = "Press continue for instant activation.";
		}
		buyPrice = getAppProperty("buy-price");
		if(buyPrice == null){
			buyPrice = " ";
		}
		buySuccess = getAppProperty("buy-success");
		if(buySuccess == null){
			buySuccess = "Congratulations!";
		}
		buySuccess2 = getAppProperty("buy-success2");
		if(buySuccess2 == null){
			buySuccess2 = "Full version is activated.";
		}
		buySuccess3 = getAppProperty("buy-success3");
		if(buySuccess3 == null){
			buySuccess3 = "Have Fun!";
		}
		buyFail = getAppProperty("buy-fail");
		if(buyFail == null){
			buyFail = "Message delivery failed. Please try again later.";
		}
		buyOK = getAppProperty("buy-ok");
		if(buyOK == null){
			buyOK = "OK";
		}
		buyContinue = getAppProperty("buy-continue");
		if(buyContinue == null){
			buyContinue = "Continue";
		}
		buyQuit = getAppProperty("buy-quit");
		if(buyQuit == null){
			buyQuit = "Quit";
		}
		
		// The lowercase property is tried first, then the capitalised one, then a built-in
		// default.
		producer = getAppProperty("producer");
		if(producer == null){
			producer = getAppProperty("Producer");
			if(producer == null){
				producer = "examplesoft";
			}
		}
		
		// midlet must be set before these calls. They run synchronously here rather than through
		// the queue, so config exists when gameRecName is built.
		GameEngine.getInstance().midlet = this;
		GameEngine.getInstance().handleAction(
				new ActionTask(this, "si:/res/intro.png"));
		GameEngine.getInstance().handleAction(
				new ActionTask(this, "si:/res/demo.png"));
		GameEngine.getInstance().handleAction(
				new ActionTask(this, "load_config_xml:"));
		
		
		// The record store name is JB followed by the game id; for example, id 42 gives JB42.
		gameRecName = "JB"+GameEngine.getInstance().getConfig().getGameId();

		// If startApp runs again, the previous menu canvas is shut down before it is replaced.
		if (menuCanvas != null)
			menuCanvas.shutdown();
		menuCanvas = new MenuCanvas(this);
		Display.getDisplay(this).setCurrent(menuCanvas);
		new Thread(menuCanvas).start();

		// Ad mode 0 starts the AdManager countdown.
		if (AdManager.getInstance().getMode() == 0) {
			AdManager.getInstance().startCountdown();
		}

	}

	protected final void pauseApp() {
		// Only sets the pause flag; menus and sound are left as they are.
		if (gameCanvas != null)
			gameCanvas.paused = true;
	}

	protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		SoundPlayer.getInstance().close();
		// Expects menuCanvas to exist, which startApp provides.
		menuCanvas.shutdown();
		notifyDestroyed();
	}

	public void switchToMainMenu() {
		Display.getDisplay(this).setCurrent(menuCanvas);
		// Clearing gameActive lets a later SG command start a game again.
		menuCanvas.gameActive = false;
	}

	protected final void showNameForm() {
		Form f = new Form("Please enter your name");
		// The name is limited to 32 characters.
		TextField name = new TextField("Name", "", 32, TextField.ANY);
		f.append(name);
		Command c = new Command("SUBMIT", "Submit", Command.OK, 1);
		f.addCommand(c);
		c = new Command("Cancel", "Cancel", Command.CANCEL, 0);
		f.addCommand(c);
		// OK stores the name and submits the score; either command returns to the main menu.
		NameFormListener l = new NameFormListener(this, name);
		f.setCommandListener(l);
		Display.getDisplay(this).setCurrent(f);
	}

	protected final void startGame(String level) {
		loadGame();
		if (gameCanvas == null)
			throw new NullPointerException("jbGameCanvas is null");
		
		// running is set before the thread starts, so the canvas's loop begins active.
		gameCanvas.running = true;
		new Thread(gameCanvas).start();
		Display.getDisplay(this).setCurrent(gameCanvas);
		
		
	}
	/**
	 * Clears the pause flag on the existing canvas, which must be non-null, and shows it.
	 */
	protected void resumeGame(String level) {
		
		menuCanvas.gameActive = true;
		gameCanvas.paused = false;
		Display.getDisplay(this).setCurrent(gameCanvas);

	}
}
