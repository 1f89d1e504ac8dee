/*
 * Builds the server endpoint URLs once, in a static initializer, and publishes them as static
 * String fields that the rest of the app reads. The fixed locationType picks two bases: Location
 * for data calls and LoginLocation for login calls. The center.location system property can then
 * replace both, and a second switch appends a script or service name to each base. Each URL is
 * plain string concatenation, so every base must end with a slash. All fields are filled when the
 * class first loads, so setting the property after that has no effect.
 */
package jp.co.alridor.PocketMIRAI;

public class Center
{
	/**
	 * Six deployment targets, each with a branch in both switches of the static block. Only the
	 * constant held in locationType affects the URLs.
	 */
	public static enum LocationType
	{
		// Release:      本番
		// ReleaseTest:  本番テスト
		// TestRemote:   テスト
        Local,
		Remote,
		TestLocal,
		TestRemote,
		Release,
		ReleaseTest
	}
	/**
	 * Final and fixed at compile time, so switching targets means editing this line. With Release,
	 * the first switch picks the production pair of bases and the second switch uses service-style
	 * names such as GetCarInfo instead of .php scripts.
	 */
	public final static LocationType locationType = LocationType.Release ;
	
	/**
	 * Base for every data endpoint, chosen by the first switch unless the center.location property
	 * replaces it.
	 */
	public static String Location;
	/**
	 * Base used only by Login and LoginX. Under Release and ReleaseTest it differs from Location;
	 * the property override makes the two equal.
	 */
	public static String LoginLocation;
	/**
	 * Fixed emulator-side base that the property never touches, so the endpoints built on it keep
	 * this base whatever locationType or center.location say.
	 */
	public static String StabLocation;

	/**
	 * Endpoint URLs, null until the static block runs. Every branch of the second switch assigns
	 * each of them.
	 */
	public static String Login;
	public static String LoginX;
	public static String Logout;
	public static String GetVehicleInfo;
	public static String GetMonthlyFuelInfo;
	public static String GetFuelInfo;
	public static String AddFuelFillingInfo;
	public static String DeleteFuelFillingInfo;
	public static String GetFuelStationInfo;
	public static String GetForestInfo;
	public static String ResetForestInfo;
	public static String GMemory;
	public static String GetForestInfo_smallData;
	public static String GMemory_200001;
	/**
	 * The DebugSaveRequestHeader pair is built on StabLocation, while the DebugSaveParamXML family
	 * and DebugNotFound are built on Location.
	 */
	public static String DebugSaveRequestHeader;
	public static String DebugSaveRequestHeaderAppend;
	public static String DebugSaveParamXML;
	public static String DebugSaveParamXMLAppend;
	public static String DebugSaveParamXML2;
	public static String DebugSaveParamXML2Append;
	public static String DebugNotFound;
	public static String GetVehicleInfo_EI_0001_0003;

	// Session Management
	public final static String DEFAULT_LOGIN                    = "Login.php" ;
	public final static String DEFAULT_LOGINX                   = "LoginX.php" ;
	public final static String DEFAULT_LOGOUT                   = "Logout.php" ;
	
	// FCVデータ取得
	public final static String DEFAULT_GET_VEHICLE_INFO         = "GetVehicleInfoX.php" ;
	public final static String DEFAULT_GET_MONTHLY_FUEL_INFO    = "GetMonthlyFuelInfo.php" ;
	public final static String DEFAULT_GET_FUEL_INFO            = "GetFuelInfoX.php" ;
	public final static String DEFAULT_ADD_FUEL_FILLING_INFO    = "AddFuelFillingInfo.php" ;
	public final static String DEFAULT_DELETE_FUEL_FILLING_INFO = "DeleteFuelFillingInfo.php" ;
	public final static String DEFAULT_GET_FUEL_STATION_INFO    = "GetFuelStationInfo.php" ;
	
	// フォレスト
	public final static String DEFAULT_GET_FOREST_INFO         	= "GetForestInfo.php" ;
	public final static String DEFAULT_RESET_FOREST_INFO        = "ResetForestInfo.php" ;

	// Gメモリ
	public final static String DEFAULT_G_MEMORY                 = "GMemory.php" ;
	
	static
    {
        // First step, choose the two bases. The default branch sets both to empty strings, which
        // would leave every endpoint a bare name such as Login.php.
        switch( locationType )
        {
        case Local:          // DEBUGT用(エミュレータ対応)
            Location = "http://10.0.2.2/MxxxxTest/" ;
            LoginLocation = "http://10.0.2.2/MxxxxTest/" ;
            break ;
        case Remote:         // デバッグ用(実機・本番用)
            Location = "https://203.0.113.31/sample/MxxxxTestNew/" ;
            LoginLocation = "https://203.0.113.31/sample/MxxxxTestNew/" ;
            break ;
        case TestLocal:      // スタブ(エミュレータ対応)
            Location = "http://10.0.2.2/TestStab/" ;
            LoginLocation = "http://10.0.2.2/TestStab/" ;
            break ;
        case TestRemote:     // スタブ(実機対応)
            Location = "http://stub.example/sample/TestStub/" ;
            LoginLocation = "http://stub.example/sample/TestStub/" ;
            break ;
        case Release:        // 本番
            Location = "https://forest.example/fcv/Forest/" ;
            LoginLocation = "https://auth.example/fcv/Authentication/" ;
            break ;
        case ReleaseTest:    // 本番テスト
            Location = "https://dev-forest.example/fcv/Forest/" ;
            LoginLocation = "https://dev-auth.example/fcv/Authentication/" ;
            break ;
        default:
            Location = "" ;
            LoginLocation = "" ;
            break ;
        }
        
        // The one setting: when center.location is set, it replaces both bases, so every
        // endpoint below points at that server instead of the fixed addresses above.
        String location = System.getProperty( "center.location" ) ;
        // A null result means the property is unset, so the bases chosen above stay.
        if( location != null )
        {
            Location = location ;
            LoginLocation = location ;
        }

    	// Assigned after the override, so it keeps this value even when center.location is given.
    	StabLocation = "http://10.0.2.2/MxxxxTestStab/" ;
    	
        // Second step, join each base with an endpoint name. For example, with the override set to
        // base B/ under Release, GetVehicleInfo becomes B/GetCarInfo and LoginX becomes
        // B/Auth.asmx/Authenticate.
        switch( locationType )
        {
        case Local:          // DEBUGT用(エミュレータ対応)
        case Remote:         // デバッグ用(実機・本番用)
        case TestLocal:      // スタブ(エミュレータ対応)
            // Local, Remote and TestLocal fall through to this single list, so they differ only in
            // the bases chosen in the first switch.
            Login                    = LoginLocation + DEFAULT_LOGIN ;
            LoginX                   = LoginLocation + DEFAULT_LOGINX ;
            Logout                   = Location + DEFAULT_LOGOUT ;
            GetVehicleInfo           = Location + DEFAULT_GET_VEHICLE_INFO ;
            GetMonthlyFuelInfo       = Location + DEFAULT_GET_MONTHLY_FUEL_INFO ;
            GetFuelInfo              = Location + DEFAULT_GET_FUEL_INFO ;
            AddFuelFillingInfo       = Location + DEFAULT_ADD_FUEL_FILLING_INFO ;
            DeleteFuelFillingInfo    = Location + DEFAULT_DELETE_FUEL_FILLING_INFO ;
            GetFuelStationInfo       = Location + DEFAULT_GET_FUEL_STATION_INFO ;
            // This later assignment replaces the one just above, so for these three targets
            // GetFuelStationInfo ends in GetFuelStationInfo_postRealTime.php.
            GetFuelStationInfo       = Location + "GetFuelStationInfo_postRealTime.php" ;

            GetForestInfo            = Location + DEFAULT_GET_FOREST_INFO ;
            ResetForestInfo          = Location + DEFAULT_RESET_FOREST_INFO ;

            GMemory                  = Location + DEFAULT_G_MEMORY ;
            GetForestInfo_smallData  = Location + "GetForestInfo_smallData.php" ;

            GMemory_200001           = StabLocation + "GMemory_200001.php" ;
            DebugSaveRequestHeader   = StabLocation + "DebugSaveRequestHeader.php" ;
            DebugSaveRequestHeaderAppend = StabLocation + "DebugSaveRequestHeaderAppend.php" ;
            DebugSaveParamXML        = Location + "DebugSaveParamXML.php" ;
            DebugSaveParamXMLAppend  = Location + "DebugSaveParamXMLAppend.php" ;
            DebugSaveParamXML2        = Location + "DebugSaveParamXML2.php" ;
            DebugSaveParamXML2Append  = Location + "DebugSaveParamXML2Append.php" ;
            DebugNotFound            = Location + "DebugNotFound.php" ;
            
            GetVehicleInfo_EI_0001_0003 = Location + "GetVehicleInfoX_EI_0001_0003.php" ;
            break ;
        case TestRemote:     // スタブ(実機対応)
            // http
            Login                    = LoginLocation + DEFAULT_LOGIN ;
            LoginX                   = LoginLocation + DEFAULT_LOGINX ;
            Logout                   = Location + DEFAULT_LOGOUT ;
            GetVehicleInfo           = Location + DEFAULT_GET_VEHICLE_INFO ;
            GetMonthlyFuelInfo       = Location + DEFAULT_GET_MONTHLY_FUEL_INFO ;
            GetFuelInfo              = Location + DEFAULT_GET_FUEL_INFO ;
            AddFuelFillingInfo       = Location + DEFAULT_ADD_FUEL_FILLING_INFO ;
            DeleteFuelFillingInfo    = Location + DEFAULT_DELETE_FUEL_FILLING_INFO ;
            GetFuelStationInfo       = Location + DEFAULT_GET_FUEL_STATION_INFO ;

            GetForestInfo  			 = Location + DEFAULT_GET_FOREST_INFO ;
            ResetForestInfo          = Location + DEFAULT_RESET_FOREST_INFO ;

            GMemory                  = Location + DEFAULT_G_MEMORY ;
            GetForestInfo_smallData  = Location + "GetForestInfo_smallData.php" ;

            GMemory_200001           = StabLocation + "GMemory_200001.php" ;
            DebugSaveRequestHeader   = StabLocation + "DebugSaveRequestHeader.php" ;
            DebugSaveRequestHeaderAppend = StabLocation + "DebugSaveRequestHeaderAppend.php" ;
            DebugSaveParamXML        = Location + "DebugSaveParamXML.php" ;
            DebugSaveParamXMLAppend  = Location + "DebugSaveParamXMLAppend.php" ;
            DebugSaveParamXML2        = Location + "DebugSaveParamXML2.php" ;
            DebugSaveParamXML2Append  = Location + "DebugSaveParamXML2Append.php" ;
            DebugNotFound            = Location + "DebugNotFound.php" ;

            GetVehicleInfo_EI_0001_0003 = Location + "GetVehicleInfoX_EI_0001_0003.php" ;
            break ;
        case Release:        // 本番
        	// https
        case ReleaseTest:    // 本番テスト
            // Release falls through to here, so it and ReleaseTest differ only in their bases.
            Login                    = LoginLocation + DEFAULT_LOGIN ;
            LoginX                   = LoginLocation + "Auth.asmx/Authenticate" ;
            Logout                   = Location + DEFAULT_LOGOUT ;
            GetVehicleInfo           = Location + "GetCarInfo" ;
            GetMonthlyFuelInfo       = Location + "GetMonthlyFuelInfo" ;
            // Reading, adding and deleting fuel records all point at the same GetSetHydrogenInfo
            // URL, so the URL alone does not tell these three calls apart.
            GetFuelInfo              = Location + "GetSetHydrogenInfo" ;
            AddFuelFillingInfo       = Location + "GetSetHydrogenInfo" ;
            DeleteFuelFillingInfo    = Location + "GetSetHydrogenInfo" ;
            GetFuelStationInfo       = Location + "GetHydrogenStationInfo" ;

            GetForestInfo            = Location + "GetForestInfo" ;
            // GetForestInfo and ResetForestInfo share one URL in this branch as well.
            ResetForestInfo          = Location + "GetForestInfo" ;

            GMemory                  = Location + "RegistGMemoryInfo" ;
            // The .php helper and debug endpoints keep their script names here too, on Location or
            // StabLocation.
            GetForestInfo_smallData  = Location + "GetForestInfo_smallData.php" ;

            GMemory_200001           = StabLocation + "GMemory_200001.php" ;
            DebugSaveRequestHeader   = StabLocation + "DebugSaveRequestHeader.php" ;
            DebugSaveRequestHeaderAppend = StabLocation + "DebugSaveRequestHeaderAppend.php" ;
            DebugSaveParamXML        = Location + "DebugSaveParamXML.php" ;
            DebugSaveParamXMLAppend  = Location + "DebugSaveParamXMLAppend.php" ;
            DebugSaveParamXML2        = Location + "DebugSaveParamXML2.php" ;
            DebugSaveParamXML2Append  = Location + "DebugSaveParamXML2Append.php" ;
            DebugNotFound            = Location + "DebugNotFound.php" ;
            
            GetVehicleInfo_EI_0001_0003 = Location + "GetVehicleInfoX_EI_0001_0003.php" ;
            break ;
        }
    }
}
