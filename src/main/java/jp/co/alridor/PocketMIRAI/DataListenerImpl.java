/*
 * Passes AppData events on to a wrapped listener, running them on the thread that built this
 * object. The constructor registers this wrapper with App.app's data and creates the Handler, so
 * it must run on a thread that has a Looper. onUpdate and onError pack their arguments into a
 * Bundle and post a message, and ImplHandler unpacks it and calls the wrapped listener.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DataListenerImpl implements AppData.Listener
{
    private Handler handler;
    private AppData.Listener listener;
    private static final int MESSAGE_UPDATE = 1;
    private static final int MESSAGE_ERROR  = 2;

    /**
     * コンストラクタ.
     * @param listener リスナー
     */
    public DataListenerImpl(AppData.Listener listener) {
        if (listener == null) throw new RuntimeException();
        this.handler = new ImplHandler();
        this.listener = listener;
        App.app.getData().registerListener(this);
    }

    /**
     * リスナーオブジェクトを解体する.
     * この関数のあとにハンドラーのメッセージキューに残っているデータはリスナーに通知されません.
     */
    public void invalidate() {
        App.app.getData().unregisterListener(this);
        this.handler = null;
        this.listener = null;
    }

    /**
     * 自身が解体されているか確認する.
     * @return 解体されていたら true
     */
    public boolean isInvalid() {
        return (this.handler == null) ? true : false;
    }

    @Override
    public void onUpdate(int fields) {
        // For example, onUpdate(5) posts a bundle with event 1 and arg 5, which ImplHandler turns
        // back into listener.onUpdate(5).
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("event", MESSAGE_UPDATE);
        data.putInt("arg", fields);
        message.setData(data);
        this.handler.sendMessage(message);
    }

    @Override
    public void onError(int error, String cause) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("event", MESSAGE_ERROR);
        data.putInt("what", error);
        data.putString("cause", cause);
        message.setData(data);
        this.handler.sendMessage(message);
    }

    /**
     * イベントハンドラ.
     */
    private class ImplHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            Bundle data = msg.getData();

            // A bundle with no known event code, including a missing key that reads as 0, reaches
            // the default branch and throws.
            switch (data.getInt("event")) {
                case MESSAGE_UPDATE:
                    listener.onUpdate(data.getInt("arg"));
                    break;
                case MESSAGE_ERROR:
                    listener.onError(data.getInt("what"), data.getString("cause"));
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }
}
