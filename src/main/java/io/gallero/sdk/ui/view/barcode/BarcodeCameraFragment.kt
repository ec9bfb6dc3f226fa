/*
 * Hosts the barcode camera screen. onCreate builds a component from the SDK UI component, a
 * navigator and barcode module, then injects this fragment. onCreateView hands the inflated camera
 * view a barcode detector from a new GalleroSDK.
 */
package io.gallero.sdk.ui.view.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.components.BarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule

class BarcodeCameraFragment : InternalBarcodeCameraFragment() {

    private lateinit var barcodeCameraComponent: BarcodeCameraComponent

    init {
        // A retained fragment survives configuration changes, so onCreate and the component built
        // there are not repeated on rotation.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each component gets its own new LastScannedBarcodeHolder.
        barcodeCameraComponent = DaggerBarcodeCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .navigatorModule(NavigatorModule(this))
            .barcodeModule(BarcodeModule(LastScannedBarcodeHolder()))
            .build()

        barcodeCameraComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // context!! throws if the fragment is not attached here.
        val galleroSDK = GalleroSDK(context!!.applicationContext)
        val barcodeDetector = galleroSDK.barcodeDetector()
        // If the layout has no barcodeCameraView, no detector is set and no error is raised.
        view?.findViewById<BarcodeCameraView>(R.id.barcodeCameraView)?.apply {
            setBarcodeDetector(barcodeDetector)
        }

        return view
    }
}
