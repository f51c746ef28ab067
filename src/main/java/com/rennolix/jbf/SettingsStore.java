/*
 * Keeps string settings in a Hashtable backed by one record in an RMS record store. Loading reads
 * the newest record and parses its 'key:value@' entries. Saving deletes that record and writes
 * every entry as a new one. put and remove save at once, while putInMemory waits for the next
 * save.
 */
package com.rennolix.jbf;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import unnamed.HttpUtil;

public final class SettingsStore {
	
	private final Hashtable settings;
	private RecordStore recordStore;
	
	public SettingsStore(String name) {
		settings = new Hashtable();
		try {
			this.recordStore = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		load();
	}
	
	private void load(){
		settings.clear();
		try{
			// A next record id above 1 means a record has been added; the next id minus one is the
			// newest record.
			if(recordStore.getNextRecordID() > 1){
				String data = new String(recordStore.getRecord(recordStore.getNextRecordID() -1));
	
				String[] subs = HttpUtil.split(data, '@');
	
				for (int i = 0; i < subs.length; i++){
					if(subs[i].length() <= 1 || subs[i].indexOf(':') < 0)
						continue;
					// The last colon separates key from value. Escaping keeps raw ':' out of both;
					// for example 'a%3Ab:1' gives key 'a:b' and value '1'.
					int colon = subs[i].lastIndexOf(':');
					settings.put(unescape(subs[i].substring(0, colon)), unescape(subs[i].substring(colon + 1)));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public final void save(){
		try{
			// The newest record is deleted before adding, so each save replaces the record that
			// load reads.
			if(recordStore.getNumRecords() > 0){
				recordStore.deleteRecord(recordStore.getNextRecordID() -1);
			}
			String data = "";
			for(Enumeration e = settings.keys(); e.hasMoreElements();){
				Object key = e.nextElement();
				Object value = settings.get(key);
				// For example, key 'x' with value 'a@b' is written as 'x:a%40b@'.
				data = data + escape((String)key) + ":" + escape((String)value) + "@";
			}
			byte[] rec = data.getBytes();
			recordStore.addRecord(rec, 0, rec.length);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	// '%', ':' and '@' are saved as %25, %3A and %40, so that no key or value splits its entry
	private static String escape(String text){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if (c == '%' || c == ':' || c == '@')
				sb.append(c == '%' ? "%25" : c == ':' ? "%3A" : "%40");
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	private static String unescape(String text){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++){
			// Looks at up to three characters. Only the three codes are decoded; anything else is
			// copied one character at a time.
			String code = text.substring(i, Math.min(i + 3, text.length()));
			if (code.equals("%25") || code.equals("%3A") || code.equals("%40")){
				sb.append((char) Integer.parseInt(code.substring(1), 16));
				// Skips the two hex digits that were just decoded.
				i += 2;
			} else
				sb.append(text.charAt(i));
		}
		return sb.toString();
	}
	
	public final String get(String key){
		return (String)settings.get(key);
	}
	
	public final void remove(String key){
		settings.remove(key);
		save();
	}
	
	public final void put(String key, String value){
		settings.put(key, value);
		save();
	}
	
	public final void putInMemory(String key, String value){
		settings.put(key, value);
	}
}
