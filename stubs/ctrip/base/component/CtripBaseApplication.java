/*
 * Stand-in for the host app's application class (the flight module is a plug-in of the host app).
 * At start it adds the module's resource packages (0x5a, 0x5d, 0x5f) to every Resources of the app,
 * as the plug-in host does; their paths come from the system property "flight.resApks". Then it
 * registers the flight passenger module on the bus under "flightPassenger" and the flight order
 * module under "flightOrder".
 */
package ctrip.base.component;

import android.app.Application;
import android.app.ResourcesManager;
import android.content.pm.ApplicationInfo;

import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.bus.FlightOrderBusObject;
import ctrip.android.flight.passenger.common.bus.FlightPassengerBusObject;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FoundationContextHolder.context = this;
        loadResourcePackages();
        Bus.register(new FlightPassengerBusObject("flightPassenger"));
        Bus.register(new FlightOrderBusObject("flightOrder"));
    }

    private void loadResourcePackages() {
        String paths = System.getProperty("flight.resApks", "");
        if (paths.isEmpty()) {
            return;
        }
        String[] extra = paths.split(File.pathSeparator);
        ApplicationInfo ai = getApplicationInfo();
        List<String> libs = new ArrayList<>();
        if (ai.sharedLibraryFiles != null) {
            libs.addAll(Arrays.asList(ai.sharedLibraryFiles));
        }
        libs.addAll(Arrays.asList(extra));
        ai.sharedLibraryFiles = libs.toArray(new String[0]);               // Resources created from now on
        ResourcesManager.getInstance().appendLibAssetsForMainAssetPath(   // Resources that exist already
                getPackageResourcePath(), extra);
    }
}
