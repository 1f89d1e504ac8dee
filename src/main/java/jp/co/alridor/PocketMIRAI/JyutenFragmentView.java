/*
 * A three-page screen held in a ViewFlipper: page one has the date, amount, payment, odometer and
 * memo fields, and pages two and three hold DayListView lists whose header rows are shrunk until
 * they fit on one line. initialize must run once after inflation: it finds the child views, loads
 * the slide animations and the gesture detector, wires the fields, stamps the current time and
 * sizes the headers, and onMeasure relies on the activity it stores. Every touch passes through
 * the gesture detector first, so a horizontal fling turns the page and hides the keyboard. The
 * number fields are parsed into hydroNum, payNum and odoNum when they lose focus, with -1 meaning
 * no valid value, and the getters hand these cached values to callers.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class JyutenFragmentView extends LinearLayout implements GestureDetector.OnGestureListener {
    /** ページめくりで使うアニメーション */
    private Animation slideInFromRight, slideInFromLeft, slideOutToLeft, slideOutToRight;
    /** フリック判定用ジェスチャー検出器 */
    private GestureDetector gestureDetector;
    /** ページめくり機能 */
    private ViewFlipper flipper;
    /** ページ表示ドット */
    private ImageView pageDot;
    /** レイアウト変更用フォアグラウンドレイアウト */
    private LinearLayout inputFieldView;
    /** エネチャリ量入力欄 */
    private EditText hydroAmount;
    /** 支払い金額入力欄 */
    private EditText pay;
    /** ODO実走行距離入力欄 */
    private EditText odo;
    /** メモ入力欄 */
    private EditText memo;
    /** 追加ボタン位置情報 */
    private int addRecordBottomPosition;
    /** 本画面の親Activity */
    private FragmentActivity mainActivity;
    /** 画面高さ */
    private int viewHeight = -1;
    /** 燃費グラフ */
    private DayListView list_cosp, list_weight;
    /** 年月日入力欄 */
    private EditText inputDate;
    /** 日付選択ダイアログ */
    private DateTimePickerDialog dateTimePickerDialog = null;
    /** 日付指定 yyyy/mm/dd HH:MM 形式 */
    private String datePickStr = "";
    /** 日付選択ダイアログ表示中フラグ */
    private boolean dateTimePickerUsed = false;
    /** 算出用日付情報（日付指定未使用時は null） */
    private Calendar datePickerDate;
    /** 入力されたエネチャリ量 */
    private float hydroNum = -1;
    /** 入力された支払い金額 */
    private int payNum = -1;
    /** 入力されたODO */
    private int odoNum = -1;

    /**
     * 設定ありの読出し.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public JyutenFragmentView(Context context, AttributeSet attrs, int defStyle) {
        // All three constructors end here; no child views are looked up yet, so initialize must be
        // called after inflation and before the view is measured or touched.
        super(context, attrs);
    }

    /**
     * 設定ありの読出し.
     *
     * @param context
     * @param attrs
     */
    public JyutenFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 設定なしの読出し.
     * @param context
     */
    public JyutenFragmentView(Context context) {
        this(context, null);
    }

    /**
     * フリックの判定.
     *
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts as a page turn only when horizontal travel beats vertical travel. For
        // example, a drag from (500,300) to (100,340) moves 400 across and 40 down with a negative
        // velocityX, so it pages forward unless page three is showing. Both lists lose long-click
        // here, and swapPageDotPicture gives it back to the list on the page that ends up shown. A
        // vertical fling returns false.
        Log.i("abc", "onFling called");

        // 横方向のフリックか縦方向のフリックか？
        if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
            // ページめくり中はリストの長押しを無効にする
            list_cosp.setLongClickable(false);
            list_weight.setLongClickable(false);
            // 横軸
            if (velocityX > 0f) {
                // 左から右：前のページへ（先頭ページでは移動しない）
                if (flipper.getCurrentView().getId() != R.id.screen1) {
                    pageToPrevious();
                }
            } else {
                // 右から左：次のページへ（最終ページでは移動しない）
                if (flipper.getCurrentView().getId() != R.id.screen3) {
                    pageToNext();
                } else {
                    // 最終ページのまま：リストの長押しを戻す
                    swapPageDotPicture();
                }
            }
            // ページめくり時はキーボードをhideする
            hideKeyboard();
            // Returning true makes dispatchTouchEvent swallow this event, so the children under
            // the finger do not also react to the fling.
            return true;
        }

        return false;
    }

    /**
     * Only onFling acts; the other callbacks return false or do nothing, so none of them consumes
     * a touch on its own.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    /**
     * 初期化.
     *
     * 1.各項目の設定
     *
     */
    public void initialize() {
        // 入力エリアのタップでキーボードを消す
        inputFieldView = (LinearLayout)findViewById(R.id.screen1_content);
        inputFieldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // キーボードを消す
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // 燃費グラフ系
        list_cosp = (DayListView)findViewById(R.id.list_cosp);
        list_weight = (DayListView)findViewById(R.id.list_weight);
        // ページめくりの初期化
        slideInFromRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
        slideInFromLeft = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_left);
        slideOutToLeft = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_left);
        slideOutToRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right);
        // The detector calls back into this view, so onFling runs for the touches that
        // dispatchTouchEvent and onTouchEvent pass in.
        gestureDetector = new GestureDetector(this.getContext(), this);
        flipper = (ViewFlipper)findViewById(R.id.flipper);
        pageDot = (ImageView)findViewById(R.id.page_dot);
        // The context must be a FragmentActivity; onMeasure and onDelete reach its fragment
        // manager through this field.
        mainActivity = (FragmentActivity)getContext();

        // 入力エリアの初期化
        prepareInputArea();
        
        // 全日付を今日にする
        setToday();
        // prepareInputArea has to run before setToday, which writes into the inputDate field it
        // finds; header sizing comes last and stores its result for getHeaderTextSize.
        adjustDayListHeaders();
    }

    /**
     * ヘッダー行文字サイズ取得.
     */
    public float getHeaderTextSize() {
        // Returns the pixel size left by adjustDayListHeaders; it is 0 until initialize has run.
        return headerTextSize;
    }
    
    /**
     * 画面タッチ時の処理.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector first; when the detector reports a handled
        // fling, the children never see that event, and otherwise normal dispatch continues.
        if (gestureDetector.onTouchEvent(event) == true) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so once a down event lands here with no child taking it, the
        // following move and up events keep arriving and the detector can recognise a fling.
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 入力情報の初期化.
     */
    public void clearInput() {
        // 全情報クリア
        // 日付：今日
        setToday();
        // 内容：消す
        hydroAmount.setText("");
        // Needs initialize to have run, since these fields are found there.
        pay.setText("");
        odo.setText("");
        memo.setText("");
        // アプリパラメータ:無効
        hydroNum = -1;
        // setText fires no focus change, so the cached numbers are reset to -1 by hand; a null
        // datePickerDate makes the next date dialog open at the current time.
        payNum = -1;
        odoNum = -1;
        datePickerDate = null;
    }

    /**
     * キーボードを消す.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for this view's window, whichever field on it holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 次の画面へ遷移.
     */
    public void pageToNext() {
        // ViewFlipper wraps from the last child back to the first, which is why onFling does not
        // call this on page three.
        flipper.setInAnimation(slideInFromRight);
        flipper.setOutAnimation(slideOutToLeft);
        flipper.showNext();
        // Updates the dot image and the list long-click state for the page now shown.
        swapPageDotPicture();
    }

    /**
     * 前の画面に遷移.
     */
    public void pageToPrevious() {
        // showPrevious wraps from the first child to the last, so onFling skips this call on page
        // one.
        flipper.setInAnimation(slideInFromLeft);
        flipper.setOutAnimation(slideOutToRight);
        flipper.showPrevious();
        swapPageDotPicture();
    }

    /**
     * 先頭の画面に遷移  起動時用画面.
     */
    public void pageToTop() {
        // Clearing both animations makes the jump to the first child instant; the next page turn
        // sets them again.
        flipper.setInAnimation(null);
        flipper.setOutAnimation(null);
        flipper.setDisplayedChild(0);
        swapPageDotPicture();
    }

    /**
     * ドット表示の切り替え.
     */
    private void swapPageDotPicture() {
        // Chooses by the id of the current child; a child with none of the three ids leaves the
        // dot unchanged. This only turns list long-click on; onFling is what turns it off.
        switch(flipper.getCurrentView().getId()) {
        case R.id.screen2:
            // 2ページ目にしたとき：リスト選択が可能となる
            list_cosp.setLongClickable(true);
            pageDot.setImageResource(R.drawable.dot_second);
            break;

        case R.id.screen3:
            // 3ページ目にしたとき：リスト選択が可能となる
            list_weight.setLongClickable(true);
            pageDot.setImageResource(R.drawable.dot_third);
            break;

        case R.id.screen1:
            // 1ページ目にしたとき
            pageDot.setImageResource(R.drawable.dot_first);
            break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measured height is taken as the full height, and any later smaller height is
        // read as the soft keyboard being up. For example, with 1800 first and then 1000, the
        // navigation fragment and the page dot are hidden, and page one moves up if the memo has
        // focus.
        if (viewHeight < 0) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);  // 初期値
        }

        // fragmentの画面を切り替え用 （ソフトキーボード表示の時はfragment情報を消す）
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        // mainActivity comes from initialize, so this view must not be measured before that call.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        NavigationFragment navigationFragment = (NavigationFragment)fragmentManager.findFragmentById(R.id.id_navigation_fragment);

        // The content moves up only when the memo has focus and the height has shrunk; in every
        // other case moveViewDownward puts the top margin back to zero, so each measure pass sets
        // the margin afresh.
        if (isMemoViewFocused() && viewHeight > MeasureSpec.getSize(heightMeasureSpec)) {
            // メモエリアにフォーカス当たっていたら上に上げる
            moveViewUpward(MeasureSpec.getSize(heightMeasureSpec));
        } else {
            moveViewDownward();
        }

        // キーボードが出た時は消す
        if (viewHeight > MeasureSpec.getSize(heightMeasureSpec)) {
            fragmentTransaction.hide(navigationFragment);
            pageDot.setVisibility(View.GONE);
        }
        // キーボードが消えた時は元に戻す
        else {
            fragmentTransaction.show(navigationFragment);
            pageDot.setVisibility(View.VISIBLE);
        }
        // A measure pass may come after the state is saved; the bar's visibility need not be kept.
        fragmentTransaction.commitAllowingStateLoss();

        // Children are measured last, after the margin and visibility above have been set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 入力域の設定初期化.
     */
    private void prepareInputArea() {
        // 年月日
        inputDate = (EditText)findViewById(R.id.input_date_edit);
        // Opens a combined date and time dialog inside a fragment. The flag blocks a second dialog
        // while one is open and is cleared only in onClose. The dialog starts at the last picked
        // time, or at the current time if nothing was picked since the last clear.
        inputDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ダイアログ表示中は無視する
                if (dateTimePickerUsed) {
                    return;
                }
                // 初期値
                Date initDate = new Date();
                if (datePickerDate != null) {
                    initDate = datePickerDate.getTime();
                }

                dateTimePickerUsed = true;
                dateTimePickerDialog = new DateTimePickerDialog(getContext(), new DateTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hour, int minute) {
                        // 日付選択完了時の処理
                        Calendar setDate = GregorianCalendar.getInstance();
                        // setDate starts at the current moment and only year through minute are
                        // overwritten, so seconds and milliseconds are those of the moment the
                        // choice is made; month goes into Calendar.MONTH unchanged and so counts
                        // from 0.
                        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        setDate.set(Calendar.YEAR, year);
                        setDate.set(Calendar.MONTH, month);
                        setDate.set(Calendar.DAY_OF_MONTH, day);
                        setDate.set(Calendar.HOUR_OF_DAY, hour);
                        setDate.set(Calendar.MINUTE, minute);
                        // The Calendar is kept as the start time for the next dialog, and the
                        // formatted text both fills the field and becomes what getDatePickStr
                        // returns.
                        datePickerDate = setDate;

                        datePickStr = df.format(setDate.getTime());
                        inputDate.setText(datePickStr);
                        dateTimePickerDialog.dismiss();
                    }
                    @Override
                    public void onClose() {
                        // 閉じた際にfalseに戻さないと2回目が表示されないため
                        dateTimePickerUsed = false;
                        ((MainActivity)getContext()).hideUserOK();
                    }
                }, initDate);

                // ダイアログを内包したフラグメントを画面に表示する
                ((MainActivity)getContext()).showUserOKFragment(new DialogWrapperFragment(dateTimePickerDialog));
            }
        });

        // エネチャリ量
        hydroAmount = (EditText)findViewById(R.id.input_amount_edit);
        // Empty text gives -1 on any focus change; otherwise the text is parsed only when focus
        // leaves, so getHydroNum does not see a value typed into a field that still has focus. For
        // example, 12.5 gives 12.5 and abc gives -1.
        hydroAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String numToShear = hydroAmount.getText().toString();

                if (numToShear.length() < 1) {
                    hydroNum = -1;  // 空の場合は無効
                    return;
                }

                if (!hasFocus) {
                    try {
                        hydroNum = Float.valueOf(hydroAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        // 数値でない場合は無効
                        hydroNum = -1;
                    }
                }
            }
        });
        // 支払い金額
        pay = (EditText)findViewById(R.id.input_pay_edit);
        // Same rule as the amount field, but parsed as an int: 3000 gives 3000, while 3,000 or
        // 12.5 throw NumberFormatException and give -1.
        pay.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String numToShear = pay.getText().toString();

                if (numToShear.length() < 1) {
                    payNum = -1;    // 空の場合は無効
                    return;
                }

                if (!hasFocus) {
                    try {
                        payNum = Integer.valueOf(pay.getText().toString());
                    } catch (NumberFormatException e) {
                        // 数値でない場合は無効
                        payNum = -1;
                    }
                }
            }
        });
        // ODOメーター
        odo = (EditText)findViewById(R.id.input_odo_edit);
        // Same handling as the payment field, feeding odoNum.
        odo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String numToShear = odo.getText().toString();

                if (numToShear.length() < 1) {
                    odoNum = -1;    // 空の場合は無効
                    return;
                }

                if (!hasFocus) {
                    try {
                        odoNum = Integer.valueOf(odo.getText().toString());
                    } catch (NumberFormatException e) {
                        // 数値でない場合は無効
                        odoNum = -1;
                    }
                }
            }
        });
        // メモ入力
        memo = (EditText)findViewById(R.id.input_memo_edit);
        // A scrolling movement method lets a long memo scroll inside its own box.
        memo.setMovementMethod(new ScrollingMovementMethod());
        // ボトムの位置を取得
        addRecordBottomPosition = findViewById(R.id.input_button).getBottom();
    }

    /**
     * 指定されたViewがメモ入力欄かを判定.
     * @param v 対象View
     * @return true: 対象あり  false:対象外
     */
    private boolean isViewMemoArea(View v) {
        // Compares by identity with the memo field looked up by its id.
        if (v == findViewById(R.id.input_memo_edit)) {
            return true;
        }
        return false;
    }

    private boolean isMemoViewFocused() {
        // Asks the activity window which view has focus; the result is false when there is no
        // window, no focused view, or a focused view other than the memo.
        Window window = ((FragmentActivity)getContext()).getWindow();

        if (window == null) {
            return false;
        }
        View currentFocus = window.getCurrentFocus();
        if (currentFocus == null) {
            return false;
        }
        if (isViewMemoArea(currentFocus)) {
            return true;
        }
        return false;
    }
    /**
     *
     * @param aLen : 現在の画面高さ
     */
    private void moveViewUpward(int aLen) {
        // どのViewにフォーカスが当たっているかを確認するため
        Window window = ((FragmentActivity)getContext()).getWindow();
        // Repeats the memo-focus check, so this does nothing unless the memo holds focus.
        if (window == null) {
            return;
        }
        View currentFocus = window.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        if (!isViewMemoArea(currentFocus)) {
            return;
        }
        // A top margin of -160 pixels pulls page one's content 160 pixels above its normal place.
        int margin = 160;
        
        LinearLayout lLayout = (LinearLayout)findViewById(R.id.screen1_content);
        // Page one's content has to sit in a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams lpRl = (RelativeLayout.LayoutParams)lLayout.getLayoutParams();
        lpRl.setMargins(lpRl.leftMargin, -margin, lpRl.rightMargin, lpRl.bottomMargin);
        lLayout.setLayoutParams(lpRl);
        lLayout.requestLayout();
  }

  private void moveViewDownward() {
        LinearLayout lLayout = (LinearLayout)findViewById(R.id.screen1_content);
        RelativeLayout.LayoutParams lpRl = (RelativeLayout.LayoutParams)lLayout.getLayoutParams();
        // Puts the top margin back to 0 and pins the content to the parent's top; this runs on
        // every measure pass where the memo is not raised.
        lpRl.setMargins(lpRl.leftMargin, 0, lpRl.rightMargin, lpRl.bottomMargin);
        lpRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lLayout.setLayoutParams(lpRl);
        lLayout.requestLayout();
  }

    /**
     * 表題フォントサイズ調整.
     * 2つのヘッダーが1行に収まるサイズを探し、最大で200回繰り返す.
     * 得られたサイズはヘッダー文字サイズとして保持しておく
     */
    private void adjustDayListHeaders() {
        // resultSize starts at -1, so the first round leaves the page two header at its current
        // size. Each attempt shrinks wrapping columns by one pixel. The page two size then seeds
        // page three; if page three fits at that size, the size fits both pages and the loop
        // stops. If page three does not fit, resultSize takes the page two size, and the next
        // round applies it to page two before adjusting again.
        float resultSize = -1.0f;
        for (int i = 0; i < 200; i++) {
            // 2ページ目ヘッダーの文字サイズ調整
            ViewGroup viewGroup = (ViewGroup)findViewById(R.id.screen2);
            viewGroup = (ViewGroup)viewGroup.findViewById(R.id.header);
            float firstSize = adjustDayListHeader(viewGroup, resultSize);
            if (firstSize < 0) {
                // 未確定：再調整
                continue;
            }

            // 3ページ目ヘッダーの文字サイズ調整
            viewGroup = (ViewGroup)findViewById(R.id.screen3);
            viewGroup = (ViewGroup)viewGroup.findViewById(R.id.header);
            resultSize = adjustDayListHeader(viewGroup, firstSize);
            if (resultSize < 0) {
                // 未確定：2ページ目のサイズから再調整
                resultSize = firstSize;
            } else if (resultSize > 0) {
                // 正常サイズ確定
                break;
            }
        }
        // If no round breaks out, the last value of resultSize is kept; it stays -1 only when page
        // two never fit.
        headerTextSize = resultSize;
    }
    
    private float headerTextSize;
    
    /**
     * ヘッダー１行を調整する.
     * @param viewGroup
     *            調整対象となっているレイアウト
     * @param aFontScale
     *            前の文字サイズ
     *            正数の場合はこのサイズを設定してから調整する
     * @return 調整結果。下記値が返る。
     *          正数：全列が1行に収まった文字サイズ。
     *          -1：未確定。再調整要。
     */
    private float adjustDayListHeader(ViewGroup viewGroup, float aFontScale) {
        // サイズが指定されている場合はサイズ設定する
        if (aFontScale > 0.0f) {
            // Each header needs TextView children at indexes 0 to 2; a positive size is applied to
            // all three before any line count is checked.
            for (int column = 0; column < 3; column++) {
                TextView textView = (TextView)viewGroup.getChildAt(column);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aFontScale);
            }
        }

        // 1行に収まらない列は文字サイズを1小さくする（最小1）
        float sharedSize = Float.MAX_VALUE;
        for (int column = 0; column < 3; column++) {
            TextView textView = (TextView)viewGroup.getChildAt(column);

            // Each column's size, after its own shrink; the smallest is shared below. For example,
            // 30/30/30 with only the first column wrapping gives 29 for all three.
            aFontScale = textView.getTextSize();
            if (textView.getLineCount() != 1) {
                aFontScale = Math.max(aFontScale - 1.0f, 1.0f);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aFontScale);
            }
            sharedSize = Math.min(sharedSize, aFontScale);
        }
        aFontScale = sharedSize;

        // 全列を同じサイズにして、1行に収まれば確定
        int column;
        // Applies the shared size to every column and stops at the first one that still wraps, so
        // column reaches 3 only if none wrapped.
        for (column = 0; column < 3; column++) {
            TextView textView = (TextView)viewGroup.getChildAt(column);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aFontScale);
            if (textView.getLineCount() > 1) {
                break;
            }
        }
        if (column == 3) {
            return aFontScale;
        }
        return -1.0f;
    }

    /**
     * 削除処理.
     * 充填画面のフラグメントに処理を委譲する
     */
    public void onDelete(boolean skipDuplicated, long locationInfoId) {
    	// Passes both arguments unchanged to the fragment registered under the tag tag_jyuten,
    	// which must be present when this is called.
    	JyutenFragment fragment = (JyutenFragment)mainActivity.getSupportFragmentManager().findFragmentByTag("tag_jyuten");
    	fragment.onDelete(skipDuplicated, locationInfoId);
    }

    public void prepareKirokuView() {
        // ODO
        IFuelData data = App.app.getData().getFuelData();
        // Shows the odometer of the most recent record as a hint; for example, 12345 gives the
        // hint 12345. If there is no record, or a FuelInfoException is thrown while reading, the
        // hint is empty. Needs initialize to have found the odo field.
        FuelInfo fuel = null;
        try {
            fuel = data.getRecentDatum();
        } catch (FuelInfoException e) {
        }
        if (fuel == null) {
            odo.setHint("");
        } else {
            int iodo = fuel.getODO();
            odo.setHint(String.format("%d", iodo));
        }
    }

    public String getDatePickStr() {
        // Returns the cached text and reads the field only when the cache is empty; setToday and
        // the date dialog both keep the cache filled.
        if (datePickStr.isEmpty()) {
            datePickStr = inputDate.getText().toString();
        }
        return datePickStr;
    }

    public float getHydroNum() {
        // This getter and the two below return -1 when their field was empty or not a number at
        // its last focus change, or when clearInput has run since then.
        return hydroNum;
    }

    public int getPayNum() {
        return payNum;
    }

    public int getOdoNum() {
        return odoNum;
    }

    
    /**
     * 年月日と時間の初期設定.
     * 現在日時を設定する
     */
    private void setToday() {
        // Writes the current time to the field and to datePickStr in the same yyyy/MM/dd HH:mm
        // form the dialog uses, so getDatePickStr has a value before any dialog is used;
        // datePickerDate is left as it is.
        Calendar today = GregorianCalendar.getInstance();
        // 日時初期値（年月日時分）
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String todayString = df.format(today.getTime());
        inputDate.setText(todayString);
        datePickStr = df.format(today.getTime());
    }
}
