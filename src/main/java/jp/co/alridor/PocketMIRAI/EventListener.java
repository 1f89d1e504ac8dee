/*
 * Bridges calls from WebView JavaScript to the Map object. Each JavascriptInterface method packs
 * an event number, plus the station id for a click, into a Message Bundle and posts it to a
 * Handler. The Handler's handleMessage routes it to the matching Map notify method. Because the
 * Handler is built in the constructor, it binds to that thread's Looper, so Map runs on that
 * thread and not on the JavaScript bridge thread.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

class EventListener {
	private static final int BOUNDS_CHANGED = 1;
	private static final int IDLE = 2;
	private static final int CLICK_FUEL_STATION = 3;
	
	private Map map;
	private Handler handler;
	
	public EventListener(Map map) {
		this.map = map;		
		handler = new HandlerImpl(this);
	}
	
	@JavascriptInterface
	public void onBoundsChanged() {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("event", BOUNDS_CHANGED);
        message.setData(data);
        this.handler.sendMessage(message);
	}
	
	@JavascriptInterface
	public void onClickFuelStation(long id) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("event", CLICK_FUEL_STATION);
        data.putLong("id", id);
        message.setData(data);
        this.handler.sendMessage(message);
	}
	
	@JavascriptInterface
	public void onIdle() {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("event", IDLE);
        message.setData(data);
        this.handler.sendMessage(message);
	}
	
    private void handleMessage(Message message) {
    	Bundle data = message.getData();
    	
    	// Any event number other than the three constants throws; the methods in this class send
    	// only those three.
    	switch (data.getInt("event")) {
    	case BOUNDS_CHANGED:
   			this.map.notifyMapBoundsChanged();
    		break;
    	case IDLE:
    		this.map.notifyMapIdle();
    		break;
    	case CLICK_FUEL_STATION:
    		notifyFuelStationClick(data);
    		break;
    	default:
    		throw new RuntimeException();
    	}
    }
	
	private void notifyFuelStationClick(Bundle data) {
		long id = data.getLong("id");
		this.map.notifyFuelStationClick(id);
	}
	
	/**
	 * Static nested class that keeps an explicit owner reference and forwards every message to
	 * that owner's private handleMessage.
	 */
	public static class HandlerImpl extends Handler {
		private EventListener owner;
		
		public HandlerImpl(EventListener owner) {
			this.owner = owner;
		}
		
		@Override
		public void handleMessage(Message message) {
			this.owner.handleMessage(message);
		}
	}
}
