/*
 * Exercises the states and countries data sources against the test application's SQLite database:
 * insert a list, read all rows back, delete all. An empty table reads back as null rather than an
 * empty list, a state id already stored is not stored a second time, and deleteAll returns the
 * number of rows removed.
 */
package com.bralevo.meraevents.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralevo.meraevents.model.CountriesModel;
import com.bralevo.meraevents.model.StatesModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The countries and states kept in the app's SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    @Test
    public void statesAreKeptOncePerIdUntilDeleted() {
        StatesDataSource states = new StatesDataSource(RuntimeEnvironment.getApplication());
        assertNull("an empty table gives null", states.getAllStatesList());
        ArrayList<StatesModel> list = new ArrayList<>();
        list.add(state(36, "Telangana"));
        list.add(state(29, "Karnataka"));
        // Same id as the first Telangana row, so this entry must not be stored.
        list.add(state(36, "Telangana again"));
        states.insertStatesData(list);

        ArrayList<StatesModel> kept = states.getAllStatesList();
        assertEquals("a duplicate id is refused", 2, kept.size());
        // The Telangana row kept is the one stored first, with its first name, so the duplicate
        // did not replace it.
        assertEquals("Telangana", kept.get(1).getStateName());
        // deleteAll returns the two rows removed, after which reading gives null again.
        assertEquals(2, states.deleteAll());
        assertNull(states.getAllStatesList());
    }

    @Test
    public void countriesAreKeptUntilDeleted() {
        CountriesDataSource countries = new CountriesDataSource(RuntimeEnvironment.getApplication());
        CountriesModel india = new CountriesModel();
        india.setCountryId(14);
        india.setCountryName("India");
        ArrayList<CountriesModel> list = new ArrayList<>();
        list.add(india);
        countries.insertCountriesData(list);

        assertEquals(14, countries.getCountriesAllList().get(0).getCountryId());
        assertEquals(1, countries.deleteAll());
        assertNull(countries.getCountriesAllList());
    }

    /**
     * Builds a state with just an id and a name.
     */
    private static StatesModel state(int id, String name) {
        StatesModel model = new StatesModel();
        model.setStateId(id);
        model.setStateName(name);
        return model;
    }
}
