/*
 * List row that shows a text label beside a toggle button and reports clicks on that toggle
 * through a Listener, together with the row's id. The object holds only settings: inflate builds a
 * fresh view on each call, and newInstance makes a copy that keeps the same listener.
 */
package jp.co.alridor.PocketMIRAI;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ListContentLabeledToggleButton implements IListContent
{
    private int id;

    private Listener listener;

    private String text;

    private int layout;

    private boolean initialCheckState;

    public ListContentLabeledToggleButton ( int id,String text,int layout,boolean initialCheckState,Listener listener )
    {
        super ( );
        this.id = id;
        this.listener = listener;
        this.text = text;
        this.layout = layout;
        this.initialCheckState = initialCheckState;
        return;
    }


    /**
     * @see jp.co.alridor.PocketMIRAI.IListContent#newInstance()
     */
    @Override
    public IListContent newInstance ( )
    {
        IListContent inst = new ListContentLabeledToggleButton ( id,text,layout,initialCheckState,listener );
        return ( inst );
    }


    /**
     * @see jp.co.alridor.PocketMIRAI.IListContent#inflate(android.view.LayoutInflater)
     */
    @Override
    public View inflate ( LayoutInflater inflater )
    {
        // Inflated with a null parent. The layout must contain R.id.text_part and
        // R.id.autologin_switch_toggle; otherwise findViewById gives null and the calls below
        // throw.
        View v = inflater.inflate ( layout,null );

        TextView tv = ( TextView ) v.findViewById ( R.id.text_part );
        tv.setText ( text );

        ToggleButton toggleButton = ( ToggleButton ) v.findViewById ( R.id.autologin_switch_toggle );
        toggleButton.setOnClickListener ( new View.OnClickListener ( )
            {
                @Override
                public void onClick ( View v )
                {
                    // A null listener is allowed, and clicks then do nothing beyond the toggle's
                    // own state change.
                    if ( listener == null )
                    {
                        return;
                    }
                    listener.onClickToggleButton ( id,v );
                    return;
                }
            } );

        // Sets the toggle to initialCheckState only when it differs, so a layout that starts
        // checked with initialCheckState false ends unchecked. setChecked does not fire the click
        // listener, so this sync is not reported to Listener.
        if ( (this.initialCheckState == true) && (toggleButton.isChecked ( ) == false) )
        {
            toggleButton.setChecked ( true );
        }
        else if ( (this.initialCheckState == false) && (toggleButton.isChecked ( ) == true) )
        {
            toggleButton.setChecked ( false );
        }

        return ( v );
    }

    public interface Listener
    {
        void onClickToggleButton ( int id,View v );
    }
}
