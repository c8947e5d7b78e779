/*
 * Checks NameDatabase, taken from getInstance for the test application, against the names data
 * bundled with the app. The tests cover lookup by name or by a whole variation, listing by origin,
 * and joining a decade table with the meanings table.
 */
package com.km.namemeaning.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.km.namemeaning.model.NameDetails;
import com.km.namemeaning.model.NameMeaning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NameDatabaseTest {

    private NameDatabase db() {
        return NameDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void findsANameByItselfAndByEachPlaceOfAVariation() {
        // Lookups ignore case, as the lowercase jon and jack below show.
        NameDetails john = db().findNameDetails("John");
        assertEquals("God is gracious", john.getMeaning());
        assertEquals("Hebrew", john.getOrigin());
        assertEquals("Jon, Johnny, Jack", john.getVariations());
        // first, middle and last place in "Jon, Johnny, Jack", and a lone variation
        assertEquals("God is gracious", db().findNameDetails("jon").getMeaning());
        assertEquals("God is gracious", db().findNameDetails("Johnny").getMeaning());
        assertEquals("God is gracious", db().findNameDetails("jack").getMeaning());
        assertEquals("Resolute protector", db().findNameDetails("Will").getMeaning());
    }

    @Test
    public void anUnknownNameOrAPartOfAVariationFindsNothing() {
        assertNull(db().findNameDetails("Zebulonia"));
        // "Joh" is a prefix of John and of Johnny, so a null here shows lookups match whole
        // entries only.
        assertNull(db().findNameDetails("Joh"));
    }

    @Test
    public void listsTheNamesOfOneOrigin() {
        List<NameMeaning> greek = db().getNamesByOrigin("Greek");
        assertEquals(4, greek.size());
        for (NameMeaning n : greek) {
            assertTrue(n.getMeaning() != null && !n.getMeaning().isEmpty());
        }
        // An unknown origin gives an empty list rather than null, since isEmpty is called on the
        // result directly.
        assertTrue(db().getNamesByOrigin("Klingon").isEmpty());
        assertTrue(db().getAllOrigins().contains("Latin"));
    }

    @Test
    public void aDecadeTableComesWithEachNamesMeaning() {
        // The first argument names a table and the second a column of it; rows come back in table
        // order, with Mary first.
        List<NameMeaning> girls = db().getNamesFromTable("tbl_1930s", "Females");
        assertEquals(3, girls.size());
        assertEquals("Mary", girls.get(0).getName());
        assertEquals("Beloved", girls.get(0).getMeaning());
        // a name the meanings table lacks keeps no meaning
        assertEquals("Betty", girls.get(1).getName());
        assertNull(girls.get(1).getMeaning());
        // Robert heads the Males column of the same table.
        assertEquals("Robert", db().getNamesFromTable("tbl_1930s", "Males").get(0).getName());
    }
}
