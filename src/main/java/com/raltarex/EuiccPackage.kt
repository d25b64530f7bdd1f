/*
 * Registers exactly one eUICC native module with React Native: the platform-backed EuiccModule on
 * Android P and newer, the stub below it. No views are added.
 */
package com.raltarex

import android.os.Build
import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class EuiccPackage : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext) =
            mutableListOf<ReactContextBaseJavaModule>(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    EuiccModule(context)
                } else {
                    EuiccFallback(context)
                }
            )

    override fun createViewManagers(reactContext: ReactApplicationContext) =
            mutableListOf<ViewManager<View, ReactShadowNode<*>>>()
}
