/*
 * TextView that rewraps a stored plain string on every draw. onDraw wraps content with
 * TextCharWrapper to the view width minus a padding, sets the result as the text, then lets
 * TextView draw it. Until setContent is given a non-null string it draws like an ordinary
 * TextView.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;

public class WrappedTextView extends AppCompatTextView {

	private String content;

	public WrappedTextView(Context context) {
		super(context);

	}

	public WrappedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public WrappedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setContent(String s) {
		content = s;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (content == null) {
			super.onDraw(canvas);
			return;
		}
		
		TextPaint paint = getPaint();
		
		// 文字列を折り返す対象に設定
		CharSequence s = new TextCharWrapper(paint, getWidth()-getMyPadding()).wrap(content);
		super.setText(s);

		// 実際の描画、TextView#onDraw
		super.onDraw(canvas);
	}

	private float getMyPadding() {
		 DisplayMetrics metrics = new DisplayMetrics();
		 ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		return 20 * metrics.scaledDensity;
	}
}
