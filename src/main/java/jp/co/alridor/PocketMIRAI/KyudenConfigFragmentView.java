/*
 * Hides the navigation fragment while this view is measured shorter than its first measured
 * height, as happens when the soft keyboard is up, and shows the fragment again otherwise.
 * initialize must run before the first measure pass, because onMeasure reaches the fragment
 * manager through the activity it stores.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class KyudenConfigFragmentView extends LinearLayout {
	/** 画面高さ */
	private int viewHeight = -1;
	/** 本画面の親Activity */
	private FragmentActivity mainActivity;
	
    /**
     * 設定ありの読出し.
     *
     * @param context
     * @param attrs
     */
    public KyudenConfigFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first height seen counts as the full height; for example, 1800 first and then 1000
        // hides the navigation, and 1800 again shows it.
        if (viewHeight < 0) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);  // 初期値
        }

        // fragmentの画面を切り替え用 （ソフトキーボード表示の時はfragment情報を消す）
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NavigationFragment mainFragment = (NavigationFragment)fragmentManager.findFragmentById(R.id.id_navigation_fragment);

        // キーボードが出た時は消す
        if (viewHeight > MeasureSpec.getSize(heightMeasureSpec)) {
            fragmentTransaction.hide(mainFragment);
        }
        // キーボードが消えた時は元に戻す
        else {
            fragmentTransaction.show(mainFragment);
        }
        // A measure pass may come after the state is saved; the bar's visibility need not be kept.
        fragmentTransaction.commitAllowingStateLoss();

        // A transaction is committed on every measure pass, whether or not the visibility changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    /**
     * 初期化
     */
    public void initialize() {
        // The context must be a FragmentActivity, or this cast throws.
        mainActivity = (FragmentActivity)getContext();
	}



}
