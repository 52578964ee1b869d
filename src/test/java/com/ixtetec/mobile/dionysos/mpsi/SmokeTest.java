package com.ixtetec.mobile.dionysos.mpsi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void menuStarts() {
        Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ver.2.01.068(90)", ((TextView) menu.findViewById(R.id.menu_tv_version)).getText().toString());
    }
}
