/*
 * A cloneable list entry that builds its own View from the given LayoutInflater.
 */
package jp.co.alridor.PocketMIRAI;

import android.view.LayoutInflater;
import android.view.View;

public interface IListContent extends IClonable<IListContent> {
	public View inflate(LayoutInflater inflater);
}
