/*
 * A ListView subclass that is built from layout XML through its two constructors, with a getView
 * method that inflates a fresh user-policy row on every call and ignores position, convertView and
 * parent.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ConfigCommonListView extends ListView {

	public ConfigCommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConfigCommonListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.config_common_list_user_policy, null);
		return v;
	}
}
