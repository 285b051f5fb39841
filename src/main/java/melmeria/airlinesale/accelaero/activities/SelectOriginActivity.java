/*
 * Builds shownAirports by filtering the app data's airports through the codes from routeCodes,
 * shows one row per airport, and hands a tapped airport to returnAirport. flag is read once and
 * steers three things: which codes routeCodes offers, which key carries the code, and the flag
 * echoed back. The country part of the returned code comes from countryCode, which matches the
 * airport's country name against the app data's countries.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Airports;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.Destinations;
import melmeria.airlinesale.accelaero.models.response.MainlyRoutes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Airport picker. "flag" 1 picks an origin: with "checkRootFlag" (the booking form) the origins of
 * the app data's routes, otherwise (check-in) every airport. "flag" 2 picks a destination among
 * the routes from "ORIGIN". The result carries "flag", "F" (0), "NAME" and "REQ_CODE1" (origin)
 * or "REQ_CODE2" (destination) as "CODE-COUNTRYCODE".
 */
public class SelectOriginActivity extends BaseActivity {

    private final List<Airports> shownAirports = new ArrayList<>();
    /**
     * Defaults to 1, an origin pick, when the caller sends none. Any other value is handled as a
     * destination pick.
     */
    private int flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 1);
        ((TextView) findViewById(R.id.tv_tittle_toolbar)).setText(intent.getStringExtra("headername"));
        findViewById(R.id.iv_back_toolbar).setOnClickListener(this);

        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            // A null result means no filter. An empty list means no airport is shown.
            List<String> codes = routeCodes(appData.getData().getMainlyRoutes(), intent);
            for (Airports airport : appData.getData().getAirports()) {
                // Airports keep the app data's order, not the routes' order, and each appears once
                // even when several routes name it.
                if (codes == null || codes.contains(airport.getCode())) {
                    shownAirports.add(airport);
                }
            }
        }

        List<String> rows = new ArrayList<>();
        for (Airports airport : shownAirports) {
            rows.add(airport.getCode() + " - " + airportName(airport));
        }
        ListView listView = findViewById(R.id.lv_select_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> returnAirport(shownAirports.get(position)));
    }

    /**
     * The airport codes to offer, or null for every airport.
     */
    private List<String> routeCodes(List<MainlyRoutes> routes, Intent intent) {
        // Checked before routes, so an origin pick without checkRootFlag lists every airport even
        // when the app data has no routes.
        if (flag == 1 && !intent.hasExtra("checkRootFlag")) {
            return null;
        }
        List<String> codes = new ArrayList<>();
        if (routes == null) {
            // Missing routes give an empty filter rather than null, so a route-based pick then
            // shows nothing.
            return codes;
        }
        String origin = intent.getStringExtra("ORIGIN");
        for (MainlyRoutes route : routes) {
            // For an origin pick, every route's origin counts. For a destination pick, only routes
            // whose origin equals ORIGIN count; for example, with ORIGIN X, a route from X to Y
            // and Z offers Y and Z.
            if (flag == 1) {
                codes.add(route.getOrigin());
            } else if (route.getOrigin().equals(origin) && route.getDestinations() != null) {
                for (Destinations destination : route.getDestinations()) {
                    codes.add(destination.getDestination());
                }
            }
        }
        return codes;
    }

    private String airportName(Airports airport) {
        // Falls back to the code when the airport has no names, so a row then reads "CODE - CODE".
        return airport.getNames() != null && !airport.getNames().isEmpty() ? airport.getNames().get(0).getName() : airport.getCode();
    }

    /**
     * The code of the airport's country, found by its name among the app data's countries; the
     * name itself when no country has it.
     */
    private String countryCode(Airports airport) {
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getCountries() != null) {
            for (Country country : appData.getData().getCountries()) {
                // Compares only each country's first name, and the first matching country wins.
                if (country.getNames() != null && !country.getNames().isEmpty()
                        && country.getNames().get(0).getName().equals(airport.getCountryName())) {
                    return country.getCode();
                }
            }
        }
        // With no match, the country name fills the code slot, giving for example
        // "CODE-CountryName" instead of a country code.
        return airport.getCountryName();
    }

    private void returnAirport(Airports airport) {
        Intent result = new Intent();
        result.putExtra("F", 0);
        result.putExtra("flag", flag);
        result.putExtra("NAME", airportName(airport));
        // flag 1 writes REQ_CODE1 and any other flag writes REQ_CODE2. Both use the form airport
        // code, dash, country code.
        result.putExtra(flag == 1 ? "REQ_CODE1" : "REQ_CODE2", airport.getCode() + "-" + countryCode(airport));
        setResult(RESULT_OK, result);
        finish();
    }
}
