package cn.torratia.g10a;

public class Utils {
    
    // Returns 0 when the string is not a valid integer
    public static int parseInt(String intStr) {
        int i = 0;
        try {
            // Null, blank and out-of-range input also give 0, which looks the same as a real "0".
            i = Integer.parseInt(intStr);
        } catch (Exception e) {
            
        }
        return i;
    }

}
