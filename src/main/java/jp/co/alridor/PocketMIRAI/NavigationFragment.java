/*
 * Shows a bar of four image buttons and forwards each tap as an index from 0 to 3 to one
 * ButtonListener; select highlights one button and hides the soft keyboard. Which buttons are
 * visible depends on a type stored by delayedInit. delayedInit may run before or after the view
 * exists, because onCreateView reapplies any valid stored type. The selected index is read back
 * from the views in onPause and restored in onResume.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

public class NavigationFragment extends Fragment {
	public static final int DRIVABLE_AREA = 0;
	public static final int KYUDEN = 1;
	public static final int JYUTEN = 2;
	public static final int CONFIG = 3;

	public static final int BUTTON_COUNT = 4;

	public static final int TYPE_ALL = 0;
	public static final int TYPE_LIMITED = 1;
	public static final int TYPE_INVALID = -1;
	/**
	 * View ids indexed by DRIVABLE_AREA to CONFIG. Every loop maps index i to resourceId[i], so
	 * the order must match those constants and BUTTON_COUNT.
	 */
	private static final int[] resourceId = new int[] {
			R.id.buttonid_navi_drivable_area,
			R.id.buttonid_navi_kyuden,
			R.id.buttonid_navi_jyuten,
			R.id.buttonid_navi_config,
	};
	private ButtonListener listener;
	/**
	 * -1 means nothing has been recorded yet; only onPause sets this field, and onResume restores
	 * nothing while it is -1.
	 */
	private int selectedButton = -1;
	private int type = TYPE_INVALID;

	/**
	 * Any type other than TYPE_ALL or TYPE_LIMITED returns false and leaves the stored type
	 * unchanged. If no view exists yet, onCreateView applies the stored type later.
	 */
	public boolean delayedInit(int type) {
		if (type != TYPE_ALL && type != TYPE_LIMITED) {
			return false;
		}
		this.type = type;
		final View view = getView();
		if (view != null) {
			adjustView(view);
		}
		return true;
	}

	public interface ButtonListener {
		void onClickNaviButton(int index);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_navigation, container, false);
		initialize(view);
		if(type != TYPE_INVALID) {
			adjustView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		//復帰時に選択状態にする
		if(selectedButton != -1) {
			for(int i = 0; i < BUTTON_COUNT; i++) {
				if(i == selectedButton) {
					getView().findViewById(resourceId[i]).setSelected(true);
				} else {
					getView().findViewById(resourceId[i]).setSelected(false);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//保存時に選択していたボタンも保存しておく
		for(int i = 0; i < BUTTON_COUNT; i++) {
			if(getView().findViewById(resourceId[i]).isSelected() == true) {
				selectedButton = i;
			}
		}
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Each click handler reads the listener field at click time, so setListener may be called
	 * after the view is created; taps before that are dropped.
	 */
	private void initialize(View view) {
		ImageButton drivableArea = (ImageButton) view.findViewById(R.id.buttonid_navi_drivable_area);
		drivableArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClickNaviButton(DRIVABLE_AREA);
				}
			}
		});

		final ImageButton kyuden = (ImageButton) view.findViewById(R.id.buttonid_navi_kyuden);
		kyuden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClickNaviButton(KYUDEN);
				}
			}
		});

		final ImageButton jyuten = (ImageButton) view.findViewById(R.id.buttonid_navi_jyuten);
		jyuten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClickNaviButton(JYUTEN);
				}
			}
		});

		final ImageButton config = (ImageButton) view.findViewById(R.id.buttonid_navi_config);
		config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClickNaviButton(CONFIG);
				}
			}
		});
	}

	/**
	 * Only buttons whose state differs from the target are toggled, and an index outside 0 to 3
	 * clears all of them. The view and an attached activity must exist, since getView and
	 * getActivity are dereferenced.
	 */
	public void select(int index) {
		for(int i = 0; i < BUTTON_COUNT; i++) {
			View view = getView().findViewById(resourceId[i]);
			if (index == i && view.isSelected() == false) {
				view.setSelected(true);
			} else if(index != i && view.isSelected() == true) {
				view.setSelected(false);
			}
		}
		final InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService (Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void adjustView(View view) {
		// Button 0 is always visible. Under TYPE_LIMITED, buttons 1 to 3 become INVISIBLE, which
		// keeps their layout space; TYPE_ALL shows all four.
		int visible = (type == TYPE_ALL) ? View.VISIBLE : View.INVISIBLE ;
		for(int i = 0 ; i < BUTTON_COUNT; i++) {
			if (i == 0) {
				view.findViewById(resourceId[i]).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(resourceId[i]).setVisibility(visible);
			}
		}
	}
}
