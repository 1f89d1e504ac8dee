/*
 * Acts as a two-part zoom control on the map. A press in the upper part zooms in and a press in
 * the lower part zooms out, each showing its own pressed image, and release or cancel restores the
 * full image. setFragment must be called before the first touch.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 拡大率変更ボタンを表すViewクラス */
public class DrivableAreaScaleButton extends View
{
	/** Fragment */
	private DrivableAreaFragment fragment;

	/**
	 * コンストラクタ
	 */
	public DrivableAreaScaleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * タッチイベントをハンドル
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Android APIバージョンを取得
		int api = Build.VERSION.SDK_INT;

		// 押したら拡大ボタン・上部、縮小ボタン・下部のいずれかの画像を表示
		// 離したらボタン画像全体を表示
		switch(event.getAction())
		{
		// The boundary lies 35 scaled-density units down, with one unit of dead band on each side.
		// With scaledDensity 2 the boundary is at 70 px: y ≤ 68 zooms in, y ≥ 72 zooms out, and a
		// press in between changes nothing.
		case MotionEvent.ACTION_DOWN:
			// 上部と下部の境界位置を取得
			final float scale = DeviceData.scaledDensity * 35;
			// 上部、下部のどちらが押されたかで分岐
			if (event.getY() <= (scale - DeviceData.scaledDensity)) {
				// 上限に達している場合は処理しない
				if (fragment.getZoomLevel() >= 13) {
					// Returning false on ACTION_DOWN at zoom 13 declines the gesture, so no UP
					// event follows and the image is not changed.
					return false;
				}
				// 上部が押されたので拡大ボタン・上部のみの画像が表示
				if (api < 16) {
					//noinspection deprecation
					setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.img_map_plus_on));
				}
				else {
					// API 16 and later use setBackground; older versions fall back to
					// setBackgroundDrawable.
					setBackground(getContext().getResources().getDrawable(R.drawable.img_map_plus_on));
				}

				// 地図の拡大 ＋ 1
				fragment.zoomIn();

			}
			else if (event.getY() >= (scale + DeviceData.scaledDensity)) {
				// 下限に達していれば処理しない
				if (fragment.getZoomLevel() <= 0) {
					return false;
				}
				// 下部が押されたので拡大ボタン・下部のみの画像が表示
				if (api < 16) {
					//noinspection deprecation
					setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.img_map_minus_on));
				}
				else {
					setBackground(getContext().getResources().getDrawable(R.drawable.img_map_minus_on));
				}

				// 地図の縮小 -1
				fragment.zoomOut();
			}
			break;

		case MotionEvent.ACTION_CANCEL:	// タッチイベントの中断
		case MotionEvent.ACTION_UP:		// タッチを離したとき、ボタン画像全体を表示
			if (api < 16) {
				//noinspection deprecation
				setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.img_map_off));
			}
			else {
				setBackground(getContext().getResources().getDrawable(R.drawable.img_map_off));
			}
			break;
		}
		// Returning true consumes the gesture, so the later UP or CANCEL event arrives and
		// restores the image.
		return true;
	}

	/**
	 * Fragment設定
	 * @param fragment 航続可能エリア画面のFragment
	 */
	public void setFragment(DrivableAreaFragment fragment)
	{
		this.fragment = fragment;
	}
}
