/*
 * Lets a developer point each of the app's nine server interfaces at a chosen response file and
 * apply the choice to the running app. A static table maps each interface index to a header name
 * followed by its variant names, and CommonConfig.devType picks which of two tables is built. The
 * interface spinner sets the shared index current; the variant spinner then lists that interface's
 * variants, and choosing one writes a file name into that interface's TextView. The Change button
 * turns all nine TextViews into Center URLs and, unless the screen was opened with the fromLogin
 * extra, pushes them into the live interface objects.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Both spinners read the shared field current through AdapterRedirect, so the variant list always
 * follows the interface chosen last. The TextViews in locationArray hold the pending file names
 * between a selection and the Change button.
 */
public class DevSettingsActivity extends FragmentActivity {
	
	//Debug用  Adapter定数
	private static final int GET_VEHICLE_INFO = 0;
	private static final int GET_FUEL_INFO = 1;
	private static final int ADD_FUEL_FILLING_INFO = 2;
	private static final int LOGIN = 3;
	private static final int GET_FOREST_INFO = 4;
	private static final int GET_FUEL_STATION_INFO = 5;
	private static final int DELETE_FUEL_FILLING_INFO = 6;
	private static final int RESET_FOREST_INFO = 7;
	/**
	 * The indexes 0 to 8 serve as itemMap keys, as slots in locationArray and as positions in the
	 * interface spinner. A new interface needs an entry in all three, plus matching cases in
	 * selectedLocationChange, changeCenterIF and initializeSelectedWidget.
	 */
	private static final int G_MEMORY = 8;
	
	//IF種類切り替え用 Adapter定数
	private static final int IF = 0;
	/**
	 * Given to AdapterRedirect next to IF (0), it tells the shared spinner methods which spinner
	 * an adapter serves. ITEM lists the variants of the current interface, and IF lists the
	 * interfaces themselves.
	 */
	private static final int ITEM = 1;
	
	//IF種類切り替え用 データ
	private static final TreeMap<Integer, ArrayList<String>> itemMap = new TreeMap<Integer, ArrayList<String>>();

	//Adapter
	private AdapterRedirect ifAdapter;
	/**
	 * Both adapters are kept as fields so that onIFItemSelected can call notifyDataSetChanged on
	 * them after current changes.
	 */
	private AdapterRedirect itemAdapter;
	
	/**
	 * Holds the fromLogin extra. When it is true, the Change button only rewrites the Center
	 * fields and leaves the live interface objects with their old URLs.
	 */
	private boolean fromLoginFlg;
	
	static{
		// Runs once when the class loads, so the table is fixed for the life of the process. In
		// every list, index 0 is the header: the interface spinner shows it, and it is the prefix
		// of each variant file name. Index 1 is always "Default", which selectedLocationChange
		// maps to a fixed base file instead.
		if (CommonConfig.devType == CommonConfig.DEV_TYPE.DEVELOP) {
			// Each itemList variable is a fresh list, so no list in the map is shared with another
			// key.
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add("GetVehicleInfo");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("100001");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			itemList.add("EI_0001_0003");
			itemList.add("lastAccOffTimeFixed");
			itemList.add("withoutSuppliableTime");
			// With the header at index 0, this list gives the variant spinner 13 rows, from
			// "Default" through "withoutSuppliableTime".
			itemMap.put(GET_VEHICLE_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("GetFuelInfo");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("000000_1");
			itemList.add("000000_2");
			itemList.add("100001");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200005");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			// Header "GetFuelInfo" is the prefix of the file name. For example, the variant
			// "000000_1" becomes "GetFuelInfo_000000_1.php".
			itemMap.put(GET_FUEL_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("AddFuelFillingInfo");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("EI_0001_0002");
			itemList.add("EI_0001_0003");
			itemList.add("EI_FFFF_0000");
			itemList.add("100002");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200005");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			// Header "AddFuelFillingInfo" is the prefix of the file name. For example,
			// "EI_0001_0002" becomes "AddFuelFillingInfo_EI_0001_0002.php".
			itemMap.put(ADD_FUEL_FILLING_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("LoginX");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("100001");
			itemList.add("100002");
			itemList.add("100003");
			itemList.add("100004");
			itemList.add("100005");
			itemList.add("200000");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("EI_0001_0003");
			// The login header already ends in X, so the variant "100001" becomes
			// "LoginX_100001.php". Its Default row maps to "LoginX.php".
			itemMap.put(LOGIN, itemList);

			itemList = new ArrayList<String>();
			itemList.add("GetForestInfo");
			itemList.add("Default");
			itemList.add("FJ_Response");
			itemList.add("DebugNotFound");
			itemList.add("000000_1");
			itemList.add("000000_2");
			itemList.add("100001");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200005");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			// "FJ_Response" sits in the list like any other variant and produces
			// "GetForestInfo_FJ_Response.php".
			itemMap.put(GET_FOREST_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("GetFuelStationInfo");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("Max");
			itemList.add("100001");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			itemList.add("EI_0001_0003");
			itemList.add("EI_FFFF_0001");
			itemList.add("empty");
			// Fuel-station variants include "Max" and "empty". Each one is just a name joined to
			// the header to form a file name.
			itemMap.put(GET_FUEL_STATION_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("DeleteFuelFillingInfo");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("EI_0001_0002");
			itemList.add("EI_0001_0003");
			itemList.add("EI_FFFF_0000");
			itemList.add("100002");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200005");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			// This list holds the same variant names as the add-fuel list. Only the header
			// differs, so the file names differ only in their prefix.
			itemMap.put(DELETE_FUEL_FILLING_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("ResetForestInfo");
			itemList.add("Default");
			itemList.add("EI_0001_0002");
			itemList.add("EI_0001_0003");
			itemList.add("EI_FFFF_0000");
			itemList.add("100001");
			itemList.add("200001");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			// Unlike most of the other lists in this branch, this list has no "DebugNotFound"
			// entry, so its variant spinner has one row fewer.
			itemMap.put(RESET_FOREST_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("GMemory");
			itemList.add("Default");
			itemList.add("DebugNotFound");
			itemList.add("200002");
			itemList.add("200003");
			itemList.add("200004");
			itemList.add("200007");
			itemList.add("300001");
			itemList.add("300002");
			// This is the last of the nine keys. With it, itemMap.size() returns 9, which becomes
			// the row count of the interface spinner.
			itemMap.put(G_MEMORY, itemList);
			
		} else {
			// In this branch every interface index 0 to 8 is also filled, so spinnerGetCount(IF)
			// and the itemMap.get calls find a list for each interface position.
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add("GetVehicleInfo");
			itemList.add("Default");
			itemList.add("T_CorrectTime");
			itemList.add("T_1daysAgo");
			itemList.add("T_2daysAgo");
			itemList.add("T_3daysAgo");
			itemList.add("T_4daysAgo");
			itemList.add("T_2monthLeapYear");
			itemList.add("T_2monthNormalYear");
			itemList.add("T_always_error");
			itemList.add("T_alwaysGreen");
			itemList.add("T_alwaysRed");
			itemList.add("T_area_max");
			itemList.add("T_area_min");
			itemList.add("T_area1");
			itemList.add("T_area0km");
			itemList.add("T_area10km");
			itemList.add("T_area100km");
			itemList.add("T_area800km");
			itemList.add("T_area1000km");
			itemList.add("T_car_position_and_forest");
			itemList.add("T_car_position_and_fuel_station");
			itemList.add("T_Friday");
			itemList.add("T_Max24Supply17");
			itemList.add("T_Max25Supply18");
			itemList.add("T_Max30Supply24From12");
			itemList.add("T_Max48Supply34");
			itemList.add("T_Max49Supply34");
			itemList.add("T_Max72Supply50");
			itemList.add("T_Max73Supply51");
			itemList.add("T_Max96Supply67");
			itemList.add("T_Max97Supply68");
			itemList.add("T_Max97Supply97");
			itemList.add("T_MaxSupply_100");
			itemList.add("T_MaxSupply_50");
			itemList.add("T_MaxSupply_longer");
			itemList.add("T_MaxSupply_max");
			itemList.add("T_MaxSupply_min");
			itemList.add("T_MaxSupply_minus");
			itemList.add("T_MaxSupply0");
			itemList.add("T_meter_bad1");
			itemList.add("T_meter_bad2");
			itemList.add("T_meter0");
			itemList.add("T_meter1_max");
			itemList.add("T_meter1_min");
			itemList.add("T_meter2_max");
			itemList.add("T_meter2_min");
			itemList.add("T_meter3_max");
			itemList.add("T_meter3_min");
			itemList.add("T_meter4_max");
			itemList.add("T_meter4_min");
			itemList.add("T_meter5_max");
			itemList.add("T_meter5_min");
			itemList.add("T_meter6_max");
			itemList.add("T_meter6_min");
			itemList.add("T_meter7_max");
			itemList.add("T_meter7_min");
			itemList.add("T_meter8_max");
			itemList.add("T_meter8_min");			
			itemList.add("T_monthend");
			itemList.add("T_NG1");
			itemList.add("T_NG2");
			itemList.add("T_NG3");
			itemList.add("T_NG4");
			itemList.add("T_NG5");
			itemList.add("T_NG6");
			itemList.add("T_NG7");
			itemList.add("T_no_result_ok");
			itemList.add("T_null");
			itemList.add("T_position1");
			itemList.add("T_position2");
			itemList.add("T_Supply_99");
			itemList.add("T_Supply_longest");
			itemList.add("T_Supply6From12");
			itemList.add("T_SupplyEqualMax");
			itemList.add("T_today");
			itemList.add("T_yes_result_ok");
			itemList.add("T_Sleep30");
			itemList.add("T_Lt10");
			itemList.add("T_Ge10");
			itemList.add("T_floatTimeFloor");
			itemList.add("T_floatTimeCeil");
			itemList.add("T_floatMax");
			itemList.add("T_float100");
			itemList.add("T_kyuuden_0");
			itemList.add("T_kyuuden_1000_0");
			itemList.add("T_kyuuden_999_14");
			itemList.add("T_kyuuden_999_15");
			itemList.add("T_kyuuden_999_94");
			itemList.add("T_kyuuden_999_95");
			itemList.add("T_kyuuden_99_14");
			itemList.add("T_kyuuden_99_15");
			itemList.add("T_kyuuden_99_94");
			itemList.add("T_kyuuden_99_95");
			itemList.add("T_kyuuden_9_14");
			itemList.add("T_kyuuden_9_15");
			itemList.add("T_kyuuden_9_94");
			itemList.add("T_kyuuden_9_95");
			itemList.add("T_Fuel0");
			itemList.add("T_Fuel255");
			itemList.add("T_Fuel48");
			itemList.add("T_Fuel49");
			itemList.add("T_MaxSuppliableDuration0_9_Fuel254");
			itemList.add("T_MaxSuppliableDuration0_Fuel254");
			itemList.add("T_MaxSuppliableDuration0_Fuel255");
			itemList.add("T_MaxSuppliableDuration59_Fuel254");
			itemList.add("T_MaxSuppliableDuration59_Fuel255");
			itemList.add("T_MaxSuppliableDuration60_Fuel254");
			itemList.add("T_MaxSuppliableDuration60_Fuel255");
			itemList.add("T_MaxSuppliableDuration61_Fuel254");
			itemList.add("T_MaxSuppliableDuration6_Fuel255");
			itemList.add("T_MaxNoneFuel254");
			itemList.add("T_MaxNoneFuel255");
			// This is the longest vehicle-info list. The variant spinner shows its size minus one
			// for the header.
			itemMap.put(GET_VEHICLE_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("GetFuelInfo");
			itemList.add("Default");
			itemList.add("T_CorrectTime");
			itemList.add("T_1data");
			itemList.add("T_3data");
			itemList.add("T_4data");
			itemList.add("T_200data");
			itemList.add("T_2000data");
			itemList.add("T_2001data");
			itemList.add("T_amount_calc_error");
			itemList.add("T_base");
			itemList.add("T_dist_calc_error");
			itemList.add("T_kk1average_minus");
			itemList.add("T_kk1average0");
			itemList.add("T_kk1average60");
			itemList.add("T_kk1average120");
			itemList.add("T_kk1average121");
			itemList.add("T_kk3average60");
			itemList.add("T_kk6average60");
			itemList.add("T_kk7average60");
			itemList.add("T_kkfuel0");
			itemList.add("T_kkfuel555");
			itemList.add("T_kkfuel999");
			itemList.add("T_kkfuel1000");
			itemList.add("T_kk5blankAverage60");
			itemList.add("T_kkspAverage60");
			itemList.add("T_kknonRecentAverage60");
			itemList.add("T_max_length");
			itemList.add("T_Monthly_km_MAX");
			itemList.add("T_Monthly_yen_MAX");
			itemList.add("T_nextToMonth");
			itemList.add("T_res01");
			itemList.add("T_res02");
			itemList.add("T_res04a");
			itemList.add("T_res04b");
			itemList.add("T_res04c");
			itemList.add("T_res04d");
			itemList.add("T_res04e");
			itemList.add("T_res04f");
			itemList.add("T_res04g");
			itemList.add("T_sample");
			itemList.add("T_yk1average_minus");
			itemList.add("T_yk1average0");
			itemList.add("T_yk1average5");
			itemList.add("T_yk1average10");
			itemList.add("T_yk1average11");
			itemList.add("T_yk3average5");
			itemList.add("T_yk6average5");
			itemList.add("T_yk7average5");
			itemList.add("T_ykcost_minus");
			itemList.add("T_ykcost_minus2");
			itemList.add("T_ykcost0");
			itemList.add("T_ykcost55");
			itemList.add("T_ykcost99");
			itemList.add("T_ykcost100");
			itemList.add("T_yk5blankAverage5");
			itemList.add("T_ykspAverage5");
			itemList.add("T_yknonRecentAverage5");		
			itemList.add("T_000000_japanese_note");

			// These variant names are used exactly as written, without any change. For example,
			// "T_kk1average60" becomes "GetFuelInfo_T_kk1average60.php".
			itemMap.put(GET_FUEL_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("AddFuelFillingInfo");
			itemList.add("Default");
			itemList.add("T_base");
			itemList.add("T_res01");
			itemList.add("T_res02");
			itemList.add("T_res04a");
			itemList.add("T_res04b");
			itemList.add("T_res04c");
			itemList.add("T_res04d");
			itemList.add("T_res04e");
			itemList.add("T_res04f");
			itemList.add("T_res04g");
			itemList.add("T_add1_ok");
			itemList.add("T_add2_ok");
			itemList.add("T_add3_ok");
			itemList.add("T_add4_ok");
			itemList.add("T_add5_ok");
			itemList.add("T_add6_ok");
			itemList.add("T_add7_ok");
			itemList.add("T_add8_ok");
			itemList.add("T_add9_ok");
			itemList.add("T_add10_ok");
			itemList.add("T_Sleep30");
			itemList.add("T_Timeout");
			
			// "T_Timeout" and "T_Sleep30" are ordinary entries here. The activity only builds
			// their file names and does not act on them itself.
			itemMap.put(ADD_FUEL_FILLING_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("LoginX");
			itemList.add("Default");
			itemList.add("T_always_ok");
			itemList.add("T_base");
			itemList.add("T_NG1");
			itemList.add("T_NG2");
			itemList.add("T_NG3");
			itemList.add("T_NG4");
			itemList.add("T_NG5");
			itemList.add("T_NG6");
			itemList.add("T_NG7");
			itemList.add("T_NG8");
			itemList.add("T_NG9");
			itemList.add("T_NG10");
			itemList.add("T_Sleep30");
			itemList.add("T_very_slow");
			// "T_NG1" to "T_NG10" each give a separate file, for example "LoginX_T_NG3.php".
			itemMap.put(LOGIN, itemList);

			itemList = new ArrayList<String>();
			itemList.add("GetForestInfo");
			itemList.add("Default");
			itemList.add("T_CorrectTime");
			itemList.add("T_1icon");
			itemList.add("T_1000iconId");
			itemList.add("T_6000iconId");
			itemList.add("T_100iconId");
			itemList.add("T_16iconId");
			itemList.add("T_16iconId5");
			itemList.add("T_1icon");
			itemList.add("T_1icon_full_display_level");
			itemList.add("T_1iconId5_NagoyaSta");
			itemList.add("T_all_delete");
			itemList.add("T_car_position_and_forest");
			itemList.add("T_case3");
			itemList.add("T_case5");
			itemList.add("T_case7");
			itemList.add("T_case9");
			itemList.add("T_displayLevel[0]");
			itemList.add("T_displayLevel[1]");
			itemList.add("T_displayLevel[2]");
			itemList.add("T_displayLevel[3]");
			itemList.add("T_displayLevel[4]");
			itemList.add("T_displayLevel[5]");
			itemList.add("T_displayLevel[6]");
			itemList.add("T_iconId[1]");
			itemList.add("T_iconId[2]");
			itemList.add("T_iconId[3]");
			itemList.add("T_iconId[4]");
			itemList.add("T_iconId[5]");
			itemList.add("T_iconId[6]");
			itemList.add("T_iconId[7]");
			itemList.add("T_iconId[8]");
			itemList.add("T_iconId[9]");
			itemList.add("T_iconId[10]");
			itemList.add("T_iconId[11]");
			itemList.add("T_iconId[12]");
			itemList.add("T_iconId[13]");
			itemList.add("T_iconId[14]");
			itemList.add("T_iconId[15]");
			itemList.add("T_iconId[16]");
			itemList.add("T_max_icon");
			itemList.add("T_position1");
			itemList.add("T_position2");
			itemList.add("T_rect1");
			itemList.add("T_res01");
			itemList.add("T_res02");
			itemList.add("T_res04a");
			itemList.add("T_res04b");
			itemList.add("T_res04c");
			itemList.add("T_res04d");
			itemList.add("T_res04e");
			itemList.add("T_res04f");
			itemList.add("T_zero");
			itemList.add("T_count_100");
			itemList.add("T_count_1000");
			itemList.add("T_count_10000");
			itemList.add("T_count_1100");
			itemList.add("T_count_1200");
			itemList.add("T_count_1300");
			itemList.add("T_count_1400");
			itemList.add("T_count_1500");
			itemList.add("T_count_1600");
			itemList.add("T_count_1700");
			itemList.add("T_count_1800");
			itemList.add("T_count_1900");
			itemList.add("T_count_200");
			itemList.add("T_count_2000");
			itemList.add("T_count_2100");
			itemList.add("T_count_2200");
			itemList.add("T_count_2300");
			itemList.add("T_count_2400");
			itemList.add("T_count_2500");
			itemList.add("T_count_2600");
			itemList.add("T_count_2700");
			itemList.add("T_count_2800");
			itemList.add("T_count_2900");
			itemList.add("T_count_300");
			itemList.add("T_count_3000");
			itemList.add("T_count_3100");
			itemList.add("T_count_3200");
			itemList.add("T_count_3300");
			itemList.add("T_count_3400");
			itemList.add("T_count_3500");
			itemList.add("T_count_3600");
			itemList.add("T_count_3700");
			itemList.add("T_count_3800");
			itemList.add("T_count_3900");
			itemList.add("T_count_400");
			itemList.add("T_count_4000");
			itemList.add("T_count_4100");
			itemList.add("T_count_4200");
			itemList.add("T_count_4300");
			itemList.add("T_count_4400");
			itemList.add("T_count_4500");
			itemList.add("T_count_4600");
			itemList.add("T_count_4700");
			itemList.add("T_count_4800");
			itemList.add("T_count_4900");
			itemList.add("T_count_500");
			itemList.add("T_count_5000");
			itemList.add("T_count_5100");
			itemList.add("T_count_5200");
			itemList.add("T_count_5300");
			itemList.add("T_count_5400");
			itemList.add("T_count_5500");
			itemList.add("T_count_5600");
			itemList.add("T_count_5700");
			itemList.add("T_count_5800");
			itemList.add("T_count_5900");
			itemList.add("T_count_600");
			itemList.add("T_count_6000");
			itemList.add("T_count_6100");
			itemList.add("T_count_6200");
			itemList.add("T_count_6300");
			itemList.add("T_count_6400");
			itemList.add("T_count_6500");
			itemList.add("T_count_6600");
			itemList.add("T_count_6700");
			itemList.add("T_count_6800");
			itemList.add("T_count_6900");
			itemList.add("T_count_700");
			itemList.add("T_count_7000");
			itemList.add("T_count_7100");
			itemList.add("T_count_7200");
			itemList.add("T_count_7300");
			itemList.add("T_count_7400");
			itemList.add("T_count_7500");
			itemList.add("T_count_7600");
			itemList.add("T_count_7700");
			itemList.add("T_count_7800");
			itemList.add("T_count_7900");
			itemList.add("T_count_800");
			itemList.add("T_count_8000");
			itemList.add("T_count_8100");
			itemList.add("T_count_8200");
			itemList.add("T_count_8300");
			itemList.add("T_count_8400");
			itemList.add("T_count_8500");
			itemList.add("T_count_8600");
			itemList.add("T_count_8700");
			itemList.add("T_count_8800");
			itemList.add("T_count_8900");
			itemList.add("T_count_900");
			itemList.add("T_count_9000");
			itemList.add("T_count_9100");
			itemList.add("T_count_9200");
			itemList.add("T_count_9300");
			itemList.add("T_count_9400");
			itemList.add("T_count_9500");
			itemList.add("T_count_9600");
			itemList.add("T_count_9700");
			itemList.add("T_count_9800");
			itemList.add("T_count_9900");
			itemList.add("T_count_100_100");
			itemList.add("T_count_100_1000");
			itemList.add("T_count_100_10000");
			itemList.add("T_count_100_1100");
			itemList.add("T_count_100_1200");
			itemList.add("T_count_100_1300");
			itemList.add("T_count_100_1400");
			itemList.add("T_count_100_1500");
			itemList.add("T_count_100_1600");
			itemList.add("T_count_100_1700");
			itemList.add("T_count_100_1800");
			itemList.add("T_count_100_1900");
			itemList.add("T_count_100_200");
			itemList.add("T_count_100_2000");
			itemList.add("T_count_100_2100");
			itemList.add("T_count_100_2200");
			itemList.add("T_count_100_2300");
			itemList.add("T_count_100_2400");
			itemList.add("T_count_100_2500");
			itemList.add("T_count_100_2600");
			itemList.add("T_count_100_2700");
			itemList.add("T_count_100_2800");
			itemList.add("T_count_100_2900");
			itemList.add("T_count_100_300");
			itemList.add("T_count_100_3000");
			itemList.add("T_count_100_3100");
			itemList.add("T_count_100_3200");
			itemList.add("T_count_100_3300");
			itemList.add("T_count_100_3400");
			itemList.add("T_count_100_3500");
			itemList.add("T_count_100_3600");
			itemList.add("T_count_100_3700");
			itemList.add("T_count_100_3800");
			itemList.add("T_count_100_3900");
			itemList.add("T_count_100_400");
			itemList.add("T_count_100_4000");
			itemList.add("T_count_100_4100");
			itemList.add("T_count_100_4200");
			itemList.add("T_count_100_4300");
			itemList.add("T_count_100_4400");
			itemList.add("T_count_100_4500");
			itemList.add("T_count_100_4600");
			itemList.add("T_count_100_4700");
			itemList.add("T_count_100_4800");
			itemList.add("T_count_100_4900");
			itemList.add("T_count_100_500");
			itemList.add("T_count_100_5000");
			itemList.add("T_count_100_5100");
			itemList.add("T_count_100_5200");
			itemList.add("T_count_100_5300");
			itemList.add("T_count_100_5400");
			itemList.add("T_count_100_5500");
			itemList.add("T_count_100_5600");
			itemList.add("T_count_100_5700");
			itemList.add("T_count_100_5800");
			itemList.add("T_count_100_5900");
			itemList.add("T_count_100_600");
			itemList.add("T_count_100_6000");
			itemList.add("T_count_100_6100");
			itemList.add("T_count_100_6200");
			itemList.add("T_count_100_6300");
			itemList.add("T_count_100_6400");
			itemList.add("T_count_100_6500");
			itemList.add("T_count_100_6600");
			itemList.add("T_count_100_6700");
			itemList.add("T_count_100_6800");
			itemList.add("T_count_100_6900");
			itemList.add("T_count_100_700");
			itemList.add("T_count_100_7000");
			itemList.add("T_count_100_7100");
			itemList.add("T_count_100_7200");
			itemList.add("T_count_100_7300");
			itemList.add("T_count_100_7400");
			itemList.add("T_count_100_7500");
			itemList.add("T_count_100_7600");
			itemList.add("T_count_100_7700");
			itemList.add("T_count_100_7800");
			itemList.add("T_count_100_7900");
			itemList.add("T_count_100_800");
			itemList.add("T_count_100_8000");
			itemList.add("T_count_100_8100");
			itemList.add("T_count_100_8200");
			itemList.add("T_count_100_8300");
			itemList.add("T_count_100_8400");
			itemList.add("T_count_100_8500");
			itemList.add("T_count_100_8600");
			itemList.add("T_count_100_8700");
			itemList.add("T_count_100_8800");
			itemList.add("T_count_100_8900");
			itemList.add("T_count_100_900");
			itemList.add("T_count_100_9000");
			itemList.add("T_count_100_9100");
			itemList.add("T_count_100_9200");
			itemList.add("T_count_100_9300");
			itemList.add("T_count_100_9400");
			itemList.add("T_count_100_9500");
			itemList.add("T_count_100_9600");
			itemList.add("T_count_100_9700");
			itemList.add("T_count_100_9800");
			itemList.add("T_count_100_9900");
			// "T_1icon" appears twice in this list. Both rows show in the spinner, and both
			// produce the same file name "GetForestInfo_T_1icon.php".
			itemMap.put(GET_FOREST_INFO, itemList);
			
			itemList = new ArrayList<String>();
			itemList.add("GetFuelStationInfo");
			itemList.add("Default");
			itemList.add("T_CorrectTime");
			itemList.add("T_1icon");
			itemList.add("T_100icon");
			itemList.add("T_1000icon");
			itemList.add("T_16icon");
			itemList.add("T_16icon_TF");
			itemList.add("T_1icon");
			itemList.add("T_1icon_NagoyaSta");
			itemList.add("T_2icon");
			itemList.add("T_2iconNF");
			itemList.add("T_2iconNF_H");
			itemList.add("T_2iconNF_U");
			itemList.add("T_3iconOHU");
			itemList.add("T_base1");
			itemList.add("T_car_position_and_fuel_station");
			itemList.add("T_Full");
			itemList.add("T_max_icon");
			itemList.add("T_position1");
			itemList.add("T_position2");
			itemList.add("T_res01");
			itemList.add("T_res02");
			itemList.add("T_res04a");
			itemList.add("T_res04b");
			itemList.add("T_res04c");
			itemList.add("T_res04d");
			itemList.add("T_res04e");
			itemList.add("T_res04f");
			itemList.add("T_res04h");
			itemList.add("T_without_optional");
			itemList.add("T_zero");
			itemList.add("T_Sleep30");
			itemList.add("T_checkDataDate1");
			itemList.add("T_checkDataDateEmpty");
			itemList.add("T_maxOshirase");
			itemList.add("T_nagoya2");
			itemList.add("T_newLinesOshirase");
			itemList.add("T_res04g");
			itemList.add("T_statusHumei");
			itemList.add("T_statusKadou");
			itemList.add("T_statusKyuushi");
			itemList.add("T_statusYoutoiawase");
			itemList.add("T_tokyo2");
			itemList.add("T_withoutOshirase");
			// "T_1icon" appears twice in this list as well, so two spinner rows lead to the same
			// file "GetFuelStationInfo_T_1icon.php".
			itemMap.put(GET_FUEL_STATION_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("DeleteFuelFillingInfo");
			itemList.add("Default");
			itemList.add("T_base");
			itemList.add("T_res01");
			itemList.add("T_res02");
			itemList.add("T_res04a");
			itemList.add("T_res04b");
			itemList.add("T_res04c");
			itemList.add("T_res04d");
			itemList.add("T_res04e");
			itemList.add("T_res04f");
			itemList.add("T_res04g");
			itemList.add("T_Sleep30");				
			
			// The delete list in this branch repeats the result-code variants of the add-fuel
			// list, without the "T_addN_ok" entries.
			itemMap.put(DELETE_FUEL_FILLING_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("ResetForestInfo");
			itemList.add("Default");
			itemList.add("T_CorrectTime");
			itemList.add("T_delete_ok");
			itemList.add("T_res01");
			itemList.add("T_res02");
			itemList.add("T_res04a");
			itemList.add("T_res04b");
			itemList.add("T_res04c");
			itemList.add("T_res04d");
			itemList.add("T_res04e");
			itemList.add("T_res04f");
			itemList.add("T_Sleep30");
			
			// This reset list adds "T_delete_ok" to the usual T_res variants.
			itemMap.put(RESET_FOREST_INFO, itemList);

			itemList = new ArrayList<String>();
			itemList.add("GMemory");
			itemList.add("Default");
			itemList.add("T_base");
			itemList.add("T_NG1");
			itemList.add("T_NG2");
			itemList.add("T_NG3");
			itemList.add("T_NG4");
			itemList.add("T_NG5");
			itemList.add("T_NG6");
			itemList.add("T_NG7");
			itemList.add("T_Sleep30");
			
			// The final put completes keys 0 to 8 for this branch, as the develop branch does.
			itemMap.put(G_MEMORY, itemList);
		}
	}
	
	/**
	 * Holds the index of the interface chosen in the first spinner. It is the key into itemMap for
	 * the variant spinner, and it is the slot in locationArray that a variant choice writes to. It
	 * starts at 0, the vehicle-info interface.
	 */
	private int current = 0;
	/**
	 * Has nine slots, one per interface index. initializeSelectedWidget fills them, and
	 * changeCenterIF reads them.
	 */
	private TextView[] locationArray = new TextView[9];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_setting);
		
		Intent i = getIntent();
		// If the extra is missing, the flag is false, so a Change click also pushes the new URLs
		// into the live interface objects.
		fromLoginFlg = i.getBooleanExtra("fromLogin", false);
		
		// Must run after setContentView, because initialize looks up its views by id in that
		// layout.
		initialize();
	}

	/**
	 * Wires both spinners and both buttons, then fills the TextViews. Setting an adapter on the
	 * interface spinner leads the framework to report a first selection, which sets current to
	 * that position.
	 */
	private void initialize(){
		Spinner s;
		
		s = (Spinner)findViewById(R.id.if_list_spinner);
		// The adapter is assigned inline to the field, so onIFItemSelected can refresh it later.
		s.setAdapter(ifAdapter = new AdapterRedirect(this, IF));
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This selection only sets current and refreshes both adapters. It writes nothing
				// to Center.
				onIFItemSelected(parent, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		s = (Spinner)findViewById(R.id.item_list_spinner);
		// The row count comes from the list for current minus its header, so this spinner needs a
		// refresh whenever current changes.
		s.setAdapter(itemAdapter = new AdapterRedirect(this, ITEM));
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A variant choice only rewrites the TextView for current. The URLs change only
				// when Change is pressed.
				selectedLocationChange(parent, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// The Change button applies every pending TextView at once, not only the one for the
		// current interface.
		Button b = (Button) findViewById(R.id.change_button);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onChangeButtonClick(arg0);
			}
		});

		// The Back button closes the screen without applying any pending TextView text.
		b = (Button) findViewById(R.id.back_button);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onGoBackButtonClick(arg0);
			}
		});

		// Called last in initialize, so each TextView starts with the file name already in use. A
		// Change click made without any selection therefore writes back the same file names.
		initializeSelectedWidget();
	}
	
	/**
	 * Binds the nine TextViews to their index slots and shows the last path segment of each
	 * current Center URL.
	 */
	private void initializeSelectedWidget(){
		locationArray[GET_VEHICLE_INFO] = (TextView)findViewById(R.id.get_vehicle_location);
		locationArray[GET_FUEL_INFO] = (TextView)findViewById(R.id.get_fuel_location);
		locationArray[ADD_FUEL_FILLING_INFO] = (TextView)findViewById(R.id.add_fuel_location);
		locationArray[LOGIN] = (TextView)findViewById(R.id.login_location);
		locationArray[GET_FOREST_INFO] = (TextView)findViewById(R.id.get_forest_location);
		locationArray[GET_FUEL_STATION_INFO] = (TextView)findViewById(R.id.get_fuel_station_location);
		locationArray[DELETE_FUEL_FILLING_INFO] = (TextView)findViewById(R.id.delete_fuel_location);
		locationArray[RESET_FOREST_INFO] = (TextView)findViewById(R.id.reset_forest_location);
		locationArray[G_MEMORY] = (TextView)findViewById(R.id.g_memory_location);
		
		// 現在のURLのファイル名部分を表示
		String[] tmp;
		// split drops trailing empty strings, so the last element is the final segment that is not
		// empty. For example, a URL ending in "/dir/GetVehicleInfoX.php" shows
		// "GetVehicleInfoX.php".
		tmp = Center.GetVehicleInfo.split("/");
		locationArray[GET_VEHICLE_INFO].setText(tmp[tmp.length - 1]);
		
		tmp = Center.GetFuelInfo.split("/");
		locationArray[GET_FUEL_INFO].setText(tmp[tmp.length - 1]);
		
		tmp = Center.AddFuelFillingInfo.split("/");
		locationArray[ADD_FUEL_FILLING_INFO].setText(tmp[tmp.length - 1]);
		
		tmp = Center.LoginX.split("/");
		locationArray[LOGIN].setText(tmp[tmp.length - 1]);
		
		tmp = Center.GetForestInfo.split("/");
		locationArray[GET_FOREST_INFO].setText(tmp[tmp.length - 1]);
		
		tmp = Center.GetFuelStationInfo.split("/");
		locationArray[GET_FUEL_STATION_INFO].setText(tmp[tmp.length - 1]);
		
		tmp = Center.DeleteFuelFillingInfo.split("/");
		locationArray[DELETE_FUEL_FILLING_INFO].setText(tmp[tmp.length - 1]);

		tmp = Center.ResetForestInfo.split("/");
		locationArray[RESET_FOREST_INFO].setText(tmp[tmp.length - 1]);

		tmp = Center.GMemory.split("/");
		locationArray[G_MEMORY].setText(tmp[tmp.length - 1]);
	}
	
	/**
	 * Builds the file name for the chosen row and shows it in the TextView of the current
	 * interface. Position 0 is the "Default" row and maps to a fixed base name. Any other position
	 * p reads list entry p + 1, because index 0 is the header.
	 */
	private void selectedLocationChange(AdapterView<?> parent, View view,
			int position, long id) {
		String base = "";
		// The Default row ignores the list and uses the fixed name for each interface. For
		// example, GET_FUEL_INFO gives "GetFuelInfoX.php", while ADD_FUEL_FILLING_INFO gives
		// "AddFuelFillingInfo.php" with no X.
		if(position == 0){
			switch (current) {
			case GET_VEHICLE_INFO:
				base = "GetVehicleInfoX.php";
				break;
			case GET_FUEL_INFO:
				base = "GetFuelInfoX.php";
				break;
			case ADD_FUEL_FILLING_INFO:
				base = "AddFuelFillingInfo.php";
				break;
			case LOGIN:
				base = "LoginX.php";
				break;
			case GET_FOREST_INFO:
				base = "GetForestInfo.php";
				break;
			case GET_FUEL_STATION_INFO:
				base = "GetFuelStationInfo.php";
				break;
			case DELETE_FUEL_FILLING_INFO:
				base = "DeleteFuelFillingInfo.php";
				break;
			case RESET_FOREST_INFO:
				base = "ResetForestInfo.php";
				break;
			case G_MEMORY:
				base = "GMemory.php";
				break;
			// If current is outside 0 to 8, base stays empty, and the TextView for current is then
			// cleared.
			default:
				break;
			}
		}else {
			// The key is the current interface, and spinner positions are shifted by one against
			// this list because of the header at index 0.
			ArrayList<String> itemList = itemMap.get(current);
			// Vehicle info is the only interface with an X prefix. The X is added only for the two
			// variants named below.
			if(current == GET_VEHICLE_INFO){
				// 一部の項目は "X" 付きのファイル名を使う
				if(itemList.get(position + 1).equals("EI_0001_0003") || itemList.get(position + 1).equals("lastAccOffTimeFixed")){
					// For example, choosing "EI_0001_0003" for vehicle info gives
					// "GetVehicleInfoX_EI_0001_0003.php", while "100001" gives
					// "GetVehicleInfo_100001.php".
					base = itemList.get(0) + "X";
				}else{
					base = itemList.get(0);
				}
			}else{
				base = itemList.get(0);
			}
			
			// The header, an underscore, the variant and ".php" are joined. With GET_FUEL_INFO in
			// the develop table, position 2 reads "000000_1" and gives "GetFuelInfo_000000_1.php".
			base += "_" + itemList.get(position + 1) + ".php";
		}
		
		// Only the slot for the current interface is updated. The other eight TextViews keep their
		// pending text.
		locationArray[current].setText(base);
	}
	
	/**
	 * Gives the row count for either spinner. Both share this method through AdapterRedirect.
	 */
	private int spinnerGetCount(int flg){
		if(flg == IF){
			// There is one row per map key, which is 9 in both tables.
			return itemMap.size();
		}else{
			// The header is left out. For example, the develop GMemory list holds 9 entries and
			// shows 8 rows.
			return itemMap.get(current).size() - 1;
		}
	}
	
	/**
	 * Used for rows of the open drop-down list. Its body matches spinnerGetView, so the closed and
	 * open spinner show the same text.
	 */
	private View spinnerGetDropDownView(int flg, int cur, View view, ViewGroup parent){
		TextView tv;
		// A recycled row view is reused when the spinner supplies one. Otherwise a plain TextView
		// is created.
		if(view == null){
			tv = new TextView(this);
		}else{
			tv = (TextView)view;
		}
		
		// For the interface spinner, cur is the map key, so the header text is shown. This relies
		// on the keys being the contiguous values 0 to 8.
		if(flg == IF){
			tv.setText(itemMap.get(cur).get(0));
		}else{
			// For the variant spinner, cur is shifted by one past the header. Row 0 therefore
			// shows "Default".
			tv.setText(itemMap.get(current).get(cur + 1));
		}
		
		return tv;
	}
	
	/**
	 * Used for the closed spinner's selected row. It applies the same text rules as
	 * spinnerGetDropDownView.
	 */
	private View spinnerGetView(int flg, int cur, View view, ViewGroup parent){
		TextView tv;
		if(view == null){
			tv = new TextView(this);
		}else{
			tv = (TextView)view;
		}
		
		if(flg == IF){
			tv.setText(itemMap.get(cur).get(0));
		}else{
			tv.setText(itemMap.get(current).get(cur + 1));
		}
		
		return tv;
	}

	/**
	 * A static nested adapter that forwards every call to the activity it was built with, tagged
	 * with IF or ITEM. Its data therefore always reflects the activity's map and current index.
	 */
	private static class AdapterRedirect extends BaseAdapter{
		private DevSettingsActivity owner;
		/**
		 * Holds IF or ITEM and is passed unchanged to each forwarded call.
		 */
		private int id;
		
		public AdapterRedirect(DevSettingsActivity owner, int id) {
			this.owner = owner;
			this.id = id;
		}

		@Override
		public int getCount() {
			return owner.spinnerGetCount(id);
		}

		@Override
		public Object getItem(int position) {
			// There is no item object. The spinner rows get their text from the forwarded view
			// methods, not from getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. This activity's listeners only use the position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return owner.spinnerGetView(id, position, convertView, parent);
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return owner.spinnerGetDropDownView(id, position, convertView, parent);
		}
	}

	/**
	 * Closes the screen without applying anything. Center fields change only through the Change
	 * button.
	 */
	private void onGoBackButtonClick(View arg0) {
		finish();
	}
	/**
	 * Applies the pending file names to Center and, unless the screen came from login, to the live
	 * interface objects as well.
	 */
	private void onChangeButtonClick(View arg0) {
		Spinner s = (Spinner)findViewById(R.id.item_list_spinner);
		// The position of the selected variant row. Past the early-return check, only this
		// position and current are passed to changeCenterIF.
		int position = s.getSelectedItemPosition();
		if(position == Long.MIN_VALUE){
			return;
		}else{
			changeCenterIF(current, position);
			
			// When the screen is opened from login, only the Center fields are updated here.
			if (fromLoginFlg == false) {
				setIFURL();
			}
		}
	}

	/**
	 * The interface position becomes the new current value. Both adapters are told their data
	 * changed, so the variant spinner reloads from the list for the new interface.
	 */
	private void onIFItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		current = position;
		ifAdapter.notifyDataSetChanged();
		itemAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Rebuilds all nine Center URLs from Center.Location plus each TextView's text. Because the
	 * result comes from the text fields, it does not depend on which interface is current.
	 */
	private void changeCenterIF(int cur, int data){

		// For example, if the text is "GetVehicleInfo_100001.php", the URL becomes Center.Location
		// followed by that name, with no separator added.
		Center.GetVehicleInfo = Center.Location + locationArray[GET_VEHICLE_INFO].getText().toString();
		Center.GetFuelInfo = Center.Location + locationArray[GET_FUEL_INFO].getText().toString();
		Center.AddFuelFillingInfo = Center.Location + locationArray[ADD_FUEL_FILLING_INFO].getText().toString();
		Center.LoginX = Center.Location + locationArray[LOGIN].getText().toString();
		Center.GetForestInfo = Center.Location + locationArray[GET_FOREST_INFO].getText().toString();
		Center.GetFuelStationInfo = Center.Location + locationArray[GET_FUEL_STATION_INFO].getText().toString();
		Center.DeleteFuelFillingInfo = Center.Location + locationArray[DELETE_FUEL_FILLING_INFO].getText().toString();
		Center.ResetForestInfo = Center.Location + locationArray[RESET_FOREST_INFO].getText().toString();
		Center.GMemory = Center.Location + locationArray[G_MEMORY].getText().toString();
	}
	
	/**
	 * Pushes the Center URLs into the live interface objects held by the app. Center.LoginX is not
	 * passed on here; it changes only in Center.
	 */
	private void setIFURL() {
		AppData appData = App.app.getData();
		
		// All the setURL calls share one try block. If one of them throws MalformedURLException,
		// the calls after it are skipped and keep their old URLs.
		try {
			appData.getIFGetVehicleInfo().setURL(Center.GetVehicleInfo);
			appData.getIFGetFuelInfo().setURL(Center.GetFuelInfo);
			appData.getIFAddFuelRecord().setURL(Center.AddFuelFillingInfo);
			appData.getIFGetForestInfo().setURL(Center.GetForestInfo);
			appData.getIFGetFuelStationInfo().setURL(Center.GetFuelStationInfo);
			appData.getIFDeleteFuelRecord().setURL(Center.DeleteFuelFillingInfo);
			appData.getIFResetForest().setURL(Center.ResetForestInfo);
			// The GMemory interface is reached through App.app.getGMemory() rather than through
			// AppData.
			App.app.getGMemory().getIFGMemory().setURL(Center.GMemory);
			
		} catch (MalformedURLException e) {
			// A failed URL is only printed. Nothing is shown on screen, and the Center fields keep
			// the new values.
			e.printStackTrace();
		}
	}
	
	
}
