/*
 * Holds a resource path and loads its Image only on request. unload drops the Image so it can be
 * loaded again later, and a failed load leaves it null.
 */
package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LazyImage {
	
	private Image image;

	private String url;
	
	public LazyImage(String url){
		this.url = url;
	}

	public final Image getImage() {
		return image;
	}
	
	public final void load(){
		try {
			image = Image.createImage(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void unload(){
		image = null;
		
	}
}
