/*
 * Draws a four-column day chart: a month image with a divider line, a day-number image and weekday
 * label over each column, hour gridlines from 0 to 24 in six-hour steps, a data timestamp line,
 * and bars filled from the fuel and requirement values of the CalendarData given to setData.
 * onMeasure derives the graph size and row spacing from the measured view size. onDraw resets
 * currentCalendar to now and calls setupGraph before fillBar, because setupGraph sets marginTop,
 * which every bar position depends on, and reads the date that fillBar then advances one day per
 * column. Hour h of a column maps to yTop + barHeight * h / 24, and fillBar carries the hours not
 * yet drawn from one column into the next.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarView extends View {

	// 角丸の半径
	private final float ROUND_NUM = (float) (8.0 * DeviceData.scaledDensity);
	/**
	 * Set in onMeasure: three quarters of the view width and 70% of its height.
	 */
	private float graphWidth;
	private float graphHeight;
	private int canvasWidth;
	private int canvasHeight;

	/**
	 * Stays null until setData gets a non-null value; while null, fillBar draws nothing and the
	 * timestamp line shows a placeholder.
	 */
	private CalendarData data;
	private int weekDayNum;

	/**
	 * Sizes in pixels, scaled by DeviceData.scaledDensity so they track the user's text scale.
	 */
	private float barWidth = (float) (25.0 * DeviceData.scaledDensity);
	private float strokeWidth = (float) (3.0 * DeviceData.scaledDensity);
	private float weekdayAreaHeight = (float) (20.0 * DeviceData.scaledDensity);
	/**
	 * Height of one six-hour row; the four rows below the weekday area make up the whole bar
	 * height.
	 */
	private float lineSpace;
	/**
	 * Y of the divider under the month image; set only when the month bitmap decodes, otherwise it
	 * stays 0 and the chart starts at the top edge.
	 */
	private float marginTop;
	private int monthHeight;

	private Calendar calendar;
	/**
	 * Replaced with the current time on every onDraw, then moved forward one day per column inside
	 * fillBar.
	 */
	private Calendar currentCalendar;
	private int hour;
	private int currentHour; // 現在時刻
	private int maxSupplyTime; // 最大支給時間

	private float labelSize = (float) (14.0 * DeviceData.scaledDensity);
	private float messageSize = (float) (10.0 * DeviceData.scaledDensity);

	int[] colors = { Color.YELLOW, Color.RED, Color.WHITE };
	float[] positions = { 0.3f, 0.8f, 1.0f };

	/**
	 * defStyle is not passed on; this delegates to the two-argument constructor so the same fields
	 * get set.
	 */
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Sets no fields here: currentHour stays 0 until setData runs, and onDraw fills
	 * currentCalendar itself.
	 */
	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Maximum supply time is 72 hours
		this.maxSupplyTime = 72;

		// Captures the hour used as the first column's starting point; it is not refreshed by
		// onDraw, only by setData.
		Calendar calendar = Calendar.getInstance();
		currentCalendar = calendar;

		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		weekDayNum = calendar.get(Calendar.DAY_OF_WEEK);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Uses the spec sizes as given, so the drawing assumes the parent passes real dimensions
		// rather than 0.
		canvasWidth = MeasureSpec.getSize(widthMeasureSpec);
		canvasHeight = MeasureSpec.getSize(heightMeasureSpec);

		graphWidth = canvasWidth * 3 / 4f;
		graphHeight = canvasHeight * 0.7f;
		// Four rows between the weekday labels and the bottom, one per six hours; for example
		// graphHeight 500 and weekdayAreaHeight 40 gives rows 115 pixels apart.
		lineSpace = (graphHeight - weekdayAreaHeight) / 4f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Must run before setupGraph so the month, weekday and day numbers match today even though
		// the previous fillBar advanced this calendar by four days.
		currentCalendar = GregorianCalendar.getInstance();

		// A fresh Paint each draw; its colour, style and stroke width change as drawing goes on,
		// so later steps depend on what earlier steps left set.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.drawColor(Color.TRANSPARENT);

		// グラフ描画処理
		setupGraph(canvas, paint);

		// アロケーションエリア描画
		fillBar(canvas, paint);
	}

	// グラフ表示のセットアップ
	private void setupGraph(Canvas canvas, Paint paint) {
		Bitmap monthBmp;
		// Calendar.MONTH is zero-based, so 1 is added to match the 1 to 12 cases.
		int month = currentCalendar.get(Calendar.MONTH) + 1;
		switch (month) {
		case 1:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_jan);
			break;
		case 2:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_feb);
			break;
		case 3:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_mar);
			break;
		case 4:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_apr);
			break;
		case 5:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_may);
			break;
		case 6:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_jun);
			break;
		case 7:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_jul);
			break;
		case 8:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_aug);
			break;
		case 9:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_sep);
			break;
		case 10:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_oct);
			break;
		case 11:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_nov);
			break;
		case 12:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_dec);
			break;
		// Any value outside 1 to 12 falls back to the January image.
		default:
			monthBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_jan);
			break;
		}

		if (monthBmp != null) {
			monthHeight = monthBmp.getHeight();
			// Leaves a gap of two scaled pixels between the month image and the divider.
			marginTop = monthHeight + 2 * DeviceData.scaledDensity;
			// Draw line
			paint.setColor(Color.GRAY);
			canvas.drawLine(0, marginTop, canvasWidth, marginTop, paint);
			// Draw month image
			canvas.drawBitmap(monthBmp, 0, 0, paint);
		}

		// Columns are spaced evenly across graphWidth; with canvasWidth 800 and barWidth 50,
		// graphWidth is 600 and space is 137.5.
		float space = (graphWidth - barWidth) / 4f;
		// canvasWidth / 8 is integer division; in the same example left = 100 + 68.75 + 25 =
		// 193.75, giving columns at 193.75, 331.25, 468.75 and 606.25.
		float left = canvasWidth / 8 + space / 2f + barWidth / 2f;
		// Label
		String dateString = "";

		// Starts from today's weekday and steps forward one per column, wrapping from Saturday to
		// Sunday.
		int lWeekDayNum = currentCalendar.get(Calendar.DAY_OF_WEEK);
		paint.setColor(getResources().getColor(R.color.main_color));
		for (int i = 0; i < 4; i++) {
			float xPos = left + i * space;

			Bitmap dayBmp = getDayBmp(i);
			if (dayBmp != null) {
				// Centres the day bitmap over its bar and aligns its bottom with the bottom of the
				// month image.
				canvas.drawBitmap(dayBmp, xPos + (barWidth - dayBmp.getWidth())
						/ 2, monthHeight - dayBmp.getHeight(), paint);
			}

			// Only Sunday and Saturday change the colour; the other days keep main_color, which is
			// reset at the end of each pass.
			switch (lWeekDayNum) {
			case Calendar.SUNDAY:
				dateString = "日";
				paint.setColor(getResources().getColor(R.color.sunday_color));
				break;
			case Calendar.MONDAY:
				dateString = "月";
				break;
			case Calendar.TUESDAY:
				dateString = "火";
				break;
			case Calendar.WEDNESDAY:
				dateString = "水";
				break;
			case Calendar.THURSDAY:
				dateString = "木";
				break;
			case Calendar.FRIDAY:
				dateString = "金";
				break;
			case Calendar.SATURDAY:
				dateString = "土";
				paint.setColor(getResources().getColor(R.color.saturday_color));
				break;
			}

			paint.setTextSize(labelSize);
			float xWeek = (xPos + (barWidth - paint.measureText(dateString))
					/ 2);
			// ascent() is negative, so subtracting it puts the baseline one text height below the
			// divider, plus a three-pixel gap.
			float yWeek = (marginTop - paint.ascent() + 3 * DeviceData.scaledDensity);
			canvas.drawText(dateString, xWeek, yWeek, paint);

			lWeekDayNum++;
			if (lWeekDayNum > Calendar.SATURDAY) {
				lWeekDayNum = Calendar.SUNDAY;
			}
			// Resets the colour so a Sunday or Saturday colour is not carried into the next label.
			paint.setColor(getResources().getColor(R.color.main_color));
		}

		// Draw vertical legend
		for (int i = 0, time = 0; i < 5; i++, time += 6) {
			// Five labels for 0, 6, 12, 18 and 24 hours, one on each gridline.
			paint.setTextSize(labelSize);
			String strHour = time + "時";
			float width = paint.measureText(strHour);

			paint.setColor(getResources().getColor(R.color.main_color));
			// Right-aligns each label to the width of "24時", the widest one, starting from one
			// thirtieth of the width.
			float xLabel = canvasWidth / 30 + paint.measureText("24時") - width;
			// Moves the label down by a third of its text height so it sits roughly centred on its
			// gridline.
			float yLabel = marginTop + weekdayAreaHeight
					+ (paint.descent() - paint.ascent()) / 3f + lineSpace * i;
			canvas.drawText(strHour, xLabel, yLabel, paint);

			// Draw horizontal grid line
			paint.setColor(Color.LTGRAY);
			float startX = canvasWidth / 8;
			float startY = marginTop + weekdayAreaHeight + lineSpace * i;
			// Gridlines run from one eighth of the width to a fifth of the width plus graphWidth,
			// past the last column.
			float stopX = canvasWidth / 5 + graphWidth;
			float stopY = marginTop + weekdayAreaHeight + lineSpace * i;

			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}

		// Draw last updated date
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(messageSize);
		String mesString = "";
		// A negative fuel value is treated like missing data and shows dashes in place of a
		// timestamp.
		if (data == null || data.getFuel() < 0) {
			mesString = "データ取得日時 ----/--/-- --:--:--";
		} else {
			mesString = "データ取得日時 " + data.getDate();
		}
		float mesWidth = paint.measureText(mesString);
		float xMes = (canvasWidth - mesWidth) / 2;
		// The timestamp baseline sits at 97% of the view height, horizontally centred.
		float yMes = canvasHeight * 0.97f;
		canvas.drawText(mesString, xMes, yMes, paint);

	}

	// Fill allocation area
	private void fillBar(Canvas canvas, Paint paint) {
		// データが未取得状態
		if (data == null) {
			return;
		}

		// Same column layout as in setupGraph, so the bars line up with the labels drawn there.
		float space = (graphWidth - barWidth) / 4f;
		float left = canvasWidth / 8 + space / 2f + barWidth / 2f;

		RectF rectF;

		// Hours left in today after the current hour; for example at hour 18 this is 6.
		int reqTime = 24 - currentHour;
		float fuel = data.getFuel();
		// When requirement is positive, fuel exceeds this value and the requirement part becomes
		// remainFuel, drawn first; otherwise all fuel goes to consFuel and remainFuel is 0.
		float fuelMax = data.getFuel() - data.getRequirement();
		float remainFuel;
		float consFuel;
		if (fuel > fuelMax) {
			consFuel = fuelMax;
			remainFuel = fuel - consFuel;
		} else {
			consFuel = fuel;
			remainFuel = 0;
		}

		// yTop plus barHeight equals marginTop plus graphHeight, the bottom of the bar outline
		// drawn further down.
		float yTop = marginTop + weekdayAreaHeight;
		float barHeight = lineSpace * 4f;

		float nextDayConsFuel = 0;
		float nextDayRemainFuel = 0;
		float nextDayConsTime = 0;
		// Each pass draws one day's column and leaves in nextDayRemainFuel the hours still to
		// draw, which become consFuel for the next column.
		for (int i = 0; i < 4; i++) {
			float xPos = left + i * space;
			float yStart, yStop;

			// アロケーションが残っている
			if (remainFuel > 0) {
				// 1日目
				if (i == 0) {
					// The first column starts at the current hour, not at the top of the column.
					yStart = yTop + barHeight * currentHour / 24f;
					// Example: fuel 10, requirement 4 and hour 12 give consFuel 6, remainFuel 4
					// and reqTime 12; the remaining part ends at hour 16, then 10 total hours fit
					// in today's 12, so nextDayConsTime 6 reaches hour 22.
					if (remainFuel < reqTime) {
						yStop = yStart + barHeight * remainFuel / 24f;
						nextDayConsFuel = remainFuel + fuelMax;
						nextDayRemainFuel = 0;
						if (nextDayConsFuel <= reqTime) {
							nextDayConsTime = fuelMax;
						} else {
							nextDayRemainFuel = nextDayConsFuel - reqTime;
							nextDayConsTime = fuelMax - nextDayRemainFuel;

						}
					} else {
						// The remaining hours fill the rest of today, so the column is filled to
						// the bottom and the consumed hours carry to the next column.
						yStop = yTop + barHeight - strokeWidth / 2f;
						nextDayConsTime = 0;
						nextDayConsFuel = 0;
						nextDayRemainFuel = consFuel;
					}
					// May go negative, which sends later columns to the branch without remaining
					// hours.
					remainFuel -= reqTime;
					// 2日目以降
				} else {
					// Later columns start one stroke width below the top, inside the outline.
					yStart = yTop + strokeWidth;
					// 残りが24時間未満
					if (remainFuel < 24) {
						yStop = yTop + barHeight * remainFuel / 24f;
						// Hours of the consumed part that do not fit in this column go to consFuel
						// and so carry to the next column.
						nextDayConsFuel = remainFuel + fuelMax;
						if (nextDayConsFuel <= 24) {
							consFuel = 0;
							nextDayConsTime = fuelMax;
						} else {
							consFuel = nextDayConsFuel - 24f;
							nextDayConsTime = fuelMax - consFuel;
						}
					} else {
						yStop = yTop + barHeight - strokeWidth / 2f;
					}
					remainFuel -= 24f;
					// Passes whatever consFuel holds now, whether reset to zero, set to the
					// overflow, or left from the previous column.
					nextDayRemainFuel = consFuel;
				}

				// 描画処理
				if (nextDayConsTime > 0) {
					// Draws the consumed hours directly below the remaining part in the same
					// colour.
					paint.setColor(getResources().getColor(R.color.deep_color));

					// 2日にまたがっている場合
					if (nextDayRemainFuel > 0) {
						// The start is up to one corner radius above yStop so this rectangle
						// overlaps the rounded lower corners of the part drawn after it; if the
						// part is shorter than that radius, it starts at the part's midpoint
						// instead.
						rectF = new RectF(xPos + strokeWidth / 2,
								(yStop - ROUND_NUM) > yStart ? (yStop - ROUND_NUM)
										: (yStart + yStop) / 2, xPos
										+ barWidth - strokeWidth / 2, yTop
										+ barHeight - strokeWidth);
					} else {
						// Ends nextDayConsTime hours below the end of the remaining part.
						rectF = new RectF(xPos + strokeWidth / 2,
								(yStop - ROUND_NUM) > yStart ? (yStop - ROUND_NUM)
										: (yStart + yStop) / 2, xPos
										+ barWidth - strokeWidth / 2,
								nextDayConsTime / 24f * barHeight + yStop);
					}
					canvas.drawRect(rectF, paint);
					nextDayConsTime = 0;
				}

				// Drawn after the loop body as a rounded rectangle, over the top of the consumed
				// rectangle.
				rectF = new RectF(xPos, yStart, xPos + barWidth, yStop);
				// 残りがない
			} else {
				// With no remaining hours from the start, the first column draws all the fuel as
				// consumed time.
				if (i == 0) {
					consFuel = fuel;
				}
				// An empty rectangle so the rounded-rectangle draw below shows nothing for this
				// column.
				rectF = new RectF(0, 0, 0, 0);
				if (consFuel > 0) {
					// 1日目
					if (i == 0) {
						// Example: hour 18 and fuel 40 fill today's 6 hours and all of the next
						// day, leave 10 hours (about 42%) for the third column, and the fourth
						// gets -14 and draws nothing.
						yStart = yTop + barHeight * currentHour / 24f;
						// 消費時間が充填時間を超える
						if (consFuel > reqTime) {
							yStop = yTop + barHeight;
						} else {
							yStop = yStart + barHeight * consFuel / 24f;
						}
						consFuel -= reqTime;
						// 2日目以降
					} else {
						yStart = yTop + strokeWidth;
						// 消費時間が24時間を超える
						if (consFuel > 24) {
							yStop = yTop + barHeight;
						} else {
							// Unlike the first column, a partial fill here is scaled to the height
							// inside the two stroke widths.
							yStop = yStart + (barHeight - strokeWidth * 2f)
									* consFuel / 24f;
						}
						consFuel -= 24f;
					}
					// 描画処理
					paint.setColor(getResources().getColor(R.color.deep_color));
					canvas.drawRect(new RectF(xPos + strokeWidth / 2, yStart, xPos
							+ barWidth - strokeWidth / 2, yStop), paint);
				}
				// A zero or negative value here stops later columns from drawing consumed hours.
				nextDayRemainFuel = consFuel;
			}

			// Fills the remaining part, or the empty rectangle when there are no remaining hours.
			paint.setColor(getResources().getColor(R.color.deep_color));
			canvas.drawRoundRect(rectF, ROUND_NUM, ROUND_NUM, paint);

			paint.setColor(getResources().getColor(R.color.main_color));
			// The outline is a rounded stroke around the full column; the style goes back to FILL
			// afterwards so the next column's rectangles are filled.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);

			// Inset by half a stroke at top and bottom so the whole stroke stays inside the
			// column's area.
			rectF = new RectF(xPos, yTop + strokeWidth / 2, xPos + barWidth,
					marginTop + graphHeight - strokeWidth / 2);
			canvas.drawRoundRect(rectF, ROUND_NUM, ROUND_NUM, paint);

			paint.setStyle(Paint.Style.FILL);

			// Only the first column gets the current-time marker.
			if (i == 0) {
				paint.setColor(getResources().getColor(R.color.supply_pin));
				// A dot left of the first column at the current hour, with a line across to half a
				// bar width past its right edge; the line uses the stroke width set for the
				// outline.
				canvas.drawCircle(xPos - barWidth / 2, yTop + barHeight
						* currentHour / 24f, barWidth / 5f, paint);
				canvas.drawLine(xPos - barWidth / 2, yTop + barHeight
						* currentHour / 24f, xPos + barWidth * 3 / 2, yTop
						+ barHeight * currentHour / 24f, paint);
				paint.setColor(getResources().getColor(R.color.main_color));
			}

			// Advances the shared calendar one day per column; the next onDraw resets it to now.
			currentCalendar.add(Calendar.DATE, 1);
			// Carries the hours not yet drawn into the next column and clears the per-day values.
			consFuel = nextDayRemainFuel;
			nextDayConsFuel = 0;
			nextDayRemainFuel = 0;
			nextDayConsTime = 0;
		}
	}

	// カレンダーデータを設定
	public void setData(CalendarData setData) {

		// A null argument clears the data, so the next draw shows only the grid and the
		// placeholder timestamp.
		if (setData != null) {
			this.data = setData;
			// Sets the requirement equal to the fuel value before any drawing uses them.
			this.data.setRequirement(data.getFuel());
			// Reads fixed positions of the date string: year 0-4, month 5-7, day 8-10, hour 11-13;
			// a shorter string or one with non-digits there throws.
			int year = Integer.parseInt(this.data.getDate().substring(0, 4));
			int month = Integer.parseInt(this.data.getDate().substring(5, 7));
			int date = Integer.parseInt(this.data.getDate().substring(8, 10));
			this.hour = Integer.parseInt(this.data.getDate().substring(11, 13));
			calendar = Calendar.getInstance();
			calendar.set(year, month - 1, date);

			// 現在時刻の更新
			Calendar calendar = Calendar.getInstance();
			// Refreshes the hour and weekday so the first column's start matches the time the data
			// was set.
			currentCalendar = calendar;
			currentHour = calendar.get(Calendar.HOUR_OF_DAY);
			weekDayNum = calendar.get(Calendar.DAY_OF_WEEK);

		} else {
			this.data = null;
			weekDayNum = 0;
		}
	}

	/**
	 * Returns the day-number bitmap for the column posi days after today, using the "_b" image for
	 * today and "_a" for other days.
	 */
	private Bitmap getDayBmp(int posi) {
		Calendar calendar = (Calendar) currentCalendar.clone();
		calendar.add(Calendar.DATE, posi);
		// Only posi 0 can match today's day of month, since even a 28-day month cannot wrap back
		// to the same number within four days.
		int current = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int show = calendar.get(Calendar.DAY_OF_MONTH);
		Bitmap dayBmp = null;
		switch (show) {
		case 1:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_1_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_1_a));
			break;
		case 2:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_2_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_2_a));
			break;
		case 3:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_3_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_3_a));
			break;
		case 4:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_4_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_4_a));
			break;
		case 5:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_5_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_5_a));
			break;
		case 6:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_6_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_6_a));
			break;
		case 7:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_7_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_7_a));
			break;
		case 8:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_8_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_8_a));
			break;
		case 9:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_9_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_9_a));
			break;
		case 10:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_10_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_10_a));
			break;
		case 11:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_11_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_11_a));
			break;
		case 12:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_12_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_12_a));
			break;
		case 13:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_13_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_13_a));
			break;
		case 14:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_14_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_14_a));
			break;
		case 15:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_15_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_15_a));
			break;
		case 16:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_16_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_16_a));
			break;
		case 17:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_17_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_17_a));
			break;
		case 18:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_18_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_18_a));
			break;
		case 19:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_19_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_19_a));
			break;
		case 20:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_20_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_20_a));
			break;
		case 21:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_21_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_21_a));
			break;
		case 22:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_22_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_22_a));
			break;
		case 23:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_23_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_23_a));
			break;
		case 24:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_24_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_24_a));
			break;
		case 25:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_25_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_25_a));
			break;
		case 26:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_26_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_26_a));
			break;
		case 27:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_27_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_27_a));
			break;
		case 28:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_28_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_28_a));
			break;
		case 29:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_29_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_29_a));
			break;
		case 30:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_30_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_30_a));
			break;
		case 31:
			dayBmp = (show == current ? BitmapFactory.decodeResource(
					getResources(), R.drawable.img_31_b) : BitmapFactory
					.decodeResource(getResources(), R.drawable.img_31_a));
			break;
		// Day-of-month values are 1 to 31, so this fallback image is used only for values outside
		// that range.
		default:
			dayBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_1_a);
			break;
		}

		return dayBmp;
	}

}
