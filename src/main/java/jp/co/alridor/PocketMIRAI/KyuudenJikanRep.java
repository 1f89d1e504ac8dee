/*
 * Turns a duration and a remaining-fuel value into a display string and a unit type code. Each
 * isTypeN test first rejects durations below zero by more than 1e-7. It then splits on fuel, below
 * 255 or 255 and above, and on a duration band: at least 60, from 1 up to 60, above 0 but below 1,
 * or about 0. getTimeRep and getUnitType test the types in a fixed order, and a duration that fits
 * no band yields "- -" with UNIT_TYPE_ABS.
 */
package jp.co.alridor.PocketMIRAI;

// 給電時間
public final class KyuudenJikanRep {
    public static final int UNIT_TYPE_ABS = 1;
    public static final int UNIT_TYPE_GE = 2;
    public static final int UNIT_TYPE_LT = 3;

    public static final String REP_ERROR = "- -";
    public static final String REP_0 = "0";
    public static final String REP_1 = "1";
    public static final String REP_OVER_60 = "60";

    private double duration;
    /**
     * Compared only against FUEL_THRESHOLD, and it matters only for durations from 1 up to 60,
     * where 255 or more gives UNIT_TYPE_GE instead of UNIT_TYPE_ABS.
     */
    private int remainingFuel;

    private static final int FUEL_THRESHOLD = 255;
    private static final double DURATION_THRESHOLD_1 = 0.0;
    private static final double DURATION_THRESHOLD_2 = 1.0;
    private static final double DURATION_THRESHOLD_3 = 60.0;

    public KyuudenJikanRep(double duration, int remainingFuel) {
        this.duration = duration;
        this.remainingFuel = remainingFuel;
    }

    public String getTimeRep() {
        // Durations of 60 or more are capped at "60" regardless of fuel.
        if (isType1() || isType3()) {
            return REP_OVER_60;
        }
        if (isType2() || isType4()) {
            // Truncates toward zero, e.g. 59.9 → "59"; a value a hair below a whole hour, within
            // the tolerance, counts as that hour.
            return Integer.toString((int) (duration + 0.0000001));
        }
        // Any positive duration under 1, e.g. 0.3, shows as "1", which getUnitType pairs with
        // UNIT_TYPE_LT.
        if (isType5() || isType6()) {
            return REP_1;
        }
        // A duration within 1e-7 of zero, including tiny negatives, shows as "0" with
        // UNIT_TYPE_ABS.
        if (isType7() || isType8()) {
            return REP_0;
        }
        return REP_ERROR;
    }

    public int getUnitType() {
        // Types 7 and 8 are absent from both conditions, so a zero duration falls through to
        // UNIT_TYPE_ABS, as do types 2 and 5-to-60 values with low fuel.
        if (isType1() || isType3() || isType4()) {
            return UNIT_TYPE_GE;
        }
        if (isType5() || isType6()) {
            return UNIT_TYPE_LT;
        }
        return UNIT_TYPE_ABS;
    }

    private boolean isType1() {
        // The same negative-duration guard opens every isTypeN test, so a negative duration
        // matches no type and produces REP_ERROR.
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel >= FUEL_THRESHOLD) {
            return false;
        }
        if (isAtLeastThreshold3(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType2() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel >= FUEL_THRESHOLD) {
            return false;
        }
        if (isBetweenThreshold2And3(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType3() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel < FUEL_THRESHOLD) {
            return false;
        }
        if (isAtLeastThreshold3(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType4() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel < FUEL_THRESHOLD) {
            return false;
        }
        if (isBetweenThreshold2And3(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType5() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel >= FUEL_THRESHOLD) {
            return false;
        }
        if (isBetweenThreshold1And2(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType6() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel < FUEL_THRESHOLD) {
            return false;
        }
        if (isBetweenThreshold1And2(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType7() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel >= FUEL_THRESHOLD) {
            return false;
        }
        if (isZero(duration)) {
            return true;
        }
        return false;
    }

    private boolean isType8() {
        if (duration < -0.0000001) {
            return false;
        }
        if (remainingFuel < FUEL_THRESHOLD) {
            return false;
        }
        if (isZero(duration)) {
            return true;
        }
        return false;
    }

    private static boolean isZero(double duration) {
        return Math.abs(duration - DURATION_THRESHOLD_1) < 0.0000001;
    }

    private static boolean isAtThreshold2(double duration) {
        return Math.abs(duration - DURATION_THRESHOLD_2) < 0.0000001;
    }

    private static boolean isAtThreshold3(double duration) {
        return Math.abs(duration - DURATION_THRESHOLD_3) < 0.0000001;
    }

    private static boolean isAboveThreshold1(double duration) {
        // Values within 1e-7 above zero count as zero, not as above it.
        return duration > DURATION_THRESHOLD_1 && !isZero(duration);
    }

    private static boolean isAtLeastThreshold2(double duration) {
        // A value a hair under 1 counts as reaching 1, so it enters the 1-to-60 band.
        return isAtThreshold2(duration) || duration > DURATION_THRESHOLD_2;
    }

    private static boolean isAtLeastThreshold3(double duration) {
        return isAtThreshold3(duration) || duration > DURATION_THRESHOLD_3;
    }

    private static boolean isBetweenThreshold1And2(double duration) {
        return isAboveThreshold1(duration) && duration < DURATION_THRESHOLD_2;
    }

    private static boolean isBetweenThreshold2And3(double duration) {
        // The upper bound is strict, so 60 itself belongs to the capped band.
        return isAtLeastThreshold2(duration) && duration < DURATION_THRESHOLD_3;
    }
}
