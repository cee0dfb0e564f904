package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.activity.SplashActivity;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric against the trip server stand-in on 127.0.0.1 (port: the property
 * appservice.port, 48080 by default), which also answers the map web services unless
 * google.map.endpoint says otherwise; follows the screens it opens, prints the screen on top with
 * its visible texts and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startApp() throws Exception {
        Activity top = start(Integer.getInteger("appservice.port", 48080));
        System.out.println("Screen: " + top.getClass().getSimpleName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Points the server settings at 127.0.0.1:port and starts the app again with them, starts
     * SplashActivity, feeds a device location to each screen and follows the screens the app
     * starts; answers the one on top.
     */
    public static Activity start(int port) throws Exception {
        CustomAppllication app = (CustomAppllication) RuntimeEnvironment.getApplication();
        SPUtil.putStringData("http_type", "http", app, true);
        SPUtil.putStringData("http_ip_v2", "127.0.0.1", app, true);
        SPUtil.putStringData("http_port", String.valueOf(port), app, true);
        app.onCreate();
        ApiRequest.reset();
        // The screens an earlier run started are not followed.
        shadowOf(app).clearNextStartedActivities();
        // The stand-in also answers Google's map web services, which the app must not reach.
        if (System.getProperty("google.map.endpoint") == null) {
            System.setProperty("google.map.endpoint", "http://127.0.0.1:" + port + "/maps/api/");
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity top = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        feedLocation(top);
        // Until no screen has been started for three seconds.
        for (int quiet = 0; quiet < 30; quiet++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started: " + next.getComponent().getShortClassName());
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                feedLocation(top);
                quiet = 0;
            }
        }
        return top;
    }

    /**
     * People's Square, Shanghai, where the stand-in's cars are. Fed to the screen: under Robolectric
     * each screen's context (one per language, see BaseActivity) has its own LocationManager.
     */
    private static void feedLocation(Context context) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
