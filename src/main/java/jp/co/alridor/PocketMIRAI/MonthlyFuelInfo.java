/*
 * Accumulates one month's distance, fuel amount and payment, and derives distance per kilogram and
 * payment per distance; both refuse to run unless valid is set.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * 月別燃料情報構造体
 */
public class MonthlyFuelInfo {
    public double distance;          // 距離
    public double amount;            // 量
    public double payment;           // お金
    public boolean valid;            // 有効フラグ
    
    /**
     * 燃料1kgあたりに走れる距離を求める
     * @return kmの単位
     */
    public double getKmPerKg(){
        
        throwIfInvalid();
        
        // An amount near zero throws rather than dividing; for example, distance 500 and amount 5
        // give 100.
        if(Math.abs(amount) < 1e-07){
            throw new ArithmeticException(getClass().getName());
        }
        
        return distance / amount;
    }
    
    /**
     * 距離あたりの単価を求める
     * @return 日本円
     */
    public double getYenPerDistance(){
        
        throwIfInvalid();
        
        if(Math.abs(distance) < 1e-07){
            throw new ArithmeticException(getClass().getName());
        }
        
        return payment / distance;
    }

    /**
     * valid stays false until some fueling interval overlaps this month.
     */
    private void throwIfInvalid(){
        if(valid == false){
            throw new RuntimeException(getClass().getName());
        }
    }
}
