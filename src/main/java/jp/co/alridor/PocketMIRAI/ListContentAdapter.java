/*
 * Serves a fixed array of IListContent items to a list view, where each item builds its own row
 * view and hands out fresh copies of itself. The constructor copies the array, and getCount,
 * getView and getItem read only that copy.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class ListContentAdapter extends ArrayAdapter<IListContent>
{
    private IListContent [] objectSet;

    public ListContentAdapter ( Context context,int textViewResourceId,IListContent [] objects )
    {
        super ( context,textViewResourceId,objects );
        this.objectSet = new IListContent [ objects.length ];
        Util.deepCopyArray ( this.objectSet,objects );
        return;
    }


    /**
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount ( )
    {
        return ( this.objectSet.length );
    }


    /**
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView ( int position,View convertView,ViewGroup parent )
    {
        LayoutInflater inflater = ( LayoutInflater ) this.getContext ( ).getSystemService (
                Context.LAYOUT_INFLATER_SERVICE );
        // convertView is ignored, so rows are never recycled and each call inflates a new row from
        // the item at position.
        return ( this.objectSet [ position ].inflate ( inflater ) );
    }


    /**
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public IListContent getItem ( int position )
    {
        // Out-of-range positions, such as -1 or the array length, give null instead of throwing.
        // Valid positions return a new instance, never the stored item.
        return ( (position >= 0) && (position < this.objectSet.length) ? this.objectSet [ position ].newInstance ( )
                : null );        
    }
}
