package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * サイズ変更イベントを通知するようにしたレイアウト
 */
public class RelativeLayoutEx extends RelativeLayout {
	
	/** 表示サイズ変更通知ハンドラ */
	public interface OnSizeChangedListener {
		void onSizeChanged();
	}
	
	/** イベントリスナー */
	private OnSizeChangedListener listener_ = null;
	/** 表示サイズ変更用メッセージを処理するハンドラ */
	private Handler handler_ = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context	コンテキスト
	 */
	public RelativeLayoutEx(Context context) {
		this(context, null);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param context	コンテキスト
	 * @param attrs		XML属性情報
	 */
	public RelativeLayoutEx(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param context	コンテキスト
	 * @param attrs		XML属性情報
	 * @param defStyle	スタイル定義ID
	 */
	public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The handler binds to the looper of the constructing thread.
		handler_ = new Handler();
	}
	
	/**
	 * イベントリスナーのセット
	 * 
	 * @param listener	イベントリスナー
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		listener_ = listener;
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The notification is posted, not called directly, so the listener runs after the current
		// layout pass. Each size change posts one notification.
		handler_.post(new Runnable() { public void run() {
			notifyListenerOnSizeChanged();
		}});
	}
	
	/** リスナーに表示変更通知を行う */
	private void notifyListenerOnSizeChanged() {
		if(listener_ != null)
			listener_.onSizeChanged();
	}
}
