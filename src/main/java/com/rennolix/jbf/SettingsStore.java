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
			if(recordStore.getNextRecordID() > 1){
				String data = new String(recordStore.getRecord(recordStore.getNextRecordID() -1));
	
				String[] subs = HttpUtil.split(data, '@');
	
				for (int i = 0; i < subs.length; i++){
					if(subs[i].length() <= 1)
						continue;
					int colon = subs[i].lastIndexOf(':');
					settings.put(subs[i].substring(0, colon), subs[i].substring(colon + 1));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public final void save(){
		try{
			if(recordStore.getNumRecords() > 0){
				recordStore.deleteRecord(recordStore.getNextRecordID() -1);
			}
			String data = "";
			for(Enumeration e = settings.keys(); e.hasMoreElements();){
				Object key = e.nextElement();
				Object value = settings.get(key);
				data = data + key + ":" + value + "@";
			}
			byte[] rec = data.getBytes();
			recordStore.addRecord(rec, 0, rec.length);
		} catch (Exception e){
			e.printStackTrace();
		}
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
