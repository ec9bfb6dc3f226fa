/*
 * Reports once whether the app holds the camera permission, through a Flowable that emits one
 * Boolean and then completes.
 */
package io.gallero.sdk.ui.view.interactor

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import javax.inject.Inject

class CheckCameraPermissionUseCase @Inject constructor(
    private val context: Context
) {

    fun checkCameraPermission(): Flowable<Boolean> {
        return Flowable.create<Boolean>({

            // This check runs when a subscriber subscribes, not when the Flowable is built, so
            // each subscription reads the current grant.
            val isGranted = ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

            it.onNext(isGranted)
            it.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
