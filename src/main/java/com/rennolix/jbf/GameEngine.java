/*
 * Runs one background thread that takes ActionTask commands from a FIFO queue and, while an
 * advertisement menu is shown, rotates ads into it. Each command string is split on ':' and its
 * first part picks a branch in handleAction: loading config and menus, caching images, switching
 * menus, opening URLs, starting, resuming or leaving the game, buying and rebooting. Cached images
 * sit in a two-level table, keyed first by kind (si, mi, ti) and then by path or title. Menu
 * choice values are mirrored into a MENU_SETTINGS store. handleAction relies on midlet, which
 * JBMIDlet sets in startApp.
 */
package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AdItem;
import unnamed.AdManager;
import unnamed.AppSession;
import unnamed.ChoiceList;
import unnamed.GameConfig;
import unnamed.HttpUtil;
import unnamed.MenuCanvas;
import unnamed.MenuConfig;
import unnamed.ResultListener;
import unnamed.ScoreSubmitter;
import unnamed.SmsSender;
import unnamed.SoundPlayer;
import unnamed.VersionChecker;

public final class GameEngine implements Runnable {

	/**
	 * Created when the class loads, so the worker thread is already running before any MIDlet is
	 * attached.
	 */
	private static final GameEngine instance = new GameEngine();
	    protected JBMIDlet midlet;
	

	/**
	 * Maps a menu id to its ResultListener; MenuConfig fills it when load_menu_xml runs.
	 */
	private Hashtable menus;
	/**
	 * Maps a resource kind to a table. In si and mi the table holds a LazyImage per path; in ti it
	 * holds rendered title Images keyed by title plus font name.
	 */
	private Hashtable resources;

	private boolean running;

	/**
	 * FIFO of ActionTask. Vector locks each call, so other threads can append while run takes from
	 * the front.
	 */
	private Vector pendingActions;
	
	/**
	 * Stores each menu item's selected value under the ID 'menuId-itemKey'.
	 */
	private SettingsStore menuSettings;
	/**
	 * Game-wide values such as score:myname, which the name form writes.
	 */
	public final SettingsStore gameSettings;
	
	private GameConfig config;
	
	private boolean introShown;
	private boolean menusReady;
	private boolean soundDialogShown;
	private String musicPath;
	
	private GameEngine() {
		menus = new Hashtable();
		resources = new Hashtable();
		pendingActions = new Vector();
		menuSettings = new SettingsStore("MENU_SETTINGS");
		gameSettings = new SettingsStore("GAME_SETTINGS");
		// Defaults that stay in place until load_menu_xml replaces them from the menu
		// configuration.
		introShown = true;
		menusReady = false;
		soundDialogShown = false;
		running = true;

		// Starts run(), which polls the queue every 100 ms.
		new Thread(this).start();
	}
	
	public static GameEngine getInstance() {
		return instance;
	}
	
	public final JBMIDlet getMidlet() {
		return midlet;
	}

	/**
	 * Only appends. The command runs later on the worker thread, after any commands already
	 * queued.
	 */
	public final void addAction(ActionTask task) {
		pendingActions.addElement(task);
	}

	public final void handleAction(final ActionTask task) {

		// Collects garbage before each command, since many branches load or drop images.
		System.gc();

		// params[0] picks the branch and params[1] is its argument where one is used; for example
		// 'VN:demo' gives VN and demo.
		String[] params = HttpUtil.split(task.getData(), ':');
		try {

			if (params[0].equals("load_config_xml")) {
				config = new GameConfig(midlet.getAppProperty("p"),midlet.getAppProperty("u"));
			} else if (params[0].equals("load_menu_xml")) {
				// MenuConfig fills menus and reports the intro, sound-dialog and music settings.
				MenuConfig menuLoader = new MenuConfig(menus);
				introShown = menuLoader.isIntroShown();
				soundDialogShown = menuLoader.isSoundDialogShown();
				musicPath = menuLoader.getMusicPath();
				
				for (Enumeration e = menus.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					ResultListener menu = (ResultListener) menus.get(key);
					for (int i = 0; i < menu.getItems().size(); ++i) {
						ChoiceList item = (ChoiceList) menu.getItems()
								.elementAt(i);

						// Items with an action are commands rather than value choices, so they
						// have no stored state.
						if (item.getAction() != null)
							continue;

						String ID = menu.getId() + "-" + item.getKey();
						// A stored value restores the saved selection. Otherwise the item's
						// current value is kept in memory only and is written by the single save
						// below.
						String value = menuSettings.get(ID);
						if (value == null)
							menuSettings.putInMemory(ID, item.current());
						else
							item.select(value);
					}
				}
				menuSettings.save();
				// Set only after the selections are restored and saved.
				menusReady = true;
				
			} else if (params[0].equals("si") || params[0].equals("mi")) {
				String path = params[1];
				Hashtable ht = (Hashtable) resources.get(params[0]);
				if (ht == null) {
					ht = new Hashtable();
					resources.put(params[0], ht);
				}
				// Each path is loaded once per kind; a repeated si or mi command for the same path
				// does nothing.
				if (ht.get(path) == null) {
					LazyImage im = new LazyImage(path);
					ht.put(path, im);
					im.load();
				}
			} else if (params[0].equals("clearti")) {
				// Drops the rendered title images so that getTitleImage renders them again for the
				// next menu.
				Hashtable ht = (Hashtable) resources.get("ti");
				if (ht != null) ht.clear();
			} else if (params[0].equals("VN")) {
				midlet.menuCanvas.showMenu((ResultListener) menus
						.get(params[1]), null);
				// Each menu change queues clearti so title images from the previous menu are not
				// kept.
				addAction(new ActionTask(this, "clearti"));
				// Entering M0 starts the music unless it is already playing.
				if(params[1].equals("M0")){
					if(!SoundPlayer.getInstance().isPlaying()){
						SoundPlayer.getInstance().play();
					}
				}
			} else if (params[0].equals("CHECK")) {
				ResultListener menu = (ResultListener) menus.get(params[1]);
				midlet.menuCanvas.showMenu(menu, "check:start");
				addAction(new ActionTask(this, "clearti"));
				new VersionChecker(menu).start();
			} else if (params[0].equals("GO")) {
				if(params[1].equals("download")) {
					// Both targets come from VersionChecker. Exit is queued afterwards, so it runs
					// on a later pass, after the platform request has returned.
					midlet.platformRequest(VersionChecker.downloadUrl);
				} else if(params[1].equals("related")){
					midlet.platformRequest(VersionChecker.relatedUrl);
				}
				addAction(new ActionTask(this, "EG:"));
			} else if (params[0].equals("MG")) {
				// Builds the more-games URL from the producer's base plus version, game, partner
				// and user ids. config must already exist, which load_config_xml provides.
				String url = midlet.getMoreGamesBase();
				url += "&vj="+config.getJbfVersion();
				url += "&vc="+config.getCoreVersion();
				url += "&vg="+config.getGameVersion();
				url += "&id="+config.getGameId();
				url += "&p="+config.getPartnerId();
				url += "&u="+config.getUserId();
				url += "&producer="+midlet.getProducer();
				
				midlet.platformRequest(url);
				addAction(new ActionTask(this, "EG:"));
			} else if (params[0].equals("URL")) {
				System.out.println(params[1].replace('|', ':'));
				midlet.platformRequest(params[1].replace('|', ':'));
				addAction(new ActionTask(this, "EG:"));
			} else if (params[0].equals("TOP")) {
				ResultListener menu;
				// In ad mode 2 the advertisement menu is shown instead and stored in adScreen,
				// which turns on ad rotation in run.
				if (AdManager.getInstance().getMode() == 2) {
					menu = (ResultListener) menus.get("advertisement");
					adScreen = menu;
					midlet.menuCanvas.showMenu(menu, null);
				} else {
					menu = (ResultListener) menus.get(params[1]);
					midlet.menuCanvas.showMenu(menu, "top:start");
				}
				addAction(new ActionTask(this, "clearti"));
			}else if(params[0].equals("SKIP")){
				ResultListener menu;
				menu = (ResultListener) menus.get(params[1]);
				midlet.menuCanvas.showMenu(menu, "top:start");
				addAction(new ActionTask(this, "clearti"));
			} else if (params[0].equals("SUBMIT")) {
				// Without a stored name the name form is shown first; NameFormListener then saves
				// the name and submits the score.
				if (gameSettings.get("score:myname") == null)
					midlet.showNameForm();
				else {
					new ScoreSubmitter(midlet.menuCanvas.getCurrentMenu()).start();
				}
				addAction(new ActionTask(this, "clearti"));
			} else if (params[0].equals("RG")) {
				// Resume path: fonts, cached si and mi images and title images are released,
				// garbage is collected and a 500 ms pause passes before the game resumes at
				// params[1].
				midlet.menuCanvas.gameActive = true;
				config.clearFonts();
				
				// unload only drops the Image reference; getCachedImage reloads it when next
				// asked.
				for (Enumeration e1 = ((Hashtable) resources.get("si")).elements(); e1
						.hasMoreElements();)
					((LazyImage) e1.nextElement()).unload();
				for (Enumeration e1 = ((Hashtable) resources.get("mi")).elements(); e1
						.hasMoreElements();)
					((LazyImage) e1.nextElement()).unload();
				((Hashtable) resources.get("ti")).clear();
				System.gc();
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				midlet.resumeGame(params[1]);
				
			} else if(params[0].equals("MM")){
				// Return to the main menu: show M0, then pause and clean up the game, clear its
				// running flag and drop the canvas before the music resumes.
				config.clearFonts();
				midlet.menuCanvas.showMenu((ResultListener) menus.get("M0"), null);
				midlet.gameCanvas.paused = true;
				midlet.cleanupGame();
				midlet.gameCanvas.running = false;
				midlet.gameCanvas = null;
				
				addAction(new ActionTask(this, "clearti"));
				
				SoundPlayer.getInstance().play();
			}else if (params[0].equals("SG")) {
				SoundPlayer.getInstance().stop();
				
				// If gameActive is already true the start is ignored, so repeated SG commands
				// start only one game.
				if ( !midlet.menuCanvas.gameActive) {
					midlet.menuCanvas.gameActive = true;
					config.clearFonts();
					
					for (Enumeration e2 = ((Hashtable) resources.get("si"))
							.elements(); e2.hasMoreElements();)
						((LazyImage) e2.nextElement()).unload();
					for (Enumeration e2 = ((Hashtable) resources.get("mi"))
							.elements(); e2.hasMoreElements();)
						((LazyImage) e2.nextElement()).unload();
					((Hashtable) resources.get("ti")).clear();
					// Same memory release as RG, with a shorter 250 ms pause before startGame.
					System.gc();
					try {
						Thread.sleep(250);
					} catch (Exception e) {
					}
					midlet.startGame(params[1]);
					
			
				}
			} else if (params[0].equals("EG")) {
					try {
						// destroyApp closes the sound, shuts down the menu canvas and notifies
						// destruction.
						midlet.destroyApp(true);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
			}else if(params[0].equals("ED")){
				// Both run in order on later passes: the main-menu cleanup first, then the exit.
				addAction(new ActionTask(this, "MM:"));
				addAction(new ActionTask(this, "EG:"));
			}else if(params[0].equals("BUY")){
				
				// The SMS result arrives later in BuyCallback, which shows the outcome on the
				// demo_next menu.
				BuyCallback buy = new BuyCallback(this);
				SmsSender s = new SmsSender();
				s.setListener(buy);
				s.sendSms(JBMIDlet.buyMessage, JBMIDlet.buyPhone, 1);
				
			} else if(params[0].equals("REBOOT")){
				// Creates a new menu canvas, makes it current and starts its thread.
				midlet.menuCanvas = new MenuCanvas(midlet);
				Display.getDisplay(midlet).setCurrent(midlet.menuCanvas);
				new Thread(midlet.menuCanvas).start();
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	public final Image getCachedImage(String path) {
		// path has the form 'kind:path', for example 'si:/res/intro.png'. An unknown kind or path
		// gives null.
		String[] params = HttpUtil.split(path, ':');
		Hashtable ht = (Hashtable) resources.get(params[0]);
		if (ht == null)
			return null;
		LazyImage im = (LazyImage) ht.get(params[1]);
		if (im == null)
			return null;
		Image image = im.getImage();
		// An image that was unloaded or failed to load is loaded again here. If that load fails
		// too, null is returned.
		if (image == null) {
			im.load();
			image = im.getImage();
		}
		return image;
	}

	public final Image getTitleImage(String title, String fontName) {
		Hashtable ht = (Hashtable) resources.get("ti");
		if (ht == null) {
			ht = new Hashtable();
			resources.put("ti", ht);
		}
		// Renders with the configured font on the first request and reuses the result until
		// clearti, RG or SG clears the table.
		Image im = (Image) ht.get(title+fontName);
		if (im == null) {
			im = config.getFont(fontName).render(title);
			ht.put(title+fontName, im);
		}
		return im;
	}

	public final void resetConfig() {
		config.clearFonts();
	}

	public final ResultListener getMenu(String name) {
		return (ResultListener) menus.get(name);
	}

	public final void run() {
		// Each 100 ms pass first updates the ad, then runs every queued command, including
		// commands queued by those commands.
		while (running) {
			if(adScreen != null){
				// In mode 2 with an ad screen: fetch an ad if there is none. Once its display time
				// in seconds has passed since adStartTime, remove it and fetch the next unless ads
				// are loading. Otherwise copy a text ad into the first item. For example, a
				// display time of 5 expires after 5000 ms.
				if (AdManager.getInstance().getMode() == 2) {
					long now = System.currentTimeMillis();
					if (pendingAd == null)
						pendingAd = AdManager.getInstance().nextAd();
					else if (now - AppSession.getInstance().adStartTime > pendingAd.getDisplayTime() * 1000) {
						AdManager.getInstance().removeAd(pendingAd);
						pendingAd = null;
						if (!AdManager.getInstance().isLoading())
							pendingAd = AdManager.getInstance().nextAd();
					} else {
						if (pendingAd.getType() == AdItem.CONTENT_TEXT) {
							String ad = (String) pendingAd.getContent();
							ChoiceList item = (ChoiceList) adScreen.getItems().elementAt(0);
							item.setTitle(ad);
							// ':' in the link becomes '|' so that the URL command can split off
							// its argument.
							item.setAction("URL:"+pendingAd.getLink().replace(':', '|'));
						}
					}
				}	
			}
			while (pendingActions.size() > 0) {
				// Removed before it is handled, so a command that queues more work never sees
				// itself again.
				ActionTask task = (ActionTask) pendingActions.elementAt(0);
				pendingActions.removeElementAt(0);
				handleAction(task);
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private ResultListener adScreen;
	private AdItem pendingAd;

	/**
	 * Saves one item's choice at once, under the same 'menuId-itemKey' ID used when menus load.
	 */
	public final void saveItemState(ResultListener cont, ChoiceList item,
			String value) {
		String ID = cont.getId() + "-" + item.getKey();
		menuSettings.put(ID, value);
	}

	public final GameConfig getConfig() {
		return config;
	}

	public final boolean isIntroShown() {
		return introShown;
	}

	public final boolean getMenusReady() {
		return menusReady;
	}

	public final boolean isSoundDialogShown() {
		return soundDialogShown;
	}

	public final String getMusicPath() {
		return musicPath;
	}

	public final void setActive(boolean active) {
	}

	/**
	 * Package-level access to the menu table, used by BuyCallback.
	 */
	static Hashtable getMenus(GameEngine engine) {
		return engine.menus;
	}
}
