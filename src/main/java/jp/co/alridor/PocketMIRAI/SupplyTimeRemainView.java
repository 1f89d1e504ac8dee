/*
 * Custom view that draws a remaining-time readout. It shows an icon at the top and a rounded
 * rectangle in the middle. A prefix sits left of the rectangle and a unit to its right, and the
 * time text from the KyuudenJikanRep is centred in large white type. Every position scales with
 * the width and height that onMeasure stores. The static getStringRep formats a fuel value on its
 * own.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SupplyTimeRemainView extends View {
  private CalendarData data;
  private int canvasWidth;
  private int canvasHeight;
  private KyuudenJikanRep rep = null;

  private static final String UNIT_REP_ABS = "時間";

  public SupplyTimeRemainView(Context context) {
    super(context);
  }

  public SupplyTimeRemainView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SupplyTimeRemainView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    canvasWidth = MeasureSpec.getSize(widthMeasureSpec);
    // Sizes are taken from the spec whatever its mode, and all the drawing code uses them.
    canvasHeight = MeasureSpec.getSize(heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    canvas.drawColor(Color.TRANSPARENT);
    drawBG(canvas, paint);
    drawTime(canvas, paint);
  }

  private void drawBG(Canvas canvas, Paint paint) {
    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_icon);
    if (icon != null) {
      // Centres the icon horizontally with its top at 1/50 of the width; a 500-wide view and a
      // 100-wide icon give x 200, y 10.
      canvas.drawBitmap(icon, (canvasWidth - icon.getWidth()) / 2, canvasWidth / 50, paint);
    }
    // Spans 25% to 75% of the width and 40% to 85% of the height; a 500×300 view gives 125,120 to
    // 375,255.
    RectF rectf = new RectF((float) (canvasWidth * 2.5 / 10), canvasHeight * 4 / 10, (float) (canvasWidth * 7.5 / 10), canvasHeight * 17 / 20);
    paint.setColor(getResources().getColor(R.color.deep_color));
    canvas.drawRoundRect(rectf, canvasWidth / 10, canvasWidth / 10, paint);
    // drawAboutText and drawUnitRep measure and draw with this text size.
    paint.setTextSize(canvasWidth / 20);
    paint.setColor(Color.GRAY);
    drawAboutText(canvas, paint);
    drawUnitRep(canvas, paint);
  }

  private RectF getBlueRoundRectArea() {
    return new RectF((float) (canvasWidth * 2.5 / 10), canvasHeight * 4 / 10, (float) (canvasWidth * 7.5 / 10), canvasHeight * 17 / 20);
  }

  private float getAboutAndUnitTextPosition(Paint paint) {
    final RectF blueRoundRectArea = getBlueRoundRectArea();
    final Rect bounds = new Rect();
    paint.getTextBounds("約", 0, 1, bounds);
    // Baseline that centres the glyph 約 vertically in the rectangle: top, plus half the spare
    // height, plus the glyph height. Top 120, height 135 and glyph 20 give 120 + 57.5 + 20 =
    // 197.5.
    return blueRoundRectArea.top + (blueRoundRectArea.height() - bounds.height()) / 2.0f + bounds.height();
  }

  private void drawAboutText(Canvas canvas, Paint paint) {
    final float textPosition = getAboutAndUnitTextPosition(paint);

    // Ends the prefix at x = width/4.5, left of the rectangle's edge at width/4; a 500-wide view
    // puts it about 111 minus the glyph width.
    canvas.drawText("約", canvasWidth / 4.5f - paint.measureText("約"), textPosition, paint);
  }

  private void drawTime(Canvas canvas, Paint paint) {
    // Text is one third of the height, so a 300-high view gives size 100.
    paint.setTextSize(canvasHeight / 3);
    paint.setColor(Color.WHITE);
    String drawString = getTimeRepFromRep();
    float measureText = paint.measureText(drawString);
    // Centred horizontally, with the baseline at 75% of the height.
    canvas.drawText(drawString, (canvasWidth - measureText) / 2, canvasHeight * 15 / 20, paint);
  }

  public void setData(CalendarData data) {
    this.data = data;
  }

  public void setRep(KyuudenJikanRep rep) {
    this.rep = rep;
  }

  public static String getStringRep(CalendarData data) {
    // Null data or negative fuel shows the placeholder. Other fuel is truncated and capped at 999,
    // so 12.9 gives 12 and 1234.5 gives 999.
    if (data == null || data.getFuel() < 0.0f) return "- -";
    float fuel = data.getFuel();
    if (fuel < 1000.0f) return Integer.toString((int) fuel);
    return Integer.toString(999);
  }

  private String getTimeRepFromRep() {
    if (rep == null) return "- -";
    return rep.getTimeRep();
  }

  private void drawUnitRep(final Canvas canvas, final Paint paint) {
    final float textPosition = getAboutAndUnitTextPosition(paint);
    // A null rep, or the absolute unit type, draws only the hours unit, one line at x = 3.5/4.5 of
    // the width, about 78%.
    if (rep == null || rep.getUnitType() == KyuudenJikanRep.UNIT_TYPE_ABS) {
      canvas.drawText(UNIT_REP_ABS, canvasWidth * 3.5f / 4.5f, textPosition, paint);
      return;
    }

    String lessOrOver;
    if (rep.getUnitType() == KyuudenJikanRep.UNIT_TYPE_LT) {
      lessOrOver = "未満";
    } else {
      lessOrOver = "以上";
    }

    final Rect bounds = new Rect();
    paint.getTextBounds(UNIT_REP_ABS, 0, UNIT_REP_ABS.length(), bounds);

    canvas.drawText(UNIT_REP_ABS, canvasWidth * 3.5f / 4.5f, textPosition, paint);
    // The second line sits lower by the height of the unit text's bounds.
    canvas.drawText(lessOrOver, canvasWidth * 3.5f / 4.5f, textPosition + bounds.height(), paint);
  }
}
