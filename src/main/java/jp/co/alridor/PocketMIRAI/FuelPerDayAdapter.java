package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Custom ArrayAdapter for Loading listView.
 */
public class FuelPerDayAdapter extends ArrayAdapter<FuelPerDayData> {
    private LayoutInflater layoutInflater;
    private View.OnClickListener listener;

    /** For Draw Note item in reverse order */
    private int objectsCount;
    
    /** if a positive value is set, the value is used as text size in pixel */
    private float textSize = -1;

    public FuelPerDayAdapter(Context context, int textViewResourceId, List<FuelPerDayData> objects,
            final View.OnClickListener listener_) 
    {
        super(context, textViewResourceId, objects);

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener = listener_;
        // This is fixed at construction, so the list size must not change while this adapter is in
        // use. An empty list gives -1.
        objectsCount = objects.size() - 1;
    }
    
    /**
     * sets text size of each row in pixel; non-positive values are ignored
     * 
     * @param textSize_
     */
    public void setTextSize(float textSize_) {
        if (textSize_ > 0) {
            textSize = textSize_;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reverse Order
        int rPos = objectsCount - position;

        FuelPerDayData item = getItem(rPos);
        
        Log.v("position", "pos: " + position + ", rPos: " + rPos);

        // Load xml
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.row_memo, null);
        }

        // Delete Button
        Button delButton = (Button) convertView.findViewById(R.id.delete_button);
        // Only the top row gets the delete button. INVISIBLE keeps its space in other rows, and
        // the else branch hides a button left over on a recycled row.
        if (0 == position) {
            delButton.setVisibility(View.VISIBLE);
            delButton.setOnClickListener(listener);
        } else {
            delButton.setVisibility(View.INVISIBLE);
        }

        // Image
        ImageView memoImage = (ImageView) convertView.findViewById(R.id.row_image);
        // getMemo must not be null. An empty memo means no icon, and the image is cleared for
        // recycled rows.
        if (0 != item.getMemo().length()) {
            // When memo exists
            memoImage.setImageResource(R.drawable.ic_memo);
        } else {
            memoImage.setImageBitmap(null);
        }

        // Chart Date
        TextView chartDate = (TextView) convertView.findViewById(R.id.row_date);
        chartDate.setText(item.getDate());
        if ( textSize > 0 ) {
            /* specify text size always in pixel */
            chartDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Chart Cosp
        TextView chartCosp = (TextView) convertView.findViewById(R.id.row_cosp);
        chartCosp.setText(item.getCosp());
        chartCosp.setGravity(Gravity.RIGHT);
        if ( textSize > 0 ) {
            /* specify text size always in pixel */
            chartCosp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        
        // Chart Dist
        TextView chartDist = (TextView) convertView.findViewById(R.id.row_dist);
        chartDist.setText(item.getDist());
        chartDist.setGravity(Gravity.RIGHT);
        if ( textSize > 0 ) {
            /* specify text size always in pixel */
            chartDist.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        return convertView;
    }
}
