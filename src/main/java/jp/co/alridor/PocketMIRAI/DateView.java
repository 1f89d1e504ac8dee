/*
 * Shows a single line of text with the data acquisition time, which comes from the vehicle info's
 * last ACC-OFF calendar. The view sizes itself to the width of the formatted text. When no date is
 * available, it shows a dashed placeholder instead. The constructor reads the initial date once,
 * and setDate replaces it and triggers a new measure. onMeasure and onDraw both format the same
 * fixed pattern through the shared formatter and paint.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateView extends View {
    private Paint paint; //テキスト描画用paint
    private DateFormat formatter; //日付フォーマッター
    private Calendar date; //表示する取得日付情報
    /**
     * Text size in pixels: TEXTSIZE_BASE times DeviceData.scaledDensity, so a density of 2 gives
     * 20px.
     */
    private float messageSize; //メッセージのテキストサイズ（画面密度に対応した値）
    private final int TEXTSIZE_BASE=10;//テキストのサイズ基準値
    /**
     * Reused by onMeasure so that each measure pass does not allocate a new Rect.
     */
    private Rect measureRect;
    
    @SuppressWarnings("deprecation")
    public DateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        formatter=new SimpleDateFormat("データ取得日時 yyyy/MM/dd HH:mm:ss");//例:2017/01/25 13:12:00
        messageSize = TEXTSIZE_BASE* DeviceData.scaledDensity;
        paint=new Paint();
        paint.setAntiAlias(true);//アンチエイリアス有効
        paint.setTextSize(messageSize);//テキストサイズ設定
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.BLACK);//黒
        // If the app data or vehicle info lookup fails in any way, date stays null and the
        // placeholder text is shown.
        try {
            date = App.app.getData().getVehicleInfo().getLastACCOFFCalendar();
        }catch(Exception e){
            date=null;
        }
        measureRect=new Rect();
    }
    public DateView(Context context)
    {
        this(context,null);
    }
    public DateView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    
//Viewへの表示日時設定
    /** Viewに表示する日付を設定する
     * @param date 表示する日付 */
    public void setDate(Calendar date)
    {
        this.date=date;
        // The measured width depends on the formatted text, so a new layout pass is requested
        // rather than just a redraw.
        requestLayout();
    }
   
    
//	View のメソッドの実装
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null date or a negative epoch time both fall back to the dashed placeholder.
        String dateStr=date!=null&&date.getTimeInMillis()>=0?formatter.format(date.getTime()):"データ取得日時 ----/--/-- --:--:--";
        
        
        // The baseline is placed at y = messageSize so that the text's top sits near the view's
        // top edge.
        canvas.drawText(dateStr, 0, messageSize, paint);
    }
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        String dateStr="データ取得日時 ----/--/-- --:--:--";
        try{
        // A null date throws here, and the catch keeps the placeholder, so the view is still sized
        // for the placeholder text.
        dateStr=formatter.format(date.getTime());
        }catch(NullPointerException e)    {}
        paint.getTextBounds(dateStr, 0, dateStr.length(), measureRect);
        // The height adds one scaledDensity of pixels below the text bounds, for example 2px at
        // density 2.
        setMeasuredDimension(measureRect.width(), (int)(measureRect.height()+DeviceData.scaledDensity));
        
    }
}
