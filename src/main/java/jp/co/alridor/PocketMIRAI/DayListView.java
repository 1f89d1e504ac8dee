/*
 * Lists FuelPerDayData items through FuelPerDayAdapter, showing them in reverse order. Tapping a
 * row that has a memo opens a popup sized to the list. The adapter receives this view as a click
 * listener, and onClick opens a delete confirmation for the item shown first. That confirmation
 * ends by calling onDelete on an ancestor JyutenFragmentView. Call setTextSize (optional) and
 * setListObjects before setupList. Clicks stay ignored until setupList has run.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class DayListView extends ListView implements View.OnClickListener {
    private List<FuelPerDayData> listObjects;
    private FuelPerDayAdapter adapter;
    /**
     * -1 means no size has been set, and the adapter keeps its own default.
     */
    private float textSize=-1;;
    /**
     * Starts true so that onClick does nothing before setupList has installed the adapter.
     */
    private boolean clickDisabled=true;
    private Handler handler=new Handler(); 

    public DayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    public void setTextSize(float newSize)
    {
        // Zero or negative sizes are ignored, which keeps the previous value.
        if(newSize>0)
            textSize=newSize;
    }
    public void setListObjects(List<FuelPerDayData> listObjects)
    {
        this.listObjects = listObjects;
        
    }

    /**
     * Uses whatever list setListObjects last stored. It passes this view to the adapter so that
     * the adapter's clicks reach onClick.
     */
    public void setupList() {
        adapter = new FuelPerDayAdapter(getContext(), 0, listObjects, this);
        if(textSize>0)adapter.setTextSize(textSize);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {

                // Rows map to listObjects back to front: with 5 items, tapped row 0 reads index 4
                // and row 4 reads index 0.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // リストは逆順に表示されている
                    position = listObjects.size() - 1 - position;
                    Log.v("touch", "rPos:" + position + ", id:" + id);

                    // Items whose memo is empty open no popup.
                    if (listObjects.get(position).getMemo().length() < 1) {
                        return;
                    }
                    
                    //メモ表示ウィンドウの表示
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    ScrollView popupView=(ScrollView)inflater.inflate(R.layout.popup_memo_view, null);
                    TextView memoText=(TextView)popupView.findViewById(R.id.popupMemoView);
                    memoText.setText(listObjects.get(position).getMemo());

                    //ウィンドウの表示サイズ（親要素に合わせる）と表示ビューならびに表示位置の指定
                    PopupWindow memoWindow= new PopupWindow(getContext());
                    // The popup takes the list's measured size, so it covers the list area.
                    memoWindow.setWidth(getMeasuredWidth());
                    memoWindow.setHeight(getMeasuredHeight());
                    memoWindow.setContentView(popupView);
                    memoWindow.setFocusable(true);
                    memoWindow.setOutsideTouchable(true);
                    // The popup is anchored below the view with id header, which is looked up in
                    // this list's parent.
                    memoWindow.showAsDropDown(((View)getParent()).findViewById(R.id.header));
                }
            
        });
        // Enabled only now, after the adapter and row listener are in place.
        clickDisabled=false;
    }


    /**
     * OK hides the dialog through MainActivity, then calls onDelete(true, id) on the view five
     * parents above v, which is cast to JyutenFragmentView. Cancel only hides the dialog.
     */
    private void popupDialog(View v, final int position, final long id) {
        // 削除確認ダイアログ
        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
        String date=listObjects.get(position).getDate();
        Log.v("date", date);
        dlg.setTitle(R.string.delete_list_sialog_title);
        dlg.setMessage(date+" のデータを削除します。よろしいですか？");
        dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                ((MainActivity)getContext()).hideUserOK();
                Log.v("id, pos", id+","+position);
                ((JyutenFragmentView)v.getParent().getParent().getParent().getParent().getParent()).onDelete(true, id);
            }
        });
        dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                ((MainActivity)getContext()).hideUserOK();
            }
        });
        ((MainActivity)getContext()).showUserOK(new SimpleDialogFragment(dlg));

    }

    @Override
    public void onClick(View v) { 
        if(clickDisabled)return;
        // Always targets the last element, which is the first row on screen because the list is
        // reversed. This requires a non-empty list.
        int position = listObjects.size() - 1;
        popupDialog(v, position, listObjects.get(listObjects.size()-1).getId());
    }

    /**
     * Blocks onClick until setupList runs again.
     */
    public void disableClick() {
        clickDisabled=true;
    }
}
