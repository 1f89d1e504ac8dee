/*
 * Draws a six-month bar chart with Android Canvas calls, either into the view on screen or into a
 * fixed-size bitmap from getGraphPic. setMonthlyData stores the data and settings, and pads or
 * trims the data to exactly six entries, newest first. Each draw runs setupGraph first, which
 * computes the layout fields and draws the grid, scale numbers, title and unit label. drawBar then
 * reads those fields to place the gradient bars, value texts and month icons. All of these share
 * one Paint, whose settings each step resets or sets again.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * <p>
 * グラフを描く
 * </p>
 * 
 * <p>
 * 想定されるユースケースは月別データを複数表示するものなので<br />
 * 他のグラフを表示する際には仕様の見直しが必要
 * </p>
 * 
 */
public class GraphView extends View {
	/**
	 * drawingForPicture compares the canvas size with these two values, so a 640 by 480 canvas
	 * gets fixed pixel sizes instead of density-scaled ones.
	 */
	static final int PICTURE_WIDTH = 640;    // カスタムグラフで画像を保存する時の幅
	static final int PICTURE_HEIGHT = 480;   // カスタムグラフで画像を保存する時の高さ
	static final int PICTURE_SCALE = 2;      // カスタム画像を縮小するスケール
	// グラフ関係
	// 棒の数（Ｘ方向）
	private int partX = 6;
	// グラフＹの間隔数
	private int partY = 5;

	private Paint paint;
	// 線の太さ
	private float strokeWidth;
	// グラフの幅（dp）
	private float graphWidth;
	// グラフの高さ（dp）
	private float graphHeight;
	// 棒グラフ上部の開始マージン
	private float marginTop;
	// グラフの１つあたりの高さ
	private float lineSpace;
	// データ最大値
	private float maxNum;

	// タイトル関係
	// グラフタイトル
	private String graphTitle = "";
	// タイトルの文字サイズ
	private float titleSize;
	// 単位の幅
	private float labelWidth;
	// 単位の文字サイズ
	private float labelSize;
	// 単位文字列
	private String label = "";
	// 単位文字列の表示Ｘ開始位置
	private float labelStartX;
	// 角丸の半径
	private float borderRadius;

	// 各データの棒グラフの幅
	private float barWidth;

	// グラフ表示データ
	private List<GraphData> data;

	// 以降の変数はカスタムcanvasで使用するもの
	// CanvasWidthがとれないため　毎回サイズを計測するのを避けるため利用
	private int canvasWidth;
	// CanvasHeight
	private int canvasHeight;

	// Yen flag
	private boolean yenFlg = false;

	private boolean labelDecimal = false;

	public GraphView(Context context) {
		this(context, null, 0);
	}

	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors pass through here. data stays null until setMonthlyData succeeds,
	 * so until then drawBar shows only the no-data message and the month icons.
	 */
	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The canvas size is taken from the measure spec sizes and kept for onDraw.
		canvasWidth = MeasureSpec.getSize(widthMeasureSpec);
		canvasHeight = MeasureSpec.getSize(heightMeasureSpec);

		Log.v("graph height", String.valueOf(canvasHeight));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// setupGraph must run before drawBar, because drawBar reads graphWidth, graphHeight,
		// marginTop, barWidth, strokeWidth and titleSize, which setupGraph computes.
		super.onDraw(canvas);

		// グラフの高さ、幅などを設定する
		setupGraph(canvas, canvasWidth, canvasHeight);

		// 棒グラフを描く
		drawBar(canvas, canvasWidth, canvasHeight);
	}

	/**
	 * グラフ表示 データと最大値をセット
	 * 
	 * @param data
	 *            グラフデータ
	 * @param max
	 *            hymMax or ydMax
	 * @param partX
	 *            横軸分割数
	 * @param partY
	 *            縦軸分割数
	 * @param graphTitle
	 *            グラフタイトル
	 * @param labels
	 *            単位文字列
	 * @param yenFlg
	 *            円表示フラグ
	 */
	public synchronized void setMonthlyData(List<GraphData> data, float max, int partX, int partY, String graphTitle, String labels, boolean yenFlg) {
		// 異常チェック
		if (max <= 0 || partX < 1 || partY < 1) {
			// On invalid input, all earlier data and settings stay in place. This keeps max, partX
			// and partY, which the drawing code divides by, above zero.
			Log.e("graphData Error", "unavailable number.");
			return;
		}

		// This becomes null when the list is null or has fewer than six entries, and drawBar then
		// takes its no-data path.
		this.data = formatGraphData(data);
		this.maxNum = max;
		this.partX = partX;
		this.partY = partY;
		this.graphTitle = graphTitle;
		this.label = labels;
		this.yenFlg = yenFlg;
	}

	/**
	 * 最新データより新しい月は値-1で埋め、過去６ヶ月分のデータにする
	 * 
	 * @param src
	 *            ソースデータ
	 * @return フォーマットした過去６ヶ月データ
	 */
	private List<GraphData> formatGraphData(List<GraphData> src) {
		if (src == null) {
			return null;
		}

		// 6 > x な数を入力した時の処理
		if (src.size() < 6) {
			return null;
		}

		List<GraphData> result = new ArrayList<GraphData>();

		// 現在の月
		Calendar calendar = GregorianCalendar.getInstance();
		// Calendar.MONTH counts from zero, so 1 is added to match the 1..12 months stored in
		// GraphData and used by the icon switch.
		int currYear = calendar.get(Calendar.YEAR);
		int currMonth = calendar.get(Calendar.MONTH) + 1;

		// 入力されたデータの最新月
		int inputLatestYear = src.get(src.size() - 1).getYear();
		// The last element of src is taken as the newest month.
		int inputLatestMonth = src.get(src.size() - 1).getMonth();

		int setCurrCnt = 0;
		// Example: if the newest input is two months before now, i=0 and i=1 add placeholders and
		// i=2 breaks, so setCurrCnt is 2. If the newest input is this month or later, there are no
		// placeholders.
		for (int i = 0; i < 6; i++) {
			// 現在の年月からｉ月前
			int year = DateUtil.getYearMonthsBefore(currYear, currMonth, i); 
			int month = DateUtil.getMonthMonthsBefore(currYear, currMonth, i);

			// year*12+month gives one month count that compares correctly across a year boundary.
			// The loop stops at the first month that is not newer than the newest input.
			if (((year * 12) + month) <= ((inputLatestYear * 12) + inputLatestMonth)) {
				break;
			}
			setCurrCnt++;

			GraphData elem = new GraphData();
			elem.setYear(year);
			elem.setMonth(month);
			// -1 means no data. drawBar draws no bar or value for it, but still draws its month
			// icon.
			elem.setValue(-1);

			result.add(elem);
		}
		// 残りは最新データから順に詰める
		for (int i = setCurrCnt; i < 6; i++) {
			// With setCurrCnt 2, i=2..5 take src's last, second-last, third-last and fourth-last
			// entries. The result is always six entries, newest first.
			result.add(src.get(src.size() - (i - setCurrCnt + 1)));
		}

		return result;
	}

	/**
	 * グラフの基本形を描く 色、線太さ、矩形の大きさるなど
	 * 
	 * @param canvas
	 *            キャンバス
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 */
	private void setupGraph(Canvas canvas, int width, int height) {
		// グラフ表示領域の設定

		// 横幅85%
		graphWidth = width * 0.85f;

		// 縦ライン間隔を決める
		graphHeight = height * 0.5f;
		// Bars run from 30% to 80% of the height, the title sits above them and the month icons
		// below.
		marginTop = height * 0.3f;
		// Example at 640x480 with partY 5: graphWidth 544, graphHeight 240, marginTop 144,
		// lineSpace 48, so grid lines fall at y=144, 192 and so on down to 384.
		lineSpace = graphHeight / partY;

		// パラメータ設定
		if (drawingForPicture(width, height)) {
			// 画像保存用には専用のパラメータで処理する

			// 棒の幅
			barWidth = 60;
			// 線の幅
			strokeWidth = 6;

			// タイトルテキストサイズ
			titleSize = 32;
			// 線の右のLabelのテキストサイズ
			labelSize = 28;

			// 角丸の半径
			borderRadius = 12;
		} else {
			// On screen, sizes scale with DeviceData.scaledDensity. The picture path uses fixed
			// pixels instead.
			barWidth = 30 * DeviceData.scaledDensity;
			strokeWidth = 3 * DeviceData.scaledDensity;
			titleSize = 16 * DeviceData.scaledDensity;
			labelSize = 14 * DeviceData.scaledDensity;
			borderRadius = 6 * DeviceData.scaledDensity;
		}

		// 単位文字列の位置を決定（99%の位置）
		labelStartX = graphWidth * 0.99f;

		// labelWidth is measured at labelSize and used to center each scale number under the unit
		// label's column.
		paint.setTextSize(labelSize);
		// 単位文字列の幅を利用して、幅を決める
		labelWidth = paint.measureText(label);

		// 横線を引く
		for (int i = 0; i < partY + 1; i++) {
			// 今の行のＹ座標を取る
			float posY = marginTop + lineSpace * i;
			// Yの値
			final float num = maxNum - (maxNum / partY) * i;

			// 線を書く
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(graphWidth * 0.05f, posY, graphWidth, posY, paint);

			// 右のスケールの線
			labelDecimal = false;
			// Scale values are truncated to int. For example, max 7 with partY 5 gives 7, 5.6,
			// 4.2, 2.8, 1.4 and 0, shown as 7, 5, 4, 2, 1 and 0.
			String stringNum = String.valueOf((int) num);
			paint.setColor(getResources().getColor(R.color.main_color));

			// 数値をY座標の真ん中に置く
			canvas.drawText(stringNum, labelStartX + labelWidth / 2 - paint.measureText(stringNum) / 2, posY + (paint.descent() - paint.ascent()) / 3, paint);
		}

		// グラフタイトルのテキストサイズ
		paint.setTextSize(titleSize);
		// -ascent is the height from the baseline to the top of the text, so the title's top lands
		// about titleSize/2 below the canvas top.
		final float defBaseline = -paint.ascent();

		// グラフタイトルを描く
		canvas.drawText(graphTitle, graphWidth * 0.05f, defBaseline + titleSize / 2, paint);

		// 単位文字列のテキストサイズ
		paint.setTextSize(labelSize);
		// 単位文字列を描く
		canvas.drawText(label, labelStartX, defBaseline + titleSize / 2, paint);

		// reset clears color, text size and style so that drawBar starts from defaults.
		paint.reset();
	}

	/**
	 * 実際の棒グラフを描く
	 * 
	 * @param canvas
	 *            キャンバス
	 * @param width
	 *            幅
	 * @param height
	 *            高さ
	 */
	private void drawBar(Canvas canvas, int width, int height) {
		paint.setTextSize(titleSize);

		// fuel数値リストがない場合
		if (data == null || data.size() == 0) {
			paint.setColor(Color.RED);
			// This path draws the centered message and the month icons, then returns without
			// resetting paint.
			canvas.drawText("データがありません", (width - paint.measureText("データがありません")) / 2, height / 2, paint);
			drawMonthIconList(canvas, paint, drawingForPicture(width, height));
			return;
		}

		// The gradient runs from start_grad at a bar's top to end_grad at its bottom, and CLAMP
		// holds the end colors outside that span.
		final int[] CALOR = { this.getResources().getColor(R.color.start_grad), this.getResources().getColor(R.color.end_grad) };
		// 文字列
		String msg = null;

		float barPosX = 0;
		float barPosY = 0;
		// Walking from the last index to 0 puts the oldest entry in slot 0 at the left and
		// data[0], the newest, at the right.
		for (int i = data.size() - 1; i >= 0; i--) {
			// 月
			int month = data.get(i).getMonth();

			// グラフを描く位置を決める
			barPosX = graphWidth * 0.06f + graphWidth / partX * (data.size() - 1 - i);
			barPosY = (float) data.get(i).getValue() / maxNum * graphHeight;
			// A value above maxNum would give a bar taller than graphHeight, so its top is held at
			// marginTop. Example: max 100, value 50, graphHeight 240, marginTop 144 gives a top of
			// 144+240-120=264.
			if (graphHeight >= barPosY) {
				barPosY = marginTop + graphHeight - barPosY;
			} else {
				barPosY = marginTop;
			}

			// -1 placeholders fail this test and get no bar, while a value of 0 still passes.
			if (data.get(i).getValue() > -1e-07) {
				// データあるときだけ棒グラフを出す
				// 描画領域を決定
				RectF rectF = new RectF(barPosX, barPosY + strokeWidth / 2, barWidth + barPosX, graphHeight + marginTop - strokeWidth / 2);
				// A zero value puts barPosY at the baseline, so the inset rectangle has negative
				// height. Its top is then set 1 pixel above its bottom, so a thin bar still shows.
				if (rectF.height() < 1.0) {
					// 0.0～1.0の間は1.0に制限
					rectF.top = rectF.bottom - 1.0f;
				}

				// グラデーションを設定
				Shader gradShader = new LinearGradient(barPosX, barPosY + strokeWidth / 2, barPosX, graphHeight + marginTop - strokeWidth / 2, CALOR, null, Shader.TileMode.CLAMP);
				paint.setShader(gradShader);
				// 面に描画
				canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
				// The shader is cleared so that the outline stroke uses the solid main_color.
				paint.setShader(null);

				// 枠に着色
				paint.setColor(this.getResources().getColor(R.color.main_color));
				// 枠線を引く
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
				paint.setStyle(Paint.Style.FILL);

				// 具体的数値を表示する
				double value = data.get(i).getValue();
				// The yen mode caps the text at "99.99" with two decimals, while the other mode
				// caps it at "999.9" with one decimal.
				if (this.yenFlg) {
					// n >= 100
					if (value >= 100.0) {
						msg = "99.99";
					} else { // n < 100.0
						msg = String.format("%.2f", value);
					}
				} else {
					// n >= 1000
					if (value >= 1000.0) {
						msg = "999.9";
					} else { // n < 1000.0
						msg = String.format("%.1f", value);
					}
				}

				paint.setColor(this.getResources().getColor(R.color.graph_fill));
				// The text is centered on the bar and sits titleSize/3 above the bar's top.
				canvas.drawText(msg, barPosX + barWidth / 2 - paint.measureText(msg) / 2, barPosY - titleSize / 3, paint);
			}

			// write month	
			Bitmap icon = createMonthIcon(drawingForPicture(width, height), month);
			if (icon != null) {
				// Each icon is centered under its bar, a fifth of its own height below the
				// baseline.
				canvas.drawBitmap(icon, barPosX + (barWidth - icon.getWidth()) / 2, graphHeight + marginTop + icon.getHeight() / 5, paint);
			}
		}
		paint.reset();
	}

	/**
	 * Renders into a new 640x480 bitmap, so setupGraph and drawBar take the fixed pixel sizes.
	 * This overwrites the layout fields, which the next onDraw computes again.
	 */
	public Bitmap getGraphPic() {
		Bitmap bm = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		this.setupGraph(canvas, PICTURE_WIDTH, PICTURE_HEIGHT);
		this.drawBar(canvas, PICTURE_WIDTH, PICTURE_HEIGHT);
		return bm;
	}

	// 0以下の月も含めて1..12の月に変換する
	public static int getMonth(int month) {
		// Valid for month from -11 up, so 0 → 12 and -1 → 11. Java's % keeps the sign, so -12 gives
		// 0, which createMonthBitmap shows as January.
		return (month - 1 + 12) % 12 + 1;
	}

	// Generate month list
	private void drawMonthIconList(Canvas canvas, Paint paint, boolean simple) {
		Calendar calendar = GregorianCalendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH) + 1;

		float barPosX = graphWidth * 0.06f;
		float barPosY = graphHeight + marginTop;

		// draw month icon
		for (int i = 0; i < partX; i++) {
			// getMonth wraps past January. For example, current month 2 with i=3 gives -1, which
			// becomes 11.
			Bitmap icon = createMonthIcon(simple, getMonth(currentMonth - i));
			if (icon != null) {
				// i=0, the current month, goes to the rightmost slot (partX-1)/partX of
				// graphWidth, and each older month goes one slot further left.
				canvas.drawBitmap(icon,
						(float) ((float) (partX - (i + 1)) / partX * graphWidth + barPosX + (barWidth - icon.getWidth()) / 2.0),
						(float) (barPosY + icon.getHeight() / 5.0), paint);
			}
		}
	}

	private Bitmap createMonthIcon(boolean simple, int month) {
		Bitmap icon = createMonthBitmap(month);
		// simple is true only for the 640x480 picture size.
		if (icon != null && simple) {
			// 画像保存用に縮小する
			icon = scaleBitmapForPicture(icon);
		}

		return icon;
	}

	private Bitmap scaleBitmapForPicture(Bitmap icon) {
		int width = icon.getWidth();
		int height = icon.getHeight();

		Matrix matrix = new Matrix();

		// The factor 2/scaledDensity draws icons as they would look at density 2. For example,
		// density 3 gives a scale of 0.667.
		float scaleWidth = 2.0f / DeviceData.scaledDensity;
		float scaleHeight = 2.0f / DeviceData.scaledDensity;

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(icon, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}

	private Bitmap createMonthBitmap(int currentMonth) {
		Bitmap icon = null;
		switch (currentMonth) {
		case 1:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_jan_a);
			break;
		case 2:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_feb_a);
			break;
		case 3:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_mar_a);
			break;
		case 4:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_apr_a);
			break;
		case 5:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_may_a);
			break;
		case 6:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_jun_a);
			break;
		case 7:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_jul_a);
			break;
		case 8:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_aug_a);
			break;
		case 9:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_sep_a);
			break;
		case 10:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_oct_a);
			break;
		case 11:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_nov_a);
			break;
		case 12:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_dec_a);
			break;
		// Any month outside 1..12 gets the January image.
		default:
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.img_graph_jan_a);
			break;
		}
		return icon;
	}

	private boolean drawingForPicture(int width, int height) {
		return (width == PICTURE_WIDTH && height == PICTURE_HEIGHT);
	}
}
