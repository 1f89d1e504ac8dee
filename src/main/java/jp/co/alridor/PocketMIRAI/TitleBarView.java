/*
 * Title bar view that inflates its layout into itself, wires its buttons to a Listener, and
 * switches its look by mode and by title. setMode picks one of five background and button layouts;
 * each first hides all three back buttons, then shows at most one, so two never show together.
 * setTitle swaps the title image and either centers it or shifts it right past the config back
 * button. Clicks go to whatever Listener is set at click time, and are dropped while none is set.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TitleBarView extends RelativeLayout {
	/**
	 * Values accepted by setMode; any other value leaves the bar unchanged.
	 */
	static public final int MODE_NORMAL = 0;
	static public final int MODE_INFO = 1;
	static public final int MODE_CONFIG = 2;
	static public final int MODE_CONFIG_CHILD = 3;
	static public final int MODE_FUEL_STATION = 4;

	/**
	 * Indexes into titleTextImageSet in the same order; TITLE_POLICY lies past its end, and
	 * setTitle handles it without an image.
	 */
	static public final int TITLE_SOUKOU_OUFUKU = 0;
	static public final int TITLE_SOUKOU_KATAMICHI = 1;
	static public final int TITLE_FOREST = 2;
	static public final int TITLE_KYUUDEN = 3;
	static public final int TITLE_KIROKU = 4;
	static public final int TITLE_INFO = 5;
	static public final int TITLE_SETTING = 6;
	static public final int TITLE_SETTING_ALL = 7;
	static public final int TITLE_FUEL_STATION_INFO = 8;
	static public final int TITLE_SETTING_SOUKOU = 9;
	static public final int TITLE_SETTING_KYUDEN = 10;
	static public final int TITLE_POLICY = 11;

	/**
	 * Title images, one for each TITLE_ constant from 0 to 10; the order must match those
	 * constants.
	 */
	static private final int[] titleTextImageSet = {
			R.drawable.img_title_oufuku,
			R.drawable.img_title_katamichi,
			R.drawable.img_title_forest,
			R.drawable.img_title_kyuuden,
			R.drawable.img_title_kiroku,
			R.drawable.img_title_info,
			R.drawable.img_title_setting,
			R.drawable.img_title_setting_all,
		    R.drawable.img_station_title,
			R.drawable.img_setting_title_soukou,
			R.drawable.img_setting_title_kyuuden,
	};
	/**
	 * MODE_INFO alone uses INFO_BACKGROUND; every other mode and the initial state use
	 * NORMAL_BACKGROUND.
	 */
	static public final int NORMAL_BACKGROUND = R.drawable.img_title_bar_blue;
	static public final int INFO_BACKGROUND = R.drawable.img_title_bar_white;

	private Listener listener;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflation must come before initialize, because initialize looks up the child buttons that
	 * inflate adds to this view.
	 */
	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.layout_titlebar, this);

		initialize();
	}

	/**
	 * May be called at any time; click handlers read the field on each click, so a later call
	 * takes effect at once and null silences every callback.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * titleIndex must be one of the TITLE_ constants; a value above TITLE_POLICY or below zero
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setTitle(int titleIndex) {
		ImageView titleTextView =
				(ImageView)findViewById(R.id.title_text);
		// Clears the previous image first, so TITLE_POLICY leaves the title empty instead of
		// keeping the old image.
		titleTextView.setBackgroundResource(0);

		if (titleIndex != TITLE_POLICY) {
			titleTextView.setBackgroundResource(
					titleTextImageSet[titleIndex]);
		}
		// Only TITLE_SETTING_SOUKOU is shifted clear of the config back button; every other title
		// is centered.
		if (titleIndex == TITLE_SETTING_SOUKOU) {
			adjustTitlePosition();
		} else {
			centeringTitlePosition();
		}
	}

	/**
	 * Dispatches to one private method per mode; each sets the background and every button's
	 * visibility, so the result does not depend on the previous mode.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case MODE_NORMAL:
			setModeNormal();
			break;
		case MODE_INFO:
			setModeInformation();
			break;
		case MODE_CONFIG:
			setModeConfig();
			break;
		case MODE_CONFIG_CHILD:
			setModeConfigChild();
			break;
		case MODE_FUEL_STATION:
			setModeFuelStation();
			break;
		}
	}

	/**
	 * The only mode that shows the info and update buttons.
	 */
	private void setModeNormal() {
		setBackgroundResource(NORMAL_BACKGROUND);
		hideAllBackButton();
		showInfoButton();
		// 「車両情報更新」ボタンを表示
		showUpdateButton();
	}

	private void setModeConfig() {
		setBackgroundResource(NORMAL_BACKGROUND);
		hideAllBackButton();
		hideInfoButton();
		// 「車両情報更新」ボタンを非表示
		hideUpdateButton();
	}

	private void setModeInformation() {
		setBackgroundResource(INFO_BACKGROUND);
		hideAllBackButton();
		hideInfoButton();
		// 「車両情報更新」ボタンを非表示
		hideUpdateButton();
		showInfoBackButton();
	}

	private void setModeConfigChild() {
		setBackgroundResource(NORMAL_BACKGROUND);
		hideAllBackButton();
		hideInfoButton();
		// 「車両情報更新」ボタンを非表示
		hideUpdateButton();
		showConfigBackButton();
	}

	private void setModeFuelStation() {
		setBackgroundResource(NORMAL_BACKGROUND);
		hideAllBackButton();
		hideInfoButton();
		// 「車両情報更新」ボタンを非表示
		hideUpdateButton();
		showFuelStationBackButton();
	}

	/**
	 * Registers one click handler per button; each checks listener for null on every click.
	 */
	private void initialize() {
		initializeAttribute();

		ImageButton infoButton = (ImageButton)findViewById(R.id.buttonid_titlebar_info);
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickInfoButton();
				}
			}
		});
		// 「車両情報更新」ボタンの設定
		ImageButton updateButton = (ImageButton)findViewById(R.id.buttonid_titlebar_update);
		updateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClickUpdateButton();
				}
			}
		});
		ImageButton infoBackButton = (ImageButton)findViewById(R.id.info_title_back);
		infoBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickInfoBackButton();
				}
			}
		});
		View configBackButton = findViewById(R.id.config_title_back);
		configBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClickConfigBackButton();
				}
			}
		});
		// Reports through onClickInfoBackButton, the same callback as the info back button, so the
		// listener cannot tell the two apart.
		ImageButton fuelStationBackButton = (ImageButton)findViewById(R.id.fuel_station_title_back);
		fuelStationBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onClickInfoBackButton();
				}
			}
		});
	}

	private void initializeAttribute() {
		setBackgroundResource(NORMAL_BACKGROUND);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the space each button takes in the layout.
	 */
	private void hideAllBackButton() {
		hideInfoBackButton();
		hideConfigBackButton();
		hideFuelStationBackButton();
	}

	private void hideInfoBackButton() {
		ImageButton infoBackButton = (ImageButton)findViewById(R.id.info_title_back);
		infoBackButton.setVisibility(View.INVISIBLE);
	}

	private void showInfoBackButton() {
		ImageButton infoBackButton = (ImageButton)findViewById(R.id.info_title_back);
		infoBackButton.setVisibility(View.VISIBLE);
	}

	private void hideConfigBackButton() {
		ImageButton configBackButton = (ImageButton)findViewById(R.id.config_title_back);
		configBackButton.setVisibility(View.INVISIBLE);
	}

	private void showConfigBackButton() {
		ImageButton configBackButton = (ImageButton)findViewById(R.id.config_title_back);
		configBackButton.setVisibility(View.VISIBLE);
	}

	private void hideFuelStationBackButton() {
		View fuelStationBackButton = findViewById(R.id.fuel_station_title_back);
		fuelStationBackButton.setVisibility(View.INVISIBLE);
	}

	private void showFuelStationBackButton() {
		View fuelStationBackButton = findViewById(R.id.fuel_station_title_back);
		fuelStationBackButton.setVisibility(View.VISIBLE);
	}

	private void hideInfoButton() {
		View infoButton = findViewById(R.id.buttonid_titlebar_info);
		infoButton.setVisibility(View.INVISIBLE);
	}

	private void showInfoButton() {
		View infoButton = findViewById(R.id.buttonid_titlebar_info);
		infoButton.setVisibility(View.VISIBLE);
	}

	private void hideUpdateButton() {
		View updateButton = findViewById(R.id.buttonid_titlebar_update);
		updateButton.setVisibility(View.INVISIBLE);
	}

	private void showUpdateButton() {
		View updateButton = findViewById(R.id.buttonid_titlebar_update);
		updateButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads positions from the last layout pass, so before the bar is laid out both edges read 0
	 * and the title is simply centered. When the title's left edge overlaps the back button, for
	 * example left 80 against right 120, it drops centering in the parent, keeps vertical
	 * centering and sets a 120-pixel left margin.
	 */
	private void adjustTitlePosition() {
		final View configBackImageButton =
				findViewById(R.id.config_title_back);
		if (configBackImageButton == null) {
			return;
		}
		final View titleImageView = findViewById(R.id.title_text);
		if (titleImageView == null) {
			return;
		}
		int imageLeft = titleImageView.getLeft();
		int backRight = configBackImageButton.getRight();
		if (imageLeft >= backRight) {
			centeringTitlePosition();
			return;
		}
		RelativeLayout.LayoutParams marginParams =
				(RelativeLayout.LayoutParams)titleImageView.getLayoutParams();
		// Passing 0 removes the CENTER_IN_PARENT rule, leaving horizontal placement to the left
		// margin.
		marginParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		marginParams.addRule(RelativeLayout.CENTER_VERTICAL);
		marginParams.setMargins(
				backRight,
				marginParams.topMargin,
				marginParams.rightMargin,
				marginParams.bottomMargin);
		titleImageView.setLayoutParams(marginParams);
		titleImageView.requestLayout();
	}

	/**
	 * Restores CENTER_IN_PARENT on the title's existing layout params, undoing the rule removal
	 * done in adjustTitlePosition.
	 */
	private void centeringTitlePosition() {
		final View titleImageView =
				findViewById(R.id.title_text);
		RelativeLayout.LayoutParams marginParams =
				(LayoutParams)titleImageView.getLayoutParams();
		marginParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleImageView.setLayoutParams(marginParams);
	}

	/**
	 * Receives the bar's button clicks on the UI thread, where Android delivers view click events.
	 */
	public interface Listener {
		public void onClickInfoButton();
		public void onClickUpdateButton();
		public void onClickInfoBackButton();
		public void onClickConfigBackButton();
	}
}
