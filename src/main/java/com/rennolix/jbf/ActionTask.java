/*
 * Carries a source object and a colon-separated command string to GameEngine's action queue, and
 * picks the name of the log record store.
 */
package com.rennolix.jbf;

import unnamed.LogProperties;

public class ActionTask {
	
	private Object target;
	private String data;
	
	public ActionTask(Object target, String data){
		this.target = target;
		this.data = data;
	}


	public final Object getTarget() {
		return target;
	}


	public final String getData() {
		return data;
	}

	public ActionTask() {
	}

	public static String getLogRecordStoreName(LogProperties configurator) {
		String s = null;
		if (configurator != null) {
			s = configurator.getProperty("microlog.appender.RecordStoreAppender.recordStoreName");
			// Names of 1 to 31 characters are kept; null, empty or names of 32 or more characters
			// fall back to LogRecordStore.
			if (s == null || s.length() <= 0 || s.length() >= 32) {
				s = null;
			}
		}
		if (s == null) {
			s = "LogRecordStore";
		}
		return s;
	}
}
