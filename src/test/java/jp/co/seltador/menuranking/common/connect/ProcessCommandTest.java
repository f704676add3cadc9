/*
 * Checks that ProcessCommand.putString leaves out a key whose value is null but keeps a key whose
 * value is an empty string.
 */
package jp.co.seltador.menuranking.common.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;

public class ProcessCommandTest {

    @Test
    public void nullValueIsLeftOutOfTheForm() {
        HashMap<String, String> form = new HashMap<String, String>();
        ProcessCommand.putString(form, "shop_id", "g1");
        ProcessCommand.putString(form, "limit", null);
        // The empty string, unlike null, is expected to stay in the form.
        ProcessCommand.putString(form, "offset", "");

        assertEquals("g1", form.get("shop_id"));
        assertEquals("", form.get("offset"));
        assertFalse(form.containsKey("limit"));
    }
}
