/*
 * Lazily builds one shared instance that asks ImplerControl, once and at construction, for the
 * start-page component's IOpenInterface implementation and forwards getStartActivity to it,
 * returning null instead of throwing when the lookup result is null or the call fails.
 */
package com.norvinor;

import android.util.Log;

import com.jh.component.getImpl.ImplerControl;
import com.jh.startpageInterface.constants.StartpageConstants;
import com.jh.startpageInterface.interfaces.IOpenInterface;

public class StartpagePlug_in  implements IOpenInterface{

    private IOpenInterface iOnenInterface;
    private static String TAG = "CommerciaPlug_in";
    private static  StartpagePlug_in instance;
    public static  StartpagePlug_in getInstance(){
        if(instance == null){
            instance = new StartpagePlug_in();
        }
        return instance;
    }
    private  StartpagePlug_in(){
        iOnenInterface = (IOpenInterface) ImplerControl.getInstance().getImpl(StartpageConstants.STARTPAGE_COMPONENT_NAME,"IOpenInterface", null);
    }
    @Override
    public Class<?> getStartActivity() {
        Class<?> clazz = null;
        try {
            clazz = iOnenInterface.getStartActivity();
        } catch (Exception e) {
            // An exception without a message is swallowed silently, because Log.e is reached only
            // with non-null text.
            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }
        return clazz;
    }

}
