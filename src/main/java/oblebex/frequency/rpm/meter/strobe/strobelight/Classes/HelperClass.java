/*
 * Reads and writes single values in two private SharedPreferences files: strings in "my_ShareP"
 * and ints in "AdNo". Each call fetches the file again from the stored context. apply writes to
 * disk in the background, but later reads see the new value at once. Missing keys read back as ""
 * for strings, and as "0" from GetAdNo, which returns the int as text.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight.Classes;

import android.content.Context;
import android.content.SharedPreferences;

public class HelperClass {
    private Context context;

    public HelperClass(Context context) {
        this.context = context;
    }

    public void SetSharedPreference(String key,String value)
    {
        SharedPreferences sp = context.getSharedPreferences("my_ShareP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public String GetSharedPreference(String key)
    {
        SharedPreferences sp = context.getSharedPreferences("my_ShareP", Context.MODE_PRIVATE);
        return sp.getString(key,"");
    }
    public void SetAdNo(String key,int value)
    {
        SharedPreferences sp = context.getSharedPreferences("AdNo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    public String GetAdNo(String key)
    {
        SharedPreferences sp = context.getSharedPreferences("AdNo", Context.MODE_PRIVATE);
        return String.valueOf(sp.getInt(key,0));
    }
}
