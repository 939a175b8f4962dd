/*
 * An application init hook whose initApp ignores the application and the config.
 */
package net.calrorex.fileexplorer.manager;

import android.app.Application;

import com.jh.component.AppInit;

public class FileExploerApp implements AppInit
{
    @Override
    public void initApp(Application application, String config)
    {
    }
}
