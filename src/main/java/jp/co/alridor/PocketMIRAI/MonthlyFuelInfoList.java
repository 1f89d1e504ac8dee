/*
 * Splits fueling records across RANGE (6) consecutive months, starting at the given year and
 * month. The constructor precomputes each month's start and end in epoch seconds. Each add call
 * then prorates the amount, payment and distance between two records into every month their time
 * span overlaps, by the share of the span inside that month. Results are read per month through
 * get(idx), where idx 0 is the starting month.
 */
package jp.co.alridor.PocketMIRAI;

import java.util.Calendar;

/**
 * 月別燃料情報リスト
 */
public class MonthlyFuelInfoList {

    // 定数フィールド
    private static final int BEGIN = 0;
    private static final int END = 1;
    private static final int BEGIN_AND_END = 2;

    public static final int RANGE = 6;

    // フィールド
    private int year;
    private int month;

    private MonthlyFuelInfo[] infoList;
    private long[][] monthDurationList;

    // コンストラクタ
    public MonthlyFuelInfoList(int year, int month){
        this.year = year;
        this.month = month;

        // The second dimension is sized by BEGIN_AND_END (2) to hold the BEGIN and END columns.
        monthDurationList = new long[RANGE][BEGIN_AND_END];
        initMonthDurationList(this.year, this.month);

        infoList = new MonthlyFuelInfo[RANGE];
        for (int i = 0; i < RANGE; ++i) {
            infoList[i] = new MonthlyFuelInfo();
        }
    }

    // アクセッサ
    public int getYear(){
        return year;
    }
    
    public int getMonth(){
        return month;
    }

    // メソッド

    public MonthlyFuelInfo get(int idx){
        // Indexes 0 to RANGE-1 return a slot, which exists even if no data reached it (valid is
        // false); RANGE or above returns null, and a negative index throws.
        if(idx < RANGE){
            return infoList[idx];
        }
        else {
            return null;
        }
    }

    public void add(FuelInfo last, FuelInfo next){

        for(int i = 0; i < RANGE; ++i){
            addValuesToMonth(last, next, i);
        }
    }

    public void add(FuelInfo last, FuelInfo next, double kgSap){

        for(int i = 0; i < RANGE; ++i){
            addValuesToMonth(last, next, i, kgSap);
        }
    }

    private void initMonthDurationList(int year, int month){
        // 指定年月から RANGE か月分の各月の開始・終了Epoch時間を初期化
        for(int idx = 0; idx < RANGE; ++idx){
            int year0 = DateUtil.getYearMonthsLater(year, month, idx);
            int month0 = DateUtil.getMonthMonthsLater(year, month, idx);
            monthDurationList[idx][BEGIN] = getEpoch(year0, month0);

            int year1 = DateUtil.getYearMonthsLater(year, month, idx + 1);
            int month1 = DateUtil.getMonthMonthsLater(year, month, idx + 1);
            // Each month ends exactly where the next one begins, so a span is never counted twice
            // or lost between adjacent months.
            monthDurationList[idx][END] = getEpoch(year1, month1);
        }
    }

    private void addValuesToMonth(FuelInfo last, FuelInfo next, int idx){
        
        // getTime() gives milliseconds; dividing by 1000 matches the month bounds, which are in
        // seconds.
        long lastTimeEpoch = last.getDate().getTime() / 1000;
        long nextTimeEpoch = next.getDate().getTime() / 1000;

        long overlapTime = DateUtil.overlapDuration(
                lastTimeEpoch,
                nextTimeEpoch,
                monthDurationList[idx][BEGIN],
                monthDurationList[idx][END]);

        // A span outside this month leaves it untouched. For example, a 20-day span with 12 days
        // in month 0 and 8 in month 1 and an amount of 10 adds 6 to month 0 and 4 to month 1.
        if(0 >= overlapTime){
            return;
        }

        MonthlyFuelInfo info = infoList[idx];

        info.valid = true;

        // 終点の比率をかける
        info.amount += next.getAmount() * overlapTime / (nextTimeEpoch - lastTimeEpoch);

        // 始点の比率をかける
        info.payment += (double) last.getPayment() * overlapTime / (nextTimeEpoch - lastTimeEpoch);

        // 距離は終点の比率をかける
        info.distance += next.getDistance() * overlapTime / (nextTimeEpoch - lastTimeEpoch);
    }

    private void addValuesToMonth(FuelInfo last, FuelInfo next, int idx, double kgSap){
        
        final double EX = 1e-07;
        
        long lastTimeEpoch = last.getDate().getTime() / 1000;
        long nextTimeEpoch = next.getDate().getTime() / 1000;

        long overlapTime = DateUtil.overlapDuration(
                lastTimeEpoch,
                nextTimeEpoch,
                monthDurationList[idx][BEGIN],
                monthDurationList[idx][END]);

        if(0 >= overlapTime){
            return;
        }

        MonthlyFuelInfo info = infoList[idx];

        info.valid = true;

        // 終点の比率をかける
        info.amount += next.getAmount() * overlapTime / (nextTimeEpoch - lastTimeEpoch);

        // A kgSap equal to INVALID_COST_PER_AMOUNT (within 1e-07) falls back to the recorded
        // payment. Otherwise the payment is the next record's amount times kgSap, prorated the
        // same way: amount 10, kgSap 1000 and half the span in this month add 5000.
        if(Math.abs(kgSap - FuelInfo.INVALID_COST_PER_AMOUNT) < EX){
            // 始点の比率をかける
            info.payment += (double) last.getPayment() * overlapTime / (nextTimeEpoch - lastTimeEpoch);
        }
        else {
            info.payment += next.getAmount() * kgSap * overlapTime / (nextTimeEpoch - lastTimeEpoch);
        }

        // 距離は終点の比率をかける
        info.distance += next.getDistance() * overlapTime / (nextTimeEpoch - lastTimeEpoch);
    }

    private static long getEpoch(int y, int m){   // m: 1あたり1月
        Calendar work = Calendar.getInstance();
        // clear() resets every field, so the result is the first day of the month at midnight in
        // the default time zone.
        work.clear();
        work.set(Calendar.YEAR, y);
        work.set(Calendar.MONTH,m-1);  // m: 1あたり1月
        return work.getTimeInMillis() / 1000; // seconds
    }
}
