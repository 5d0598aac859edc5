package com.telnonor.unicom.activity.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The search screens' common ground: the chosen area, a location provider, the rows the list shows. */
abstract class SearchTestBase extends AppTestBase {

    @Before
    public void chooseAreaAndEnableLocation() {
        // As HomePageFragment stores the area it shows.
        sp().edit().putString("areaId", "A01").commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The host's first location fix. */
    protected void locate() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.404);
        fix.setLatitude(39.915);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Adds count phones named "测试机 NN" to area A01 (sales NN*10, price 1000+NN), the first without a
     * low-spend price; removed after the test.
     */
    protected void addTestPhones(int count) {
        synchronized (backend) {
            JsonObject model = backend.find("phones", "ID", "P101");
            for (int i = 1; i <= count; i++) {
                JsonObject phone = model.deepCopy();
                phone.addProperty("ID", String.format("SEARCH-TEST-%02d", i));
                phone.addProperty("NAME", String.format("测试机 %02d", i));
                phone.addProperty("SALES", String.valueOf(i * 10));
                phone.addProperty("PRICE", String.valueOf(1000 + i));
                phone.addProperty("MONEY_TYPE3", i == 1 ? "" : "1899");
                backend.data.getAsJsonArray("phones").add(phone);
            }
        }
    }

    @After
    public void removeTestPhones() {
        synchronized (backend) {
            for (Iterator<JsonElement> it = backend.data.getAsJsonArray("phones").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("ID").getAsString().startsWith("SEARCH-TEST-")) {
                    it.remove();
                }
            }
        }
    }

    /** Types into the search box; the box has the focus, as it has on the device when it is tapped. */
    protected void type(Activity activity, String text) {
        EditText query = activity.findViewById(R.id.query);
        query.requestFocus();
        shadowOf(activity).setCurrentFocus(query);
        query.setText(text);
    }

    /** The list's adapter (without the pull-to-refresh header). */
    protected ListAdapter rows(Activity activity) {
        return rows(listOf(activity));
    }

    /** The texts of one view id in each row the list shows. */
    protected List<String> shown(Activity activity, int id) {
        ListAdapter rows = rows(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            texts.add(text(rows.getView(i, null, null), id));
        }
        return texts;
    }
}
