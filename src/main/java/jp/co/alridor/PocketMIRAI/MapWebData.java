/*
 * Holds the state shared between Java and the map page: car position, drivable distance and color,
 * zoom, visible bounds, and lists of forest and fuel station entries. Only the methods marked
 * @JavascriptInterface can be called by the page through "model"; the page pushes zoom and bounds
 * in and pulls positions and per-item JSON out. Java fills the lists through the clear and push
 * methods, and the page reads them by index from 0 to count minus one.
 */
package jp.co.alridor.PocketMIRAI;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class MapWebData {

    // フィールド //
    private double carLocationLongitude;
    private double carLocationLatitude;
    private int drivableDistance;
    
    private ArrayList<ForestInfo> forestInfoSet = new ArrayList<ForestInfo>();
    
    private int zoomLevel;
    
    private double west;
    private double east;
    private double south;
    private double north;
    
    private String drivableAreaColor;
    
    private ArrayList<FuelStationInfo> fuelStationInfoSet = new ArrayList<FuelStationInfo>();
    
    // アクセッサ //
    @JavascriptInterface
    public double getCarLocationLongitude() {
        return carLocationLongitude;
    }

    /**
     * Not annotated, so only Java can set the longitude, while the latitude setter below can also
     * be called from the page.
     */
    public void setCarLocationLongitude(double carLocationLongitude) {
        this.carLocationLongitude = carLocationLongitude;
    }

    @JavascriptInterface
    public double getCarLocationLatitude() {
        return carLocationLatitude;
    }

    @JavascriptInterface
    public void setCarLocationLatitude(double carLocationLatitude) {
        this.carLocationLatitude = carLocationLatitude;
    }

    @JavascriptInterface
    public int getDrivableDistance() {
        return drivableDistance;
    }

    public void setDrivableDistance(int drivableDistance) {
        this.drivableDistance = drivableDistance;
    }
    
    @JavascriptInterface
    public int getForestInfoCount() {
        return forestInfoSet.size();
    }

    /**
     * Any failure, an idx outside 0 to count minus one included, reaches the page as a
     * RuntimeException with no message or cause.
     */
    @JavascriptInterface
    public String getForestInfoJSON(int idx) {
        
        try {
            JSONObject obj = new JSONObject();
            
            ForestInfo info = forestInfoSet.get(idx);
            obj.put("growth", info.growth);
            obj.put("longitude", info.longitude);
            obj.put("latitude", info.latitude);
            obj.put("icon", info.icon);
            obj.put("displayLevel", info.displayLevel);
            
            return obj.toString();
            
        } catch(Exception e){
            throw new RuntimeException();
        }
    }
    
    public void clearForestInfo(){
        forestInfoSet.clear();
    }
    
    public void pushForestInfo(ForestInfo info){
        forestInfoSet.add(info);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }
    
    /**
     * Called from the page; Map reads the value back through getZoomLevel to answer getZoom and to
     * index its display-level table.
     */
    @JavascriptInterface
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
    
    public double getWest(){
        return west;
    }
    
    public double getEast(){
        return east;
    }
    
    public double getSouth(){
        return south;
    }
    
    public double getNorth(){
        return north;
    }
    
    /**
     * The page reports its visible area here; the values stay in these fields until
     * Map.notifyMapBoundsChanged copies them.
     */
    @JavascriptInterface
    public void setBounds(double west, double east, double south, double north){
        this.west = west;
        this.east = east;
        this.south = south;
        this.north = north;
    }

    @JavascriptInterface
    public String getDrivableAreaColor() {
        return drivableAreaColor;
    }

    public void setDrivableAreaColor(String drivableAreaColor) {
        this.drivableAreaColor = drivableAreaColor;
    }
    
    @JavascriptInterface
    public int getFuelStationCount() {
        return fuelStationInfoSet.size();
    }

    /**
     * Unlike getForestInfoJSON, a JSON error returns null to the page, while an idx out of range
     * still throws from get.
     */
    @JavascriptInterface
    public String getFuelStationInfo(int idx) {
        
        try {
            FuelStationInfo info = fuelStationInfoSet.get(idx);

            JSONObject obj = new JSONObject();
            obj.put("id",info.id);
            obj.put("name", info.name);
            obj.put("longitude", info.longitude);
            obj.put("latitude", info.latitude);
            obj.put("kadou", info.kadou);
            obj.put("pressure", info.pressure);
            
            return obj.toString();
            
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }
    
    public void clearFuelStationData(){
        fuelStationInfoSet.clear();
    }
    
    public void pushFuelStation(FuelStationInfo info){
        fuelStationInfoSet.add(info);
    }
}
