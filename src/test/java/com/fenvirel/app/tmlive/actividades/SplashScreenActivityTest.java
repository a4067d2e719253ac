package com.fenvirel.app.tmlive.actividades;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenActivityTest extends PruebaBase {

    @Test
    public void muestraLaVersion() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(TMLiveApp.class, splash.getApplication().getClass());
        assertEquals("V1.0 R1 U0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
    }
}
