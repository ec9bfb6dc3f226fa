/*
 * Hosts the batch barcode camera screen. newInstance packs the scanner configuration and a mapper
 * class into the fragment arguments. onCreate reads the mapper class back, builds the Dagger
 * component with a fresh LastScannedBarcodeHolder, and injects the fragment. onCreateView then
 * attaches a barcode detector to the camera view. The mapper argument is read without a fallback,
 * so the fragment is expected to be created through newInstance.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.components.BatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.LastScannedBarcodeHolder
import java.io.Serializable

class BatchBarcodeCameraFragment : InternalBatchBarcodeCameraFragment() {

    private lateinit var barcodeCameraComponent : BatchBarcodeCameraComponent

    init {
        // Keeps the same fragment instance across configuration changes, so onCreate does not run
        // again and the component and holder built there are kept on rotation.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance; the Class was stored as a
        // Serializable and is cast back here.
        val customDataMapperClass =  arguments?.get("FORMATTED_DATA_MAPPER") as Class<out FormattedBarcodeDataMapper>
        barcodeCameraComponent = DaggerBatchBarcodeCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .batchBarcodeModule(BatchBarcodeModule(customDataMapperClass, LastScannedBarcodeHolder()))
                .build()
        barcodeCameraComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val galleroSDK = GalleroSDK(context!!.applicationContext)
        val barcodeDetector = galleroSDK.barcodeDetector()
        // The detector is attached only when the inflated layout holds a BarcodeCameraView with
        // this id; otherwise the view is returned as is.
        view?.findViewById<BarcodeCameraView>(R.id.barcodeCameraView)?.setBarcodeDetector(barcodeDetector)
        return view
    }

    companion object {
        fun newInstance(scannerConfiguration: Map<String, Serializable>,
                        formattedDataMapper: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT.javaClass
        ): BatchBarcodeCameraFragment {
            val fragment = BatchBarcodeCameraFragment()
            val args = Bundle()
            val configurationArgsBundle = Bundle()
            // Each configuration entry is copied under its own key into a nested bundle, which is
            // stored under CUSTOM_CONFIGURATION beside the mapper class.
            for ((key, value) in scannerConfiguration) {
                configurationArgsBundle.putSerializable(key, value)
            }
            args.putBundle("CUSTOM_CONFIGURATION", configurationArgsBundle)
            args.putSerializable("FORMATTED_DATA_MAPPER", formattedDataMapper)
            fragment.arguments = args
            return fragment
        }
    }
}
