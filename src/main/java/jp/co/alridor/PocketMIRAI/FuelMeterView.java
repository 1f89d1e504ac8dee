/*
 * A fuel gauge view that inflates a layout holding a ContentView and draws a fuel level as a row
 * of up to eight bar images. setFuel sets the background, turns a negative level into 0 and passes
 * it to ContentView.setMeter, which rebuilds every bar from scratch. The number of colored bars
 * comes from getPartCount; the rest are gray, and the color is blue from THRESHOLD_SAFE upward and
 * red below it.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FuelMeterView extends RelativeLayout
{
    /**
     * Levels of 49 or more draw blue bars, lower ones red.
     */
    public static final double THRESHOLD_SAFE = 49;
    
    public FuelMeterView(Context context) {
        this(context, null);
    }
    
    public FuelMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must contain a ContentView with id fuel_meter_content, or setMeter fails
     * with a NullPointerException.
     */
    public FuelMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final int layoutId = R.layout.layout_fuel_remaining;
        View.inflate(context, layoutId, this);
        initialize();
    }
    
    /**
     * realizes |fuel| in the meter view
     */
    public void setFuel(int fuel) {
        // Background is set before the bars, though getBackground returns the same image for every
        // level.
        setBackground(getBackground(fuel));
        /* negative value is shown as an empty meter */
        if (fuel < 0) {
            setMeter(0);
        }
        else {
            setMeter(fuel);
        }
    }

    private void initialize() {
        setBackgroundResource(R.drawable.img_meter);
    }
    
    private void setBackground(int id) {
        // Clearing to 0 first drops the old drawable before the new one is applied.
        setBackgroundResource(0);
        setBackgroundResource(id);
    }
    
    private void setMeter(int fuel) {
        // Looked up on each call, not cached, so the view inflated in the constructor is always
        // used.
        final ContentView content = (ContentView)findViewById(R.id.fuel_meter_content);
        content.setMeter(fuel);
    }
    
    /**
     * get the correct meter background resource according to the given |fuel| value
     */
    private int getBackground(double fuel) {
        // The fuel value is not consulted; every level gets img_meter.
        return R.drawable.img_meter;
    }
    
    /**
     * Holds exactly MAX_PART image views after initializeMeter or any non-negative setMeter, each
     * placed by its left margin.
     */
    public static class ContentView extends RelativeLayout
    {
        public static final int PART_WIDTH = 26;  /* [dp] */
        public static final int METER_BACKGROUND_ID = R.drawable.img_gray;
        public static final int MAX_FUEL = 255;
        public static final int MAX_PART = 8;
        public static final double PART_VALUE = 12.5;

        public ContentView(Context context) {
            this(context, null);
        }
        
        public ContentView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ContentView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            inflate(context, R.layout.layout_fuel_remaining_content, this);
            initializeMeter();
        }

        /**
         * Negative values leave the bars unchanged. Example: fuel 50 gives 2 blue bars followed by
         * 6 gray ones; fuel 0 gives 8 gray bars.
         */
        public void setMeter(int fuel) {
            if (fuel < 0) {
                return;
            }

            clear();

            final int partCount = getPartCount(fuel);
            final int emptyPartCount = MAX_PART - partCount;
            final int imageId = getResourceId(fuel);

            for (int i = 0; i < partCount; i++) {
                setPart(imageId, i);
            }
            for (int i = 0; i < emptyPartCount; i++) {
                setPart(R.drawable.img_gray, partCount + i);
            }
        }

        /**
         * Places gray images at appropriate positions
         */
        public void initializeMeter() {
            clear();

            for (int i = 0; i < MAX_PART; i++) {
                setPart(R.drawable.img_gray, i);
            }
        }

        private void clear() {
            removeAllViews();
        }

        /**
         * get fuel part count corresponding to the given fuel
         */
        public static int getPartCount(int fuel) {
            // Each bar covers 32 units: 1 to 31 gives 1 bar, 32 gives 2, 50 gives 2, 255 gives 8.
            // Zero or values above 255 give no bars.
            if ( (fuel == 0) || (fuel > MAX_FUEL) ) {
                return 0;
            }
            /* 8 positions */
            /* e.g. 50 corresponds to part count 2 */
            return (fuel / 32) + 1;
        }

        /**
         * Bar width in dp times DeviceData.scaledDensity; index 3 starts at 78 dp times that
         * factor.
         */
        private float getPixelPosition(int index) {
            return PART_WIDTH * index * DeviceData.scaledDensity;
        }

        /**
         * Creates a fresh ImageView for each slot, so callers must clear the layout first or bars
         * pile up.
         */
        private void setPart(int resId, int index) {
            final ImageView bar = new ImageView(getContext());
            bar.setImageResource(resId);

            final int leftMargin = (int)getPixelPosition(index);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = leftMargin;
            layoutParams.alignWithParent = true;
            bar.setLayoutParams(layoutParams);

            addView(bar);
        }

        /**
         * Compares against the outer class's threshold: 49 is blue, 48 is red.
         */
        private int getResourceId(int fuel) {
            if (fuel >= THRESHOLD_SAFE) {
                return R.drawable.img_blue;
            }
            return R.drawable.img_red;
        }
    }
}
