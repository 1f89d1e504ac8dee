/*
 * Lets the user give a monthly power-consumption figure in one of two ways and passes it, together
 * with per-appliance usage hours, to a Listener. In the first way the user types the figure. In
 * the second way it is summed from hours entered for each appliance. onCreateView inflates the
 * layout, binds the widgets, attaches listeners and then loads saved values from the app config.
 * The toggle picks the mode: when it is on, the consumption field is disabled and is recomputed
 * whenever an hour field loses focus. Two error flags are set while fields are colored red, and
 * the send button reads them, so it reports only when the active mode's input is in range.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import java.util.EnumSet;
import java.util.Locale;

// 電力量・使用時間の設定画面
public class KyuudenConfigFragment extends Fragment implements View.OnFocusChangeListener {
    /**
     * Receives the validated consumption and the hours string built by getInputTimeArrayString,
     * which is one value per appliance in enum order followed by the toggle state.
     */
    public interface Listener {
        void onKyudenUpdate(double consumption, String inputTimes);
    }

    private ScrollView kadenListScrollView;
    private LinearLayout kadenListInnerView;

    private EditText consumptionField;
    /**
     * One hour field per KADEN constant, indexed by ordinal; the constructor sizes it before
     * initializeWidget fills it.
     */
    private EditText[] inputFields;
    private ToggleButton consumptionSwitch;
    private Button sendButton;
    private TextView directInputMessage;

    // すべての家電に対して使用可能時間の上限は同じ
    private final int MIN_CONSUMPTION = 0;
    /**
     * The upper bound is exclusive: checkConsumptionRange accepts 9999.9 but rejects 10000.
     */
    private final int MAX_CONSUMPTION =  10_000;
    private final int MIN_HOUR = 0;
    /**
     * Inclusive hour bounds: 24 is valid, 24.1 is not.
     */
    private final int MAX_HOUR = 24;

    /**
     * Multiplied by hours in calculateConsumption and indexed by KADEN ordinal, so it must keep
     * the same length (37) and order as the enum.
     */
    private int[] watt = {1200, 60, 800, 1300, 1000,
            1000, 600, 50, 100, 450,
            50, 2, 10, 1200, 10,
            150, 240, 210, 3000, 1300,
            1200, 1000, 1000, 150, 1000,
            650, 80, 300, 1300, 15,
            3, 250, 300, 120, 60,
            85, 10};
    /**
     * Ordinals index both inputFields and watt, and each constant is the tag of its field.
     */
    private enum KADEN{IRON, MACHINE, WASHER, WEAR_DRYER, CLEANER,
                        AIR_CON, KOTATSU, FAN, HUMIDIFIER, OLD_WASHLET,
                        ELEC_RUG, ELEC_TEETH_BRUSH, LED, HAIR_DRYER, SHAVER,
                        LIQUID_TV, PRASMA_TV, CRT, IH_COOKER, ELEC_OVEN,
                        OVEN, SUIHANKI, HOT_PLATE, MIXER, POT,
                        COFFEE_MAKER, WINE_CELLAR, COOLER_BOX, DISH_WASHER, MOBILE_PHONE,
                        MOBILE_GAME, GAME, DESKTOP_PC, NOTE_PC, INK_JET_PRINTER,
                        PHOTO_PRINTER, WIRELESS_LAN}

    /**
     * Captured before any recoloring so fields can be restored from red.
     */
    private ColorStateList defaultTextColor;
    /**
     * True while the typed consumption is out of range; set and cleared only by
     * setConsumptionColor.
     */
    private boolean consumptionErrorFlg;
    /**
     * Set by setInputTimeColor when an hour field is out of range, cleared by calculateConsumption
     * once every field is back in range.
     */
    private boolean inputTimeErrorFlg;

    /**
     * Must be supplied through setListener before the send button is pressed, since its click
     * handler calls it directly.
     */
    private Listener listener;

    private KyudenConfigFragmentView kcView;

    public KyuudenConfigFragment() {
        inputFields = new EditText[EnumSet.allOf(KADEN.class).size()];
        consumptionErrorFlg = false;
        inputTimeErrorFlg = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_kyuuden_config, container, false);
        // Order matters: widgets must be bound before listeners attach to them, and listeners are
        // attached before values load so the tags that onFocusChange reads are already in place.
        initialize(v);
        return v;
    }

    private void initialize(View v) {
        initializeWidget(v);
        setListenerOnWidget();

        initializeValues();
    }

    private void initializeValues() {
        clearInputFields();

        // -1 marks "nothing stored"; any stored value of 0 or more, within a small tolerance, is
        // shown.
        double newPowerConsumption = App.app.getConfig().getUserDouble("POWER_CONSUMPTION", -1);
        if (newPowerConsumption > -0.00001) {
            consumptionField.setText(String.valueOf(newPowerConsumption));
        }

        String usageTimesStr = App.app.getConfig().getUserString("INPUT_CONSUME_TIME", "");
        if (!usageTimesStr.isEmpty()) {
            String[] usageTimes = usageTimesStr.split(",");
            // The last element is the toggle state written by getInputTimeArrayString, and the
            // first 37 elements are hours.
            boolean isVisible = Boolean.parseBoolean(usageTimes[usageTimes.length - 1]);
            // setChecked fires the toggle listener only if the state actually changes, so the
            // block after this if-else sets the field state explicitly in both cases.
            consumptionSwitch.setChecked(isVisible);
            for (int i = 0; i < EnumSet.allOf(KADEN.class).size(); i++) {
                // Stored zeros are left as empty fields; the fields were already blanked by
                // clearInputFields.
                if (Double.valueOf(usageTimes[i]) != 0) {
                    inputFields[i].setText(usageTimes[i]);
                }
            }
        } else {
            // With no saved hours, the screen starts in per-appliance mode with sample hours.
            consumptionSwitch.setChecked(true);
            setDefaultValue();
        }
        if (consumptionSwitch.isChecked()) {
            consumptionField.setEnabled(false);
            directInputMessage.setVisibility(View.INVISIBLE);
            // In per-appliance mode the stored consumption text is overwritten by the sum of the
            // loaded hours.
            setConsumptionField();
        } else {
            consumptionField.setEnabled(true);
            directInputMessage.setVisibility(View.VISIBLE);
        }

    }

    private void initializeWidget(View v) {
        kcView = (KyudenConfigFragmentView) v.findViewById(R.id.kyuden_config_fragment_view);
        kcView.initialize();
        kcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        directInputMessage = (TextView) v.findViewById(R.id.direct_input_message);

        consumptionField = (EditText)v.findViewById(R.id.cunsumption_input_field);
        defaultTextColor = consumptionField.getTextColors();
        // onFocusChange recognizes the consumption field by this tag and skips it.
        consumptionField.setTag("tag_consumption");
        sendButton = (Button)v.findViewById(R.id.send_button);
        consumptionSwitch = (ToggleButton) v.findViewById(R.id.consumption_switch_toggle);
        kadenListScrollView = (ScrollView) v.findViewById(R.id.kaden_list_scroll_view);
        kadenListInnerView = (LinearLayout) v.findViewById(R.id.kaden_list_inner_view);
        inputFields[KADEN.IRON.ordinal()] = (EditText) v.findViewById(R.id.iron_input);
        inputFields[KADEN.MACHINE.ordinal()] = (EditText) v.findViewById(R.id.machine_input);
        inputFields[KADEN.WASHER.ordinal()] = (EditText) v.findViewById(R.id.wear_washer_input);
        inputFields[KADEN.WEAR_DRYER.ordinal()] = (EditText) v.findViewById(R.id.wear_dryer_input);
        inputFields[KADEN.CLEANER.ordinal()] = (EditText) v.findViewById(R.id.cleaner_input);
        inputFields[KADEN.AIR_CON.ordinal()] = (EditText) v.findViewById(R.id.aircon_input);
        inputFields[KADEN.KOTATSU.ordinal()] = (EditText) v.findViewById(R.id.kotatsu_input);
        inputFields[KADEN.FAN.ordinal()] = (EditText) v.findViewById(R.id.fan_input);
        inputFields[KADEN.HUMIDIFIER.ordinal()] = (EditText) v.findViewById(R.id.humidifier_input);
        inputFields[KADEN.OLD_WASHLET.ordinal()] = (EditText) v.findViewById(R.id.old_washlet_input);
        inputFields[KADEN.ELEC_RUG.ordinal()] = (EditText) v.findViewById(R.id.elec_rug_input);
        inputFields[KADEN.ELEC_TEETH_BRUSH.ordinal()] = (EditText) v.findViewById(R.id.elec_teeth_brush_input);
        inputFields[KADEN.LED.ordinal()] = (EditText) v.findViewById(R.id.led_input);
        inputFields[KADEN.HAIR_DRYER.ordinal()] = (EditText) v.findViewById(R.id.hair_dryer_input);
        inputFields[KADEN.SHAVER.ordinal()] = (EditText) v.findViewById(R.id.elec_shaver_input);
        inputFields[KADEN.LIQUID_TV.ordinal()] = (EditText) v.findViewById(R.id.liquid_tv_input);
        inputFields[KADEN.PRASMA_TV.ordinal()] = (EditText) v.findViewById(R.id.prasma_tv_input);
        inputFields[KADEN.CRT.ordinal()] = (EditText) v.findViewById(R.id.crt_input);
        inputFields[KADEN.IH_COOKER.ordinal()] = (EditText) v.findViewById(R.id.ih_cooker_input);
        inputFields[KADEN.ELEC_OVEN.ordinal()] = (EditText) v.findViewById(R.id.microwave_oven_input);
        inputFields[KADEN.OVEN.ordinal()] = (EditText) v.findViewById(R.id.oven_input);
        inputFields[KADEN.SUIHANKI.ordinal()] = (EditText) v.findViewById(R.id.suihanki_input);
        inputFields[KADEN.HOT_PLATE.ordinal()] = (EditText) v.findViewById(R.id.hotplate_input);
        inputFields[KADEN.MIXER.ordinal()] = (EditText) v.findViewById(R.id.mixer_input);
        inputFields[KADEN.POT.ordinal()] = (EditText) v.findViewById(R.id.pot_input);
        inputFields[KADEN.COFFEE_MAKER.ordinal()] = (EditText) v.findViewById(R.id.coffee_maker_input);
        inputFields[KADEN.WINE_CELLAR.ordinal()] = (EditText) v.findViewById(R.id.wine_cellar_input);
        inputFields[KADEN.COOLER_BOX.ordinal()] = (EditText) v.findViewById(R.id.refrigerator_input);
        inputFields[KADEN.DISH_WASHER.ordinal()] = (EditText) v.findViewById(R.id.dish_washer_input);
        inputFields[KADEN.MOBILE_PHONE.ordinal()] = (EditText) v.findViewById(R.id.mobile_phone_input);
        inputFields[KADEN.MOBILE_GAME.ordinal()] = (EditText) v.findViewById(R.id.mobile_game_input);
        inputFields[KADEN.GAME.ordinal()] = (EditText) v.findViewById(R.id.consumer_game_input);
        inputFields[KADEN.DESKTOP_PC.ordinal()] = (EditText) v.findViewById(R.id.desktop_pc_input);
        inputFields[KADEN.NOTE_PC.ordinal()] = (EditText) v.findViewById(R.id.note_pc_input);
        inputFields[KADEN.INK_JET_PRINTER.ordinal()] = (EditText) v.findViewById(R.id.ink_jet_printer_input);
        inputFields[KADEN.PHOTO_PRINTER.ordinal()] = (EditText) v.findViewById(R.id.photo_printer_input);
        inputFields[KADEN.WIRELESS_LAN.ordinal()] = (EditText) v.findViewById(R.id.wireless_lan_input);
    }

    private void clearKadenFocus() {
        for (int i = 0; i < inputFields.length; i++) {
            inputFields[i].clearFocus();
        }
    }

    private void clearInputFields() {
        consumptionField.setText("");
        // Resets to black rather than defaultTextColor, so the red error marks from a previous
        // session are removed.
        consumptionField.setTextColor(Color.BLACK);
        for (int i = 0; i < inputFields.length; i++) {
            inputFields[i].setText("");
            inputFields[i].setTextColor(Color.BLACK);
        }
    }

    private void setListenerOnWidget() {
        consumptionField.setOnFocusChangeListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires onFocusChange for the focused hour field, which recomputes
                // the total and refreshes inputTimeErrorFlg before they are read below.
                clearKadenFocus();
                double consumption = 0;
                try {
                    // Empty or non-numeric text leaves consumption at 0.
                    consumption = Double.valueOf(consumptionField.getText().toString());
                } catch (NumberFormatException e) {
                    // 何もしない
                }

                if (!consumptionSwitch.isChecked()) {
                    // Refreshes consumptionErrorFlg from the current text, because the field may
                    // not have lost focus since the user last typed.
                    setConsumptionColor();
                }

                if (consumptionSwitch.isChecked()) {
                    if (inputTimeErrorFlg) {
                        showAlert("使用時間は24時間以内に設定してください。\n赤く表示されている項目を修正してください。");
                        return;
                    } else if (!checkConsumptionRange()){
                        showAlert("消費電力量は0以上10,000未満となる様にしてください。\n内容を確認の上、もう一度入力してください。");
                        return;
                    }
                } else if (consumptionErrorFlg) {
                    showAlert("消費電力量は0以上10,000未満で入力してください。\n内容を確認の上、もう一度入力してください。");
                    return;
                }
                listener.onKyudenUpdate(consumption, getInputTimeArrayString());
            }
        });

        consumptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    kadenListScrollView.setVisibility(View.VISIBLE);
                    consumptionField.setEnabled(false);
                    directInputMessage.setVisibility(View.INVISIBLE);
                    // Switching back on discards any typed figure and replaces it with the
                    // computed total.
                    setConsumptionField();
                } else {
                    kadenListScrollView.setVisibility(View.INVISIBLE);
                    consumptionField.setEnabled(true);
                    directInputMessage.setVisibility(View.VISIBLE);
                }
            }
        });


        // タップでキーボードを消す
        kadenListInnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        // Each hour field gets its KADEN constant as a tag, so the tag never equals
        // "tag_consumption".
        for (int i = 0; i < EnumSet.allOf(KADEN.class).size(); i++) {
            inputFields[i].setOnFocusChangeListener(this);
            inputFields[i].setTag(getEnumFromNum(i));
        }
    }
    private KADEN getEnumFromNum(int i) {
        return KADEN.values()[i];
    }

    public void hideKeyboard(View v) {
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // In per-appliance mode it clears focus from the tapped view. In direct mode it re-checks
        // the typed value so its color matches the text.
        if (consumptionSwitch.isChecked()) {
            v.clearFocus();
        } else {
            setConsumptionColor();
        }
    }

    // 入力欄のフォーカスが外れたときに色と電力量を更新する
    public void onFocusChange(View v, boolean hasFocus) {
        // switchがONの時のみ計算
        if (!hasFocus && consumptionSwitch.isChecked()) {
            if (v.getTag().equals("tag_consumption")) {
                return;
            }
            // Coloring runs before the total is computed. The error flag is therefore still set
            // when a corrected field turns back to the default color. calculateConsumption then
            // clears the flag if no field is left out of range.
            setInputTimeColor(v);
            setConsumptionField();
        }
    }

    /**
     * Builds one entry per field, e.g. "0.1,0,1,...,true". Values over 24 are stored as 24. Whole
     * numbers such as 1.0 are written as "1", and others such as 0.25 as "0.25". Negative values
     * pass through unchanged.
     */
    private String getInputTimeArrayString() {
        StringBuffer ret = new StringBuffer();
        double inputTime;
        for (EditText editText : inputFields) {
            if (editText.getText().toString().isEmpty()) {
                inputTime = 0;
            } else {
                try {
                    inputTime = Double.parseDouble(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // "." だけなど数値でない入力は空と同じく0とする
                    inputTime = 0;
                }
            }
            if (inputTime > MAX_HOUR) {
                // 入力値が24より大きいときは24にする
                inputTime = MAX_HOUR;
            }
            // 時間が整数のときは四捨五入
            if (Util.isDoubleNearlyInteger(inputTime, 0.0000001)) {
                ret.append(String.valueOf(Math.round(inputTime)) + ",");
            } else {
                ret.append(inputTime + ",");
            }
        }
        // The loop adds one entry for each of the 37 fields, so the toggle state is appended after
        // them.
        if (!ret.toString().isEmpty()) {
            ret.append(consumptionSwitch.isChecked());
        }
        return ret.toString();
    }

    private void setConsumptionField() {
        // Rounded to one decimal, e.g. 216.04 → "216.0", always with a decimal point, since the
        // text is parsed back as a number.
        String consumptionStr = String.format(Locale.US, "%.1f", calculateConsumption());
        consumptionField.setText(consumptionStr);
        setConsumptionColor();
    }

    private void setInputTimeColor(View v) {
        EditText inputTimeField = (EditText) v;

        double inputTime;
        // An empty field counts as 0 hours and is valid.
        if (inputTimeField.getText().toString().isEmpty()) {
            inputTime = 0;
        } else {
            try {
                inputTime = Double.valueOf(inputTimeField.getText().toString());
            } catch (NumberFormatException e) {
                // "." だけなど数値でない入力は範囲外とする
                inputTime = -1;
            }
        }

        if (inputTime < MIN_HOUR || MAX_HOUR < inputTime) {
            inputTimeField.setTextColor(Color.RED);
            inputTimeErrorFlg = true;
        } else {
            // Restores the default color only while an error is recorded; otherwise the field is
            // left in its current color.
            if (inputTimeErrorFlg) {
                inputTimeField.setTextColor(defaultTextColor);
            }
        }
    }

    private void setConsumptionColor() {
        if (checkConsumptionRange()) {
            consumptionField.setTextColor(defaultTextColor);
            consumptionErrorFlg = false;
        } else {
            // Already red and flagged, so there is nothing to change.
            if (consumptionErrorFlg) {
                return;
            }
            consumptionField.setTextColor(Color.RED);
            consumptionErrorFlg = true;
        }
    }

    /**
     * 電力量が範囲内かどうかチェック
     *
     * @return trueなら範囲内
     */
    private boolean checkConsumptionRange() {
        double consumption = 0;
        // An empty field counts as 0 and so is in range.
        if (!consumptionField.getText().toString().isEmpty()) {
            try {
                consumption = Double.valueOf(consumptionField.getText().toString());
            } catch (NumberFormatException e) {
                // "." だけなど数値でない入力は範囲外とする
                return false;
            }
        }

        // The tolerance lets a tiny negative rounding error such as -0.00000005 pass, while -0.1
        // fails.
        if (MIN_CONSUMPTION - 0.0000001 < consumption
                && consumption < MAX_CONSUMPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sums watt × hours × 30 over all fields and divides by 1000. For example, air conditioning
     * alone at 10 hours gives 1000 × 10 × 30 / 1000 = 300.0. Out-of-range hours such as 30 are
     * still added as 30. Only a value that cannot be parsed is replaced by 0.
     */
    private double calculateConsumption() {
        double ret = 0;
        boolean outOfRangeFlg = false;
        double inputTime;
        for (int i = 0; i < EnumSet.allOf(KADEN.class).size(); i++) {
            if (inputFields[i].getText().toString().isEmpty()) {
                inputTime = 0;
            } else {
                try {
                    inputTime = Double.valueOf(inputFields[i].getText().toString());
                } catch (NumberFormatException e) {
                    // "." だけなど数値でない入力は0時間とし、範囲外とする
                    inputTime = 0;
                    outOfRangeFlg = true;
                }
            }

            if (inputTime < MIN_HOUR || MAX_HOUR < inputTime) {
                outOfRangeFlg = true;
            }
            ret += (double)watt[i] * inputTime * 30.0; // 30日あるとする
        }

        // This method can only clear the flag, never set it; setInputTimeColor sets it.
        if (!outOfRangeFlg) {
            inputTimeErrorFlg = false;
        }
        return ret / 1000.0;

    }

    /**
     * Sample hours for 14 appliances; every other field is left empty by clearInputFields. With
     * these values calculateConsumption gives 703.2.
     */
    private void setDefaultValue() {
        inputFields[KADEN.IRON.ordinal()].setText("0.1");
        inputFields[KADEN.WASHER.ordinal()].setText("1");
        inputFields[KADEN.CLEANER.ordinal()].setText("0.5");
        inputFields[KADEN.AIR_CON.ordinal()].setText("10");
        inputFields[KADEN.HAIR_DRYER.ordinal()].setText("0.25");
        inputFields[KADEN.PRASMA_TV.ordinal()].setText("6");
        inputFields[KADEN.ELEC_OVEN.ordinal()].setText("0.2");
        inputFields[KADEN.OVEN.ordinal()].setText("0.2");
        inputFields[KADEN.SUIHANKI.ordinal()].setText("1");
        inputFields[KADEN.COFFEE_MAKER.ordinal()].setText("0.2");
        inputFields[KADEN.COOLER_BOX.ordinal()].setText("24");
        inputFields[KADEN.DISH_WASHER.ordinal()].setText("1");
        inputFields[KADEN.MOBILE_PHONE.ordinal()].setText("2");
        inputFields[KADEN.NOTE_PC.ordinal()].setText("1");
    }

    private void showAlert(String message) {
        ((MainActivity)getActivity()).showUserOK(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)getActivity()).hideUserOK();
            }
        }, message);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void resetView() {
        // Reloads saved values, discarding unsent edits, then scrolls the appliance list back to
        // the top.
        initializeValues();
        kadenListScrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
