/*
 * Extends the DCloud entry activity so that the menu key opens the camera. Every key goes to the
 * superclass first and its result is returned unchanged, so the camera launch never alters whether
 * a key counts as handled. On the menu key it registers a one-shot onActivityResult listener with
 * the current app. It then starts an image capture that writes into the app's external files
 * through a FileProvider URI.
 */
package com.solrevik.patient.integrate;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

    public class SDK_Runtime extends PandoraEntry {


        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean handled = super.onKeyDown(keyCode, event);
            switch(keyCode){
                case KeyEvent.KEYCODE_MENU:
                {
                    IApp iApp = SDK.obtainCurrentApp();
                    // Each menu key press registers a listener for its result; it ignores the
                    // event, unregisters itself and returns false.
                    iApp.registerSysEventListener(new ISysEventListener() {
                        @Override
                        public boolean onExecute(SysEventType pEventType, Object pArgs) {
                            Object[] args = (Object[])pArgs;
                            int requestCode = (Integer) args[0];
                            int resultCode = (Integer) args[1];

                            switch(pEventType){
                                case onActivityResult:
                                    SDK.obtainCurrentApp().unregisterSysEventListener(this, pEventType);
                                    break;
                            }
                            return false;
                        }

                    }, ISysEventListener.SysEventType.onActivityResult);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Every capture targets the same file, so a new photo replaces the last one.
                    File f = new File(getExternalFilesDir("t"), "1.png");
                    // The authority must match a FileProvider in the manifest whose paths cover
                    // this directory, or getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(this, "com.solrevik.patient.fileprovider", f);
                    intent.putExtra( MediaStore.EXTRA_OUTPUT, uri);
                    // Lets the camera app write to the URI in this app's storage.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 110);
                    break;
                }
                default:
                    break;
            }
            return handled;
        }

    }
