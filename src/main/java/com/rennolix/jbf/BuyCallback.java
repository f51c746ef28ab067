/*
 * Receives the result of the purchase SMS sent by GameEngine's BUY command and shows the shared
 * demo_next menu with a matching message. On failure its first choice leads back to the demo menu.
 * On success Mode=f is stored in the game record store, the ad mode becomes 1 and the choice leads
 * to a reboot.
 */
package com.rennolix.jbf;

import unnamed.AdManager;
import unnamed.ChoiceList;
import unnamed.RecordStoreManager;
import unnamed.ResultListener;
import unnamed.SmsListener;
import unnamed.StoredRecord;

final class BuyCallback implements SmsListener {
	
	private final GameEngine engine;
	
	BuyCallback(GameEngine engine){
		this.engine = engine;
	}

	public final void onBuyFailed() {
		ResultListener continuation = (ResultListener) GameEngine.getMenus(engine).get("demo_next");
		continuation.setText(JBMIDlet.buyFail);
		ChoiceList next = (ChoiceList) continuation.getItems().elementAt(0);
		next.setTitle(JBMIDlet.buyOK);
		next.setAction("VN:demo");
		engine.midlet.menuCanvas.showMenu(continuation, null);
		// Queues a clear of the title-image cache so the new text is rendered fresh.
		engine.addAction(new ActionTask(this, "clearti"));
		
	}

	public final void onBuySucceeded() {
		RecordStoreManager.getInstance().openStore(JBMIDlet.gameRecName);
		RecordStoreManager.getInstance().saveRecord(
				new StoredRecord("Mode","f"));
		RecordStoreManager.getInstance().closeStore();
		AdManager.getInstance().setMode(1);
		ResultListener continuation = (ResultListener) GameEngine.getMenus(engine).get("demo_next");
		continuation.setText(JBMIDlet.buySuccess+";;"+JBMIDlet.buySuccess2+";;"+JBMIDlet.buySuccess3);
		ChoiceList next = (ChoiceList) continuation.getItems().elementAt(0);
		next.setTitle(JBMIDlet.buyOK);
		// REBOOT makes GameEngine build a new MenuCanvas with its own thread.
		next.setAction("REBOOT:");
		engine.midlet.menuCanvas.showMenu(continuation, null);
		engine.addAction(new ActionTask(this, "clearti"));
	}
}
