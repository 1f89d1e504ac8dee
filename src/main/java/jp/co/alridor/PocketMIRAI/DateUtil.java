package jp.co.alridor.PocketMIRAI;

/** 日付関連機能 */
public class DateUtil {

    /** 期間の重なり算出
     * @param u_st 期間U 開始
     * @param u_end 期間U 終了
     * @param v_st 期間V 開始
     * @param v_end 期間V 終了
     * @return 結果 (重ならない場合 0) */
    public static long overlapDuration(long u_st,long u_end,long v_st,long v_end)
    {
        // Overlap is the later start to the earlier end. For example, U=0..10 and V=5..20 give
        // 5..10, so the result is 5.
        long st=Math.max(u_st, v_st);
        long end=Math.min(u_end, v_end);
        long dur=end-st;
        // Disjoint periods give a negative difference, which is clamped to 0.
        return dur<0? 0: dur;
    }


    /** n ヶ月 later.
     * @param year 起点の年
     * @param month 起点の月
     * @param n n ヶ月
     * @return 結果の月 (1-12) */
    public static int getMonthMonthsLater(int year, int month, int n) {
        // Months are shifted to 0-based so that % 12 wraps them. For example, month 11 plus 3
        // gives m=13, so the result is 2.
        int m = month + n - 1;
        return m % 12 + 1;
    }


    /** n ヶ月 later.
     * @param year 起点の年
     * @param month 起点の月
     * @param n n ヶ月
     * @return 結果の年 */
    public static int getYearMonthsLater(int year, int month, int n) {
        int y = year;
        int m = month + n - 1;
        // Every 12 months carried over add a year. For example, month 11 plus 3 gives m=13, so one
        // year is added.
        y += m / 12;
        return y;
    }


    /** n ヶ月 before.
     * @param year 起点の年
     * @param month 起点の月
     * @param n n ヶ月
     * @return 結果の年 */
    public static int getYearMonthsBefore(int year, int month, int n) {
        int y = year;
        int m = month - n;
        if (m <= 0) {
            // The count of months before January. Month 3 minus 15 gives 12, so the year goes back
            // by 2.
            m = n - month;
            y -= (m / 12 + 1);
        }
        return y;
    }


    /** n ヶ月 before.
     * @param year 起点の年
     * @param month 起点の月
     * @param n n ヶ月
     * @return 結果の月 (1-12) */
    public static int getMonthMonthsBefore(int year, int month, int n) {
        int m = month - n;
        if (m <= 0) {
            // Java % keeps the sign, so +12 is needed. Month 3 minus 5 gives -2 and then 10; minus
            // 15 gives -12, then 0, then 12.
            m %= 12;
            m += 12;
        }
        return m;
    }
}
