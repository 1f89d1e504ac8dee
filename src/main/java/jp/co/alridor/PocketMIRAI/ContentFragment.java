/*
 * Base fragment type that makes each subclass implement a no-argument onDataUpdate callback.
 */
package jp.co.alridor.PocketMIRAI;

import androidx.fragment.app.Fragment;

public abstract class ContentFragment extends Fragment
{
    public abstract void onDataUpdate();
}
