package net.dorlevik.etrip.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scan screen that the drawer starts through IntentIntegrator: zxing's capture screen.
 */
public class CustomScanActivity extends CaptureActivity {
}
