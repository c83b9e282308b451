/*
 * Forwards each log record's message to the web client as a console: line. It first strips two
 * colour-escape fragments and trims the text, and sends only while a client is connected.
 */
package com.valnodor.web;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class HandlerMan extends Handler {

	Main parent;
	
	public HandlerMan(Main m) {
		parent = m;
		
	}
	
	public void publish(LogRecord log) {
		String msg = log.getMessage();
		msg = msg.replace("[m", "");
		msg = msg.replace("[35;1m", "");
		
		msg = msg.trim();
		
		if (parent.getNetwork().connected) {
			parent.getNetwork().send("console:"+msg);
		}
	}

	@Override
	public void flush() {
		
	}

	@Override
	public void close() throws SecurityException {
		
	}

}
