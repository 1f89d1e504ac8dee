package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ConfigViewList extends ListView {

	/**
	 * アプリ.
	 */
	public enum  AppName {
		MyToyota,

	}
	/**
	 * リスト要素.
	 */
	public static class Datum {
		/**
		 * アプリの名前.
		 */
		public AppName appName;
		/**
		 * 表示画像.
		 */
		public int icon;
		/**
		 * テキスト
		 */
		public String text;
	}

	/**
	 * コンフィグのリスト.
	 */
	public static Datum[] configList;
	/**
	 * アプリのリスト.
	 */
	public static Datum[] appList;

	public static void load() {

		// MainActivity calls this before it sets the lists, so they follow the car of the current
		// login; App.app must already be set up. When the array is non-null it needs at least
		// one element.
		String[] car = App.app.getSecureStorage().getCarGenerationAndIdentifier();
		if (car != null && car[0].equals("19DCM")) {

			// This branch drops the range entry, so index 1 means a different item than in the
			// three-item branch. Index-based handlers must allow for both.
			configList = new Datum[2];

			configList[0] = new Datum();
			configList[0].icon = R.drawable.img_setting_zentai_1;
			configList[0].text = "全般設定";
			configList[1] = new Datum();
			configList[1].icon = R.drawable.img_setting_kyuuden;
			configList[1].text = "給電可能時間設定";
		} else {
			configList = new Datum[3];

			// Config entries leave appName null; only appList entries set it.
			configList[0] = new Datum();
			configList[0].icon = R.drawable.img_setting_zentai_1;
			configList[0].text = "全般設定";
			configList[1] = new Datum();
			configList[1].icon = R.drawable.img_setting_soukou;
			configList[1].text = "走行可能範囲設定(フォレスト)";
			configList[2] = new Datum();
			configList[2].icon = R.drawable.img_setting_kyuuden;
			configList[2].text = "給電可能時間設定";
		}

		appList = new Datum[1];

		appList[0] = new Datum();
		appList[0].appName = AppName.MyToyota;
		appList[0].icon = R.drawable.img_setting_my_toyota;
		appList[0].text = "MyTOYOTA";
	}

	/**
	 * リスナーインターフェイス.
	 */
	public interface Listener {
		/**
		 * 要素をクリックされた時のイベント.
		 * @param sender リスナーをもつオブジェクト
		 * @param index リスト要素のインデックス
		 * @param item 要素データのコピーオブジェクト
		 */
		void onItemClicked(ConfigViewList sender, int index, Datum item);
	}

	/**
	 * リストアダプター.
	 */
	private ContentAdapter adapter;
	/**
	 * リスナーオブジェクト.
	 */
	private Listener listener;

	/**
	 * コンストラクタ.
	 * @param context
	 */
	public ConfigViewList(Context context) {
		this(context, null);
	}

	/**
	 * コンストラクタ.
	 * @param context 親
	 * @param attrs アトリビュート
	 */
	public ConfigViewList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * コンストラクタ.
	 * @param context 親
	 * @param attrs アトリビュート
	 * @param defStyleAttr デフォルトスタイル
	 */
	public ConfigViewList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * リスト要素をセット.
	 * @param data リスト要素
	 */
	public void set(Datum[] data) {
		// Each call replaces the adapter. The array is held as given, not copied. The click
		// listener reads the adapter at click time and skips when no listener is set.
		this.adapter = new ContentAdapter(getContext(), 0, data);
		this.setAdapter(adapter);
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) return;
				if (ConfigViewList.this.adapter == null) return;
				// The listener gets a copy, so changing it does not change the shown list.
				listener.onItemClicked(ConfigViewList.this, position, adapter.getDatumCopy(position));
			}
		});
	}

	/***
	 * リスナーをセットする.
	 * @param listener リスナー
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 独自アダプター.
	 */
	public static class ContentAdapter extends ArrayAdapter<Datum> {
		/**
		 * リスト要素.
		 */
		private Datum[] data;

		/**
		 * コンストラクタ.
		 * @param context
		 * @param resource
		 * @param data リスト要素
		 */
		public ContentAdapter(Context context, int resource, Datum[] data) {
			super(context, resource, data);
			this.data = data;
		}

		@Override
		public int getCount() {
			// data must be non-null here. getDatumCopy checks for null, but this method does not.
			return data.length;
		}

		@Override
		public View getView(int position, View convertView,
												ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call. Since rows are never reused, only the last row
			// gets the other background, and the others keep the layout default.
			View v = inflater.inflate(R.layout.config_list_item, null);

			ImageView icon = (ImageView)v.findViewById(R.id.icon_part);
			icon.setImageResource(this.data[position].icon);
			TextView text = (TextView)v.findViewById(R.id.text_part);
			text.setText(this.data[position].text);
			// The last row gets the img_setting_bar_b background. With three items that is
			// position 2.
			if (position == getCount() - 1) {
				v.setBackgroundResource(0);
				v.setBackgroundResource(R.drawable.img_setting_bar_b);
			}
			return v;
		}

		/**
		 * 指定したインデックスのリスト要素をコピーして取得する.
		 * @param index 取得するインデックス
		 * @return インデックスの指す要素オブジェクトのコピー(returns null if index < 0 or index >= this.getCount())
		 */
		public Datum getDatumCopy(int index) {
			// Shallow copy: text refers to the same String object, which is immutable.
			if (this.data == null) return null;
			if (index < 0 || index >= this.getCount()) return null;

			Datum ret = new Datum();
			ret.appName = this.data[index].appName;
			ret.icon = this.data[index].icon;
			ret.text = this.data[index].text;

			return ret;
		}
	}
}
