/*
 * Sets up the Flutter host activity: after the base engine setup it adds six plugin instances to
 * the engine. Four come from this app's own package and two are imported plugin classes.
 */
package com.raltarex.nortador_flutter

import com.nortador.ecommpay_plugin.EcommpayPlugin
import com.raltarex.esim_plugin.EsimPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    // Registers the app's own channels and the plugins with the engine.
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The base setup runs first, so these plugins are added only after it.
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(FBManager())
        flutterEngine.plugins.add(RegionManager())
        flutterEngine.plugins.add(RoamingManager())
        flutterEngine.plugins.add(SettingsManager())
        flutterEngine.plugins.add(EsimPlugin())
        flutterEngine.plugins.add(EcommpayPlugin())
    }
}
